/*
 * Computes MD5 digests as 32-character lowercase hex strings, either streamed from a file in
 * 1024-byte chunks or taken from a string's bytes.
 */
package com.ixraren.countdown.event;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class Md5Utils {

    public static void main(String[] args) {
    }

    /**
     * Returns null if the file cannot be opened or read; the stream is closed in finally either
     * way.
     */
    public static String fileMd5(String infile) {
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(infile);
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            byte[] bs = digest.digest();
            StringBuffer hexValue = new StringBuffer();
            for (int i = 0; i < bs.length; i++) {
                int val = ((int) bs[i]) & 0xff;
                // Adding 256 forces three hex digits and substring(1) drops the leading 1, giving
                // a zero-padded pair: byte 0x0a becomes 266, then "10a", then "0a".
                hexValue.append(Integer.toString(val + 256, 16).substring(1));
            }
            return hexValue.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String stringMd5(String str) {
        String result = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so the digest of non-ASCII text
            // depends on it; a null str is caught and yields null.
            digest.update(str.getBytes());
            byte[] bs = digest.digest();
            StringBuffer hexValue = new StringBuffer();
            for (int i = 0; i < bs.length; i++) {
                int val = ((int) bs[i]) & 0xff;
                hexValue.append(Integer.toString(val + 256, 16).substring(1));
            }
            result = hexValue.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}

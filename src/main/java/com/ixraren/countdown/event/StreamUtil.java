package com.ixraren.countdown.event;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams: close logs a failure, closeQuietly ignores it. A null stream is skipped.
 */
public class StreamUtil {

    public static void close(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }
}

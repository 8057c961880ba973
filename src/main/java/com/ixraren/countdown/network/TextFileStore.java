/*
 * Stores strings as text files in two places. Plain files go in the data directory through
 * FileUtils.inData, and day-stamped files go in the cache directory with today's formatted date in
 * their name, so a read finds only what was saved under the same date. The reads and writes are
 * synchronized on the single instance, so they do not interleave.
 */
package com.ixraren.countdown.network;

import com.ixraren.countdown.event.DateFormats;
import com.ixraren.countdown.event.FileUtils;
import com.ixraren.countdown.event.StreamUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class TextFileStore {
    private static TextFileStore instance;

    private TextFileStore() {

    }

    public static TextFileStore getInstance() {
        if (instance == null) {
            synchronized (TextFileStore.class) {
                if (instance == null) {
                    instance = new TextFileStore();
                }
            }
        }
        return instance;
    }

    /**
     * Not synchronized, so it can run while another thread is in the middle of saving the same
     * file.
     */
    public boolean exists(String filename) {
        return FileUtils.fileExists(FileUtils.inData(filename));
    }

    public synchronized void saveFile(String filename, String value) {
        filename = FileUtils.inData(filename);
        FileOutputStream output = null;
        try {
            // Written beside the old file, which is replaced only once the write has succeeded.
            output = new FileOutputStream(filename + ".tmp");
            // getBytes uses the platform default charset.
            output.write(value.getBytes());
            output.close();
            new File(filename + ".tmp").renameTo(new File(filename));
        } catch (IOException exception) {
            exception.printStackTrace();
            // On failure only the temporary file is removed, and any earlier file stays unchanged.
            FileUtils.deleteFile(filename + ".tmp");
        } finally {
            // Also closes the stream when write threw before the explicit close.
            StreamUtil.closeQuietly(output);
        }
    }

    public synchronized String readFile(String filename) {
        return FileUtils.readTextIfExists(FileUtils.inData(filename));
    }

    public synchronized void saveWithTimestamp(String filename, String value) {
        // Builds a name like "news_" plus the date text, so a save on a different date writes a
        // different file instead of overwriting this one.
        filename = FileUtils.inCache(filename + "_" + DateFormats.dateFormat.format(new Date()));
        // Removes an earlier save from the same date so the new text replaces it.
        FileUtils.deleteFile(filename);
        FileOutputStream output = null;

        try {
            output = new FileOutputStream(filename);
            output.write(value.getBytes());
        } catch (Exception exception) {
            exception.printStackTrace();
            // A partly written file is deleted so a later read does not pick it up.
            FileUtils.deleteFile(filename);
        } finally {
            StreamUtil.closeQuietly(output);
        }
    }

    public synchronized String readWithTimestamp(String filename) {
        // Returns "" if the read throws; otherwise it returns whatever readTextIfExists gives for
        // today's file name.
        String result = "";
        try {
            result = FileUtils.readTextIfExists(FileUtils.inCache(filename + "_" + DateFormats.dateFormat.format(
                    new Date())));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

}

/*
 * Reads and writes simple values in the app's private SharedPreferences file named "calendar".
 * Each put opens its own editor and commits it at once, so the calling thread waits until the
 * write is done.
 */
package com.ixraren.countdown.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ixraren.countdown.base.CountDownApp;

public class PrefsStore {
    private static PrefsStore instance;
    private SharedPreferences prefs;

    /**
     * Public even though getInstance exists; every instance reads and writes the same "calendar"
     * file.
     */
    public PrefsStore() {
        prefs = CountDownApp.instance.getSharedPreferences("calendar",
                Context.MODE_PRIVATE);
    }

    public static PrefsStore getInstance() {
        if (instance == null) {
            synchronized (PrefsStore.class) {
                if (instance == null) {
                    instance = new PrefsStore();
                }
            }
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * The Boolean default is unboxed, so passing null throws a NullPointerException.
     */
    public boolean getBoolean(String key, Boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    /**
     * The Boolean value is unboxed the same way, so null throws here too.
     */
    public void putBoolean(String key, Boolean value) {
        Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }
}

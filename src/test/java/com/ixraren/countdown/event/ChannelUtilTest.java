/*
 * Exercises ChannelUtil.getChannel, which takes the channel from the name of an entry in the app's
 * APK and otherwise returns the given fallback. The result is kept in default shared preferences
 * together with a stored version. The static cachedChannel field is cleared through reflection
 * before each step, so every call has to reach the APK or the preferences rather than the value
 * held in memory.
 */
package com.ixraren.countdown.event;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import com.ixraren.countdown.base.CountDownApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ChannelUtilTest {

    /**
     * This runs after each test and is also called directly inside the test, so a channel cached
     * by one step never carries into the next.
     */
    @After
    public void forgetChannel() throws Exception {
        Field cached = ChannelUtil.class.getDeclaredField("cachedChannel");
        cached.setAccessible(true);
        // The target is null because the field is static.
        cached.set(null, null);
    }

    @Test
    public void channelComesFromTheApkEntryAndIsKeptForThisVersion() throws Exception {
        forgetChannel();
        assertEquals("fallback", ChannelUtil.getChannel(CountDownApp.instance, "fallback"));

        File apk = File.createTempFile("app", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // getChannel returns the part of the entry name after the cztchannel_ prefix, so
            // "META-INF/cztchannel_market_2" gives "market_2".
            zip.putNextEntry(new ZipEntry("META-INF/cztchannel_market_2"));
            zip.closeEntry();
        }
        // Pointing the application info at the temporary zip makes getChannel read this file as
        // the app's APK.
        CountDownApp.instance.getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("market_2", ChannelUtil.getChannel(CountDownApp.instance, "fallback"));

        // read back from the preferences, not the apk
        forgetChannel();
        apk.delete();
        assertEquals("market_2", ChannelUtil.getChannel(CountDownApp.instance, "fallback"));

        // a channel saved by another version counts for nothing
        forgetChannel();
        // commit writes synchronously, so version 99 is already stored when getChannel reads it.
        PreferenceManager.getDefaultSharedPreferences(CountDownApp.instance).edit()
                .putInt("cztchannel_version", 99).commit();
        assertEquals("fallback", ChannelUtil.getChannel(CountDownApp.instance, "fallback"));
    }
}

/*
 * Checks that DailyLogTask posts a device report to TestBackend at most once a day, counting the
 * lines the backend appends to dlog.txt. The time of the last report is kept in the dlogt
 * preference.
 */
package com.ixraren.countdown.stats;

import static org.junit.Assert.assertEquals;

import com.ixraren.countdown.TestBackend;
import com.ixraren.countdown.base.CountDownApp;
import com.ixraren.countdown.network.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DailyLogTaskTest {

    private static int reports() throws Exception {
        File log = new File(TestBackend.dataDir, "dlog.txt");
        // Each report is one line of the file, and a missing file means no reports have been made
        // yet.
        return log.exists() ? Files.readAllLines(log.toPath()).size() : 0;
    }

    @Test
    public void postsTheDeviceReportOnceADay() throws Exception {
        TestBackend.start();
        // Setting dlogt to 0 makes the first run due whatever an earlier test stored. The count is
        // taken first because the file may already hold lines.
        PrefsStore.getInstance().putLong("dlogt", 0L);
        int before = reports();
        new DailyLogTask(CountDownApp.instance).run();
        assertEquals(before + 1, reports());
        new DailyLogTask(CountDownApp.instance).run();
        assertEquals(before + 1, reports());

        // a day later it reports again
        PrefsStore.getInstance().putLong("dlogt", System.currentTimeMillis() - 25 * 3600 * 1000L);
        new DailyLogTask(CountDownApp.instance).run();
        assertEquals(before + 2, reports());
    }
}

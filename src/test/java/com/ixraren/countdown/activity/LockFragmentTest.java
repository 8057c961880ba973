/*
 * Drives the study lock through Robolectric. Each test starts the test backend, launches the home
 * activity and taps the lock menu item through openLock, then reads the fragment's views by id.
 * Starting a session sets the stored isrunning flag and the shared CountDownApp.locking flag, and
 * stopping needs a second tap while the button shakes. The tests also cover sharing the session
 * summary, the timer still writing to the first activity's views after its view is rebuilt, and
 * level and rank text following the elapsed minutes.
 */
package com.ixraren.countdown.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ixraren.countdown.R;
import com.ixraren.countdown.TestBackend;
import com.ixraren.countdown.base.CountDownApp;
import com.ixraren.countdown.network.PrefsStore;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/** The study lock (学霸锁), opened from the sliding menu. */
@RunWith(RobolectricTestRunner.class)
public class LockFragmentTest {
    /**
     * Holds the activity from the latest openLock; text() reads its views, so openLock must run
     * first.
     */
    private CountDownActivity activity;

    private LockFragment openLock() throws Exception {
        TestBackend.start();
        activity = TestBackend.launch();
        activity.lockItem.performClick();
        // Runs the queued fragment transaction so the lock fragment exists under the tag
        // "fragment" before it is looked up.
        ShadowLooper.idleMainLooper();
        return (LockFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment");
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startTickStopAndShareFromTheMenu() throws Exception {
        LockFragment lock = openLock();
        activity.findViewById(R.id.start_btn).performClick();
        assertTrue(PrefsStore.getInstance().getBoolean("isrunning", false));
        // waitUntil polls until a tick has written the timer. At zero elapsed minutes the level is
        // the lowest and the rank is 0.00%.
        TestBackend.waitUntil(() -> text(R.id.timing).equals("00 : 00 : 00"));
        assertEquals(View.GONE, activity.findViewById(R.id.hint_layout).getVisibility());
        assertEquals("学渣", text(R.id.level));
        assertEquals("超过0.00%的同学", text(R.id.rank));

        // a tap only shakes the button; once the shake is over, stop is back to a first tap
        View stop = activity.findViewById(R.id.stop_btn);
        // With animations running, the first tap's shake plays to its end, so after idling the
        // label is back to 结束.
        stop.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("结束", text(R.id.stop_btn));
        // Pausing the choreographer freezes animations, so the shake from the next tap is still in
        // progress after the looper advances 100 ms.
        ShadowChoreographer.setPaused(true);
        stop.performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // During the shake the label asks for confirmation and the session is still locked.
        assertEquals("确认结束", text(R.id.stop_btn));
        assertTrue(CountDownApp.locking);
        // a second tap while it shakes stops
        stop.performClick();
        assertEquals(View.GONE, stop.getVisibility());
        assertFalse(CountDownApp.locking);
        assertFalse(PrefsStore.getInstance().getBoolean("isrunning", true));

        activity.findViewById(R.id.share_btn).performClick();
        ((GridView) ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.grid)).performItemClick(null, 1, 1);
        // Position 1 of the share dialog's grid picks the platform asserted here. The posted text
        // ends with the level, the minutes (0 here) and the rank.
        assertEquals(SHARE_MEDIA.QQ, lock.socialService.postedPlatform);
        assertTrue(lock.socialService.shareContent.endsWith("\n学渣坚持学习0分钟，超过0.00%的同学，坚持就是胜利！"));
    }

    @Test
    public void aRecreatedViewKeepsTheSessionTickingInItsOwnActivity() throws Exception {
        LockFragment lock = openLock();
        activity.findViewById(R.id.start_btn).performClick();
        CountDownActivity first = activity;
        // The result is not assigned, so the activity field and text() still refer to first.
        TestBackend.launch(); // another start creates its own home screen
        assertSame(first, lock.activity);

        // Detaching and reattaching rebuilds the fragment's view, and the tick must then write
        // into the new views inside first.
        first.getSupportFragmentManager().beginTransaction().detach(lock).commitNow();
        first.getSupportFragmentManager().beginTransaction().attach(lock).commitNow();
        // Backdating the start by 60000 ms makes the next tick show one minute.
        CountDownApp.lockStartTime = System.currentTimeMillis() - 60000;
        TestBackend.waitUntil(() -> text(R.id.timing).equals("00 : 01 : 00"));
        // Clears the shared static flag so the running session does not carry into later tests in
        // the same process.
        CountDownApp.locking = false;
    }

    @Test
    public void levelAndRankFollowTheConfiguredThresholds() throws Exception {
        LockFragment lock = openLock();
        TimeZone zone = TimeZone.getDefault();
        // The zone is fixed here and restored at the end. The final check shows that formatting
        // the elapsed time leaves the default zone alone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        // bundled levels: 30 min 学渣 10%, 60 学民 40%, 120 学霸 80%, 240 学神 99%
        String[][] cases = {
                {"15", "00 : 15 : 00 学渣 超过5.00%的同学"}, // below the first: rising to the first's percentage
                {"45", "00 : 45 : 00 学渣 超过25.00%的同学"}, // between two: interpolated
                {"180", "03 : 00 : 00 学霸 超过89.50%的同学"},
                {"300", "05 : 00 : 00 学霸 超过89.50%的同学"}}; // past the last: kept
        // Worked: 15 min is halfway from 0 to 30, so half of 10% is 5.00%. 45 min is halfway from
        // 30 (10%) to 60 (40%), giving 25.00%. 180 min is halfway from 120 (80%) to 240 (99%),
        // giving 80 + 19/2 = 89.50%.
        for (String[] c : cases) {
            CountDownApp.lockStartTime = System.currentTimeMillis() - Long.parseLong(c[0]) * 60000;
            // refreshTime redraws straight from lockStartTime, so no tick is awaited.
            lock.refreshTime();
            assertEquals(c[1], text(R.id.timing) + " " + text(R.id.level) + " " + text(R.id.rank));
        }
        assertEquals("Asia/Shanghai", TimeZone.getDefault().getID()); // the elapsed time changes no zone
        TimeZone.setDefault(zone);
    }
}

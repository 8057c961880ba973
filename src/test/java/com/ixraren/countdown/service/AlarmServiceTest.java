/*
 * Fakes the foreground app by setting the task list of the shadowed ActivityManager, starts
 * locking with LockHintOverlay.startLock, and runs AlarmService from its alarm. Each minute-tick
 * broadcast makes the hint check the top app again. The test checks that the hint's button hides
 * it and opens CountDownActivity, and that after stopLock and another alarm the hint stays hidden.
 * A second test checks that a boot broadcast schedules the lock alarm again, repeating every
 * second.
 */
package com.ixraren.countdown.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ixraren.countdown.R;
import com.ixraren.countdown.TestBackend;
import com.ixraren.countdown.activity.CountDownActivity;
import com.ixraren.countdown.event.FileUtils;
import com.ixraren.countdown.event.LockHintOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/** While locking, the hint covers any foreground app outside the config's whitelist. */
@RunWith(RobolectricTestRunner.class)
public class AlarmServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Only the top activity's package matters here; the class name is built from it just so the
     * ComponentName is complete.
     */
    private void foreground(String pkg) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(pkg, pkg + ".Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** Fires the lock alarm and starts the service it asks for. */
    private AlarmService fireAlarm() {
        // Firing the alarm only records the service start, so the service is then built and run by
        // hand to give the test its instance.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        return Robolectric.buildService(AlarmService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get();
    }

    private void minuteTick() {  // TimeTickReceiver
        // Idling the main looper delivers the tick to its receiver before the test reads the
        // hint's visibility.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void hintShowsOverAppsOutsideTheWhitelistWhileLocking() throws Exception {
        FileUtils.initPaths();
        foreground("com.android.calculator2"); // whitelisted in the bundled config
        LockHintOverlay.startLock();
        AlarmService service = fireAlarm();
        // The service goes to the foreground in the background, so the test waits for its
        // notification before asking for the hint view.
        TestBackend.waitUntil(() -> shadowOf(service).getLastForegroundNotification() != null);
        View hint = LockHintOverlay.getHintView(service);
        // The hint view exists from the start but stays GONE while the app in front is allowed.
        assertEquals(View.GONE, hint.getVisibility());

        foreground("com.example.game");
        // The game is not on the whitelist, so the next tick shows the hint.
        minuteTick();
        assertEquals(View.VISIBLE, hint.getVisibility());

        // 知道了 hides it and goes back to the app
        long now = SystemClock.uptimeMillis();
        // A single ACTION_UP event at 0,0 is enough for the button to act.
        hint.findViewById(R.id.start_btn).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(View.GONE, hint.getVisibility());
        assertEquals(CountDownActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Hiding lasts only until the next tick: the game is still in front, so the hint comes
        // back.
        minuteTick();
        assertEquals(View.VISIBLE, hint.getVisibility());
        // The service only takes in stopLock after the next alarm. After that, the tick leaves the
        // hint hidden even with the game still in front.
        LockHintOverlay.stopLock();
        fireAlarm();
        minuteTick();
        assertEquals(View.GONE, hint.getVisibility());
    }

    @Test
    public void bootRestartsTheLockAlarm() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        // An interval of 1000 ms means the lock alarm repeats every second once the device has
        // booted.
        assertEquals(1000, alarms().peekNextScheduledAlarm().interval);
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        assertEquals(AlarmService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}

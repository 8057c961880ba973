/*
 * Shows a full-screen hint overlay through the WindowManager and records the lock state. startLock
 * and stopLock write the "isrunning" preference and start alarms through AlarmReceiver.
 * getHintView builds the overlay once and keeps it in static fields. refreshHint puts a random
 * saying from FileUtils.randomConfigSaying into the overlay's hint text and needs that cached view
 * to exist.
 */
package com.ixraren.countdown.event;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.ixraren.countdown.R;
import com.ixraren.countdown.network.PrefsStore;
import com.ixraren.countdown.receiver.AlarmReceiver;

public class LockHintOverlay {
    private static LayoutParams layoutParams;
    private static View hintView;

    public static void stopLock(){
        PrefsStore.getInstance().putBoolean("isrunning", false);
        AlarmReceiver.startAlarmOnce();
    }

    public static void startLock(){
        PrefsStore.getInstance().putBoolean("isrunning", true);
        // Devices above API 21 use startSlowAlarm; API 21 and lower use startAlarm.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
            AlarmReceiver.startSlowAlarm();
        }else {
            AlarmReceiver.startAlarm();
        }
    }

    public static View getHintView(Context c) {
        // Later calls return the cached view without inflating or adding it again, whatever
        // context they pass.
        if (LockHintOverlay.hintView != null) {
            return LockHintOverlay.hintView;
        }
        if (LockHintOverlay.layoutParams == null) {
            LockHintOverlay.layoutParams = new LayoutParams();
        }
        View decorView = LayoutInflater.from(c).inflate(R.layout.lock_hint, null);
        TextView startButton = (TextView) decorView.findViewById(R.id.start_btn);
        startButton.setText("知道了");
        HintTouchListener listener = new HintTouchListener(c);
        startButton.setOnTouchListener(listener);
        LockHintOverlay.hintView = decorView;
        LockHintOverlay.hintView.setFocusable(true);
        LockHintOverlay.hintView.setFocusableInTouchMode(true);
        // Must follow the hintView assignment, because refreshHint reads that static field;
        // calling it earlier throws NullPointerException.
        refreshHint();
        WindowManager mWindowManager = (WindowManager) (c.getApplicationContext())
                .getSystemService(Context.WINDOW_SERVICE);
        LayoutParams params = LockHintOverlay.layoutParams;
        // A TYPE_TOAST window anchored top-left and filling the screen; FLAG_NOT_FOCUSABLE leaves
        // key input with other windows.
        params.type = LayoutParams.TYPE_TOAST;
        params.format = PixelFormat.RGBA_8888;
        params.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                | LayoutParams.FLAG_NOT_TOUCH_MODAL
                | LayoutParams.FLAG_TOUCHABLE_WHEN_WAKING
                | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.x = 0;
        params.y = 0;
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.MATCH_PARENT;
        mWindowManager.addView(decorView, params);
        return LockHintOverlay.hintView;
    }


    public static void refreshHint() {
        final TextView hintText = (TextView)hintView.findViewById(R.id.hint);
        hintText.setText(FileUtils.randomConfigSaying());
    }
}

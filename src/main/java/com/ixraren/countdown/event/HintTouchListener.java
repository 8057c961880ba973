package com.ixraren.countdown.event;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.ixraren.countdown.activity.CountDownActivity;

/**
 * The hint's "知道了" button: on the tap it hides the hint and takes the user back to the app.
 */
class HintTouchListener implements View.OnTouchListener {
    final Context context;

    HintTouchListener(Context context) {
        this.context = context;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            LockHintOverlay.getHintView(context).setVisibility(View.GONE);
            context.startActivity(new Intent(context, CountDownActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        return true;
    }
}

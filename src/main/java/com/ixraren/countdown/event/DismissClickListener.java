package com.ixraren.countdown.event;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        // Dismisses DialogUtil's last shown dialog, not necessarily the one containing v.
        if (DialogUtil.currentDialog != null) {
            DialogUtil.currentDialog.dismiss();
        }
    }
}

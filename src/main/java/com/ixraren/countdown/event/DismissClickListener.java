package com.ixraren.countdown.event;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
    private final Dialog dialog;

    DismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismisses the dialog that holds v, even after DialogUtil has shown another one.
        dialog.dismiss();
    }
}

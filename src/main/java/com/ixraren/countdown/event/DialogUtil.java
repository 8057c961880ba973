/*
 * Builds and shows the app's custom dialogs: a titled list, a bottom share grid, a loading
 * animation and a feedback panel. Each method creates a plain AlertDialog and shows it first. Only
 * then does it replace the window content with a layout, wire that layout's views, record the
 * dialog in currentDialog and return it.
 */
package com.ixraren.countdown.event;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixraren.countdown.R;
import com.ixraren.countdown.adapter.ShareAdapter;
import com.ixraren.countdown.adapter.SloganAdapter;

public class DialogUtil {

    /**
     * Holds only the most recently shown dialog. Every show method overwrites it.
     */
    static AlertDialog currentDialog;

    public static AlertDialog showListDialog(Context context, String title, String[] sloganArray, AdapterView.OnItemClickListener onItemClickListener) {
        currentDialog = new AlertDialog.Builder(context).create();
        currentDialog.setCanceledOnTouchOutside(true);
        // show() comes before setContentView because AlertDialog installs its own content when it
        // is first shown, which would replace a layout set earlier. Every method here keeps the
        // same order.
        currentDialog.show();
        currentDialog.getWindow().setContentView(R.layout.dialog_list);


        //设置dialog水平居中
        WindowManager.LayoutParams wl = currentDialog.getWindow().getAttributes();
        wl.gravity = Gravity.CENTER_HORIZONTAL;
        currentDialog.getWindow().setAttributes(wl);


        TextView tvTitle = (TextView) currentDialog.getWindow().findViewById(R.id.title);
        tvTitle.setText(title);

        ListView listView = (ListView) currentDialog.getWindow().findViewById(R.id.list);
        // Item clicks go to the caller's listener; nothing here closes the dialog after a pick, so
        // that is left to the listener.
        SloganAdapter adapter = new SloganAdapter(sloganArray);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);

        return currentDialog;
    }

    public static Dialog showShareDialog(Context context, AdapterView.OnItemClickListener onItemClickListener) {
        currentDialog = new AlertDialog.Builder(context).create();
        currentDialog.show();
        Window window = currentDialog.getWindow();

        // -2 and -1 are the WRAP_CONTENT and MATCH_PARENT layout values, so the dialog spans the
        // screen width and is as tall as its content.
        int height = -2;
        int width = -1;
        window.setLayout(width, height);//设置dialog宽高
        window.setGravity(Gravity.BOTTOM);//设置dialog弹出位置都底部


        window.setContentView(R.layout.dialog_share);
        GridView view = (GridView) window.findViewById(R.id.grid);
        ShareAdapter adapter = new ShareAdapter();
        view.setAdapter(adapter);
        view.setOnItemClickListener(onItemClickListener);

        // Cancel dismisses this dialog, whichever dialog is shown later.
        View cancel = window.findViewById(R.id.cancel);
        cancel.setOnClickListener(new DismissClickListener(currentDialog));
        return currentDialog;
    }

    public static Dialog showLoadingDialog(Context context) {
        currentDialog = new AlertDialog.Builder(context).create();
        currentDialog.setCanceledOnTouchOutside(false);
        currentDialog.show();
        Window window = currentDialog.getWindow();

        int height = -2;
        int width = -1;
        window.setLayout(width, height);//设置dialog宽高
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.dialog_loading);
        ImageView view = (ImageView) window.findViewById(R.id.number_loading);

        // The cast requires the number_loading image in dialog_loading to hold an animation-list
        // drawable; start() begins its frames.
        AnimationDrawable o = (AnimationDrawable) view.getDrawable();
        o.start();
        return currentDialog;
    }

    public static Dialog showFeedbackDialog(Context context) {
        currentDialog = new AlertDialog.Builder(context).create();
        currentDialog.setCanceledOnTouchOutside(true);
        currentDialog.show();
        Window window = currentDialog.getWindow();

        int height = -2;
        int width = -1;
        window.setLayout(width, height);//设置dialog宽高
        window.setGravity(Gravity.CENTER);
        // The feedback layout gets no listeners here; callers reach its views through the returned
        // dialog.
        window.setContentView(R.layout.dialog_feedback);
        return currentDialog;
    }

}

/*
 * When an item in the share dialog is tapped, shares the stored saying through the activity's
 * social service, or a built-in default if none is stored, then closes the dialog.
 */
package com.ixraren.countdown.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ixraren.countdown.adapter.ShareAdapter;
import com.ixraren.countdown.event.ShareHelper;
import com.ixraren.countdown.network.PrefsStore;

class SayingItemClickListener implements AdapterView.OnItemClickListener {
    final CountDownActivity activity;
    
    SayingItemClickListener(CountDownActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Adapter items must be Integers; each one is a key into ShareAdapter.shareIconMap for the
        // direct post.
        int item = (Integer) parent.getAdapter().getItem(position);
        String saying = PrefsStore.getInstance().getString("saying", "拼一载春秋，搏一生无悔。");
        ShareHelper.shareText(activity, activity.socialService, saying);
        ShareHelper.directPost(activity, activity.socialService, ShareAdapter.shareIconMap.get(item));
        activity.shareDialog.dismiss();
    }
}

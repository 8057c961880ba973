/*
 * Supplies the rows of a swipeable list of sayings and handles the buttons behind each row.
 * getView fills a new or reused row and shows the edit and delete buttons only while the list
 * screen's current tab is the mine tab. It also tags each of the four buttons with its row
 * position. Because the adapter is the buttons' listener, onClick reads that tag back to find the
 * saying and logs a stat event. It then stores, copies, edits or dismisses the saying, closing the
 * swiped row through the list view where it needs to.
 */
package com.swipelistview;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixraren.countdown.R;
import com.ixraren.countdown.activity.EditSayingActivity;
import com.ixraren.countdown.activity.SayingListActivity;
import com.ixraren.countdown.event.StatEvents;
import com.ixraren.countdown.model.Saying;
import com.ixraren.countdown.network.PrefsStore;

import java.util.ArrayList;

/**
 * Rows of the saying list: the saying on the front, and behind it the buttons to set it as my
 * saying and to copy it, plus, on the mine tab, to edit and delete it.
 */
public class SayingSwipeAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * The edit button casts this to Activity to start the editor for a result, so it must be an
     * Activity.
     */
    private final Context context;
    /**
     * Button tags index into this list, so its order must match the rows.
     */
    private final ArrayList<Saying> sayings;
    private final SwipeListView listView;

    public SayingSwipeAdapter(Context context, ArrayList<Saying> sayings, SwipeListView listView) {
        this.context = context;
        this.sayings = sayings;
        this.listView = listView;
    }

    @Override
    public int getCount() {
        return sayings.size();
    }

    @Override
    public Object getItem(int position) {
        return sayings.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever rows shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row keeps its earlier text, visibilities and tags, so every one of them is set
        // again below.
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.item_saying_swipe, parent, false);
        }
        ((TextView) row.findViewById(R.id.saying_front)).setText(sayings.get(position).saying);
        // This static is read on every bind, so rows drawn after a tab switch pick up the new
        // visibility.
        int mine = SayingListActivity.currentTab == SayingListActivity.TAB_MINE ? View.VISIBLE : View.GONE;
        row.findViewById(R.id.btn_saying_edit).setVisibility(mine);
        row.findViewById(R.id.btn_saying_delete).setVisibility(mine);
        int[] buttons = {R.id.btn_saying_change, R.id.btn_saying_copy, R.id.btn_saying_edit, R.id.btn_saying_delete};
        for (int id : buttons) {
            View button = row.findViewById(id);
            // The tag is refreshed on each bind, or a recycled row's buttons would still point at
            // their previous position.
            button.setTag(position);
            button.setOnClickListener(this);
        }
        return row;
    }

    @Override
    public void onClick(View v) {
        // The tag is always the Integer set in getView, because these buttons get this listener
        // only there.
        int position = (Integer) v.getTag();
        Saying saying = sayings.get(position);
        switch (v.getId()) {
        case R.id.btn_saying_change:
            StatEvents.logEvent(context, StatEvents.sayingChange);
            // The home screen later shows this preference as the user's saying.
            PrefsStore.getInstance().putString("saying", saying.saying);
            Toast.makeText(context, "已设为我的留言", Toast.LENGTH_SHORT).show();
            listView.closeAnimate(position);
            break;
        case R.id.btn_saying_copy:
            StatEvents.logEvent(context, StatEvents.sayingCopy);
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("saying", saying.saying));
            Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
            listView.closeAnimate(position);
            break;
        case R.id.btn_saying_edit:
            StatEvents.logEvent(context, StatEvents.sayingEdit);
            listView.closeAnimate(position);
            Intent intent = new Intent(context, EditSayingActivity.class);
            intent.putExtra("type", EditSayingActivity.TYPE_EDIT);
            // The saying's extra field is passed to the editor as the file name.
            intent.putExtra("filename", saying.extra);
            intent.putExtra("saying", saying.saying);
            // For a result, so that coming back shows the mine tab again.
            ((Activity) context).startActivityForResult(intent, 0);
            break;
        case R.id.btn_saying_delete:
            StatEvents.logEvent(context, StatEvents.sayingDelete);
            // The list view's dismiss deals with the row. This adapter removes nothing from
            // sayings itself.
            listView.dismiss(position);
            break;
        default:
            break;
        }
    }
}

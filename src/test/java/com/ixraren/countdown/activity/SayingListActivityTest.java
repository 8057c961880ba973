/*
 * Tests the saying list, opened from the home screen's saying area, and the saying editor.
 * openList launches the home activity and builds SayingListActivity from the intent that tap
 * started. The tests check the default tab (merged, sorted by length and cached for the day) and
 * the row actions that set the home saying and copy to the clipboard. They also cover saving and
 * uploading a new saying, editing and deleting on the mine tab, and the editor's length and
 * empty-text rules.
 */
package com.ixraren.countdown.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.base.http.HttpManager;
import com.base.http.HttpRequest;
import com.ixraren.countdown.R;
import com.ixraren.countdown.TestBackend;
import com.ixraren.countdown.event.DateFormats;
import com.ixraren.countdown.event.FileUtils;
import com.ixraren.countdown.model.Saying;
import com.ixraren.countdown.network.PrefsStore;
import com.ixraren.countdown.network.TextFileStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SayingListActivityTest {

    private static SayingListActivity openList() throws Exception {
        TestBackend.start();
        CountDownActivity home = TestBackend.launch();
        home.findViewById(R.id.saying_layout).performClick();
        // Robolectric only records the start, so the recorded intent is used to build and set up
        // the list activity.
        return Robolectric.buildActivity(SayingListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** The saying list from the home screen's saying: bundled + fetched (24..150 chars) by length, cached for the day; row actions. */
    @Test
    public void defaultTabMergesSortsAndCaches() throws Exception {
        SayingListActivity list = openList();
        ListView rows = list.findViewById(R.id.swipe_list);
        TestBackend.waitUntil(() -> rows.getAdapter().getCount() > 0);
        // The expected count is the bundled string array plus the 14 fetched sayings whose lengths
        // lie in range.
        int count = list.getResources().getStringArray(R.array.saying).length + 14; // 14 of sayings.json in range
        assertEquals(count, rows.getAdapter().getCount());
        // Each row is no longer than the next, so rows are sorted by ascending length and ties may
        // fall in either order.
        for (int i = 1; i < count; i++) {
            assertTrue(text(rows, i - 1).length() <= text(rows, i).length());
        }

        TestBackend.unreachable();
        // A second list built with the backend unreachable still shows every row, from the day's
        // cache.
        ListView cached = Robolectric.buildActivity(SayingListActivity.class).setup().get().findViewById(R.id.swipe_list);
        assertEquals(count, cached.getAdapter().getCount()); // the day's cache, the backend being away

        // A zero-distance swipe is a tap, which shows the row's back layer with its buttons.
        MenuScreensTest.swipe(list, rows.getChildAt(1), 0); // a tap opens the row's actions
        View row = rows.getChildAt(1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.saying_back).getVisibility());
        // Change stores the row's text under the saying preference, and copy puts the same text on
        // the clipboard.
        row.findViewById(R.id.btn_saying_change).performClick();
        assertEquals(text(rows, 1), PrefsStore.getInstance().getString("saying", ""));
        row.findViewById(R.id.btn_saying_copy).performClick();
        ClipboardManager clip = (ClipboardManager) list.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text(rows, 1), clip.getPrimaryClip().getItemAt(0).getText());
    }

    /** The editor from the list's edit button: saved to a file and uploaded; then the mine tab's edit and delete. */
    @Test
    public void newSayingIsSavedUploadedEditedAndDeleted() throws Exception {
        SayingListActivity list = openList();
        // The older dated file gives the mine tab a second row.
        TextFileStore.getInstance().saveFile("saying_2020-01-01", "旧的一句");
        list.findViewById(R.id.title_bar_right_menu).performClick();
        Intent toEditor = shadowOf(list).getNextStartedActivity();
        EditSayingActivity editor = Robolectric.buildActivity(EditSayingActivity.class, toEditor).setup().get();
        // nanoTime makes the text unique, so the upload check cannot match a saying from an
        // earlier run.
        String text = "每天进步一点点 " + System.nanoTime();
        ((EditText) editor.findViewById(R.id.et_saying)).setText(text);
        // Saving finishes the editor, shows a success toast and writes the file named for today's
        // date.
        editor.findViewById(R.id.title_bar_right_menu).performClick();
        assertTrue(editor.isFinishing());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        File file = new File(FileUtils.dataPath, "saying_" + DateFormats.dateFormat.format(new Date()));
        assertEquals(text, FileUtils.readFile(file.getPath()));
        // Polls the messages request through the app's HttpManager until the response body
        // contains the uploaded text.
        HttpRequest messages = HttpRequest.create(0, 1, "http://x/api/v1.1/countdown?app=gaokao&action=get_messages");
        TestBackend.waitUntil(() -> ((String) HttpManager.getInstance().execute(messages).body).contains(text));

        // Result code 0 with no data, as when coming back from the editor.
        shadowOf(list).receiveResult(toEditor, 0, null); // back from the editor: the mine tab
        ListView rows = list.findViewById(R.id.swipe_list);
        assertEquals(View.VISIBLE, list.findViewById(R.id.my_bottomline).getVisibility());
        // Two rows: today's new saying and the older file's saying.
        assertEquals(2, rows.getAdapter().getCount());
        MenuScreensTest.swipe(list, rows.getChildAt(0), 0);
        rows.getChildAt(0).findViewById(R.id.btn_saying_edit).performClick();
        // The edit button starts an editor filled with the row's text.
        editor = Robolectric.buildActivity(EditSayingActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals(text(rows, 0), ((EditText) editor.findViewById(R.id.et_saying)).getText().toString());

        // Row 0 is deleted twice because each delete moves the next row up. Afterwards neither
        // file remains.
        for (int i = 0; i < 2; i++) { // each dismiss deletes its own row's file
            MenuScreensTest.swipe(list, rows.getChildAt(0), 0);
            rows.getChildAt(0).findViewById(R.id.btn_saying_delete).performClick();
        }
        assertEquals(0, rows.getAdapter().getCount());
        assertFalse(file.exists() || new File(FileUtils.dataPath, "saying_2020-01-01").exists());
    }

    /** Editor rules: the count left shows, over 50 characters is refused, an empty saying is not saved. */
    @Test
    public void editorLimitsAndRefusesEmpty() throws Exception {
        // Built without an intent, so the editor starts blank with the full limit.
        EditSayingActivity editor = Robolectric.buildActivity(EditSayingActivity.class).setup().get();
        EditText edit = editor.findViewById(R.id.et_saying);
        TextView limit = editor.findViewById(R.id.tv_limit);
        assertEquals("您还能输入50个字符", limit.getText().toString());
        // 12 characters leave 38 of the 50.
        edit.setText("123456789012");
        assertEquals("您还能输入38个字符", limit.getText().toString());
        // 51 copies of one character go over the limit, so the text is cleared and a toast warns.
        edit.setText(new String(new char[51]).replace('\0', '字'));
        assertEquals("", edit.getText().toString());
        assertEquals("你输入的字数超过了限制！", ShadowToast.getTextOfLatestToast());
        // Saving with empty text shows the empty-message toast and keeps the editor open.
        editor.findViewById(R.id.title_bar_right_menu).performClick();
        assertEquals("留言不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
    }

    private static String text(ListView rows, int i) {
        // Rows hold Saying objects, and the text is their saying field.
        return ((Saying) rows.getAdapter().getItem(i)).saying;
    }
}

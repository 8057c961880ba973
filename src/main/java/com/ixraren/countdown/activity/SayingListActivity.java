/*
 * Screen with a swipeable list whose two tabs share one sayings list and one adapter. switchTab
 * restyles the tabs, sets how far items swipe open, then fills the list: the default tab from the
 * cached response or a network request, the mine tab from files on disk. Swiping away an item
 * deletes the file at the same index in files, so files must stay index-aligned with sayings.
 * Returning from EditSayingActivity with result code 0 reopens the mine tab.
 */
package com.ixraren.countdown.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.swipelistview.SwipeListView;
import com.ixraren.countdown.R;
import com.ixraren.countdown.base.CountDownApp;
import com.ixraren.countdown.model.RequestResult;
import com.ixraren.countdown.model.Saying;
import com.ixraren.countdown.net.RequestTask;
import com.ixraren.countdown.network.TextFileStore;
import com.ixraren.countdown.event.DensityUtil;
import com.ixraren.countdown.event.FileUtils;
import com.ixraren.countdown.event.StatEvents;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists sayings in two tabs. The default tab shows the bundled sayings plus the fetched ones,
 * sorted together by LengthComparator. The mine tab shows the saying files in FileUtils.dataPath
 * that MySayingFileFilter accepts.
 */
public class SayingListActivity extends BaseActivity {

	public static final int TAB_DEFAULT = 0;
	public static final int TAB_MINE = 1;

	/**
	 * Static, so the value is shared by all instances and outlives the activity.
	 */
	public static int currentTab = TAB_DEFAULT;

	private TextView titleView;
	private ImageView leftMenu;
	private ImageView rightMenu;
	private TextView defaultTab;
	private TextView myTab;

	private View defaultLine;
	private View myLine;

	private SwipeListView swipeList;
	private com.swipelistview.SayingSwipeAdapter adapter;
	private ArrayList<Saying> sayings;

	private String[] defaultSayings;

	/**
	 * Filled only by loadMySayings; while the mine tab is shown, index i holds the file that
	 * sayings entry i was read from.
	 */
	private File[] files;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called after super.onCreate but before setBaseContentView installs the content view,
		// since Android accepts window features only before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setBaseContentView(this, R.layout.activity_sayinglist);
		initUI();
		// Runs after initUI because switchTab uses the tab views and swipe list that initUI looks
		// up.
		switchTab(TAB_DEFAULT);
	}

	private void initUI() {
		this.titleView = (TextView) findViewById(R.id.title);
		this.titleView.setText("留言集萃");

		this.leftMenu = (ImageView) findViewById(R.id.title_bar_left_menu);
		this.leftMenu.setImageResource(R.drawable.icon_back);
		this.leftMenu.setOnClickListener(this);

		this.rightMenu = (ImageView) findViewById(R.id.title_bar_right_menu);
		this.rightMenu.setVisibility(View.VISIBLE);
		this.rightMenu.setImageResource(R.drawable.icon_edit);
		this.rightMenu.setOnClickListener(this);

		this.defaultTab = (TextView) findViewById(R.id.default_saying);
		this.defaultTab.setOnClickListener(this);
		this.myTab = (TextView) findViewById(R.id.my_saying);
		this.myTab.setOnClickListener(this);

		this.defaultLine = findViewById(R.id.default_bottomline);
		this.myLine = findViewById(R.id.my_bottomline);

		swipeList = (SwipeListView) findViewById(R.id.swipe_list);
		sayings = new ArrayList<Saying>();
		adapter = new com.swipelistview.SayingSwipeAdapter(this, sayings, swipeList);
		swipeList.setAdapter(adapter);

		swipeList.setSwipeListViewListener(new SayingSwipeListener());
		// Example: if dpToPx(120) returns 360 on a 1080 px wide screen, the offset is 720 px; the
		// mine tab subtracts 180 dp instead.
		swipeList.setOffsetLeft(CountDownApp.screenWidth - DensityUtil.dpToPx(120));
	}

	@Override
	protected void loadData() {
		// An empty cache starts a GET with progress and the bounds min_length 24 and max_length
		// 150 passed as key/value pairs, and onSuccess then caches and parses the reply; otherwise
		// the cached JSON is parsed with no request.
		if (isCacheEmpty("sayings")) {
			new RequestTask("https://www.countdown-app.example/api/v1.1/countdown?app=gaokao&action=get_sayings", RequestTask.TYPE_GET, this).setShowProgress(true).execute("min_length", "24",
					"max_length", "150");
		} else {
			try {
				JSONObject sayingObj = new JSONObject(TextFileStore.getInstance().readWithTimestamp("sayings"));
				JSONObject detailObj = sayingObj.getJSONObject("detail");
				if (detailObj != null) {
					parseSayings(detailObj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rebuilds the default tab: the bundled R.array.saying strings go in first, then each entry of
	 * lists, and the combined list is sorted with LengthComparator. Example: 10 bundled strings
	 * and 5 fetched entries give 15 items before sorting.
	 */
	private void parseSayings(JSONObject obj) {
		if (sayings != null) {
			sayings.clear();
			defaultSayings = getResources().getStringArray(R.array.saying);
			for (int i = 0; i < defaultSayings.length; i++) {
				Saying o = new Saying();
				o.saying = defaultSayings[i];
				sayings.add(o);
			}
		}
		JSONArray infos = obj.optJSONArray("lists");
		for (int i = 0; i < infos.length(); i++) {
			Saying s = Saying.fromJson(infos.optJSONObject(i));
			sayings.add(s);
		}
		sortSayings(sayings);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Each saying keeps its file name in extra, and files is listed in the same order as sayings,
	 * which onDismiss relies on.
	 */
	private void loadMySayings() {
		files = new File(FileUtils.dataPath).listFiles(new MySayingFileFilter(this));
		if (sayings != null) {
			sayings.clear();
		}
		for (int i = 0; i < files.length; i++) {
			Saying s = new Saying();
			s.extra = files[i].getName();
			s.saying = TextFileStore.getInstance().readFile(files[i].getName());
			sayings.add(s);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Sorts the given list in place.
	 */
	private static void sortSayings(ArrayList<Saying> defaultSayings2) {
		Collections.sort(defaultSayings2, new LengthComparator());
	}

	private void switchTab(int tabId) {
		if (tabId == TAB_DEFAULT) {
			currentTab = TAB_DEFAULT;
			this.defaultTab.setTextColor(getResources().getColor(R.color.colorPrimary));
			this.defaultLine.setVisibility(View.VISIBLE);
			this.myTab.setTextColor(getResources().getColor(R.color.colorSecondaryText));
			this.myLine.setVisibility(View.INVISIBLE);
			// The default tab subtracts 120 dp and the mine tab 180 dp, and any open item is
			// closed before the list contents change.
			this.swipeList.setOffsetLeft(CountDownApp.screenWidth - DensityUtil.dpToPx(120));
			this.swipeList.closeOpenedItems();
			loadData();
		} else if (tabId == TAB_MINE) {
			currentTab = TAB_MINE;
			this.myTab.setTextColor(getResources().getColor(R.color.colorPrimary));
			this.myLine.setVisibility(View.VISIBLE);
			this.defaultTab.setTextColor(getResources().getColor(R.color.colorSecondaryText));
			this.defaultLine.setVisibility(View.INVISIBLE);
			this.swipeList.setOffsetLeft(CountDownApp.screenWidth - DensityUtil.dpToPx(180));
			this.swipeList.closeOpenedItems();
			loadMySayings();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left_menu:
			finish();
			break;
		case R.id.title_bar_right_menu:
			StatEvents.logEvent(this, "dian_title_edit");
			// Request code 0; onActivityResult checks only the result code.
			startActivityForResult(new Intent(this, EditSayingActivity.class), 0);
			break;
		case R.id.default_saying:
			StatEvents.logEvent(this, "dian_saying_default");
			switchTab(TAB_DEFAULT);
			break;
		case R.id.my_saying:
			StatEvents.logEvent(this, "dian_saying_mine");
			switchTab(TAB_MINE);
			break;
		}
	}

	@Override
	public void onSuccess(RequestResult result) {
		super.onSuccess(result);
		// Only a response code of 0 is treated as data; the raw body is cached under sayings, the
		// key loadData reads, before being parsed.
		if (result.response.code == 0) {
			try {
				JSONObject sayingObj = new JSONObject(result.response.raw);
				JSONObject detailObj = sayingObj.getJSONObject("detail");
				if (detailObj != null) {
					TextFileStore.getInstance().saveWithTimestamp("sayings", result.response.raw);
					parseSayings(detailObj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 0 switches to the mine tab, which lists the files from disk again.
		if (resultCode == 0) {
			switchTab(TAB_MINE);
		}
	}

	/**
	 * Front click opens an item to show its back view, back click closes it, and dismiss deletes
	 * the saying and its file.
	 */
	class SayingSwipeListener extends com.swipelistview.BaseSwipeListViewListener {

		@Override
		public void onClickFrontView(int position) {
			super.onClickFrontView(position);
			StatEvents.logEvent(SayingListActivity.this, "dian_saying_item");
			swipeList.openAnimate(position);
		}

		@Override
		public void onClickBackView(int position) {
			super.onClickBackView(position);
			swipeList.closeAnimate(position);
		}

		@Override
		public void onDismiss(int[] reverseSortedPositions) {
			// Positions come in descending order, so removing one does not shift the indexes still
			// to be removed from sayings; files is not changed inside the loop, so its indexes
			// stay those of the last listing.
			for (int position : reverseSortedPositions) {
				sayings.remove(position);
				FileUtils.deleteFile(files[position].getAbsolutePath());
			}
			// Lists the files again, so files keeps the order of sayings for the next dismiss.
			loadMySayings();
		}

	}
}

/*
 * Shows the settings screen. It offers an exam-year picker with three choices starting at the
 * current year, a widget list dialog and a feedback dialog. It also opens a store link and falls
 * back to a web download when no app handles the market scheme. The displayed year is read from
 * PrefsStore under "gaokao_date", defaulting to the current year. Picks from the year dialog go to
 * DateItemClickListener, which receives this fragment.
 */
package com.ixraren.countdown.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraren.countdown.R;
import com.ixraren.countdown.event.DialogUtil;
import com.ixraren.countdown.event.StatEvents;
import com.ixraren.countdown.network.PrefsStore;

import java.util.Calendar;

/**
 * 设置
 *
 */
public class SettingsFragment extends BaseFragment {

	public SettingsFragment() {
	}

	private RelativeLayout dateLayout;
	private RelativeLayout widgetLayout;
	private RelativeLayout xuetuanLayout;
	private TextView feedbackButton;
	TextView dateText;
	private String[] widgetItems;
	private String gaokaoDate;
	private View rootView;
	private int currentYear;
	String[] gaokaoYears;
	Dialog dateDialog;
	
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Calendar c = Calendar.getInstance();
		this.currentYear = c.get(Calendar.YEAR);
		// A current year Y gives the choices Y, Y+1 and Y+2, as strings.
		this.gaokaoYears = new String[] { String.valueOf(this.currentYear), String.valueOf(this.currentYear + 1), String.valueOf(this.currentYear + 2)};
		// Loaded in onCreate, where the fragment is attached and can reach its resources.
		this.widgetItems = this.getResources().getStringArray(R.array.widget_setting);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The inflated view is reused, and initViews rebinds it on each creation.
		if (this.rootView == null) {
			this.rootView = createContentView(inflater, R.layout.fragment_settings);
		}
		initViews();
		return this.rootView;
	}
	
	private void initViews() {
		// Read again on every view creation, so a returning view shows the latest stored value.
		this.gaokaoDate = PrefsStore.getInstance().getString("gaokao_date", String.valueOf(this.currentYear));
		
		this.dateLayout = (RelativeLayout) this.rootView.findViewById(R.id.date_layout);
		this.widgetLayout = (RelativeLayout) this.rootView.findViewById(R.id.widget_layout);
		this.xuetuanLayout = (RelativeLayout) this.rootView.findViewById(R.id.xuetuan_layout);
		this.feedbackButton = (TextView) this.rootView.findViewById(R.id.feedback);
		this.dateText = (TextView) this.rootView.findViewById(R.id.date);
		this.dateText.setText(this.gaokaoDate);
		
		this.dateLayout.setOnClickListener(this);
		this.widgetLayout.setOnClickListener(this);
		this.xuetuanLayout.setOnClickListener(this);
		this.feedbackButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.date_layout:
			{
				StatEvents.logEvent(activity, "dian_setting_grade");
				this.dateDialog = DialogUtil.showListDialog(activity, "选择高考日期", this.gaokaoYears, new DateItemClickListener(this));
			}
			break;
		case R.id.widget_layout:
			{
				StatEvents.logEvent(activity, "dian_setting_widget");
				DialogUtil.showListDialog(activity, "开启桌面小工具", this.widgetItems, new EmptyItemClickListener(this));
			}
			break;
		case R.id.feedback:
			{
				DialogUtil.showFeedbackDialog(activity);
			}
			break;
		case R.id.xuetuan_layout:
			{
				StatEvents.logEvent(activity, "dian_setting_market");
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=com.example.student"));
				// resolveActivity returns null when no installed app handles the market URI, and
				// the download page is then opened instead.
				if (intent.resolveActivity(packageManager) != null) {
					startActivity(intent);
				} else {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://static.example/dl/app/stu_C11001.apk")));
				}
			}
			break;
		}
	}

	@Override
	protected void loadData() {
	}
		
}

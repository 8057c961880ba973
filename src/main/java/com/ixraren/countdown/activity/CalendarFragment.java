/*
 * Calendar tab: shows a month calendar bound to the host CountDownActivity's CalendarController
 * and, below it, the text of each saved file whose name starts with saying_ followed by the
 * selected date. onCreateView builds the wrapper view once and keeps it in rootView but reruns
 * initUI each time, which selects today's date again and reloads that day. Picking another day
 * reloads the list through loadSayingsForDate.
 */
package com.ixraren.countdown.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixraren.countdown.R;
import com.ixraren.countdown.adapter.SayingAdapter;
import com.ixraren.countdown.network.TextFileStore;
import com.ixraren.countdown.event.DateFormats;
import com.ixraren.countdown.event.FileUtils;
import com.ixraren.countdown.widget.menu.CalendarController;
import com.ixraren.countdown.widget.materialcalendar.CalendarDay;
import com.ixraren.countdown.widget.materialcalendar.MaterialCalendarView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class CalendarFragment extends BaseFragment implements com.ixraren.countdown.widget.materialcalendar.OnDateChangedListener,
		com.ixraren.countdown.widget.materialcalendar.OnMonthChangedListener {

	private View rootView;
	private CalendarController calendarController;
	private MaterialCalendarView calendarView;

	private Calendar calendar;
	private ListView dayList;
	private ArrayList<String> dayFiles;
	private SayingAdapter dayAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view survives repeated onCreateView calls, so the layout is inflated only once.
		if (rootView == null) {
			rootView = createContentView(inflater, R.layout.fragment_calendar);
		}
		initUI();
		return rootView;
	}

	private void initUI() {
		// The host activity must be a CountDownActivity for this cast to succeed.
		this.calendarController = ((CountDownActivity) getActivity()).getCalendarController();

		this.calendarView = (MaterialCalendarView) rootView.findViewById(R.id.calendarView);
		this.calendarView.setOnDateChangedListener(this);
		this.calendarView.setOnMonthChangedListener(this);
		this.calendarController.bindCalendarView(calendarView);
		this.calendar = Calendar.getInstance();
		this.calendarView.setSelectedDate(calendar.getTime());

		this.dayList = (ListView) rootView.findViewById(R.id.listView);
		this.dayFiles = new ArrayList<String>();
		this.dayAdapter = new SayingAdapter(dayFiles);
		this.dayList.setAdapter(dayAdapter);
		// Lists today's sayings as soon as the calendar is set up, formatted with the same
		// DateFormats.dateFormat used on date changes.
		loadSayingsForDate(DateFormats.dateFormat.format(calendar.getTime()));
	}

	private void loadSayingsForDate(String dateStr) {
		// Example: for date text D, SayingFileFilter keeps names beginning with saying_D; each
		// match is read through TextFileStore by its bare file name, and the adapter refreshes
		// once the list is rebuilt.
		File[] files = new File(FileUtils.dataPath).listFiles(new SayingFileFilter(this, dateStr));
		if (dayFiles != null) {
			dayFiles.clear();
		}
		for (int i = 0; i < files.length; i++) {
			dayFiles.add(TextFileStore.getInstance().readFile(files[i].getName()));
		}
		dayAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void loadData() {
	}

	@Override
	public void onDateChanged(MaterialCalendarView widget, CalendarDay day, boolean selected) {
		// Reloads on every date change event, whatever the selected flag says.
		loadSayingsForDate(DateFormats.dateFormat.format(day.getDate()));
	}

	@Override
	public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
	}

}

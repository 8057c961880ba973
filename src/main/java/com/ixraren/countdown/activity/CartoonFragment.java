/*
 * Shows the days left until month 6, day 7 of the stored year, plus a random saying, on a
 * background chosen by the stored home style. onCreate reads the preferences, and onCreateView
 * inflates once and calls initViews, which sets the background, the count and the saying. loadData
 * fetches nothing.
 */
package com.ixraren.countdown.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixraren.countdown.R;
import com.ixraren.countdown.event.DateFormats;
import com.ixraren.countdown.event.FileUtils;
import com.ixraren.countdown.network.PrefsStore;

import java.text.ParseException;
import java.util.Calendar;

public class CartoonFragment extends BaseFragment {

    /**
     * A year string, by default the current year, to which "-6-7" is appended before parsing.
     */
    private String gaokaoDate;
    private TextView countdownText;
    private TextView sayingText;
    private View rootView;
    private String homeStyle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gaokaoDate = PrefsStore.getInstance().getString("gaokao_date", String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
        homeStyle = PrefsStore.getInstance().getString("homestyle", String.valueOf(0));
        homeStyle = PrefsStore.getInstance().getString("homestyle", String.valueOf(0));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = createContentView(inflater, R.layout.fragment_cartoon);
        }
        initViews();
        return rootView;
    }

    private void initViews() {
        countdownText = (TextView) rootView.findViewById(R.id.countdown);
        sayingText = (TextView) rootView.findViewById(R.id.saying);
        // Style values are compared as strings. Here only "2" and "3" change the background; any
        // other value keeps the layout's own.
        if (homeStyle.equals(String.valueOf(2))) {
            rootView.setBackgroundResource(R.drawable.bg_mail);
        } else if (homeStyle.equals(String.valueOf(3))) {
            rootView.setBackgroundResource(R.drawable.bg_femail);
        }
        updateDaysLeft();
        sayingText.setText(FileUtils.randomSayingInRange(10, 12));
    }

    private void updateDaysLeft() {
        Calendar gaokao = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        try {
            // If the year does not parse, the ParseException is printed and the countdown text is
            // left as it was.
            gaokao.setTime(DateFormats.dateFormat.parse(gaokaoDate + "-6-7"));
            // The millisecond difference is divided by 86,400,000 and rounded up, so it counts
            // calendar days: 36 hours before the date shows 2. After the date has passed the value
            // is 0 or negative.
            int days = (int) Math.ceil((gaokao.getTime().getTime() - now.getTime().getTime()) / (1000 * 60 * 60 * 24.0));
            countdownText.setText(String.valueOf(days));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void loadData() {
    }
}

/*
 * Loads card messages from cached JSON text or a remote request and feeds them to a slide panel.
 * onCreate posts MSG_LOAD_CARDS with a 500 ms delay, and handleMessage then runs loadData, which
 * fetches when the "cards" cache is empty and otherwise parses the cached body. onSuccess caches
 * each good response and parses it. parseCards adds entries to one shared list and then posts a
 * show or an append message, depending on requestType. When the panel runs out of cards,
 * CardSwitchListener calls refreshCards, so the next batch takes the append path.
 */
package com.ixraren.countdown.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixraren.countdown.R;
import com.ixraren.countdown.model.CardMessage;
import com.ixraren.countdown.model.RequestResult;
import com.ixraren.countdown.net.RequestTask;
import com.ixraren.countdown.network.TextFileStore;
import com.ixraren.countdown.widget.slidecard.CardSlidePanel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"HandlerLeak", "NewApi", "InflateParams"})
public class CardsFragment extends BaseFragment implements Handler.Callback {

    private CardSlidePanel slidePanel;
    private CardSlidePanel.SlideListener switchListener;
    private View rootView;

    private List<CardMessage> cards = new ArrayList<CardMessage>();
    // Set by loadData or refreshCards before data arrives, and read by parseCards to choose
    // between MSG_SHOW_CARDS and MSG_APPEND_CARDS. It holds one of the message codes below.
    private int requestType;

    private Handler handler;

    private static final int MSG_LOAD_CARDS = 0;
    private static final int MSG_REFRESH = 1;
    private static final int MSG_SHOW_CARDS = 2;
    private static final int MSG_APPEND_CARDS = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to the looper of the thread running onCreate, so each message below is handled by
        // handleMessage on that thread.
        handler = new Handler(this);
        handler.sendEmptyMessageDelayed(MSG_LOAD_CARDS, 500);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is inflated once and kept when the view is recreated, but initViews runs every
        // time to rebind the panel.
        if (rootView == null) {
            rootView = createContentView(inflater, R.layout.fragment_card);
        }
        initViews();

        return rootView;
    }

    private void initViews() {
        slidePanel = (CardSlidePanel) rootView.findViewById(R.id.image_slide_panel);
        switchListener =  new CardSwitchListener(CardsFragment.this);
        slidePanel.setCardSwitchListener(switchListener);
    }

    @Override
    protected void loadData() {
        requestType = MSG_LOAD_CARDS;
        // A cached body reaches parseCards with requestType already MSG_LOAD_CARDS, so cached
        // cards are shown rather than appended.
        if (isCacheEmpty("cards")) {
            new RequestTask("https://www.service-host.example/api/v1.1/countdown?app=gaokao&action=get_messages", RequestTask.TYPE_GET, this)
            .setShowProgress(false)
            .execute("max_num", "30");
        } else {
            try {
                // getJSONObject throws JSONException when "detail" is absent. The exception is
                // caught below, so nothing is shown in that case.
                JSONObject json = new JSONObject(TextFileStore.getInstance().readWithTimestamp("cards")).getJSONObject("detail");
                if (json != null) {
                    parseCards(json);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    final void refreshCards() {
        requestType = MSG_REFRESH;
        new RequestTask("https://www.service-host.example/api/v1.1/countdown?app=gaokao&action=get_messages", RequestTask.TYPE_GET, this)
        .setShowProgress(false)
        .execute("max_num", "30");
    }

    @Override
    public void onSuccess(RequestResult result) {
        super.onSuccess(result);
        switch (result.response.code) {
        case 0:
            try {
                JSONObject json = new JSONObject(result.response.raw).getJSONObject("detail");
                if (json != null) {
                    // The raw body is saved only after "detail" parses, so a later loadData can
                    // read it from the cache.
                    TextFileStore.getInstance().saveWithTimestamp("cards", result.response.raw);
                    parseCards(json);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            break;
        }
    }

    private void parseCards(JSONObject json) {
        try {
            JSONArray array = json.optJSONArray("lists");
            // CardMessage.fromJson can throw JSONException. Cards added before a failing element
            // stay in the list, and no message is posted.
            for (int i = 0; i < array.length(); i++) {
                cards.add(CardMessage.fromJson(array.optJSONObject(i)));
            }
            switch (requestType) {
            case MSG_LOAD_CARDS:
                handler.sendEmptyMessage(MSG_SHOW_CARDS);
                break;
            case MSG_REFRESH:
                handler.sendEmptyMessage(MSG_APPEND_CARDS);
                break;

            default:
                break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_LOAD_CARDS:
            loadData();
            break;
        case MSG_SHOW_CARDS:
            slidePanel.showCards(cards);
            break;
        case MSG_APPEND_CARDS:
            slidePanel.appendCards(cards);
            break;

        default:
            break;
        }
        return true;
    }
}

package com.ixraren.countdown.widget.slidecard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixraren.countdown.model.CardMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * A stack of message cards: the top card can be dragged sideways and, released past a third of
 * the panel's width, is thrown away to show the next one.
 */
public class CardSlidePanel extends FrameLayout {

    /** Events of the panel. */
    public interface SlideListener {
        /** The last card was thrown away. */
        void onCardsExhausted();

        /** The card at pos is now on top. */
        void onCardSwitched(int pos);

        /** The top card at pos is being dragged offset pixels sideways. */
        void onCardSlide(int pos, int offset);

        /** The top card at pos was tapped. */
        void onCardClick(View view, int pos);
    }

    private static final int VISIBLE_CARDS = 3;

    private final List<CardMessage> messages = new ArrayList<CardMessage>();
    // How many entries of the caller's list have been taken so far.
    private int taken;
    // Index in messages of the card on top.
    private int top;
    private View topCard;
    private SlideListener listener;

    private final int touchSlop;
    private final float density;
    private float downX;
    private boolean dragging;

    public CardSlidePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        density = getResources().getDisplayMetrics().density;
    }

    public void setCardSwitchListener(SlideListener listener) {
        this.listener = listener;
    }

    /** Shows the given messages as a new stack, the first on top. */
    public void showCards(List<CardMessage> list) {
        messages.clear();
        messages.addAll(list);
        taken = list.size();
        top = 0;
        buildStack();
    }

    /** Adds the entries of list beyond those already taken to the bottom of the stack. */
    public void appendCards(List<CardMessage> list) {
        for (int i = taken; i < list.size(); i++) {
            messages.add(list.get(i));
        }
        taken = list.size();
        buildStack();
    }

    private void buildStack() {
        removeAllViews();
        topCard = null;
        int last = Math.min(messages.size(), top + VISIBLE_CARDS) - 1;
        // Added back to front so the top card is the last child, drawn in front.
        for (int i = last; i >= top; i--) {
            View card = makeCard(messages.get(i));
            int depth = i - top;
            card.setTranslationY(dp(10) * depth);
            card.setScaleX(1f - 0.05f * depth);
            addView(card);
            topCard = card;
        }
    }

    private View makeCard(CardMessage message) {
        LinearLayout card = new LinearLayout(getContext());
        card.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(16);
        card.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(8));
        bg.setStroke(dp(1), Color.parseColor("#CCCCCC"));
        card.setBackground(bg);

        TextView text = new TextView(getContext());
        text.setText(message.message);
        text.setTextSize(18);
        text.setTextColor(Color.parseColor("#333333"));
        card.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        TextView author = new TextView(getContext());
        author.setText("—— " + message.author);
        author.setTextColor(Color.parseColor("#666666"));
        author.setGravity(Gravity.RIGHT);
        card.addView(author, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView likes = new TextView(getContext());
        likes.setText("赞 " + message.likeCount);
        likes.setTextColor(Color.parseColor("#E91E63"));
        card.addView(likes);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.setMargins(dp(16), dp(16), dp(16), dp(16) + dp(10) * (VISIBLE_CARDS - 1));
        card.setLayoutParams(lp);
        return card;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (topCard == null) {
            return false;
        }
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            dragging = false;
            return true;
        case MotionEvent.ACTION_MOVE:
            if (!dragging && Math.abs(dx) > touchSlop) {
                dragging = true;
            }
            if (dragging) {
                topCard.setTranslationX(dx);
                if (listener != null) {
                    listener.onCardSlide(top, (int) dx);
                }
            }
            return true;
        case MotionEvent.ACTION_UP:
            if (!dragging) {
                if (listener != null) {
                    listener.onCardClick(topCard, top);
                }
            } else if (Math.abs(dx) > getWidth() / 3f) {
                throwTopCard();
            } else {
                topCard.setTranslationX(0);
            }
            dragging = false;
            return true;
        case MotionEvent.ACTION_CANCEL:
            topCard.setTranslationX(0);
            dragging = false;
            return true;
        default:
            return true;
        }
    }

    private void throwTopCard() {
        top++;
        buildStack();
        if (listener == null) {
            return;
        }
        if (top < messages.size()) {
            listener.onCardSwitched(top);
        } else {
            listener.onCardsExhausted();
        }
    }

    private int dp(int value) {
        return (int) (value * density + 0.5f);
    }
}

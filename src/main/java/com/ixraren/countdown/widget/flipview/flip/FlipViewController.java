package com.ixraren.countdown.widget.flipview.flip;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Shows one page of its adapter at a time and moves to the next or previous page on a
 * horizontal fling or a long enough drag; the new page slides in.
 */
public class FlipViewController extends FrameLayout {

    /** Told about each page reached by a flip. */
    public interface ViewFlipListener {
        void onViewFlipped(View view, int position);
    }

    private static final int SLIDE_MILLIS = 250;

    private final int touchSlop;
    private final int minFlingVelocity;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            showPage(position, 0);
        }

        @Override
        public void onInvalidated() {
            showPage(position, 0);
        }
    };

    private Adapter adapter;
    private ViewFlipListener flipListener;
    private int position;
    private View page;
    private int pageType;
    private float downX;
    private float downY;
    private long downTime;

    public FlipViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
    }

    /** Replaces the adapter and shows its first page. */
    public void setAdapter(Adapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        adapter.registerDataSetObserver(observer);
        removeAllViews();
        page = null;
        showPage(0, 0);
    }

    public void setOnViewFlipListener(ViewFlipListener listener) {
        flipListener = listener;
    }

    /** Shows the page at the given position, kept within the adapter's range. */
    public void setSelection(int newPosition) {
        showPage(newPosition, 0);
    }

    public int getSelectedItemPosition() {
        return position;
    }

    /** Builds the current page again from the adapter. */
    public void onResume() {
        showPage(position, 0);
    }

    /** Ends a running slide so the page rests in place. */
    public void onPause() {
        if (page != null) {
            page.clearAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startDrag(event);
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(event.getX() - downX);
            return dx > touchSlop && dx > Math.abs(event.getY() - downY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startDrag(event);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            endDrag(event);
        }
        return true;
    }

    private void startDrag(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        downTime = event.getEventTime();
    }

    /** Flips when the drag was horizontal and either long (a third of the width) or fast. */
    private void endDrag(MotionEvent event) {
        float dx = event.getX() - downX;
        if (Math.abs(dx) <= touchSlop || Math.abs(dx) < Math.abs(event.getY() - downY)) {
            return;
        }
        long millis = Math.max(1, event.getEventTime() - downTime);
        float velocity = Math.abs(dx) * 1000f / millis;
        if (Math.abs(dx) > getWidth() / 3f || velocity > minFlingVelocity) {
            flip(dx < 0 ? 1 : -1);
        }
    }

    private void flip(int step) {
        int target = position + step;
        if (adapter == null || target < 0 || target >= adapter.getCount()) {
            return;
        }
        showPage(target, step);
        if (flipListener != null) {
            flipListener.onViewFlipped(page, position);
        }
    }

    /**
     * Puts the adapter's view for the position (clamped to the data) in place of the current
     * page; a nonzero step slides it in from that side.
     */
    private void showPage(int newPosition, int step) {
        int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0) {
            position = 0;
            removeAllViews();
            page = null;
            return;
        }
        position = Math.max(0, Math.min(newPosition, count - 1));
        int type = adapter.getItemViewType(position);
        View old = page;
        View view = adapter.getView(position, old != null && type == pageType ? old : null, this);
        pageType = type;
        if (view != old) {
            if (old != null) {
                old.clearAnimation();
                removeView(old);
            }
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            page = view;
        }
        if (step != 0) {
            Animation slide = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, step, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            slide.setDuration(SLIDE_MILLIS);
            page.startAnimation(slide);
        }
    }
}

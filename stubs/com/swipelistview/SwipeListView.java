// Stands in for the outside swipe-list widget, written from its callers.
package com.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.HashSet;
import java.util.Set;

/**
 * A ListView whose rows open sideways: each row is a ViewGroup holding its back view at child 0
 * and its front view at child 1. Opening slides the front left by the list's width minus the
 * offset set by setOffsetLeft, showing the back. Dragging a row left opens it, right closes it;
 * taps go to the listener as front or back taps.
 */
public class SwipeListView extends ListView {

    private BaseSwipeListViewListener listener;
    private float offsetLeft;
    private final Set<Integer> opened = new HashSet<Integer>();

    private final int touchSlop;
    private float downX;
    private float downY;
    private int downPosition = INVALID_POSITION;
    private float startTranslation;
    private boolean moved;
    private boolean swiping;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
        this.listener = listener;
    }

    /** Sets how much of the row the front keeps covering, in pixels from the left, when open. */
    public void setOffsetLeft(float offsetLeft) {
        this.offsetLeft = offsetLeft;
    }

    /** Opens the row at position. */
    public void openAnimate(int position) {
        opened.add(position);
        applyState(position);
    }

    /** Closes the row at position. */
    public void closeAnimate(int position) {
        opened.remove(position);
        applyState(position);
    }

    /** Closes all rows. */
    public void closeOpenedItems() {
        opened.clear();
        for (int j = 0; j < getChildCount(); j++) {
            showRow(getChildAt(j), false);
        }
    }

    /** Closes all rows and tells the listener that the row at position was dismissed. */
    public void dismiss(int position) {
        closeOpenedItems();
        if (listener != null) {
            listener.onDismiss(new int[] {position});
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // Recycled rows take the state of the position they now show.
        if (!swiping) {
            for (int j = 0; j < getChildCount(); j++) {
                showRow(getChildAt(j), opened.contains(getFirstVisiblePosition() + j));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            downY = event.getY();
            downPosition = pointToPosition((int) downX, (int) downY);
            moved = false;
            swiping = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (!moved && downPosition != INVALID_POSITION && Math.abs(dx) > touchSlop
                    && Math.abs(dx) > Math.abs(dy)) {
                swiping = true;
                startTranslation = front(rowAt(downPosition)).getTranslationX();
                back(rowAt(downPosition)).setVisibility(VISIBLE);
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                moved = true;
            }
            if (swiping) {
                float x = Math.max(-openDistance(), Math.min(0, startTranslation + dx));
                front(rowAt(downPosition)).setTranslationX(x);
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
            if (swiping) {
                swiping = false;
                if (front(rowAt(downPosition)).getTranslationX() < -openDistance() / 2f) {
                    openAnimate(downPosition);
                } else {
                    closeAnimate(downPosition);
                }
                return true;
            }
            if (!moved && downPosition != INVALID_POSITION && listener != null) {
                View row = rowAt(downPosition);
                View front = front(row);
                if (event.getX() < row.getLeft() + front.getRight() + front.getTranslationX()) {
                    listener.onClickFrontView(downPosition);
                } else {
                    listener.onClickBackView(downPosition);
                }
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            if (swiping) {
                swiping = false;
                applyState(downPosition);
            }
            break;
        default:
            break;
        }
        return super.onTouchEvent(event);
    }

    private void applyState(int position) {
        View row = rowAt(position);
        if (row != null) {
            showRow(row, opened.contains(position));
        }
    }

    private void showRow(View row, boolean open) {
        back(row).setVisibility(open ? VISIBLE : INVISIBLE);
        front(row).setTranslationX(open ? -openDistance() : 0);
    }

    private int openDistance() {
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        return Math.max(0, (int) (width - offsetLeft));
    }

    private View rowAt(int position) {
        return getChildAt(position - getFirstVisiblePosition());
    }

    private static View back(View row) {
        return ((ViewGroup) row).getChildAt(0);
    }

    private static View front(View row) {
        return ((ViewGroup) row).getChildAt(1);
    }
}

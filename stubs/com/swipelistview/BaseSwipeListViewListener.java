// Stands in for the outside swipe-list widget (its listener base), written from its callers.
package com.swipelistview;

/**
 * Listener of a SwipeListView; each event does nothing unless overridden.
 */
public abstract class BaseSwipeListViewListener {

    /** The front view of the row at position was tapped. */
    public void onClickFrontView(int position) {
    }

    /** The back view of the row at position was tapped. */
    public void onClickBackView(int position) {
    }

    /** The rows at these positions (highest first) were dismissed. */
    public void onDismiss(int[] reverseSortedPositions) {
    }
}

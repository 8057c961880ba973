// Stands in for the outside swipe-list widget (its listener base), written from its callers.
package com.swipelistview;

/**
 * Listener of a SwipeListView; each event does nothing unless overridden.
 */
public abstract class a_2 {

    /** The front view of the row at position was tapped. */
    public void a(int position) {
    }

    /** The back view of the row at position was tapped. */
    public void b(int position) {
    }

    /** The rows at these positions (highest first) were dismissed. */
    public void a(int[] reverseSortedPositions) {
    }
}

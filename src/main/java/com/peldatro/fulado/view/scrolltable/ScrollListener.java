/*
 * Receives scroll offsets x and y; VerticalScrollView both implements this and forwards its own
 * scrolling to one.
 */
package com.peldatro.fulado.view.scrolltable;

public interface ScrollListener {
	void setScrollPosition(int x, int y);
}

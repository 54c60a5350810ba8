/*
 * Callback that receives an int position when it changes.
 */
package com.peldatro.fulado.view.scrolltable;

public interface PositionListener {
	void onPositionChanged(int paramPosition);
}

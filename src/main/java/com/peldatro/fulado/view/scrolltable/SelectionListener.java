/*
 * Callback that receives the new index when it changes.
 */
package com.peldatro.fulado.view.scrolltable;

public interface SelectionListener {
	void onIndexChanged(int index);
}

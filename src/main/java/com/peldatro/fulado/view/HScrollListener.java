/*
 * Callback that receives an HScrollView together with its new x and y scroll offsets.
 */
package com.peldatro.fulado.view;

/** HScrollView scroll listener */
public interface HScrollListener {

    void onScrollChanged(HScrollView view, int x, int y);

}

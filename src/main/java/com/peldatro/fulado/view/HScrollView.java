/*
 * A HorizontalScrollView that reports each scroll change to one optional listener, passing itself
 * and the new horizontal and vertical offsets.
 */
package com.peldatro.fulado.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class HScrollView extends HorizontalScrollView {

  public HScrollView(Context context) {
    super(context);
  }

  public HScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public HScrollView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Only one listener is held. Setting another replaces it, and setting null stops the callbacks.
   */
  private HScrollListener scrollListener = null;

  public final void setScrollListener(HScrollListener listener) {
    this.scrollListener = listener;
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
    if (scrollListener != null) scrollListener.onScrollChanged(this, l, t);
  }
}

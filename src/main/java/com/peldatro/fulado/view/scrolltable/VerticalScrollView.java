package com.peldatro.fulado.view.scrolltable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView implements ScrollListener {
	private ScrollListener listener;
	
	public VerticalScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public VerticalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public final void setScrollListener(ScrollListener listener) {
		this.listener = listener;
	}
	
	/**
	 * When the position actually changes, scrollTo fires onScrollChanged, so the new position is
	 * also passed on to this view's own listener.
	 */
	@Override
	public final void setScrollPosition(int x, int y) {
		scrollTo(x, y);
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener != null) {
			listener.setScrollPosition(l, t);
		}
	}
}

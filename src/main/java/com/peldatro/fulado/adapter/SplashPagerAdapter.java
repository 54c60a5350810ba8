/*
 * Hands prebuilt page views to a ViewPager. instantiateItem attaches the page and returns the view
 * itself as its key, and isViewFromObject matches keys by identity. destroyItem detaches the view,
 * so the same view can be attached again later.
 */
package com.peldatro.fulado.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页适配器：每页是一个已建好的 View。
 */
public final class SplashPagerAdapter extends PagerAdapter {

	private List pages;

	public SplashPagerAdapter(List pages) {
		this.pages = pages;
	}

	@Override
	public final int getCount() {
		return pages.size();
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		View page = (View) pages.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

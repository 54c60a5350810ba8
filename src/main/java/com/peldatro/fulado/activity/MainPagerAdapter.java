/*
 * Supplies MainActivity's view pager with fragments from the list given at construction, in list
 * order. As a state pager adapter, it may drop fragments and ask for them again by position.
 */
package com.peldatro.fulado.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

final class MainPagerAdapter extends FragmentStatePagerAdapter {

	final MainActivity activity;
	
	private List fragments;

	public MainPagerAdapter(MainActivity activity,FragmentManager fm, List fragments) {
		super(fm);
		this.activity = activity;
		this.fragments = fragments;
	}

	@Override
	public final int getCount() {
		// A null list gives zero pages.
		return fragments != null ? fragments.size() : 0;
	}

	@Override
	public final Fragment getItem(int position) {
		// Each element must be a Fragment; the raw list is cast item by item.
		return (Fragment) fragments.get(position);
	}

}

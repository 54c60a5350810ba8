/*
 * Keeps MainActivity's radio buttons in step with the view pager. Selecting page 0, 1 or 2 checks
 * the course, shop or mine button, and that check fires MainCheckedChangeListener, which sets the
 * same page again.
 */
package com.peldatro.fulado.activity;

import android.support.v4.view.ViewPager;

import com.peldatro.fulado.util.FileLogger;

final class MainPageChangeListener implements ViewPager.OnPageChangeListener {

	final MainActivity activity;

	MainPageChangeListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {

	}

	@Override
	public final void onPageScrolled(int position, float percent, int offset) {

	}

	@Override
	public final void onPageSelected(int position) {
		FileLogger.debugToFile(BaseActivity.TAG, "onPageSelected = " + position);
		// Positions other than 0, 1 and 2 change no button.
		switch (position) {
		case 0:
			activity.courseButton.setChecked(true);
			break;
		case 1:
			activity.shopButton.setChecked(true);
			break;
		case 2:
			activity.mineButton.setChecked(true);
			break;
		}
	}

}

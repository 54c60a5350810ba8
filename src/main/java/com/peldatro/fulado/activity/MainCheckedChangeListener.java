/*
 * Maps MainActivity's bottom radio buttons to pages of its view pager: course, shop and mine
 * select pages 0, 1 and 2.
 */
package com.peldatro.fulado.activity;

import android.widget.RadioGroup;

import com.peldatro.fulado.R;
import com.peldatro.fulado.util.FileLogger;

final class MainCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

	final MainActivity activity;

	MainCheckedChangeListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		FileLogger.debugToFile(BaseActivity.TAG, "onCheckedChanged " + checkedId);
		// Any other checked id, including -1 when the group is cleared, falls back to page 0.
		int index = 0;
		if (checkedId == R.id.radiobutton_course) {
			index = 0;
		} else if (checkedId == R.id.radiobutton_shop) {
			index = 1;
		} else if (checkedId == R.id.radiobutton_mine) {
			index = 2;
		}
		// MainPageChangeListener checks the matching button when the page changes, so the two
		// listeners keep tabs and pages in step.
		activity.viewPager.setCurrentItem(index);
	}

}

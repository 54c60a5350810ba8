/*
 * Receives the Umeng update check result for MainActivity. The update icon on the mine fragment is
 * shown only when the status is 0 and hidden for any other status.
 */
package com.peldatro.fulado.activity;

import android.view.View;

import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.peldatro.fulado.util.FileLogger;

final class MainUpdateListener implements UmengUpdateListener {

	final MainActivity activity;
	
	MainUpdateListener(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onUpdateReturned(int updateStatus,
			UpdateResponse updateInfo) {
		// mineFragment must already be set on the activity when this callback runs.
		FileLogger.debugToFile(BaseActivity.TAG, "updateStatus=" + updateStatus);
		if (updateStatus == 0) {
			activity.mineFragment.setUpdateIconVisible(View.VISIBLE);
		} else {
			activity.mineFragment.setUpdateIconVisible(View.GONE);
		}
	}

}

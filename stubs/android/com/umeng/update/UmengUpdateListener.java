/*
 * Stand-in for the Umeng update SDK's listener (a vendor service, not rebuilt here).
 */
package com.umeng.update;

public interface UmengUpdateListener {

	/**
	 * updateStatus 0 means a newer version exists, 1 means none.
	 */
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}

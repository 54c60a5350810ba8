/*
 * Stand-in for the Umeng update SDK (a vendor service, not rebuilt here): every check answers
 * "no update" to the listener, on the main thread as the SDK does; nothing is downloaded.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UmengUpdateAgent {

	static final int STATUS_NO_UPDATE = 1;

	private static UmengUpdateListener listener;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		final UmengUpdateListener current = listener;
		if (current == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				current.onUpdateReturned(STATUS_NO_UPDATE, null);
			}
		});
	}

	public static void forceUpdate(Context context) {
		update(context);
	}
}

/*
 * Stand-in for the Umeng analytics SDK (a vendor service, not rebuilt here): only the members the
 * app calls, and they record nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String event) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void onKillProcess(Context context) {
	}
}

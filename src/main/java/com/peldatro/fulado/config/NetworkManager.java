/*
 * Answers whether a connected network exists and retries by recreating the activity, both through
 * the context that the most recent getInstance call stored.
 */
package com.peldatro.fulado.config;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态管理器。
 */
public final class NetworkManager {
	private static NetworkManager instance;

	private Context context;

	private NetworkManager() {
	}

	/**
	 * The instance is shared; it always works for the page that asked last.
	 */
	public static NetworkManager getInstance(Context context) {
		if (instance == null) {
			instance = new NetworkManager();
		}
		instance.context = context;
		return instance;
	}

	/**
	 * 当前是否有可用的网络连接。
	 */
	public final boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null info and so false; a network that exists but is not yet
		// connected also gives false.
		return info != null && info.isConnected();
	}

	/**
	 * 重试：重新创建页面，再次检查网络。
	 */
	public final void retry() {
		((Activity) context).recreate();
	}
}

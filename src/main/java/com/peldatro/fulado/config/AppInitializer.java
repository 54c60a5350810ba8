/*
 * Holds one lazily created, process-wide initialization flag and the context from its first
 * creation; later getInstance calls ignore their context. release drops the instance, so the next
 * getInstance starts uninitialized again.
 */
package com.peldatro.fulado.config;

import android.content.Context;

/**
 * 应用程序初始化管理器。
 */
public class AppInitializer {
	private static AppInitializer instance;

	private Context context;
	private boolean initialized;

	private AppInitializer(Context context) {
		this.context = context;
		this.initialized = false;
	}

	public static AppInitializer getInstance(Context context) {
		if (instance == null) {
			synchronized (AppInitializer.class) {
				instance = new AppInitializer(context);
			}
		}
		return instance;
	}

	public static void release() {
		if (instance != null) {
			instance = null;
		}
	}

	/**
	 * 标记初始化完成：日志从此写入 logcat 和日志文件。
	 */
	public final void initialize() {
		initialized = true;
	}

	public final boolean isInitialized() {
		return initialized;
	}
}

/*
 * Keeps one lazily created, process-wide stack of open activities so that they can all be closed
 * together. addActivity and removeActivity change the current instance's stack. finishAll finishes
 * each recorded activity in push order, oldest first. It then drops both the stack and the
 * instance, so the next getInstance starts with an empty stack.
 */
package com.peldatro.fulado.config;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity 堆栈类。
 */
public final class ActivityStack {
	private static ActivityStack instance;

	private Stack activities = new Stack();

	private ActivityStack() {
	}

	public static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	/**
	 * 关闭所有 Activity。
	 */
	@SuppressWarnings("rawtypes")
	public static void finishAll() {
		if (instance != null) {
			if (instance.activities != null && instance.activities.size() != 0) {
				Activity activity;
				int length = instance.activities.size();
				for (int i = 0; i < length; i++) {
					activity = (Activity)instance.activities.get(i);
					activity.finish();
				}
				instance.activities.clear();
			}
			if (instance.activities != null) {
				instance.activities.clear();
				instance.activities = null;
			}
			instance = null;
		}
	}

	/**
	 * 将 Activity 添加至堆栈。
	 */
	@SuppressWarnings("unchecked")
	public final void addActivity(Activity activity) {
		// A reference kept from before finishAll sees a null stack here, so adding does nothing;
		// an activity that is already present is not pushed twice.
		if (activities != null && !activities.contains(activity)) {
			activities.push(activity);
		}
	}

	public final void removeActivity(Activity activity) {
		if (activities != null && activities.contains(activity)) {
			activities.remove(activity);
		}
	}
}

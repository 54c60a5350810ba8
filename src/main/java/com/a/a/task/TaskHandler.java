package com.a.a.task;

import android.os.Handler;

import com.peldatro.fulado.util.FileLogger;

/**
 * Callbacks are posted to the Looper thread this Handler is bound to, not run on the task's
 * thread.
 */
public abstract class TaskHandler extends Handler implements TaskListener {
	public abstract void onError(int what, int arg1, Object obj);

	public abstract void onMessage(int what, int arg1, Object obj);

	@Override
	public final void onTaskError(int what, int arg1, int taskType, Object object) {
		FileLogger.debugToFile("TaskHandler", "onTaskError " + what);
		// 1 marks an error, 0 a message. The task type lands in TaskMessage.taskType and never
		// reaches onError or onMessage.
		post(new TaskMessage(this, 1, what, arg1, taskType, object));
	}

	@Override
	public final void onTaskMessage(int what, int arg1, int taskType, Object object) {
		FileLogger.debugToFile("TaskHandler", "onTaskMessage " + what);
		post(new TaskMessage(this, 0, what, arg1, taskType, object));
	}

}

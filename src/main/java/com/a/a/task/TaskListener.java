package com.a.a.task;

public abstract interface TaskListener {
	/**
	 * what is the code given to notifyMessage or notifyError; taskId is Task.getId().
	 */
	public abstract void onTaskMessage(int what, int taskId, int taskType,
			Object body);

	public abstract void onTaskError(int what, int taskId, int taskType,
			Object body);
}

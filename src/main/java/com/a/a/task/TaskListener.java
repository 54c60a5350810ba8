/*
 * Receives messages and errors from tasks, tagged with task id and type.
 */
package com.a.a.task;

public interface TaskListener {
	void onTaskMessage(int what, int taskId, int taskType,
			Object body);

	void onTaskError(int what, int taskId, int taskType,
			Object body);
}

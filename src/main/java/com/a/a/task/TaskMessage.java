/*
 * Carries one task notice onto a TaskHandler's thread, where run calls onMessage for message type
 * 0 or onError for 1.
 */
package com.a.a.task;

final class TaskMessage implements Runnable {
	final TaskHandler handler;
	private Object body;
	/**
	 * run never reads it.
	 */
	private int taskType;
	private int id;
	private int messageType;
	private int what;

	TaskMessage(TaskHandler handler, int messageType, int what, int id,
			int taskType, Object body) {
		this.handler = handler;
		this.messageType = messageType;
		this.what = what;
		this.id = id;
		this.taskType = taskType;
		this.body = body;
	}

	@Override
	public final void run() {
		// Any other message type is dropped without a call.
		if (this.messageType == 0) {
			this.handler.onMessage(this.what, this.id, this.body);
		} else if (this.messageType == 1) {
			this.handler.onError(this.what, this.id, this.body);
		}
	}

}

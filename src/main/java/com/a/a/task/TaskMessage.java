package com.a.a.task;

final class TaskMessage implements Runnable {
	final TaskHandler handler;
	private Object body;
	/**
	 * Holds the task type; run never reads it.
	 */
	private int code;
	private int id;
	private int messageType;
	private int type;

	TaskMessage(TaskHandler handler, int messageType, int type, int id,
			int code, Object body) {
		this.handler = handler;
		this.messageType = messageType;
		this.type = type;
		this.id = id;
		this.code = code;
		this.body = body;
	}

	@Override
	public final void run() {
		// Any messageType other than 0 or 1 is dropped.
		if (this.messageType == 0) {
			this.handler.onMessage(this.type, this.id, this.body);
		} else if (this.messageType == 1) {
			this.handler.onError(this.type, this.id, this.body);
		}
	}

}

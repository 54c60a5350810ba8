/*
 * Base for cancellable units of work run by a TaskExecutor, each with a sequential id and a
 * caller-given type. Messages and errors go to an optional TaskListener along with that id and
 * type, and are dropped once the task is cancelled. The default run removes the task from its
 * executor whatever the outcome.
 */
package com.a.a.task;

public abstract class Task implements Runnable {
	private static short counter = 0;
	private boolean cancelled;
	private TaskListener listener;
	protected TaskExecutor executor;
	private int id;
	private int type;

	protected Task(int type, TaskExecutor executor) {
		this.id = nextSequence();
		this.type = type;
		this.executor = executor;
	}

	/**
	 * Pre-increments, so ids run 1 to 32767; after 32767 the counter resets and the next id is 1.
	 */
	private static synchronized short nextSequence() {
		if (counter >= Short.MAX_VALUE)
			counter = 0;
		return ++counter;
	}

	private void notifyError(int arg1, Object object) {
		if (listener == null)
			return;
		if (isCancelled())
			return;
		listener.onTaskError(arg1, id, type, object);
	}

	protected final void notifyMessage(int arg1, Object object) {
		if (listener == null)
			return;
		if (isCancelled())
			return;
		listener.onTaskMessage(arg1, id, type, object);
	}

	public final void setListener(TaskListener taskListener) {
		this.listener = taskListener;
	}

	protected final boolean failWithMessage(int code, String message) {
		notifyError(code, message);
		return true;
	}

	/**
	 * Reports code 1 with the exception's message.
	 */
	protected final boolean failWithException(Exception e) {
		notifyError(1, e.getMessage());
		return true;
	}

	protected final int getType() {
		return this.type;
	}

	public final int getId() {
		return this.id;
	}

	public final synchronized void cancel() {
		this.cancelled = true;
	}

	protected final synchronized boolean isCancelled() {
		return this.cancelled;
	}

	protected abstract void doWork();

	@Override
	public void run() {
		try {
			if (!isCancelled())
				doWork();
			return;
		} catch (Exception e) {
			e.printStackTrace();
			failWithException(e);
			return;
		} finally {
			this.executor.removeTask(this);
		}
	}
}

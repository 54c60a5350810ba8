package com.a.a.task;

/**
 * Unlike Task.run, this run removes the task only when doWork throws; on success the subclass must
 * call release itself.
 */
public abstract class ReleasableTask extends Task {
	protected ReleasableTask(int taskType, TaskExecutor taskExecutor) {
		super(taskType, taskExecutor);
	}

	protected final void release() {
		this.executor.removeTask(this);
	}

	@Override
	public final void run() {
		try {
			if (!isCancelled())
				doWork();
		} catch (Exception e) {
			e.printStackTrace();
			failWithException(e);
			release();
		}
	}
}

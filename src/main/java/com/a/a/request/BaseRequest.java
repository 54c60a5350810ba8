package com.a.a.request;

public abstract class BaseRequest {
	private static short counter = 0;
	private short id;// ID
	private String url;// 路径

	public BaseRequest(String url) {
		this.id = this.nextSequence();
		this.url = url;
	}

	/**
	 * Hands out ids 0 to 32766: after 32766 the counter reaches Short.MAX_VALUE, and the next call
	 * restarts at 0.
	 */
	private static synchronized short nextSequence() {
		if (counter >= Short.MAX_VALUE) {
			counter = 0;
		}
		return counter++;
	}

	public final String getUrl() {
		return this.url;
	}

}

/*
 * Describes one HTTP request; the constructor picks GET without a body or POST with one, and
 * headers are optional.
 */
package com.a.a.request;

import java.util.Hashtable;
import java.util.Map;

public final class NetRequest extends BaseRequest {
	private byte[] body;
	private Map headers;
	private Enum method;

	public NetRequest(String url) {
		super(url);
		this.method = RequestMethod.GET_METHOD;
	}

	public NetRequest(String url, byte[] body) {
		super(url);
		this.method = RequestMethod.POST_METHOD;
		this.body = body;
	}

	public final void setHeader(String name, String value) {
		// The map is created on first use, so getHeaders returns null until a header is set;
		// Hashtable rejects null names and values.
		if (this.headers == null)
			this.headers = new Hashtable();
		this.headers.put(name, value);
	}

	public final byte[] getBody() {
		return this.body;
	}

	public final boolean isPost() {
		return RequestMethod.POST_METHOD.equals(this.method);
	}

	public final boolean isGet() {
		return RequestMethod.GET_METHOD.equals(this.method);
	}

	public final Map getHeaders() {
		return this.headers;
	}

}

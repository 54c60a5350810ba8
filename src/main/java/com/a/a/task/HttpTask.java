/*
 * Runs a NetRequest through the executor's shared HTTP client. performRequest builds a GET or POST
 * with the request's headers, reads a 200 response fully and passes the bytes to handleBody. Other
 * statuses, timeouts and failures become numbered error notices. The response stream is closed on
 * every path, and a finished task removes itself from its executor.
 */
package com.a.a.task;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;

import com.a.a.request.BaseRequest;
import com.a.a.request.NetRequest;
import com.peldatro.fulado.util.FileLogger;

public abstract class HttpTask extends ReleasableTask {
	protected HttpTask(int type, TaskExecutor executor) {
		super(type, executor);
	}

	private static void applyHeaders(NetRequest request,
			HttpRequestBase httpRequestBase) {
		Map headers = request.getHeaders();
		// An empty or never-created header map adds nothing.
		if ((headers != null) && (headers.size() != 0)) {
			Iterator iterator = headers.keySet().iterator();
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				httpRequestBase.addHeader(key, (String) headers.get(key));
			}
		}
	}

	/**
	 * Errors while closing are swallowed, so cleanup never replaces the request's own outcome.
	 */
	private static void closeResponse(HttpResponse httpResponse) {
		if (httpResponse != null) {
			if (httpResponse.getEntity() == null)
				return;
			try {
				InputStream istream = httpResponse.getEntity().getContent();
				if (istream != null)
					istream.close();
				return;
			} catch (Exception e) {
			}
		}
	}

	private static byte[] readBytes(HttpResponse httpResponse) throws IOException {
		InputStream inputStream = httpResponse.getEntity().getContent();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		// Reads in 1024-byte chunks until end of stream; a 2500-byte body takes three reads before
		// -1.
		for (;;) {
			int size = inputStream.read(buffer);
			if (size == -1)
				break;
			bos.write(buffer, 0, size);
		}
		return bos.toByteArray();
	}

	protected final void performRequest(BaseRequest request) {
		// Requests of other types are ignored without any notice.
		if (!(request instanceof NetRequest))
			return;
		NetRequest netRequest = (NetRequest) request;
		HttpRequestBase httpRequest = null;
		if (netRequest.isGet()) {
			httpRequest = new HttpGet(netRequest.getUrl());
			applyHeaders(netRequest, httpRequest);
		} else if (netRequest.isPost()) {
			HttpPost httpPost = new HttpPost(netRequest.getUrl());
			applyHeaders(netRequest, httpPost);
			httpPost.setEntity(new ByteArrayEntity(netRequest.getBody()));
			httpRequest = httpPost;
		}
		HttpResponse response = null;
		boolean success;
		try {
			response = executor.getHttpClient().execute(httpRequest,
					executor.getHttpParams());
			int code = response.getStatusLine().getStatusCode();
			if (code == HttpStatus.SC_OK){
				byte[] body = HttpTask.readBytes(response);
				HttpTask.closeResponse(response);
				success = handleBody(body);
			}else{
				HttpTask.closeResponse(response);
				FileLogger.error("NetworkTask", "statusCode " + code);
				// Error codes used here: 4 for a non-200 status, 2 for a timeout and 3 for other
				// failures; failWithException sends 1.
				success = failWithMessage(4,
						String.format("服务异常，请联系服务提供商(%d)", code));
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
			success = failWithException(e);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			success = failWithMessage(2, "网络连接超时，请检查网络配置");
		} catch (Exception e) {
			e.printStackTrace();
			success = failWithMessage(3, "网络连接失败，请检查网络配置");
		} finally{
			// Closes again for paths where an exception skipped the explicit close.
			HttpTask.closeResponse(response);
		}
		// a finished request removes the task from its executor
		if (success)
			release();
	}

	/**
	 * Returns whether the task is finished; failWithMessage and failWithException always return
	 * true, so only handleBody returning false keeps the task registered.
	 */
	protected abstract boolean handleBody(byte[] body);

}

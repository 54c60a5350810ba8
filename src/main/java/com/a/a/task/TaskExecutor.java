package com.a.a.task;

import android.content.Context;

import com.a.a.cookie.PersistentCookieStore;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.protocol.HttpContext;

/**
 * Runs tasks on background threads over one HTTP client. The client follows the standard proxy
 * settings (https.proxyHost, https.proxyPort) and trust store (javax.net.ssl.trustStore), and keeps
 * its cookies in a PersistentCookieStore.
 */
public final class TaskExecutor {
	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int SOCKET_TIMEOUT = 30 * 1000;

	private final ExecutorService threads = Executors.newCachedThreadPool();
	/**
	 * Running tasks by id, so cancelTask can find the one to cancel.
	 */
	private final Map tasks = new ConcurrentHashMap();
	private final PersistentCookieStore cookieStore;
	private final HttpClient httpClient;

	public TaskExecutor(Context context) {
		cookieStore = new PersistentCookieStore(context);
		RequestConfig config = RequestConfig.custom().setConnectTimeout(CONNECT_TIMEOUT)
				.setConnectionRequestTimeout(CONNECT_TIMEOUT).setSocketTimeout(SOCKET_TIMEOUT).build();
		httpClient = HttpClientBuilder.create().useSystemProperties().setDefaultRequestConfig(config).build();
	}

	public final void execute(Task task) {
		tasks.put(task.getId(), task);
		threads.execute(task);
	}

	public final void removeTask(Task task) {
		tasks.remove(task.getId());
	}

	/**
	 * Cancels the task with this id: whatever it still produces is never delivered.
	 */
	public final void cancelTask(int taskId) {
		Task task = (Task) tasks.remove(taskId);
		if (task != null) {
			task.cancel();
		}
	}

	/**
	 * Cancels every task and stops the threads.
	 */
	public final void shutdown() {
		Iterator iterator = tasks.values().iterator();
		while (iterator.hasNext()) {
			((Task) iterator.next()).cancel();
		}
		tasks.clear();
		threads.shutdownNow();
	}

	public final HttpClient getHttpClient() {
		return httpClient;
	}

	/**
	 * A context of its own for each request, all sharing the persistent cookie store.
	 */
	public final HttpContext getHttpParams() {
		HttpClientContext context = HttpClientContext.create();
		context.setCookieStore(cookieStore);
		return context;
	}
}

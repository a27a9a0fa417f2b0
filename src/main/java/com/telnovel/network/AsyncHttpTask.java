/*
 * Static entry points for GET and POST. Both return without waiting, and any setting made on the
 * single client applies to every request.
 */
package com.telnovel.network;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * All requests go through one shared client. The client runs them on its own threads, and the
 * handler is called back later on the looper of the thread that created it.
 */
public class AsyncHttpTask {
	/**
	 * Created once when the class loads and never replaced.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.get(url, params, handler);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(url, params, handler);
	}
}

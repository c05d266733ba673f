/*
 * Runs one GET or POST through AccessHttpService on a fresh thread and hands the outcome to the
 * callback on the activity's UI thread. The setters return this, so a request is built as a chain
 * that ends in execute().
 */
package com.belrevex.open.fastaccess.channel.util;

import android.app.Activity;
import android.util.Log;

import com.belrevex.open.fastaccess.channel.AccessHttpService;

import java.util.Map;

/**
 * 异步HTTP请求: the request runs on its own thread and the answer comes back on the UI thread of
 * the activity, as code 1 and the body, or code 0 and null when it failed.
 */
public class HttpTask {

	private final Activity activity;
	private final AsyncHttpResponse response;
	private String url;
	private boolean post = false;
	private Map<String, String> params;

	public HttpTask(Activity activity, AsyncHttpResponse response) {
		this.activity = activity;
		this.response = response;
	}

	public HttpTask setUrl(String url) {
		this.url = url;
		return this;
	}

	public HttpTask setPost(boolean post) {
		this.post = post;
		return this;
	}

	public HttpTask setParams(Map<String, String> params) {
		this.params = params;
		return this;
	}

	public void execute() {
		new Thread("HttpTask") {
			@Override
			public void run() {
				// A null body is the only failure signal: it becomes code 0, and any non-null body
				// becomes code 1.
				String body = post ? AccessHttpService.doPost(url, params)
						: AccessHttpService.doGet(url, params, null);
				// Final copies are what the anonymous Runnable below captures.
				final int code = body == null ? 0 : 1;
				final String msg = body;
				Log.d("fastaccess", "HttpTask " + url + " code=" + code);
				// The callback runs on the UI thread, so it may touch views directly.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						response.getMsg(code, msg);
					}
				});
			}
		}.start();
	}
}

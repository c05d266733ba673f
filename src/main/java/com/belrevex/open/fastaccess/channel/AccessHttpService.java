/*
 * Sends blocking HTTP requests and returns the response body as text. doPost and doGet differ only
 * in method and encoding; both go through doRequest, which turns every IOException, including a
 * non-200 status, into a logged null. request encodes the parameters once, puts them in the query
 * for GET or in the form body for POST, and decodes the reply with the same encoding.
 */
package com.belrevex.open.fastaccess.channel;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 同步HTTP请求 to the SDK's servers; call off the UI thread. Each returns the body, or null when
 * the server can't be reached or answers other than 200.
 */
public class AccessHttpService {

	/**
	 * Applies separately to connecting and to each read, so a slow but steady body can take longer
	 * than 15 seconds in total.
	 */
	private static final int TIMEOUT = 15 * 1000;

	public static String doPost(String url, Map<String, String> params) {
		// A POST always uses UTF-8.
		return doRequest(url, params, true, null);
	}

	/** encoding of the parameters and the body; null for UTF-8 */
	public static String doGet(String url, Map<String, String> params, String encoding) {
		return doRequest(url, params, false, encoding);
	}

	private static String doRequest(String url, Map<String, String> params, boolean post,
			String encoding) {
		try {
			return request(url, params, post, encoding == null ? "UTF-8" : encoding);
		} catch (IOException e) {
			Log.e("fastaccess", "request failed: " + url, e);
			return null;
		}
	}

	/** A GET carries the parameters in the query, a POST as a form. */
	private static String request(String url, Map<String, String> params, boolean post, String encoding)
			throws IOException {
		String query = encodeParams(params, encoding);
		if (!post && query.length() > 0) {
			// Joins with & when the URL already has a query: a URL ending ?a=1 with parameter b=2
			// ends ?a=1&b=2.
			url += (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (post) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=" + encoding);
				OutputStream out = conn.getOutputStream();
				// An empty or null parameter map still sends an empty form body.
				out.write(query.getBytes(encoding));
				out.close();
			}
			// Any status other than 200, including other 2xx codes such as 204, is treated as a
			// failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			in.close();
			// The whole body is decoded at once, so multi-byte characters split across reads stay
			// intact.
			return body.toString(encoding);
		} finally {
			conn.disconnect();
		}
	}

	private static String encodeParams(Map<String, String> params, String encoding)
			throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// A null value drops the whole entry, key included. For example, {a=null, b="x y"}
				// encodes as b=x+y, in the map's iteration order.
				if (e.getValue() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), encoding)).append('=')
						.append(URLEncoder.encode(e.getValue(), encoding));
			}
		}
		return sb.toString();
	}
}

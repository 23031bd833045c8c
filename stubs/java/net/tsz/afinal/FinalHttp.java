/** Stand-in for the afinal library's FinalHttp: GET/POST over HttpURLConnection on a thread, results on the main thread. */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

public class FinalHttp {
	private static final int TIMEOUT = 10000;
	private final Handler main = new Handler(Looper.getMainLooper());

	public <T> void get(String url, AjaxCallBack<T> callBack) {
		request(url, null, callBack);
	}

	public <T> void post(String url, Map<String, String> params, AjaxCallBack<T> callBack) {
		StringBuilder body = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (body.length() > 0) body.append('&');
				body.append(enc(e.getKey())).append('=').append(enc(e.getValue()));
			}
		}
		request(url, body.toString().getBytes(StandardCharsets.UTF_8), callBack);
	}

	private static String enc(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** postBody null means GET. */
	private <T> void request(final String url, final byte[] postBody, final AjaxCallBack<T> cb) {
		// Each request gets its own new thread; afinal's FinalHttp runs requests on a shared
		// thread pool.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				int status = 0;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					if (postBody != null) {
						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						conn.setFixedLengthStreamingMode(postBody.length);
						OutputStream os = conn.getOutputStream();
						os.write(postBody);
						os.close();
					}
					status = conn.getResponseCode();
					if (status < 200 || status > 299) {
						final int code = status;
						final String msg = "HTTP " + code + (conn.getResponseMessage() == null ? "" : " " + conn.getResponseMessage());
						main.post(new Runnable() {
							public void run() {
								if (cb != null) cb.onFailure(new IOException(msg), code, msg);
							}
						});
						return;
					}
					final long count = conn.getContentLengthLong();
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) != -1;) {
						out.write(buf, 0, n);
						final long current = out.size();
						// Progress is posted after every chunk read; afinal's reports progress
						// only when the callback has turned it on, at the rate it sets.
						main.post(new Runnable() {
							public void run() {
								if (cb != null) cb.onLoading(count, current);
							}
						});
					}
					in.close();
					final String body = new String(out.toByteArray(), StandardCharsets.UTF_8);
					main.post(new Runnable() {
						@SuppressWarnings("unchecked")
						public void run() {
							if (cb != null) cb.onSuccess((T) body);
						}
					});
				} catch (final Exception e) {
					final int code = status;
					final String msg = e.getMessage() != null ? e.getMessage() : e.toString();
					main.post(new Runnable() {
						public void run() {
							if (cb != null) cb.onFailure(e, code, msg);
						}
					});
				} finally {
					if (conn != null) conn.disconnect();
				}
			}
		}).start();
	}
}

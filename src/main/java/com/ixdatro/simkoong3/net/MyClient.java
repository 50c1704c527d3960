package com.ixdatro.simkoong3.net;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ixdatro.simkoong3.configs.Configs;
import com.ixdatro.simkoong3.utils.LogFunc;
import com.ixdatro.simkoong3.utils.MainUtils;
import com.ixdatro.simkoong3.utils.MyVolley;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

/**
 * Every server call of the app, through the queue of MyVolley. Each call is tried once, with
 * Configs.NET_TIMEOUT_MS (bdateRequest: Configs.BDATE_TIMEOUT_MS). The answer body, decoded as
 * UTF-8, reaches the callback on the main thread. A failure hands back the url, params and the
 * same callback, so that MainUtils.dialogNetError can send the request again.
 *
 * requestFile sends multipart/form-data: each param as a text part under its own name, then each
 * file as a part named "file1", "file2", ... in list order (so the first photo of the signup is
 * "file1"), with the file's own name as filename and its content type.
 */
public class MyClient {

	private static final String TAG = "MyClient";

	/** The setting that sends every request and image URL to another server, e.g. http://127.0.0.1:8080/ */
	public static final String SERVER_PROPERTY = "simkoong.server";

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private static MyClient sInstance = null;

	public interface ApiCallBack {
		void onResponse(String response);

		void onError(String url, VolleyError error, Map<String, String> params, ApiCallBack cb);
	}

	public static synchronized MyClient getInstance() {
		if (sInstance == null)
			sInstance = new MyClient();
		return sInstance;
	}

	/**
	 * With the setting simkoong.server set, an http(s) URL gets the setting's scheme and host (and
	 * port) and keeps its path and query. Unset, and for other schemes, the URL stays as written.
	 */
	public static String mapUrl(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (TextUtils.isEmpty(server) || url == null || !(url.startsWith("http://") || url.startsWith("https://")))
			return url;
		int start = url.indexOf("://") + 3;
		int end = start;
		while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0)
			end++;
		if (server.endsWith("/"))
			server = server.substring(0, server.length() - 1);
		String rest = url.substring(end);
		return server + (rest.startsWith("/") ? rest : "/" + rest);
	}

	/** A form POST (application/x-www-form-urlencoded). */
	public void request(String url, Map<String, String> params, ApiCallBack cb) {
		send(new FormRequest(Request.Method.POST, url, params, cb), Configs.NET_TIMEOUT_MS);
	}

	/** As request, with the longer timeout that the blind-date list needs. */
	public void bdateRequest(String url, Map<String, String> params, ApiCallBack cb) {
		send(new FormRequest(Request.Method.POST, url, params, cb), Configs.BDATE_TIMEOUT_MS);
	}

	/** A GET; params, when there are any, go into the query. */
	public void requestGET(String url, Map<String, String> params, ApiCallBack cb) {
		send(new FormRequest(Request.Method.GET, url, params, cb), Configs.NET_TIMEOUT_MS);
	}

	/** A multipart POST of params and files (files may be null); see the class comment. */
	public void requestFile(String url, Map<String, String> params, List<File> files, ApiCallBack cb) {
		send(new MultipartRequest(url, params, files, cb), Configs.NET_TIMEOUT_MS);
	}

	private void send(Request<String> request, int timeoutMs) {
		LogFunc.e(TAG, "request : " + request.getUrl());
		request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Answers depend on the server's state, never on an earlier answer.
		request.setShouldCache(false);
		MyVolley.getRequestQueue().add(request);
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String withQuery(String url, Map<String, String> params) {
		if (params == null || params.isEmpty())
			return url;
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			query.append(query.length() == 0 ? "" : "&").append(encode(entry.getKey())).append('=')
					.append(encode(entry.getValue() == null ? "" : entry.getValue()));
		}
		return url + (url.contains("?") ? "&" : "?") + query;
	}

	/** The part of both request kinds that holds the url, params and callback. */
	private static abstract class ApiRequest extends Request<String> {
		final Map<String, String> mParams;
		final ApiCallBack mCallBack;

		ApiRequest(int method, String requestUrl, final String url, final Map<String, String> params, final ApiCallBack cb) {
			super(method, requestUrl, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					LogFunc.e(TAG, "error : " + url + " " + error);
					cb.onError(url, error, params, cb);
				}
			});
			mParams = params;
			mCallBack = cb;
		}

		@Override
		protected Response<String> parseNetworkResponse(NetworkResponse response) {
			return Response.success(new String(response.data, UTF8), HttpHeaderParser.parseCacheHeaders(response));
		}

		@Override
		protected void deliverResponse(String response) {
			mCallBack.onResponse(response);
		}
	}

	private static class FormRequest extends ApiRequest {

		FormRequest(int method, String url, Map<String, String> params, ApiCallBack cb) {
			super(method, mapUrl(method == Method.GET ? withQuery(url, params) : url), url, params, cb);
		}

		@Override
		protected Map<String, String> getParams() {
			return getMethod() == Method.GET ? null : mParams;
		}
	}

	private static class MultipartRequest extends ApiRequest {
		private final String mBoundary = "----MyClientBoundary" + System.currentTimeMillis();
		private final List<File> mFiles;

		MultipartRequest(String url, Map<String, String> params, List<File> files, ApiCallBack cb) {
			super(Method.POST, mapUrl(url), url, params, cb);
			mFiles = files;
		}

		@Override
		public String getBodyContentType() {
			return "multipart/form-data; boundary=" + mBoundary;
		}

		@Override
		public byte[] getBody() throws AuthFailureError {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try {
				if (mParams != null) {
					for (Map.Entry<String, String> entry : mParams.entrySet()) {
						write(body, "--" + mBoundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n");
						write(body, (entry.getValue() == null ? "" : entry.getValue()) + "\r\n");
					}
				}
				if (mFiles != null) {
					for (int i = 0; i < mFiles.size(); i++) {
						File file = mFiles.get(i);
						String type = MainUtils.getContentTypeFrofilesString(file);
						write(body, "--" + mBoundary + "\r\nContent-Disposition: form-data; name=\"file" + (i + 1)
								+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: "
								+ (type == null ? "application/octet-stream" : type) + "\r\n\r\n");
						InputStream in = new FileInputStream(file);
						try {
							MainUtils.copyStream(in, body);
						} finally {
							in.close();
						}
						write(body, "\r\n");
					}
				}
				write(body, "--" + mBoundary + "--\r\n");
			} catch (IOException e) {
				// Volley hands this to the error listener, so the caller sees a failed request.
				throw new IllegalStateException("cannot read a file to upload", e);
			}
			return body.toByteArray();
		}

		private static void write(ByteArrayOutputStream out, String text) {
			byte[] bytes = text.getBytes(UTF8);
			out.write(bytes, 0, bytes.length);
		}
	}
}

// Stand-in for the com.alib.net HTTP helper (Net): a small working replacement that hands the
// requests on to okhttp 2.7.5 and answers on the main thread.
package com.alib.net;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class Net {

	private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");

	private final OkHttpClient client = new OkHttpClient();

	/** The helper's flag has no part in the get/post calls the app makes. */
	public Net(boolean flag) {
	}

	/** GET with the params as query string (none when params is null). */
	public void get(String url, Params params, CallBack callBack) {
		HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.values.entrySet()) {
				builder.addQueryParameter(e.getKey(), e.getValue());
			}
		}
		send(new Request.Builder().url(builder.build()).build(), callBack);
	}

	/** POST as a form, or as multipart when a File was put. */
	public void post(String url, Params params, CallBack callBack) {
		RequestBody body;
		if (params != null && !params.files.isEmpty()) {
			MultipartBuilder multipart = new MultipartBuilder().type(MultipartBuilder.FORM);
			for (Map.Entry<String, String> e : params.values.entrySet()) {
				multipart.addFormDataPart(e.getKey(), e.getValue());
			}
			for (Map.Entry<String, File> e : params.files) {
				File f = e.getValue();
				multipart.addFormDataPart(e.getKey(), f.getName(), RequestBody.create(FILE_TYPE, f));
			}
			body = multipart.build();
		} else {
			FormEncodingBuilder form = new FormEncodingBuilder();
			if (params != null) {
				for (Map.Entry<String, String> e : params.values.entrySet()) {
					form.add(e.getKey(), e.getValue());
				}
			}
			body = form.build();
		}
		send(new Request.Builder().url(url).post(body).build(), callBack);
	}

	private void send(Request request, final CallBack callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(() -> callBack.onStart());
		client.newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Request request, final IOException e) {
				main.post(() -> callBack.onFailure(e, 0, e.toString()));
			}

			@Override
			public void onResponse(Response response) {
				final String body;
				try {
					body = response.body().string();
				} catch (IOException e) {
					onFailure(response.request(), e);
					return;
				}
				final int code = response.code();
				if (response.isSuccessful()) {
					main.post(() -> callBack.onSuccess(body));
				} else {
					final String message = "HTTP " + code + " " + response.message();
					main.post(() -> callBack.onFailure(new IOException(message), code, message));
				}
			}
		});
	}
}

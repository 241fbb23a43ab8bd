/*
 * Runs an HTTP request in the background, with an optional parameter list. On the main thread it
 * then parses the response body as a TMsg, passes it to a TaskListener and records the raw
 * response. Each lifecycle hook delegates to a protected method, so subclasses can change
 * fetching, progress or parsing. The listener must be set before execute for onPreExecute to reach
 * it.
 */
package com.elnoren.mobile.notify;

import android.os.AsyncTask;

import com.elnoren.video.util.ResponseRecorder;
import com.fanzhou.common.GsonHolder;
import com.fanzhou.task.TaskListener;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.HttpHelper;
import com.fanzhou.util.TextChecks;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public class TMsgTask extends AsyncTask<Object, Integer, String> {

	private TaskListener listener = null;

	@Override
	protected String doInBackground(Object... objects) {
		return fetchContent(objects);
	}

	@Override
	protected void onPostExecute(String s) {
		handleResult(s);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		updateProgress(values);
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onPreExecute();
		}
	}

	protected String fetchContent(Object... objects) {
		// objects[0] is the URL, and at least one argument is required. A second argument must be
		// a List of parameters; any further arguments are ignored.
		String url = objects[0].toString();
		if (objects.length == 1) {
			return HttpHelper.fetch(url);
		} else {
			return HttpHelper.fetchWithParams(url, (List)objects[1]);
		}
	}

	protected void updateProgress(Integer... values) {
		if (listener != null) {
			// Only the first progress value is forwarded.
			listener.onUpdateProgress(values[0]);
		}
	}

	protected void handleResult(String result) {
		ParameterizedType parameterizedType = createParameterizedType(TMsg.class, new Type[]{});
		Gson gson = GsonHolder.getGson();
		TMsg tMsg = null;
		try {
			// Gson returns null for a null result, so the listener also receives null when the
			// request returned nothing.
			tMsg = gson.fromJson(result, parameterizedType);
		} catch (JsonSyntaxException e) {
			// A body that is not JSON is handed on as null, like a failed request.
			e.printStackTrace();
		}

		if (listener != null) {
			listener.onPostExecute(tMsg);
		}
		// When TextChecks reports the result empty, a fixed empty string is recorded instead of
		// the raw value.
		if (TextChecks.isEmpty(result)) {
			ResponseRecorder.record("");
		} else {
			ResponseRecorder.record(result);
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	public void setListener(TaskListener listener) {
		this.listener = listener;
	}

	/**
	 * A minimal ParameterizedType with no owner type, which is enough for Gson to read the raw
	 * class and the type arguments.
	 */
	static ParameterizedType createParameterizedType(final Class rawType, final Type... typeArguments) {
		return new ParameterizedType(){

			@Override
			public Type[] getActualTypeArguments() {
				return typeArguments;
			}

			@Override
			public Type getRawType() {
				return rawType;
			}

			@Override
			public Type getOwnerType() {
				return null;
			}
		};
	}
}

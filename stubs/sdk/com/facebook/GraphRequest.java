package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's Graph API request (sign-in service, not rebuilt here).
 * It answers for the one stand-in account, whose profile is set by the Java system properties
 * facebook.id, facebook.name, facebook.email, facebook.gender ("male"/"female"),
 * facebook.birthday ("MM/DD/YYYY") and facebook.school (empty: no education).
 * "me" gives that profile, limited to the "fields" parameter when one is set; any other path
 * ("/me/albums", "/{album}/photos") gives an empty list, {"data":[]}, as the account has no photos.
 * The answer is delivered on the main looper, as the SDK's callbacks run on the UI thread.
 */
public class GraphRequest {

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	private final String graphPath;
	private final Callback callback;
	private Bundle parameters = new Bundle();

	private GraphRequest(String graphPath, Callback callback) {
		this.graphPath = graphPath;
		this.callback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
		return new GraphRequest("me", new Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				callback.onCompleted(response.getJSONObject(), response);
			}
		});
	}

	public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
		return new GraphRequest(graphPath, callback);
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCompleted(new GraphResponse(answer()));
			}
		});
	}

	private JSONObject answer() {
		try {
			if (!"me".equals(graphPath)) {
				return new JSONObject().put("data", new JSONArray());
			}
			JSONObject me = new JSONObject();
			me.put("id", System.getProperty("facebook.id", "100000000000001"));
			me.put("name", System.getProperty("facebook.name", "김민수"));
			me.put("email", System.getProperty("facebook.email", "minsu@example.com"));
			me.put("gender", System.getProperty("facebook.gender", "male"));
			me.put("birthday", System.getProperty("facebook.birthday", "05/17/1990"));
			String school = System.getProperty("facebook.school", "한국대학교");
			if (!TextUtils.isEmpty(school)) {
				JSONObject entry = new JSONObject().put("school", new JSONObject().put("name", school));
				me.put("education", new JSONArray().put(entry.put("type", "College")));
			}
			String fields = parameters.getString("fields");
			if (fields == null) {
				return me;
			}
			JSONObject answer = new JSONObject();
			for (String field : fields.split(",")) {
				answer.putOpt(field, me.opt(field));
			}
			return answer;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}

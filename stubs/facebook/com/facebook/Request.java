// Stand-in for com.facebook.Request of the Facebook Android SDK 3 (not served here).
// Plain Graph API: nothing is sent. With an open session, /me answers the data the test gave to
// Session.openActiveSessionWithToken and a POST (e.g. /me/photos) completes with a new id; without one,
// the response carries an error. The callback runs on the main thread, as executeAsync does.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Request {

	private final Session mSession;
	private final String mGraphPath;
	private final HttpMethod mHttpMethod;
	private final Callback mCallback;

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		mSession = session;
		mGraphPath = graphPath;
		mHttpMethod = httpMethod;
		mCallback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, null, new Callback() {
			@Override
			public void onCompleted(final Response response) {
				GraphUser user = null;
				if (response.graphObject != null) {
					user = new GraphUser() {
						@Override
						public JSONObject getInnerJSONObject() {
							return response.graphObject;
						}
					};
				}
				callback.onCompleted(user, response);
			}
		});
	}

	public void executeAsync() {
		final Response response = answer();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mCallback != null) {
					mCallback.onCompleted(response);
				}
			}
		});
	}

	private Response answer() {
		if (mSession == null || !mSession.isOpened()) {
			return new Response(null, "no open session");
		}
		if (mHttpMethod == HttpMethod.POST) {
			try {
				return new Response(new JSONObject().put("id", UUID.randomUUID().toString()), null);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		if ("me".equals(mGraphPath) || "/me".equals(mGraphPath)) {
			return mSession.mMe == null ? new Response(null, "no user data") : new Response(mSession.mMe, null);
		}
		return new Response(null, "unknown path " + mGraphPath);
	}
}

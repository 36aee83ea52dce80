// Stand-in for com.facebook.Session of the Facebook Android SDK 3 (not served here).
// Plain sign-in: the stand-in never signs anybody in by itself. openForRead leaves the session OPENING
// (no login screen, no token); openActiveSessionFromCache finds a token only once a session is open.
//
// Test hook:
//   Session.openActiveSessionWithToken(String accessToken, JSONObject me)
// opens the active session (the one the app is opening, or a new one) with that access token, as a
// finished Facebook login would: the StatusCallbacks of its open request and those of resumed
// UiLifecycleHelpers get call(session, SessionState.OPENED, null) on the main thread; Graph requests
// made with the session then answer /me with {@code me} (e.g. {"id", "email", "location": {"name"}}).
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Session implements Serializable {

	private static final long serialVersionUID = 1L;

	private static Session sActiveSession;
	/** Callbacks of the resumed UiLifecycleHelpers: they follow the active session. */
	static final Set<StatusCallback> sActiveSessionCallbacks = new LinkedHashSet<StatusCallback>();

	private final transient List<StatusCallback> mCallbacks = new ArrayList<StatusCallback>();
	private SessionState mState = SessionState.CREATED;
	private String mAccessToken;
	/** What /me answers while the session is open. */
	transient JSONObject mMe;

	public Session(Context currentContext) {
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static final class OpenRequest {

		StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest(Fragment fragment) {
		}

		public OpenRequest setPermissions(List<String> permissions) {
			return this;
		}

		public OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
			return this;
		}

		public OpenRequest setRequestCode(int requestCode) {
			return this;
		}

		public OpenRequest setCallback(StatusCallback statusCallback) {
			callback = statusCallback;
			return this;
		}
	}

	public static final class Builder {

		private final Context mContext;

		public Builder(Context context) {
			mContext = context;
		}

		public Session build() {
			return new Session(mContext);
		}
	}

	public static Session getActiveSession() {
		return sActiveSession;
	}

	public static void setActiveSession(Session session) {
		sActiveSession = session;
	}

	/** The open active session (its token is the cached one), or null when nobody signed in. */
	public static Session openActiveSessionFromCache(Context context) {
		Session session = sActiveSession;
		return session != null && session.isOpened() ? session : null;
	}

	/** Test hook: a Facebook login finishes with {@code accessToken}; /me then answers {@code me}. See the top of this file. */
	public static Session openActiveSessionWithToken(String accessToken, JSONObject me) {
		Session session = sActiveSession;
		if (session == null || session.isOpened() || session.isClosed()) {
			session = new Session(null);
			sActiveSession = session;
		}
		session.mAccessToken = accessToken;
		session.mMe = me;
		session.setState(SessionState.OPENED);
		return session;
	}

	/** Asks for a login: the stand-in shows none, so the session stays OPENING with no token. */
	public void openForRead(OpenRequest openRequest) {
		if (openRequest != null && openRequest.callback != null) {
			mCallbacks.add(openRequest.callback);
		}
		setState(SessionState.OPENING);
	}

	/** No login activity is ever started: there is no result to take. */
	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void closeAndClearTokenInformation() {
		mAccessToken = null;
		mMe = null;
		setState(SessionState.CLOSED);
	}

	public SessionState getState() {
		return mState;
	}

	public boolean isOpened() {
		return mState.isOpened();
	}

	public boolean isClosed() {
		return mState.isClosed();
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	private void setState(final SessionState state) {
		mState = state;
		final List<StatusCallback> callbacks = new ArrayList<StatusCallback>(mCallbacks);
		if (this == sActiveSession) {
			for (StatusCallback callback : sActiveSessionCallbacks) {
				if (!callbacks.contains(callback)) {
					callbacks.add(callback);
				}
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (StatusCallback callback : callbacks) {
					callback.call(Session.this, state, null);
				}
			}
		});
	}
}

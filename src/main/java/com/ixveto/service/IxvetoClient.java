/*
 * Base client for the app's REST API: subclasses build a relative path and parameters and call
 * get, post, put or delete, which reset headers on one shared AsyncHttpClient, join the path to
 * host and send the request with a fresh ResponseHandler. The handler decodes the body as UTF-8
 * JSON and reports start, progress, success, failure and finish to the one ResponseListener given
 * at construction. A reply counts as success only when its status_code is 200 or 201 and
 * IxvetoActivity.isResume is set, and then only its data object is passed on. Transport errors
 * become a JSON object with a localized message and a status code before reaching onFailure.
 */
package com.ixveto.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixveto.app.R;
import com.ixveto.base.IxvetoActivity;
import com.ixveto.object.GlobalObject;
import com.ixveto.object.PSDLUser;

import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

public abstract class IxvetoClient {
	protected String host;
	private ResponseListener responseListener;
	private AsyncHttpClient asyncHttpClient;
	public static final String API_TAG = "MESH_API";
	/**
	 * Timeout in milliseconds: 60 * 1000 = 60000, set on the client before every request.
	 */
	public static final int TIME_OUT = 60 * 1000;
	protected Context context;
	/**
	 * Full URL of the most recent request; the handler's log lines read this field, so with
	 * overlapping requests they show whichever request was sent last.
	 */
	private String url;
	
	public IxvetoClient(Context context, ResponseListener callback){
		this.responseListener = callback;
		this.context = context;
		// Base URL comes from the ixveto.server system property, falling back to the built-in
		// default; request paths are appended to it as they are, so it ends with a slash.
		this.host = System.getProperty("ixveto.server", "https://192.168.1.18/api/v1/");
    }

	/**
	 * Creates the HTTP client on first use and, before every request, clears all earlier headers
	 * so a token from a previous user does not stay, then sets the auth token when a stored user
	 * has one, plus the device language.
	 */
	private void refreshHeaders(RequestParams params) {
		if (asyncHttpClient == null) {
			asyncHttpClient = new AsyncHttpClient();
		}
		asyncHttpClient.setTimeout(TIME_OUT);

		PSDLUser psdlUser = PSDLUser.get(context);
		asyncHttpClient.removeAllHeaders();
		if (psdlUser != null && psdlUser.getAuth_token() != null) {
			asyncHttpClient.addHeader("X-AUTH-TOKEN", psdlUser.getAuth_token());
		}
		asyncHttpClient.addHeader("HTTP_ACCEPT_LANGUAGE", Locale.getDefault().getLanguage());
		if (params == null)
		{
			params = new RequestParams();
		}
		params.put("locale", Locale.getDefault().getLanguage());
	}

	/**
	 * Cancels pending requests without interrupting ones already running, and tells the listener
	 * the client has finished even when nothing was in flight.
	 */
	public void cancelAll()
	{
		if (asyncHttpClient != null) {
			asyncHttpClient.cancelAllRequests(false);
		}
		
		if (responseListener != null) {
			responseListener.onFinish(this);
		}
	}
	public void get(RequestParams query, String urlPath) {
		refreshHeaders(query);
		// Each request overwrites url, e.g. host followed by "nearby.json".
		url = host + urlPath;
		asyncHttpClient.get(context, url, query, new ResponseHandler());
	}
	public void post(RequestParams query, String urlPath){
		refreshHeaders(query);
		url = host + urlPath;
		asyncHttpClient.post(context, url, query, new ResponseHandler());
	}
	public void put(RequestParams query, String urlPath){
		refreshHeaders(query);
		url = host + urlPath;
		asyncHttpClient.put(context, url, query, new ResponseHandler());
	}
	public void delete(RequestParams query, String urlPath){
		refreshHeaders(query);
		url = host + urlPath;
		// Only the URL and headers are sent for DELETE; query is used here solely by
		// refreshHeaders.
		asyncHttpClient.delete(context, url, new ResponseHandler());
	}


	/**
	 * Hooks that subclasses override to copy a reply's JSON into their own fields and report
	 * whether parsing worked; here both accept anything.
	 */
	public boolean parseJson(JSONObject jsonObject){
		// Do nothing in parent class
		return true;
	};
	public boolean parseErrorJson(JSONObject jsonObject){
		// Do nothing in parent class
		return true;
	};


	/**
	 * Callbacks for one request; each forwards to responseListener when it is set, passing the
	 * enclosing client so one listener can tell services apart.
	 */
	private class ResponseHandler extends AsyncHttpResponseHandler {
		@Override
		public void onFinish() {
			super.onFinish();
			if(responseListener!= null)
			{
				responseListener.onFinish(IxvetoClient.this);
			}

			Log.d(API_TAG, "Finish request-url " + url);
		}

		@Override
		public void onStart() {
			super.onStart();
			
			Log.d(API_TAG, "Start request: " + url);
			if(responseListener!= null)
			{
				responseListener.onStart(IxvetoClient.this);
			}
		}

		@Override
		public void onProgress(int bytesWritten, int totalSize) {
			super.onProgress(bytesWritten, totalSize);
			if(responseListener!= null)
			{
				responseListener.onProcess(bytesWritten);
			}
		}

		@Override
		public void onSuccess(int status, Header[] header, byte[] body) {
			// An empty body stays "", which JSONObject rejects, so it ends in onFailure with null
			// through the catch below.
			String bodyResponse = "";
			if (body != null) {
				try {
					bodyResponse = new String(body, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			Log.d(API_TAG, "Success request-url " + url +" : " +bodyResponse);
			
			try {
				JSONObject jsonObjectRoot = new JSONObject(bodyResponse);
				if (jsonObjectRoot != null && jsonObjectRoot.has("status_code")) {
					boolean isSuccess = false;
					// Both 200 and 201 count; e.g. status_code 404 inside an HTTP 200 reply still
					// goes to onFailure with the whole root object.
					if (jsonObjectRoot.getInt("status_code") == 200 || jsonObjectRoot.getInt("status_code") == 201) {
						isSuccess = true;
					} 
					// Even a good status is routed to onFailure when IxvetoActivity.isResume is
					// false.
					if (isSuccess && IxvetoActivity.isResume) {
						if (responseListener != null) {
							// getJSONObject throws when data is missing or not an object, and the
							// catch turns that into onFailure with null.
							responseListener.onSuccess(IxvetoClient.this, jsonObjectRoot.getJSONObject("data"));
						}
					} else {
						Log.d(API_TAG, "ERROR API: " + url);
						if (responseListener != null) {
							responseListener.onFailure(IxvetoClient.this,jsonObjectRoot);
						}
					}
				} else {
					// Valid JSON without a status_code gives onFailure with null.
					if (responseListener!= null) {
						responseListener.onFailure(IxvetoClient.this, null);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (responseListener != null) {
					responseListener.onFailure(IxvetoClient.this, null);
				}
			}
		}

		@Override
		public void onFailure(int status, Header[] header, byte[] body, Throwable error) {
			String bodyResponse = "";
			GlobalObject globalObject;
			if (body != null) {
				try {
					bodyResponse = new String(body, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			// Timeouts get the localized server time-out message and code 500, whatever the HTTP
			// status was.
			if (error != null && error instanceof SocketTimeoutException) {
				globalObject = new GlobalObject();
				globalObject.setMessage(context.getResources().getString(R.string.server_time_out));
				globalObject.setStatus_code(500);
				Gson gson = new Gson();
				bodyResponse = gson.toJson(globalObject);
			}
			if (error != null && !(error instanceof SocketTimeoutException)) {
				globalObject = new GlobalObject();
				// Other errors pick their message by whether a network is available and keep the
				// HTTP status.
				if(isOnline(context)){
                    globalObject.setMessage(context.getResources().getString(R.string.connect_error));
                }else{
					globalObject.setMessage(context.getResources().getString(R.string.unable_connect_to_network));
                }

				globalObject.setStatus_code(status);
				Gson gson = new Gson();
				bodyResponse = gson.toJson(globalObject);
			}
			// With a non-null error the server's body is always replaced by the built JSON, so the
			// listener sees that message object; when error is null no listener callback is made
			// here.
			if (error != null) {
				error.printStackTrace();
				Log.d(API_TAG, "Fail request-url " + url+":"+error.getMessage());

				JSONObject jsonObjectRoot = null;
				try {
					jsonObjectRoot = new JSONObject(bodyResponse);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (responseListener!= null) {
						responseListener.onFailure(IxvetoClient.this, jsonObjectRoot);
					}
				}
			}
		}

	}

    /**
     * True while the active network is connected or connecting; false when there is no active
     * network.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
	
}

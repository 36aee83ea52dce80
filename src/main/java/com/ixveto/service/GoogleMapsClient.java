/*
 * Runs asynchronous requests against the Maps web API and reports each outcome to a listener:
 * onStart, then onSuccess or onFailure, then onFinish. The full URL is the server base plus the
 * caller's path and is stored in a field for logging. A reply counts as a success only when it
 * parses as JSON and has a status of OK; HTTP failures, bodies that don't parse, a missing status
 * and any other status all go to onFailure. parseJson is an overridable hook that returns true
 * here.
 */
package com.ixveto.service;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONObject;

public class GoogleMapsClient {
	public static final String API_TAG = "GOOGLE_API";
	private GoogleResponseListener responseListener;
	protected AsyncHttpClient asyncHttpClient;
	protected Context context;
	/**
	 * The base address can be replaced with the ixveto.google system property; otherwise the
	 * public Maps API root is used.
	 */
	public static final String SERVER_ADDRESS = System.getProperty("ixveto.google", "https://maps.googleapis.com/maps/api/");
	/**
	 * Holds only the most recent URL, since each get overwrites it.
	 */
	private String url;
	/**
	 * 60 * 1000 ms, which is one minute.
	 */
	private static final int TIME_OUT = 60 * 1000;
	public static final String STATUS_OK = "OK";

	public GoogleMapsClient(Context context, GoogleResponseListener mListener) {
		this.responseListener = mListener;
		this.asyncHttpClient = new AsyncHttpClient();
		this.asyncHttpClient.setTimeout(TIME_OUT);
		this.context = context;
	}

	public void get(String address) {
		url = SERVER_ADDRESS + address;
		asyncHttpClient.post(context, url, null, new ResponseHandler());
	}

	public boolean parseJson(JSONObject jsonObjectRoot) {
		return true;
	}

	private class ResponseHandler extends AsyncHttpResponseHandler {

		@Override
		public void onFailure(int statusCode, final Header[] headers,
				final byte[] body, final Throwable exception) {
			// Stays empty when there is no body or it can't be decoded; the JSON parse below then
			// fails and the listener gets null.
			String error = "";
			if (body != null) {
				try {
					error = new String(body, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			Log.d(API_TAG, "Fail request-url " + url + ":" + error);
			exception.printStackTrace();

			// The listener receives the parsed error body when it is valid JSON, and null
			// otherwise.
			JSONObject jsonObjectRoot = null;
			try {
				jsonObjectRoot = new JSONObject(error);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (responseListener != null)
				responseListener.onFailure(GoogleMapsClient.this,
						jsonObjectRoot);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			if (responseListener != null)
				responseListener.onFinish(GoogleMapsClient.this);

			Log.d(API_TAG, "Finish request-url " + url);
		}

		@Override
		public void onStart() {
			super.onStart();
			Log.d(API_TAG, "Start request: " + url);
			if (responseListener != null)
				responseListener.onStart(GoogleMapsClient.this);
		}

		@Override
		public void onSuccess(int statusCode, final Header[] headers,
				final byte[] body) {
			String response = "";
			try {
				response = new String(body, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			Log.d(API_TAG, "Success request-url " + url + " : " + response);

			try {
				JSONObject jsonObjectRoot = new JSONObject(response);

				// Only the status OK counts as success; any other status string goes to onFailure
				// with its JSON, so the listener can inspect it.
				if (jsonObjectRoot != null && jsonObjectRoot.has("status")) {
					boolean isSuccess = jsonObjectRoot.getString("status")
							.equals(STATUS_OK);

					if (isSuccess) {
						if (responseListener != null)
							responseListener.onSuccess(GoogleMapsClient.this,
									jsonObjectRoot);
					} else {
						Log.d(API_TAG, "ERROR API: " + url);
						if (responseListener != null)
							responseListener.onFailure(GoogleMapsClient.this,
									jsonObjectRoot);
					}
				} else {
					// A reply without a status key is reported as a failure with null.
					if (responseListener != null)
						responseListener.onFailure(GoogleMapsClient.this, null);
				}
			} catch (Exception e) {
				// Also catches exceptions thrown by the listener's onSuccess, in which case the
				// listener gets onFailure as well.
				e.printStackTrace();
				if (responseListener != null)
					responseListener.onFailure(GoogleMapsClient.this, null);
			}
		}
	}
}

package com.ixveto.tech;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.ixveto.app.R;
import com.ixveto.base.IxvetoActivity;
import com.ixveto.object.PSDLUser;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Util {

	// the date of the day, as sent to photos/photo_of_day.json and kept as "photo of the day seen"
	private static final String DAY_FORMAT = "yyyy-MM-dd";
	// times from the server (created_at, planed_at): ISO-8601, e.g. 2026-12-10T19:53:45Z
	private static final String SERVER_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ssXXX";
	// the shooting time of a photo (taken_on), local time as the camera wrote it
	private static final String TAKEN_ON_FORMAT = "yyyy-MM-dd HH:mm:ss";
	// a date as the screens show it
	private static final String SHOWN_DATE_FORMAT = "MMM dd, yyyy";
	private static final int AVATAR_MAX_SIZE = 640;
	private static final double EARTH_RADIUS_M = 6371000;

	public static float convertDpToPixel(float dp, Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// 160 dpi is the dp baseline. Example: 16 dp at 480 dpi gives 16 * 3 = 48 px.
		return dp * (metrics.densityDpi / 160f);
	}

	public static String convertToString(Date date) {
		// Locale.US keeps the digits ASCII whatever the device language. A new formatter is made
		// per call because SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat(DAY_FORMAT, Locale.US).format(date);
	}

	/**
	 * True until the photo of the day has been seen today.
	 */
	public static boolean checkShowTodayPhoto(Context context) {
		// Compares the local date with the stored one, so it is also true when nothing is stored.
		return !convertToString(new Date()).equals(PreferenceUtil.getStringDateFromPreference(context));
	}

	/**
	 * A server time as a Calendar of this device's time zone; null when the text is no such time.
	 */
	public static Calendar convertStringToCalendar(String time) {
		Date date = parse(time, SERVER_TIME_FORMAT);
		if (date == null) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		// The Date is an instant. The Calendar shows it in the device's zone.
		calendar.setTime(date);
		return calendar;
	}

	/**
	 * The shooting time of a photo (its taken_on); null when the text is no such time.
	 */
	public static Date converToDate(String takenOn) {
		// Read in the device's time zone, as the camera wrote local time.
		return parse(takenOn, TAKEN_ON_FORMAT);
	}

	private static Date parse(String text, String format) {
		if (text == null) {
			return null;
		}
		try {
			// Lenient by default, so "2026-13-40" rolls over into a later date. Text after a match
			// is ignored.
			return new SimpleDateFormat(format, Locale.US).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String getStringFromDate(Date date) {
		if (date == null) {
			return "";
		}
		// The month name follows the device's language.
		return new SimpleDateFormat(SHOWN_DATE_FORMAT, Locale.getDefault()).format(date);
	}

	/**
	 * How long ago a server time was ("5 minutes ago", "2 days ago"; the date after a week), in the
	 * device's language.
	 */
	public static String getTimeCount(String time, Context context) {
		Date date = parse(time, SERVER_TIME_FORMAT);
		if (date == null) {
			// A time that doesn't parse is shown as it is, and null as "".
			return time == null ? "" : time;
		}
		return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(),
				DateUtils.SECOND_IN_MILLIS).toString();
	}

	/**
	 * Reads the whole file into memory. Returns null on any read error, including a missing file.
	 */
	public static byte[] getBytePhoto(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(new File(path));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Distance between two points as a text: metres below one kilometre, else kilometres.
	 */
	public static String gps2m(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		// Haversine formula. Example: 0.01° of latitude is 6,371,000 * 0.01 * π / 180 ≈ 1112 m,
		// giving "1.1 km".
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		// atan2 stays accurate for very near and nearly opposite points.
		double meters = EARTH_RADIUS_M * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		if (meters < 1000) {
			return Math.round(meters) + " m";
		}
		// Locale.US gives a decimal point, not a comma.
		return String.format(Locale.US, "%.1f km", meters / 1000);
	}

	public static boolean isMe(Context context, String userId) {
		// A null id never matches. The comparison is with the stored user's id.
		return userId != null && userId.equals(PSDLUser.get(context).getId());
	}

	private static String staticMapBase() {
		// The base can be replaced through the ixveto.google system property. It must end with
		// "/", since "staticmap?" is appended.
		return System.getProperty("ixveto.google", "https://maps.googleapis.com/maps/api/") + "staticmap?";
	}

	public static String mapStaticUrl(Context context, double lon, double lat) {
		// Arguments come lon first, but the URL wants lat,lon. %7C is an encoded "|".
		return mapStaticUrlWithoutPin(context, lon, lat) + "&markers=color:red%7C" + lat + "," + lon;
	}

	public static String mapStaticUrlWithoutPin(Context context, double lon, double lat) {
		return staticMapBase() + "center=" + lat + "," + lon + "&zoom=15&size=640x320&sensor=false";
	}

	public static String mapStaticUrlSize(Context context, double lon, double lat, int height, int width) {
		return staticMapBase() + "center=" + lat + "," + lon + "&zoom=15&size=" + width + "x" + height
				+ "&markers=color:red%7C" + lat + "," + lon + "&sensor=false";
	}

	public static String mapStaticUrlLocation(Context context, String placeName) {
		// URLEncoder turns spaces into "+". A null place gives an empty center.
		return staticMapBase() + "center=" + (placeName == null ? "" : urlEncode(placeName))
				+ "&zoom=5&size=640x640&sensor=false";
	}

	/**
	 * Shows the "message" of a failed answer (the server's error or the client's own GlobalObject).
	 */
	public static void showErrorMessage(IxvetoActivity activity, JSONObject json) {
		String message;
		// A "message" that is JSON null counts as absent and falls through to the status code.
		if (json != null && json.has("message") && !json.isNull("message")) {
			message = json.optString("message");
		} else if (json != null && json.has("status_code")) {
			// The code fills the string's format argument. optInt gives 0 when it isn't a number.
			message = activity.getResources().getString(R.string.server_error, json.optInt("status_code"));
		} else {
			message = activity.getResources().getString(R.string.error_while_parsing_server_response);
		}
		activity.showPopUp(message);
	}

	public static String urlEncode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this cannot happen.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The photo at path as base64 JPEG text, scaled down to at most 640 px a side; with the
	 * "data:image/jpeg;base64," prefix when withDataPrefix.
	 */
	public String convertToBase64AndScaleImg(String path, int quality, boolean withDataPrefix) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Reads only the size. For an undecodable file outWidth is -1, so the loop below doesn't
		// run.
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Halves while both sides stay at 640 or more. Example: 4000x3000 gives sample 4, decoded
		// as 1000x750.
		while (options.outWidth / (sample * 2) >= AVATAR_MAX_SIZE && options.outHeight / (sample * 2) >= AVATAR_MAX_SIZE) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			// An undecodable file gives an empty string.
			return "";
		}
		int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longest > AVATAR_MAX_SIZE) {
			// Example: 1000x750 scales by 0.64 to 640x480.
			float scale = (float) AVATAR_MAX_SIZE / longest;
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
					Math.round(bitmap.getHeight() * scale), true);
			// The longest side is above 640, so the scaled copy is a different bitmap and the
			// original can be recycled.
			bitmap.recycle();
			bitmap = scaled;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		bitmap.recycle();
		// NO_WRAP leaves no line breaks in the text.
		String base64 = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		return withDataPrefix ? "data:image/jpeg;base64," + base64 : base64;
	}
}

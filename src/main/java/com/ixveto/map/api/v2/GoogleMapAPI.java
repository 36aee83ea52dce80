package com.ixveto.map.api.v2;

import android.util.Log;

/**
 * Zoom constants and a builder for a static map image URL.
 */
public class GoogleMapAPI {
	/***
	 * Level size the world in 1 tile
	 */
	public static final float ZOOM_LEVEL_1 = 1f; 
	/**
	 * Level size the something city in 13 tile
	 */
	public static final float ZOOM_LEVEL_13 = 13f;
	
	/**
	 * Takes lat before lon despite the name. zoom is a float, so 13f prints as "13.0"; width 400
	 * and height 200 give "size=400x200".
	 */
	public static String getUrlMapFromLonLat(double lat, double lon, float zoom, int width, int height) {
		
		// Values are concatenated without URL encoding, and the marker reuses the centre point.
		String url = "http://maps.googleapis.com/maps/api/staticmap?center=" + 
					  lat + "," + lon + 
					  "&zoom=" + zoom + 
					  "&size=" + width + "x" + height +
					  "&markers=color:green|" +
					  lat + "," + lon +
					  "&sensor=false";
		
		// Logs every built URL at info level.
		Log.i("url static map", "" + url);
		return url;
	}
}

// Stand-in for com.cloudinary.Cloudinary (the served 1.1.0 lacks Cloudinary(Context) and a JSONObject upload).
// Uploads go to the image host named by the system property ixveto.images (the server stand-in in tests).
package com.cloudinary;

import android.content.Context;

import java.util.Collections;
import java.util.Map;

public class Cloudinary {

	/** Used when ixveto.images is not set. */
	private static final String DEFAULT_IMAGES = "https://api.cloudinary.com/v1_1/ixveto/image/";

	public Cloudinary(Context context) {
	}

	public Uploader uploader() {
		return new Uploader(System.getProperty("ixveto.images", DEFAULT_IMAGES) + "upload");
	}

	@SuppressWarnings("rawtypes")
	public static Map emptyMap() {
		return Collections.EMPTY_MAP;
	}
}

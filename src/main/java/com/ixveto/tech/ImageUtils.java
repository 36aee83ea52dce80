/*
 * Reads the screen's width and height in pixels from the context's display metrics, and saves
 * bitmaps to files as JPEG at quality 90.
 */
package com.ixveto.tech;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Writes the bitmap to the file as a JPEG.
	 */
	public static void storeImage(Bitmap image, File file) {
		// Stays null when opening the file fails, so finally closes only a stream that was made;
		// failures are printed, not thrown, and callers can't tell.
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			image.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}

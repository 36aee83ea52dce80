package com.ixveto.tech;

import android.content.Context;
import android.graphics.Bitmap;

public class Blur {

	/**
	 * A blurred copy of the bitmap (a box blur of the given radius across, then down).
	 */
	public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius) {
		Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		int[] across = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		blurLines(pixels, across, h, w, w, 1, radius);
		blurLines(across, pixels, w, h, 1, w, radius);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	// blurs `lines` lines of `length` pixels; pixel i of line l is at l * lineStep + i * pixelStep
	private static void blurLines(int[] in, int[] out, int lines, int length, int lineStep, int pixelStep, int radius) {
		int div = radius * 2 + 1;
		for (int l = 0; l < lines; l++) {
			int base = l * lineStep;
			int a = 0, r = 0, g = 0, b = 0;
			for (int i = -radius; i <= radius; i++) {
				int p = in[base + Math.min(Math.max(i, 0), length - 1) * pixelStep];
				a += p >>> 24;
				r += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			for (int i = 0; i < length; i++) {
				out[base + i * pixelStep] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
				int leaving = in[base + Math.max(i - radius, 0) * pixelStep];
				int entering = in[base + Math.min(i + radius + 1, length - 1) * pixelStep];
				a += (entering >>> 24) - (leaving >>> 24);
				r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
				g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
				b += (entering & 0xff) - (leaving & 0xff);
			}
		}
	}
}

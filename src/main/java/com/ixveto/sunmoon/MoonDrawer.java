package com.ixveto.sunmoon;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class MoonDrawer {

	private static final int DARK_SIDE = Color.argb(160, 60, 60, 60);
	private static final int LIT_SIDE = Color.rgb(250, 246, 220);

	/**
	 * Draws the moon's disc with its lit part: fraction 0 (new) to 1 (full); lit from the right while
	 * waxing, from the left in the later (waning) half.
	 */
	public static void drawMoon(Canvas canvas, double fraction, boolean isTheLaterHalf, float cx, float cy, float radius) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(DARK_SIDE);
		canvas.drawCircle(cx, cy, radius, paint);

		// the lit limb is a half circle, the terminator a half ellipse of half width |1 - 2 fraction| radius
		float limbSweep = isTheLaterHalf ? -180 : 180;
		float rx = (float) Math.abs(1 - 2 * fraction) * radius;
		Path lit = new Path();
		lit.moveTo(cx, cy - radius);
		lit.arcTo(new RectF(cx - radius, cy - radius, cx + radius, cy + radius), -90, limbSweep);
		lit.arcTo(new RectF(cx - rx, cy - radius, cx + rx, cy + radius), 90, fraction < 0.5 ? -limbSweep : limbSweep);
		lit.close();
		paint.setColor(LIT_SIDE);
		canvas.drawPath(lit, paint);
	}
}

/*
 * The setters store settings and return the builder so calls can be chained. build copies the
 * settings into finals, so later builder calls don't change a transformation already built. The
 * transformation paints the source through a clamped BitmapShader, clipped to the rounded
 * rectangle or oval, into a new bitmap of the same size. It then strokes the border inset by half
 * its width, recycles the source and returns the new bitmap. key encodes all four settings, so
 * Picasso caches each combination separately.
 */
package com.ixveto.picasso;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.TypedValue;

import com.squareup.picasso.Transformation;

/**
 * Builds a Picasso {@link Transformation} that rounds the corners of a picture (or makes it oval) and draws a
 * border around it.
 */
public class RoundedTransformationBuilder {

	private float mCornerRadius = 0;
	private boolean mOval = false;
	private float mBorderWidth = 0;
	private int mBorderColor = Color.BLACK;

	public RoundedTransformationBuilder borderColor(int color) {
		mBorderColor = color;
		return this;
	}

	/** Border width in pixels. */
	public RoundedTransformationBuilder borderWidth(float width) {
		mBorderWidth = width;
		return this;
	}

	/** Corner radius in dp. */
	public RoundedTransformationBuilder cornerRadiusDp(float radius) {
		// Converted to pixels with the system display metrics, so 8 dp at density 2.0 gives 16 px.
		mCornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, Resources.getSystem().getDisplayMetrics());
		return this;
	}

	public RoundedTransformationBuilder oval(boolean oval) {
		mOval = oval;
		return this;
	}

	public Transformation build() {
		// These snapshots are what the returned Transformation reads, never the builder's fields.
		final float cornerRadius = mCornerRadius;
		final boolean oval = mOval;
		final float borderWidth = mBorderWidth;
		final int borderColor = mBorderColor;
		return new Transformation() {
			@Override
			public Bitmap transform(Bitmap source) {
				// ARGB_8888 keeps the area outside the shape transparent.
				Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(output);
				RectF bounds = new RectF(0, 0, source.getWidth(), source.getHeight());
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
				drawShape(canvas, bounds, paint);
				if (borderWidth > 0) {
					Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
					border.setStyle(Paint.Style.STROKE);
					border.setStrokeWidth(borderWidth);
					border.setColor(borderColor);
					// A stroke is centred on its path, so insetting by half the width keeps it all
					// inside the bitmap. Width 4 on 100x100 draws on bounds 2 to 98.
					bounds.inset(borderWidth / 2, borderWidth / 2);
					drawShape(canvas, bounds, border);
				}
				// Picasso requires the source to be recycled when a transformation returns a
				// different bitmap.
				source.recycle();
				return output;
			}

			private void drawShape(Canvas canvas, RectF bounds, Paint paint) {
				if (oval) {
					canvas.drawOval(bounds, paint);
				} else {
					canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
				}
			}

			@Override
			public String key() {
				// With default settings the key is "r:0.0b:0.0c:-16777216o:false".
				return "r:" + cornerRadius + "b:" + borderWidth + "c:" + borderColor + "o:" + oval;
			}
		};
	}
}

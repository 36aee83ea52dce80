/*
 * Shows an image fitted and centred in the view, then lets one finger pan it and a two-finger
 * pinch zoom it by editing a single Matrix. ScaleListener calls scaleImage, which clamps the zoom,
 * and fixTranslation keeps the image covering or centred in the view; when a pinch ends, the zoom
 * springs back between 1 and 3. State and zoom go to an optional listener.
 */
package com.ixveto.common;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView the user zooms with two fingers and moves with one. The image fits the view at
 * normalized scale 1.
 */
public class TouchImageView extends ImageView {

	public enum State {
		NONE, DRAG, ZOOM
	}

	public interface OnTouchImageAction {
		void onStateChange(State state, float normalizedScale);
	}

	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 3f;
	// how far a pinch may go past the limits before it springs back
	private static final float SUPER_MIN_SCALE = 0.75f * MIN_SCALE;
	/**
	 * Pinches may reach 0.75 to 3.75 before onScaleEnd pulls the scale back into 1 to 3.
	 */
	private static final float SUPER_MAX_SCALE = 1.25f * MAX_SCALE;

	private final Matrix mMatrix = new Matrix();
	private final float[] mValues = new float[9];
	private final PointF mLast = new PointF();
	private ScaleGestureDetector mScaleDetector;
	private State mState = State.NONE;
	/**
	 * Zoom relative to the fitted image; fitImageToView resets it to 1 and scaleImage multiplies
	 * it.
	 */
	private float mNormalizedScale = 1f;
	private OnTouchImageAction mOnTouchImageAction;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		setScaleType(ScaleType.MATRIX);
	}

	public void setOnTouchImageAction(OnTouchImageAction onTouchImageAction) {
		mOnTouchImageAction = onTouchImageAction;
	}

	private void setState(State state) {
		mState = state;
		if (mOnTouchImageAction != null) {
			mOnTouchImageAction.onStateChange(state, mNormalizedScale);
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImageToView();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImageToView();
	}

	// the whole image, centred, at normalized scale 1
	private void fitImageToView() {
		Drawable drawable = getDrawable();
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
				|| getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float dw = drawable.getIntrinsicWidth();
		float dh = drawable.getIntrinsicHeight();
		// Fit scale is the smaller ratio: a 2000x2000 image in a 1000x500 view gives min(0.5,
		// 0.25) = 0.25, so 500x500 pixels shifted by (250, 0) to centre.
		float scale = Math.min(getWidth() / dw, getHeight() / dh);
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate((getWidth() - dw * scale) / 2, (getHeight() - dh * scale) / 2);
		mNormalizedScale = 1f;
		setImageMatrix(mMatrix);
	}

	/**
	 * Scales the image by deltaScale around the focus point, within the zoom limits (the wider
	 * pinch limits when stretchImageToSuper).
	 */
	public void scaleImage(float deltaScale, float focusX, float focusY, boolean stretchImageToSuper) {
		float lower = stretchImageToSuper ? SUPER_MIN_SCALE : MIN_SCALE;
		float upper = stretchImageToSuper ? SUPER_MAX_SCALE : MAX_SCALE;
		float origScale = mNormalizedScale;
		mNormalizedScale *= deltaScale;
		if (mNormalizedScale > upper) {
			mNormalizedScale = upper;
			// Clamps by recomputing the step: at 2.8 a step of 1.5 would give 4.2, above 3.75
			// during a pinch, so the step becomes 3.75 / 2.8, about 1.34.
			deltaScale = upper / origScale;
		} else if (mNormalizedScale < lower) {
			mNormalizedScale = lower;
			deltaScale = lower / origScale;
		}
		// Scaling about the focus point moves the image, so fixTranslation then pulls it back over
		// the view.
		mMatrix.postScale(deltaScale, deltaScale, focusX, focusY);
		fixTranslation();
		setImageMatrix(mMatrix);
	}

	// keeps the image over the view, centred along a side where it is smaller than the view
	private void fixTranslation() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		mMatrix.getValues(mValues);
		float imageWidth = drawable.getIntrinsicWidth() * mValues[Matrix.MSCALE_X];
		float imageHeight = drawable.getIntrinsicHeight() * mValues[Matrix.MSCALE_Y];
		float dx = correction(mValues[Matrix.MTRANS_X], getWidth(), imageWidth);
		float dy = correction(mValues[Matrix.MTRANS_Y], getHeight(), imageHeight);
		mMatrix.postTranslate(dx, dy);
	}

	/**
	 * Shift for one axis: an image no larger than the view is centred, e.g. view 1000 and image
	 * 600 give 200 - trans; a larger one may leave no gap, e.g. image 1500 at trans 100 moves by
	 * -100 and at -700 by +200.
	 */
	private static float correction(float trans, float viewSize, float imageSize) {
		if (imageSize <= viewSize) {
			return (viewSize - imageSize) / 2 - trans;
		}
		if (trans > 0) {
			return -trans;
		}
		if (trans < viewSize - imageSize) {
			return viewSize - imageSize - trans;
		}
		return 0;
	}

	// lets a ViewPager swipe only when the image has reached that edge
	@Override
	public boolean canScrollHorizontally(int direction) {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return false;
		}
		mMatrix.getValues(mValues);
		float x = mValues[Matrix.MTRANS_X];
		float imageWidth = drawable.getIntrinsicWidth() * mValues[Matrix.MSCALE_X];
		// One pixel of slack so rounding does not make an image that just fits look scrollable.
		if (imageWidth <= getWidth() + 1) {
			return false;
		}
		if (direction < 0) {
			// Content hidden past the left edge means the image can still scroll that way.
			return x < -1;
		}
		return x + imageWidth > getWidth() + 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The scale detector sees every event first, so onScaleBegin can switch to ZOOM before the
		// switch below runs.
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLast.set(event.getX(), event.getY());
			setState(State.DRAG);
			break;
		case MotionEvent.ACTION_MOVE:
			// Panning happens only in DRAG: a pinch sets ZOOM and its end sets NONE, so the
			// remaining finger does not pan until a new touch.
			if (mState == State.DRAG) {
				mMatrix.postTranslate(event.getX() - mLast.x, event.getY() - mLast.y);
				fixTranslation();
				setImageMatrix(mMatrix);
				// Each move applies only the step since the last event.
				mLast.set(event.getX(), event.getY());
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setState(State.NONE);
			break;
		}
		return true;
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			setState(State.ZOOM);
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			scaleImage(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY(), true);
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			// spring back inside the zoom limits
			float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, mNormalizedScale));
			if (target != mNormalizedScale) {
				// Springs back around the view centre: ending at 0.8 gives target 1 and a step of
				// 1.25.
				scaleImage(target / mNormalizedScale, getWidth() / 2f, getHeight() / 2f, false);
			}
			setState(State.NONE);
		}
	}
}

/*
 * Square ImageView: onMeasure lets ImageView measure as usual, then sets the measured height equal
 * to the measured width, so the height follows whatever width the parent allowed.
 */
package com.ixveto.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView as high as it is wide.
 */
public class SubImageViewSquare extends ImageView {

	public SubImageViewSquare(Context context) {
		super(context);
	}

	public SubImageViewSquare(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SubImageViewSquare(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
}

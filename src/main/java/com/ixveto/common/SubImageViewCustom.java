/*
 * An ImageView with no behaviour of its own; its three constructors pass straight to ImageView's,
 * so it can be built in code or inflated from XML with or without a style.
 */
package com.ixveto.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SubImageViewCustom extends ImageView {

	public SubImageViewCustom(Context context) {
		super(context);
	}

	public SubImageViewCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SubImageViewCustom(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}

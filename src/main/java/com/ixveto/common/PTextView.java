/*
 * A TextView with no behaviour of its own; its three constructors pass straight to TextView's for
 * code, XML inflation and a default style.
 */
package com.ixveto.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class PTextView extends TextView {

	public PTextView(Context context) {
		super(context);
	}

	public PTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}

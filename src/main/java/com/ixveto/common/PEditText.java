/*
 * An EditText with no behaviour of its own; its three constructors pass straight to EditText's for
 * code, XML inflation and a default style.
 */
package com.ixveto.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class PEditText extends EditText {

	public PEditText(Context context) {
		super(context);
	}

	public PEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}

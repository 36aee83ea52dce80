/*
 * A Button with no behaviour of its own; its three constructors pass straight to Button's for
 * code, XML inflation and a default style.
 */
package com.ixveto.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class PButton extends Button {

	public PButton(Context context) {
		super(context);
	}

	public PButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}

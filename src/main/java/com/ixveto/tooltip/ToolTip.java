package com.ixveto.tooltip;

import android.graphics.Color;
import android.graphics.Typeface;

/**
 * What a tooltip shows: its text, colours, typeface and whether it casts a shadow. Shown by
 * {@link ToolTipRelativeLayout#showToolTipForView(ToolTip, android.view.View)}.
 */
public class ToolTip {

	CharSequence text;
	int color = Color.WHITE;
	int textColor = Color.BLACK;
	boolean shadow;
	Typeface typeface;

	public ToolTip withText(CharSequence text) {
		this.text = text;
		return this;
	}

	/** Background colour of the tooltip. */
	public ToolTip withColor(int color) {
		this.color = color;
		return this;
	}

	public ToolTip withTextColor(int color) {
		this.textColor = color;
		return this;
	}

	public ToolTip withShadow() {
		this.shadow = true;
		return this;
	}

	public ToolTip withTypeface(Typeface typeface) {
		this.typeface = typeface;
		return this;
	}
}

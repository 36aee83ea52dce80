/*
 * A Button whose typeface is loaded from the asset path stored in the font_awesome string
 * resource. Each of the three constructors loads it in the same way and swallows any failure,
 * which leaves the default font in place. The typeface is created anew for every instance.
 */
package com.ixveto.common;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.ixveto.app.R;

public class IconButton extends Button {

	public IconButton(Context context) {
		super(context);
		// A missing or unreadable font asset leaves the button with the system typeface and raises
		// no error.
		try {
			Typeface font = Typeface.createFromAsset(context.getAssets(),
					getResources().getString(R.string.font_awesome));
			setTypeface(font);
		} catch (Exception e) {
		}
	}

	public IconButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		try {
			Typeface font = Typeface.createFromAsset(context.getAssets(),
					getResources().getString(R.string.font_awesome));
			setTypeface(font);
		} catch (Exception e) {
		}
	}

	public IconButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		try {
			Typeface font = Typeface.createFromAsset(context.getAssets(),
					getResources().getString(R.string.font_awesome));
			setTypeface(font);
		} catch (Exception e) {
		}
	}
}

// Stand-in for com.beardedhen.androidbootstrap.FontAwesomeText of Android-Bootstrap (not served in a version that has it).
// A TextView in the Font Awesome font (asset fontawesome-webfont.ttf) showing the glyph of an icon name.
package com.beardedhen.androidbootstrap;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class FontAwesomeText extends TextView {

	private static final Map<String, String> ICONS = new HashMap<String, String>();

	static {
		// Font Awesome 4 code points of the icons the app names.
		ICONS.put("fa-angle-down", "\uf107");
		ICONS.put("fa-angle-right", "\uf105");
		ICONS.put("fa-calendar", "\uf073");
		ICONS.put("fa-camera", "\uf030");
		ICONS.put("fa-dot-circle-o", "\uf192");
		ICONS.put("fa-lock", "\uf023");
		ICONS.put("fa-picture-o", "\uf03e");
		ICONS.put("fa-unlock", "\uf09c");
	}

	private static Typeface sFont;

	public FontAwesomeText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(font(context));
	}

	private static synchronized Typeface font(Context context) {
		if (sFont == null) {
			sFont = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
		}
		return sFont;
	}

	/** Shows the icon of a Font Awesome name such as "fa-camera". */
	public void setIcon(String faIcon) {
		String glyph = ICONS.get(faIcon);
		setText(glyph == null ? "" : glyph);
	}
}

package com.ixveto.picasso;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView of the rounded-image library; with its default settings (no corner radius, not oval) it draws as a
 * plain ImageView. Rounded pictures come from {@link RoundedTransformationBuilder}.
 */
public class RoundedImageView extends ImageView {

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

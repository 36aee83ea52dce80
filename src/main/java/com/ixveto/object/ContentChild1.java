/*
 * Compound view that inflates its layout into itself, with attach set, so the layout's views
 * become its own children; it keeps the progress view found by id and hands it out.
 */
package com.ixveto.object;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixveto.app.R;

/**
 * Loading cover of a content area: a progress indicator in the middle.
 */
public class ContentChild1 extends RelativeLayout {

	private View mContent_child1_progress;

	public ContentChild1(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.content_child1, this, true);
		// Looked up only after inflating, since the view exists only then; null if the layout has
		// no view with that id.
		mContent_child1_progress = findViewById(R.id.content_child1_progress);
	}

	public View getContent_child1_progress() {
		return mContent_child1_progress;
	}
}

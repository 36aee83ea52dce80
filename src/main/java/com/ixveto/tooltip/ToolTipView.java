package com.ixveto.tooltip;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A tooltip on screen: a small rounded box with the tooltip's text. A click on it removes it and tells the
 * {@link OnToolTipViewClickedListener}.
 */
public class ToolTipView extends TextView implements View.OnClickListener {

	private OnToolTipViewClickedListener mListener;

	public interface OnToolTipViewClickedListener {
		void onToolTipViewClicked(ToolTipView toolTipView);
	}

	ToolTipView(Context context, ToolTip toolTip) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		int padding = (int) (8 * density);
		setPadding(padding, padding, padding, padding);
		GradientDrawable background = new GradientDrawable();
		background.setColor(toolTip.color);
		background.setCornerRadius(4 * density);
		setBackground(background);
		setTextColor(toolTip.textColor);
		if (toolTip.typeface != null) {
			setTypeface(toolTip.typeface);
		}
		if (toolTip.shadow) {
			setElevation(4 * density);
		}
		setText(toolTip.text);
		setOnClickListener(this);
	}

	public void setOnToolTipViewClickedListener(OnToolTipViewClickedListener listener) {
		mListener = listener;
	}

	/** Takes the tooltip off the screen. */
	public void remove() {
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
	}

	@Override
	public void onClick(View view) {
		remove();
		if (mListener != null) {
			mListener.onToolTipViewClicked(this);
		}
	}
}

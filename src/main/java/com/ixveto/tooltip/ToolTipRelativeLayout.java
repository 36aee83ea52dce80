package com.ixveto.tooltip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Layout over the screen in which tooltips are shown, each next to the view it is about.
 */
public class ToolTipRelativeLayout extends RelativeLayout {

	public ToolTipRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the tooltip above the anchor view (below it when there is no room above), centred on it and kept
	 * inside this layout.
	 */
	public ToolTipView showToolTipForView(ToolTip toolTip, View view) {
		ToolTipView toolTipView = new ToolTipView(getContext(), toolTip);
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		toolTipView.measure(unspecified, unspecified);
		int width = toolTipView.getMeasuredWidth();
		int height = toolTipView.getMeasuredHeight();

		int[] layoutLocation = new int[2];
		int[] anchorLocation = new int[2];
		getLocationOnScreen(layoutLocation);
		view.getLocationOnScreen(anchorLocation);
		int anchorLeft = anchorLocation[0] - layoutLocation[0];
		int anchorTop = anchorLocation[1] - layoutLocation[1];

		int left = anchorLeft + view.getWidth() / 2 - width / 2;
		left = Math.max(0, Math.min(left, getWidth() - width));
		int top = anchorTop - height;
		if (top < 0) {
			top = anchorTop + view.getHeight();
		}

		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = left;
		params.topMargin = top;
		addView(toolTipView, params);
		return toolTipView;
	}
}

/*
 * Sets a ListView's layout height to the sum of its rows' measured heights plus the dividers
 * between them, so a list inside a ScrollView shows every row without scrolling itself. Both
 * public methods share one routine and differ only in the width each row is measured at. The
 * height is computed once per call, so the call has to come after the adapter is set and again
 * after its data changes.
 */
package com.ixveto.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Gives a ListView inside a ScrollView the height of all its rows.
 */
public class ListViewHelper {

	public static void setListViewSize(ListView listView, Context context) {
		// An UNSPECIFIED width lets each row choose its own width; the context argument is not
		// used.
		setHeight(listView, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	}

	/**
	 * Rows measured at the width of the screen (the photo spot's rows size their images by width).
	 */
	public static void setListViewSizePhotoSpot(ListView listView, Context context) {
		int width = context.getResources().getDisplayMetrics().widthPixels;
		setHeight(listView, View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY));
	}

	private static void setHeight(ListView listView, int widthMeasureSpec) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		// Every row is built fresh with no recycled view, so the work grows with the adapter's
		// count.
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// A row inflated without a parent may have no layout params, and measuring needs some,
			// so match-parent width and wrap-content height are supplied.
			if (item.getLayoutParams() == null) {
				item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			item.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// n rows have n-1 dividers. For example, three rows of 100 px with a 2 px divider give
		// 304; an empty adapter gives 0.
		params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}
}

/*
 * Supplies the rows of the navigation drawer list from a list of NavDrawerItem entries. Row 0
 * shows a round 50dp avatar loaded from the item's URL. Every other row shows a button whose text
 * is drawn with an icon font loaded from assets. The selected row's icon is drawn black, and
 * calling setSelectedIndex redraws the list.
 */
package com.ixveto.sliding;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.ixveto.app.R;
import com.ixveto.base.IxvetoActivity;
import com.ixveto.common.PTextView;
import com.ixveto.picasso.PicassoHelper;
import com.ixveto.picasso.RoundedImageView;
import com.ixveto.tech.Util;

import java.util.ArrayList;

public class NavDrawerListAdapter extends BaseAdapter {
	private IxvetoActivity mActivity;
	private ArrayList<NavDrawerItem> navDrawerItems;
	/**
	 * Row 2 is highlighted until setSelectedIndex is called.
	 */
	private int selectedIndex = 2;
	/**
	 * Loaded once per adapter instead of on every getView call.
	 */
	Typeface font; 

	public NavDrawerListAdapter(IxvetoActivity activity,
			ArrayList<NavDrawerItem> navDrawerItems) {
		this.mActivity = activity;
		this.navDrawerItems = navDrawerItems;
		font = Typeface.createFromAsset(mActivity.getAssets(),
                "fontawesome-webfont.ttf");
		
	}
	
	public void setSelectedIndex(int position) {
		selectedIndex = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return navDrawerItems.size();
	}

	@Override
	public Object getItem(int position) {
		return navDrawerItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows have no stable ids; the position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Recycled views are reused, so every property set below must be reset on both branches.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) mActivity
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.drawer_list_item, null);
		}

		RoundedImageView imgIcon = (RoundedImageView) convertView.findViewById(R.id.icon);
		PTextView txtTitle = (PTextView) convertView.findViewById(R.id.title);
		PTextView txtCount = (PTextView) convertView.findViewById(R.id.counter);
		Button btnIcon = (Button)convertView.findViewById(R.id.btn_icon);
		btnIcon.setTypeface(font);
		
		// Both colors are set explicitly so a recycled row does not keep a highlight from an
		// earlier position.
		if(position == selectedIndex) {
			btnIcon.setTextColor(mActivity.getResources().getColor(R.color.black));
		} else 
			btnIcon.setTextColor(mActivity.getResources().getColor(R.color.white));
		
		if(position == 0) {
			int size = (int) Util.convertDpToPixel(50, mActivity);
			imgIcon.getLayoutParams().height = size;
			imgIcon.getLayoutParams().width = size;
			// A null avatar URL shows a placeholder image instead of calling Picasso.
			if(navDrawerItems.get(position).getUrl_icon() == null) {
				imgIcon.setImageResource(R.drawable.photo_not_available);
			} else
				PicassoHelper.loadAvatar(mActivity, navDrawerItems.get(position).getUrl_icon(), imgIcon);
			btnIcon.setVisibility(View.GONE);
			imgIcon.setVisibility(View.VISIBLE);
		} else {
			btnIcon.setVisibility(View.VISIBLE);
			imgIcon.setVisibility(View.GONE);
			int size = (int) Util.convertDpToPixel(25, mActivity);
			// For icon rows, the url_icon string is shown as button text in the icon font, not
			// loaded as an image.
			btnIcon.setText(navDrawerItems.get(position).getUrl_icon());
			btnIcon.getLayoutParams().height = size;
		}
		txtTitle.setText(navDrawerItems.get(position).getTitle());

		// displaying count
		// check whether it set visible or not
		if (navDrawerItems.get(position).getCounterVisibility()) {
			txtCount.setVisibility(View.VISIBLE);
			txtCount.setText(navDrawerItems.get(position).getCount());
		} else {
			// hide the counter view
			txtCount.setVisibility(View.GONE);
		}

		return convertView;
	}
}

/*
 * Backs a ViewPager of zoomable photos, one page per Photo, built in code rather than from a
 * layout. Each page is a RelativeLayout holding a centred spinner and a full-size TouchImageView
 * that Picasso fills from the photo's list image URL. The layout itself is returned as the page
 * key, which isViewFromObject compares by identity and destroyItem removes from the container.
 */
package com.ixveto.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ixveto.app.R;
import com.ixveto.common.TouchImageView;
import com.ixveto.object.Photo;
import com.ixveto.tech.Util;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

@SuppressWarnings("deprecation")
public class TouchImageAdapter extends PagerAdapter {

	private List<Photo> photos;
	Context mActivity;
	private TouchImageView.OnTouchImageAction onTouchImageAction;

	public TouchImageAdapter(Context activity, List<Photo> photos, TouchImageView.OnTouchImageAction onTouchImageAction) {
		this.photos = photos;
		mActivity = activity;
		this.onTouchImageAction = onTouchImageAction;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return photos != null ? photos.size() : 0;
	}

	@Override
	public View instantiateItem(ViewGroup container, int position) {
		RelativeLayout relativeLayout = new RelativeLayout(container.getContext());
		container.addView(relativeLayout, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		final ProgressBar progressBar = new ProgressBar(container.getContext());
		// The spinner is a 50 dp square, converted to pixels for the current screen.
		android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams((int)Util.convertDpToPixel(50, container.getContext()), (int)Util.convertDpToPixel(50, container.getContext()));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		relativeLayout.addView(progressBar, params);
		// Added after the spinner, so the image view is drawn above it; every page receives the
		// same touch callback.
		final TouchImageView img = new TouchImageView(container.getContext());
		img.setOnTouchImageAction(onTouchImageAction);
		relativeLayout.addView(img, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		Photo photo = photos.get(position);
		Picasso.with(mActivity)
		.load(photo.getImage_list_url())
		.into(img, new Callback.EmptyCallback() {
			@Override
			public void onSuccess() {
				progressBar.setVisibility(View.GONE);
				img.scaleImage(0.9999f, img.getWidth()/2, img.getHeight()/2, true); // near-1 scale around the centre once the image is loaded
			}
			
			@Override
			public void onError() {
				// On a failed load the spinner is hidden and a bundled empty-photo image is shown.
				progressBar.setVisibility(View.GONE);
				img.setImageResource(R.drawable.empty_photo);
			}
		});
		return relativeLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}

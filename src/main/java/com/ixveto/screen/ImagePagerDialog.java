/*
 * Shows a list of photos full screen in a swipeable pager, opening at a position the caller sets.
 * The caller must call setPhotos and setCurrentPosition before the view is created, because
 * onCreateView reads them only once. A top bar holds a one-based page counter and a Done button,
 * and it hides while an image is zoomed. Each page change updates the counter and
 * mCurrentPosition, and when a swipe settles the listener receives that position.
 */
package com.ixveto.screen;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.ixveto.adapter.TouchImageAdapter;
import com.ixveto.app.R;
import com.ixveto.base.IxvetoActivity;
import com.ixveto.common.CustomViewPager;
import com.ixveto.common.PTextView;
import com.ixveto.common.TouchImageView;
import com.ixveto.object.Photo;

import java.util.List;

public class ImagePagerDialog extends DialogFragment implements ViewPager.OnPageChangeListener {
	public static final String IMAGE_PAGER_DIALOG = "imga_pager_dialog";
	private CustomViewPager mViewPager;
	private PTextView mTxtDone;
	private PTextView mTxtPage;
	private RelativeLayout mLayoutTop;
	/**
	 * Zero-based index of the photo on screen; it is seeded by the caller and then kept in step by
	 * onPageSelected.
	 */
	private int mCurrentPosition;
	private List<Photo> mPhotos;
	private IxvetoActivity mActivity;
	private View mRootView;

	public interface OnImagePagerListener {
		public void onBack(int position);
	}

	private OnImagePagerListener onImagePagerListener;

	public void setOnImagePagerListener(OnImagePagerListener onImagePagerListener) {
		this.onImagePagerListener = onImagePagerListener;
	}

	/**
	 * Takes effect only if called before the root view is first built, since setEvents reads it
	 * once there.
	 */
	public void setCurrentPosition(int mCurrentPosition) {
		this.mCurrentPosition = mCurrentPosition;
	}

	public void setPhotos(List<Photo> photos) {
		this.mPhotos = photos;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No frame and a translucent, untitled theme, so the pager fills the whole window.
		setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar);
		// Casting here means a host activity of any other type throws ClassCastException.
		mActivity = (IxvetoActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		getDialog().getWindow()
				.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().getAttributes().gravity = Gravity.TOP;
		// The inflated view is cached, so a later onCreateView call reuses it and skips all setup,
		// including the adapter and the starting page.
		if (mRootView == null) {

			mRootView = inflater.inflate(R.layout.display_image_view, container,
					false);
			mLayoutTop = (RelativeLayout) mRootView.findViewById(R.id.layout_top);
			mTxtDone = (PTextView) mRootView.findViewById(R.id.done);
			mTxtPage = (PTextView) mRootView.findViewById(R.id.page);
			mViewPager = (CustomViewPager) mRootView
					.findViewById(R.id.view_pager);
			mViewPager.setAdapter(new TouchImageAdapter(mActivity, mPhotos,
					new TouchImageView.OnTouchImageAction() {

						@Override
						public void onStateChange(TouchImageView.State state,
								float normalizedScale) {
							// Only a scale of exactly 1 (unzoomed) shows the top bar; any other
							// value, such as 1.5 after a pinch, hides it so the image gets the
							// full screen.
							if (normalizedScale == 1)
								mLayoutTop.setVisibility(View.VISIBLE);
							else {
								mLayoutTop.setVisibility(View.GONE);
							}

						}
					}));
			// The counter is one-based, so position 0 of 5 photos reads "1 of 5"; with no photo
			// list it keeps its layout text.
			if (mPhotos != null)
				mTxtPage.setText((mCurrentPosition + 1) + " of "
						+ mPhotos.size());

			setEvents();
		}
		return mRootView;
	}

	private void setEvents() {
		// The page is set before this dialog registers as listener, so the initial jump is not
		// reported through onPageSelected.
		mViewPager.setCurrentItem(mCurrentPosition);
		mViewPager.setOnPageChangeListener(this);
		mTxtDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Done only dismisses; the listener hears of positions solely through
				// onPageScrollStateChanged.
				dismiss();

			}
		});
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		mTxtPage.setText((position + 1) + " of " + mPhotos.size());
		mCurrentPosition = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Fires once a drag or fling comes to rest, not on every scroll frame, and reports the
		// last selected page.
		if (onImagePagerListener != null && state == ViewPager.SCROLL_STATE_IDLE) {
			onImagePagerListener.onBack(mCurrentPosition);
		}
	}

}

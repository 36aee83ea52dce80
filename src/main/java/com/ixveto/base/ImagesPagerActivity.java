/*
 * Shows a list of photos in a swipeable full-screen pager, starting at a given index. The list and
 * start index come from the launch intent on first creation, and from the saved bundle after
 * recreation, under the same keys that onSaveInstanceState writes. TouchImageAdapter builds the
 * pages and reports zoom changes, which hide the top bar while an image is zoomed. Selecting a
 * page updates the "N of M" label and mCurrentPosition, and each time scrolling settles the
 * optional listener receives that position.
 */
package com.ixveto.base;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.ixveto.adapter.TouchImageAdapter;
import com.ixveto.app.R;
import com.ixveto.common.CustomViewPager;
import com.ixveto.common.PTextView;
import com.ixveto.common.TouchImageView;
import com.ixveto.object.Photo;

import java.util.ArrayList;

public class ImagesPagerActivity extends ActionBarActivity implements android.support.v4.view.ViewPager.OnPageChangeListener
{
	/**
	 * Key used both in the launch extras and in the saved bundle, so both branches in onCreate
	 * read the same value.
	 */
	public static final String		CURRENT_POSITION	= "current_position";

	private RelativeLayout			mLayoutTop;
	private PTextView					mTxtDone;
	private PTextView					mTxtPage;
	private CustomViewPager			mViewPager;
	private ArrayList<Photo>		mPhotos;

	private int								mCurrentPosition;
	public static final String					IMAGE_PAGER_DIALOG	= "imga_pager_dialog";

	private OnImagePagerListener	onImagePagerListener;

	public void setOnImagePagerListener(OnImagePagerListener onImagePagerListener)
	{
		this.onImagePagerListener = onImagePagerListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Must be requested before setContentView, because Android rejects window features once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.display_image_view);

		// After recreation the saved position wins over the launch index, so the user stays on the
		// page they reached.
		if (savedInstanceState == null)
		{
			mPhotos = (ArrayList<Photo>) getIntent().getExtras().getSerializable("photos");
			mCurrentPosition = getIntent().getExtras().getInt(CURRENT_POSITION);
		}
		else
		{
			mPhotos = ((ArrayList<Photo>) savedInstanceState.getSerializable("photos"));
			mCurrentPosition = savedInstanceState.getInt(CURRENT_POSITION);
		}

		mLayoutTop = (RelativeLayout) findViewById(R.id.layout_top);
		mTxtDone = (PTextView) findViewById(R.id.done);
		mTxtPage = (PTextView) findViewById(R.id.page);
		mViewPager = (CustomViewPager) findViewById(R.id.view_pager);
		mViewPager.setAdapter(new TouchImageAdapter(this, mPhotos, new TouchImageView.OnTouchImageAction()
		{
			@Override
			public void onStateChange(TouchImageView.State state, float normalizedScale)
			{
				// Show the top bar only when the image is not zoomed
				if (normalizedScale == 1.0F)
				{
					mLayoutTop.setVisibility(View.VISIBLE);
				}
				else
				{
					mLayoutTop.setVisibility(View.GONE);
				}
			}
		}));

		if (mPhotos != null)
		{
			// The index is zero-based, so position 0 of 5 photos shows "1 of 5".
			mTxtPage.setText((mCurrentPosition + 1) + " of " + mPhotos.size());
		}

		setEvents();
	}

	private void setEvents()
	{
		// The listener is attached after the jump, so this first move does not call
		// onPageSelected; the label was already set in onCreate.
		mViewPager.setCurrentItem(mCurrentPosition);
		mViewPager.setOnPageChangeListener(this);

		mTxtDone.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{

	}

	@Override
	public void onPageSelected(int position)
	{
		mTxtPage.setText((position + 1) + " of " + mPhotos.size());
		mCurrentPosition = position;
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
		// Fires on every return to idle, including after a drag that snaps back, so the listener
		// can receive the same position more than once.
		if (onImagePagerListener != null && state == ViewPager.SCROLL_STATE_IDLE)
		{
			onImagePagerListener.onBack(mCurrentPosition);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		outState.putInt(CURRENT_POSITION, mCurrentPosition);
		outState.putSerializable("photos", mPhotos);

		super.onSaveInstanceState(outState);
	}

	public interface OnImagePagerListener
	{
		void onBack(int currentPosition);
	}
}

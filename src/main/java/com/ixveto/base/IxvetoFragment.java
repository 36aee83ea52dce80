/*
 * Base fragment that caches its host as IxvetoActivity and forwards navigation, memory release and
 * action-bar calls to it. Subclasses fill containerView. onCreateView returns that same view each
 * time, first detaching it from any previous parent so it can be reused when the view is
 * recreated.
 */
package com.ixveto.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixveto.common.CustomActionBar;
import com.ixveto.object.Photo;
import com.ixveto.tech.BitmapProcess;
import com.ixveto.tech.Util;

public class IxvetoFragment extends Fragment
{
	protected IxvetoActivity	mActivity;

	protected View							containerView;

	protected LayoutInflater		inflater;

	public IxvetoFragment()
	{
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Throws ClassCastException if the host is any other activity type.
		mActivity = (IxvetoActivity) getActivity();
		
		inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mActivity.setMarginActionBar(true);
		// A null containerView makes the fragment show no UI.
		if (containerView != null)
		{
			try
			{
				ViewGroup parentViewGroup = (ViewGroup) containerView.getParent();
				if (parentViewGroup != null)
				{
					// A view can have only one parent; without freeing it here, adding the
					// retained view again throws IllegalStateException.
					parentViewGroup.removeAllViews();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		return containerView;
	}

	protected void updateView(int screenWidth, int screenHeight, ImageView imageView, Photo photo)
	{
		try
		{
			// Loads the blurred file beside the photo, e.g. "trip/a.jpg" becomes
			// "trip/a_blur.jpg", decoded toward the screen size. Any failure is printed and leaves
			// the image unchanged.
			Bitmap bmpBlurred = BitmapProcess.decodeSampledBitmap(Util.getBytePhoto(photo.getPath().replace(".jpg", "_blur.jpg")), screenWidth,
					screenHeight);
			imageView.setImageBitmap(bmpBlurred);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		mActivity.freeMemory();
	}

	public void showFragment(Fragment fragment)
	{
		mActivity.showFragment(fragment);
	}

	public void showFragment(Fragment fragment, String tag)
	{
		mActivity.showFragment(fragment, tag);
	}

	public void onBackPress()
	{

	}

	public CustomActionBar getCustomActionBar()
	{
		return mActivity.getCustomActionBar();
	}

	public void setTitleActionBar(String string)
	{
		// The bar is shown first so the title is visible even if a screen hid the bar.
		mActivity.getCustomActionBar().getActionBar().show();
		getCustomActionBar().getTitleActionBar().setVisibility(View.VISIBLE);
		getCustomActionBar().getTitleActionBar().setText(string);
	}
}

/*
 * Builds a custom info window for map markers by filling a freshly inflated popup with the title,
 * like count and pin count of the model found under the marker's title, then loading the model's
 * image with Picasso. The map takes the returned view when it is asked for, so an image that
 * arrives later would not appear on its own. The load callback therefore sets a flag and asks the
 * clicked marker to show its window again. On that second call getInfoWindow hands back the
 * already filled popup instead of inflating a new one and restarting the load.
 */
package com.ixveto.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.ixveto.app.R;
import com.ixveto.base.IxvetoActivity;
import com.ixveto.map.api.v2.WindowPopupModel;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class WindowPopupForMapAdapter implements GoogleMap.InfoWindowAdapter{
	
	private LayoutInflater mInflater;
	/**
	 * Popup view from the last build; it is returned unchanged while isShowWindow is true.
	 */
	private View mPopup = null;
	/**
	 * Marker whose window is re-shown after the image loads; it is fixed at construction, not
	 * taken from the marker passed to getInfoWindow.
	 */
	private Marker mClickedMarker;
	/**
	 * Becomes true once the image has loaded, after which getInfoWindow reuses mPopup rather than
	 * rebuilding it.
	 */
	private boolean isShowWindow;
	private IxvetoActivity mActivity;
	/**
	 * Models keyed by marker title; getInfoWindow reads the entry for each shown marker's title,
	 * so every such marker needs one.
	 */
	private HashMap<String,WindowPopupModel> mWindowPopupModels;
	
	public WindowPopupForMapAdapter(LayoutInflater inflater,HashMap<String,WindowPopupModel> windowPopupModels, Marker clickedMarker,IxvetoActivity activity) {
		mActivity = activity;
		mInflater = inflater;
		mWindowPopupModels = windowPopupModels;
		mClickedMarker = clickedMarker;
		mPopup = null;
		isShowWindow = false;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		if(isShowWindow){
			return mPopup;
		}else{
			//customize layout
			final Holder holder  = new Holder();
			// Inflated with no parent, since the map rather than a view hierarchy hosts the
			// window.
			mPopup = mInflater.inflate(R.layout.tlm_aio_map_fragment_info_window, null);
			holder.image = (ImageView) mPopup.findViewById(R.id.tlm_aio_map_fragment_info_window_img);
			holder.imageTitle = (TextView) mPopup.findViewById(R.id.tlm_aio_map_fragment_info_window_img_title);
			holder.imageLikeNumber = (TextView) mPopup.findViewById(R.id.tlm_aio_map_fragment_info_window_like_number);
			holder.imageWannaNumber = (TextView) mPopup.findViewById(R.id.tlm_aio_map_fragment_info_window_wanna_number);
			mPopup.setTag(holder);
			final String key = marker.getTitle();
			final WindowPopupModel windowPopupModel = mWindowPopupModels.get(key);
			holder.imageTitle.setText(windowPopupModel.getTitle());
			holder.imageLikeNumber.setText(String.valueOf(windowPopupModel.getLikes_count()));
			holder.imageWannaNumber.setText(String.valueOf(windowPopupModel.getPins_count()));
			holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
			// once the image is loaded, redraw the info window with the cached popup
			Picasso.with(mActivity).load(windowPopupModel.getImage_tile_url()).into(holder.image, new Callback.EmptyCallback() {
		        @Override
		        public void onSuccess() {
		            super.onSuccess();
		            // Set before showInfoWindow because that call runs getInfoWindow again, which
		            // must take the cached branch and not inflate a fresh popup.
		            isShowWindow = true;
		            mClickedMarker.showInfoWindow();
		        }
		    });
			mPopup.setClickable(false);
		}
		return mPopup;
	}

	@Override
	public View getInfoContents(Marker marker) {
		// The map only asks for contents when getInfoWindow returns null, which this adapter does
		// not do.
		return null;
	}
	
	/**
	 * Lookups for the popup's child views, kept as the popup's tag.
	 */
	static class Holder {
		TextView imageTitle ;
		TextView imageLikeNumber;
		TextView imageWannaNumber;
		ImageView image;
	}
}

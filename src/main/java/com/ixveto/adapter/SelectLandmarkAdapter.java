/*
 * Shows landmarks in a list with an image, name, distance from a stored location and photo count,
 * and narrows them by name through a Filter. The constructor stores the same list in both
 * landmarks, which the list shows, and poisBase, which filtering reads. A filter run builds a new
 * list from poisBase, and publishResults swaps that list into landmarks. The full list is never
 * altered, so each new constraint is applied to all items.
 */
package com.ixveto.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import com.ixveto.app.R;
import com.ixveto.base.IxvetoActivity;
import com.ixveto.common.PTextView;
import com.ixveto.object.Landmark;
import com.ixveto.picasso.PicassoHelper;
import com.ixveto.tech.Util;

import java.util.ArrayList;

public class SelectLandmarkAdapter extends BaseAdapter implements Filterable{

	
	ArrayList<Landmark> landmarks, poisBase;
	LayoutInflater inflater;
	private IxvetoActivity mActivity;	

	/**
	 * Reference point for the distance column, read by getView on each bind.
	 */
	Double lon, lat;
	public SelectLandmarkAdapter(IxvetoActivity activity, ArrayList<Landmark> landmarks, Double lon, Double lat) {
		this.landmarks = landmarks;
		this.poisBase = landmarks;
		this.lon = lon;
		this.lat = lat;
		this.inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mActivity = activity;
	}

	@Override
	public int getCount() {
		return landmarks == null ? 0 : landmarks.size();
	}
	/**
	 * Takes latitude first, unlike the constructor, and does not call notifyDataSetChanged, so
	 * rows show the new point only when they are next bound.
	 */
	public void setLocation(double lat, double lon){
		this.lat = lat;
		this.lon = lon;
	}
	@Override
	public Object getItem(int postion) {
		return landmarks.get(postion);
	}

	@Override
	public long getItemId(int position) {

		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up only for a newly inflated row; a recycled row brings its
		// ViewHolder in its tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_landmark,null);
			holder.image = (ImageView)convertView.findViewById(R.id.img_landmark);
			holder.txtName = (PTextView)convertView.findViewById(R.id.txt_name);
			holder.txtDistance = (PTextView)convertView.findViewById(R.id.txt_distance);
			holder.txtPhotoCount = (PTextView)convertView.findViewById(R.id.txt_photo_count);
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder)convertView.getTag();
		Landmark item = landmarks.get(position);
		if(item != null){
			// Any avatar URL containing "holder" shows the bundled placeholder instead of being
			// loaded by Picasso.
			if(item.getAvatar_list_url().contains("holder")){
				holder.image.setImageResource(R.drawable.placeholder_landmark);
			}else{
				PicassoHelper.loadImage(mActivity, item.getAvatar_list_url(), holder.image, null);
			}
			holder.txtName.setText(item.getName());
			// The item's coordinates and the adapter's stored point go to Util.gps2m, and its
			// string is shown as returned.
			String distance = Util.gps2m(item.getLatitude(), item.getLongitude(), lat, lon);
			holder.txtDistance.setText(distance);
			holder.txtPhotoCount.setText(item.getPhotos_count()+" "+mActivity.getResources().getString(R.string.photos));
		}
		return convertView;
	}

	static class ViewHolder{
		ImageView image;
		PTextView txtName, txtDistance, txtPhotoCount;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				landmarks = (ArrayList<Landmark>) results.values;
				notifyDataSetChanged();
			}
			
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				ArrayList<Landmark> FilteredArrayNews = new ArrayList<Landmark>();

				// Matching is a case-insensitive substring test; an empty constraint is contained
				// in every name, so it restores all items.
				constraint = constraint.toString().toLowerCase();
				for (int i = 0; i < poisBase.size(); i++) {
					Landmark dataNames = poisBase.get(i);
					if (dataNames.getName().toLowerCase().contains(constraint.toString()))  {
						FilteredArrayNews.add(dataNames);
					}
				}

				results.count = FilteredArrayNews.size();
				results.values = FilteredArrayNews;

				return results;
			}
		};
	}
	
}

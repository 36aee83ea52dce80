/*
 * Shows a list of Tag objects, one inflated item_tag row per tag with the tag's name. When built
 * as the selected list, each row also shows a remove button that deletes its tag from the list and
 * redraws. Rows are reused through a ViewHolder kept in each view's tag. The adapter works on the
 * caller's List object directly, so removals change that same list.
 */
package com.ixveto.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixveto.app.R;
import com.ixveto.base.IxvetoActivity;
import com.ixveto.common.IconButton;
import com.ixveto.common.PTextView;
import com.ixveto.object.Tag;

import java.util.List;

/**
 * Tags of SelectTags: the tags found while typing, or the tags chosen for the photo
 * (these ones can be removed).
 */
public class TagAdapter extends BaseAdapter {

	/**
	 * The caller's list itself, not a copy; the remove button changes it in place.
	 */
	List<Tag> mTags;
	LayoutInflater mLayoutInflater;
	boolean mIsSelectedList;

	public TagAdapter(IxvetoActivity activity, List<Tag> tags, boolean isSelectedList) {
		mTags = tags;
		mIsSelectedList = isSelectedList;
		mLayoutInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mTags.size();
	}

	@Override
	public Object getItem(int position) {
		return mTags.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled one is given. The holder saves the findViewById
		// calls when the row is reused later.
		if (view == null) {
			holder = new ViewHolder();
			view = mLayoutInflater.inflate(R.layout.item_tag, null);
			holder.txtName = (PTextView) view.findViewById(R.id.item_tag_name);
			holder.btnRemove = (IconButton) view.findViewById(R.id.item_tag_remove);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.txtName.setText(mTags.get(position).getName());
		if (mIsSelectedList) {
			holder.btnRemove.setVisibility(View.VISIBLE);
			// The click listener is replaced on each bind, so it removes the position the row
			// shows now. For example, removing position 1 of [a, b, c] leaves [a, c];
			// notifyDataSetChanged rebinds, and the row at 1 then removes c.
			holder.btnRemove.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mTags.remove(position);
					notifyDataSetChanged();
				}
			});
		} else {
			// GONE rather than INVISIBLE, so the button takes no room in rows of the found tags.
			holder.btnRemove.setVisibility(View.GONE);
		}
		return view;
	}

	class ViewHolder {
		PTextView txtName;
		IconButton btnRemove;
	}
}

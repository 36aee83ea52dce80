/*
 * Adapts a list of Location objects into rows that show either country names or state names,
 * picked by the screen id passed to the constructor. Each row is inflated once and then reused
 * through a Holder. Its background depends on where it sits in the list. A check image appears
 * only on the row whose id matches the preselected country or state id.
 */
package com.ixveto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixveto.app.R;
import com.ixveto.base.IxvetoActivity;
import com.ixveto.common.PTextView;
import com.ixveto.object.Location;

import java.util.List;

public class CountryStateAdapter extends BaseAdapter {
    /**
     * This list backs both modes. In mode 1 each entry is read for its country id and name, and in
     * mode 2 for its state id and name.
     */
    public List<Location> mListCountry;
    IxvetoActivity mActivity;
    private LayoutInflater mInflater;
    /**
     * Picks what the rows show: 1 for countries, 2 for states. Any other value leaves the text and
     * check image as they were on the recycled row.
     */
    private byte mIdScreen;
    /**
     * The preselected ids are held as strings. Null or the literal text "null" means nothing is
     * checked; any other value must parse as an int, because Integer.parseInt runs on it for each
     * row.
     */
    private String mCountryId;
    private String mStateId;

    public CountryStateAdapter(List<Location> listCountry, IxvetoActivity activity, byte idScreen, String countryId, String stateId) {
        mActivity = activity;
        mListCountry = listCountry;
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mIdScreen = idScreen;
        mCountryId = countryId;
        mStateId = stateId;
    }

    @Override
    public int getCount() {
        return mListCountry.size();
    }

    @Override
    public Object getItem(int position) {
        return mListCountry.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View viewItem = convertView;
        Holder holder;
        Location country = mListCountry.get(position);

        if (convertView == null) {
            holder = new Holder();
            viewItem = mInflater.inflate(R.layout.item_country, null);
            holder.textView = (PTextView) viewItem.findViewById(R.id.item_country_checked_tv);
            holder.imageView = (ImageView) viewItem.findViewById(R.id.item_country_checked_iv);
            viewItem.setTag(holder);
        } else {
            holder = (Holder) viewItem.getTag();
        }

        // The first and last rows get their own backgrounds. With a single item, position 0 is
        // taken as first, so only the first-row background is used.
        if (position == 0) { // first
            viewItem.setBackgroundResource(R.drawable.ic_edit_bg_photo_level);
        } else if (position == getCount() - 1) {
            viewItem.setBackgroundResource(R.drawable.ic_edit_bg_rl_sex);
        } else {
            viewItem.setBackgroundResource(R.drawable.ic_edit_bg_et);
        }

        // 1: country list, 2: state list
        switch (mIdScreen) {
            case 1:
                holder.textView.setText(country.getName());
                // Only the row whose country id equals the parsed preselected id shows the check.
                // INVISIBLE rather than GONE keeps the text at the same place on every row.
                if (mCountryId != null && !mCountryId.equals("null") && country.getId() == Integer.parseInt(mCountryId)) {
                    holder.imageView.setVisibility(View.VISIBLE);
                } else {
                    holder.imageView.setVisibility(View.INVISIBLE);
                }
                break;

            case 2:
                holder.textView.setText(country.getStateName());
                if (mStateId != null && !mStateId.equals("null") && country.getStateId() == Integer.parseInt(mStateId)) {
                    holder.imageView.setVisibility(View.VISIBLE);
                } else {
                    holder.imageView.setVisibility(View.INVISIBLE);
                }
            default:
                break;
        }

        // The dp10 dimension is read as pixels on each bind and applied to both views, replacing
        // any padding set in the layout.
        int px10 = (int) mActivity.getResources().getDimension(R.dimen.dp10);
        holder.textView.setPadding(px10, px10, px10, px10);
        holder.imageView.setPadding(px10, px10, px10, px10);
        return viewItem;
    }

    static class Holder {
        PTextView textView;
        ImageView imageView;
    }


}

/*
 * Feeds Collection rows to a list, narrows them with a name-prefix filter, and drives a create
 * button. The full list from the constructor stays in collectionsBase, and the filter reads from
 * it. publishResults then swaps the filtered list into collections, which every getter reads.
 * Since the list asks getCount for a size after each change, getCount is also where btnCreate is
 * enabled or disabled, based on editCollectionName and the current match count.
 */
package com.ixveto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import com.ixveto.app.R;
import com.ixveto.base.IxvetoActivity;
import com.ixveto.common.PTextView;
import com.ixveto.object.Collection;
import com.ixveto.picasso.PicassoHelper;

import java.util.ArrayList;

public class CollectionAdapter extends BaseAdapter implements Filterable {
    static class ViewHolder {
        PTextView txtName;
        PTextView txtPhotoCount;
        ImageView image;
    }

    private IxvetoActivity mActivity;
    LayoutInflater inflater;
    /**
     * Both start as the same list object. collectionsBase is never reassigned, so each filter pass
     * starts from the full set rather than from the last result.
     */
    ArrayList<Collection> collections, collectionsBase;
    Button btnCreate;
    EditText editCollectionName;

    public CollectionAdapter(IxvetoActivity activity, ArrayList<Collection> collections, Button btnCreate, EditText editCollectionName) {
        mActivity = activity;
        this.collections = collections;
        this.collectionsBase = collections;
        this.btnCreate = btnCreate;
        this.editCollectionName = editCollectionName;
        inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        int collectionSize = collections.size();
        // The button is enabled only when the name field has text and no collection matches. For
        // example, "Trip" with 0 matches enables it, while "Trip" with 2 matches or an empty field
        // disables it.
        btnCreate.setEnabled(editCollectionName.getText().toString().length() == 0 ? false : (collectionSize == 0));
        return collectionSize;
    }

    @Override
    public Object getItem(int postion) {
        return collections.get(postion);
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row view is inflated only when no recycled view is passed; otherwise the holder stored
        // in its tag is reused to skip the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_collection, null);
            holder.image = (ImageView) convertView.findViewById(R.id.image_collection);
            holder.txtName = (PTextView) convertView.findViewById(R.id.txt_name);
            holder.txtPhotoCount = (PTextView) convertView.findViewById(R.id.txt_photo_count);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();

        Collection collection = collections.get(position);
        if (collection != null) {
            PicassoHelper.loadImage(mActivity, collection.getImage_tile_url(), holder.image, null);
            holder.txtName.setText(collection.getName());
            // The label is the count, one space, then the R.string.photos text.
            holder.txtPhotoCount.setText(collection.getPhotos_count() + " " + mActivity.getResources().getString(R.string.photos));
        }

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            // Filter calls this on the UI thread, so the list swap and notifyDataSetChanged both
            // happen there.
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                collections = (ArrayList<Collection>) results.values;
                notifyDataSetChanged();
            }

            // Runs on a worker thread and does a case-insensitive prefix match on names. For
            // example, "tr" keeps "Travel" and "trips" but not "Best trips", and an empty
            // constraint keeps every collection.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                ArrayList<Collection> FilteredArrayCollection = new ArrayList<>();
                constraint = constraint.toString().toLowerCase();
                for (Collection collection : collectionsBase) {
                    if (collection.getName().toLowerCase().startsWith(constraint.toString())) {
                        FilteredArrayCollection.add(collection);
                    }
                }
                filterResults.count = FilteredArrayCollection.size();
                filterResults.values = FilteredArrayCollection;

                return filterResults;
            }
        };
    }
}

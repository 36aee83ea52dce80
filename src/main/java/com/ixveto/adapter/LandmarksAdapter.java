/*
 * Binds a list of landmarks to list rows, each showing a photo, a name chosen by the device
 * language, and counts of photos and photographers. Rows are recycled through a holder stored as
 * the view's tag. Tapping a row opens a landmark detail fragment. Its arguments carry a location
 * type of "landmarks" and the landmark itself, stored as serializable under the key given to the
 * constructor.
 */
package com.ixveto.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import com.ixveto.app.R;
import com.ixveto.base.IxvetoActivity;
import com.ixveto.common.PTextView;
import com.ixveto.common.SubImageViewCustom;
import com.ixveto.object.Landmark;
import com.ixveto.picasso.PicassoHelper;
import com.ixveto.screen.LandMarksDetail;

import java.util.List;
import java.util.Locale;

public class LandmarksAdapter extends BaseAdapter {
    private IxvetoActivity shlFrgAtv;
    private List<Landmark> landmarks;
    private LayoutInflater inflater;
    /**
     * Used as the Bundle key for the tapped landmark, so the caller decides the key rather than
     * this class.
     */
    private String nameClass;

    public LandmarksAdapter(IxvetoActivity shl, List<Landmark> landmarks, String nameClassSd) {

        this.shlFrgAtv = shl;
        this.landmarks = landmarks;
        this.nameClass = nameClassSd;

        inflater = (LayoutInflater) this.shlFrgAtv.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        // The list must be non-null; the count is read from it directly.
        return landmarks.size();
    }

    @Override
    public Object getItem(int arg0) {
        // getItem returns null and getItemId returns 0 for every position, so code needing the
        // landmark behind a row must use the list it passed in.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        // Inflation and view lookups happen once per row object; recycled rows reuse the holder
        // from the tag.
        if (vi == null) {
            vi = inflater.inflate(R.layout.landmarks_item_list, null);
            holder = new ViewHolder();
            holder.imgPhoto = (SubImageViewCustom) vi.findViewById(R.id.img_landmark);
            holder.namePoi = (PTextView) vi.findViewById(R.id.txt_address);
            holder.numPhotos = (PTextView) vi.findViewById(R.id.num_photos);
            holder.numPhotographers = (PTextView) vi.findViewById(R.id.num_photographers);
            holder.progressBar = (ProgressBar) vi.findViewById(R.id.item_img_progressbar);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }
        final Landmark landmark = landmarks.get(position);

        // A null avatar url shows the placeholder straight away; otherwise the loader also gets
        // the row's progress bar.
        if (landmark.getAvatar_list_url() != null) {
            PicassoHelper.loadImage(shlFrgAtv, landmark.getAvatar_list_url(), holder.imgPhoto, holder.progressBar);
        } else {
            holder.imgPhoto.setImageResource(R.drawable.empty_photo);
        }
        // Check Language Japanese and English
        if (Locale.getDefault().getLanguage().equals(Locale.JAPANESE.getLanguage())) {
            // Any language other than Japanese, Chinese included, falls back to the default name.
            holder.namePoi.setText(landmark.getName_jp());
        } else {
            holder.namePoi.setText(landmark.getName());
        }
        // number of photos
        holder.numPhotos.setText(shlFrgAtv.getString(R.string.num_photospots,
                landmark.getPhotos_count()));
        // number of photographers
        holder.numPhotographers.setText(shlFrgAtv.getString(R.string.num_photographers,
                landmark.getPhotographers_count()));

        // The listener is replaced on each bind and captures this position's landmark, so a
        // recycled row never opens the entry it showed before.
        vi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (landmark != null) {
                    Bundle bundler = new Bundle();
                    bundler.putString("key_location_type", "landmarks");
                    bundler.putSerializable(nameClass, landmark);
                    LandMarksDetail fragment = new LandMarksDetail();
                    fragment.setArguments(bundler);
                    shlFrgAtv.showFragment(fragment);
                }
            }
        });
        return vi;
    }

    /**
     * Static so holders keep no reference to the adapter.
     */
    static class ViewHolder {
        SubImageViewCustom imgPhoto;
        PTextView namePoi, numPhotos, numPhotographers;
        ProgressBar progressBar;
    }

}

/*
 * Shows the photos of one map cluster in a frameless, translucent dialog pinned to the top of the
 * screen, laid out by a grid-style list adapter. setListPhoto must run before the view is built,
 * or the list must be restored from saved state. Tapping a photo sets needReshow, dismisses the
 * dialog and opens PhotoSpotsPaging at that photo. The close button, the outside image and the
 * adapter's null click each clear needReshow and dismiss. onDismiss then reports onSelectImage or
 * onDismiss to the registered listener, depending on that flag.
 */
package com.ixveto.screen;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.maps.android.clustering.Cluster;
import com.ixveto.adapter.FakeGridViewAdapter;
import com.ixveto.adapter.FakeGridViewAdapter.NullClickListener;
import com.ixveto.app.R;
import com.ixveto.base.IxvetoActivity;
import com.ixveto.common.PButton;
import com.ixveto.common.PTextView;
import com.ixveto.interfaces.IPhotoListener;
import com.ixveto.object.Photo;

import java.util.ArrayList;
import java.util.List;

public class ClusteringImageGrid extends DialogFragment implements IPhotoListener {
    ImageView outside;
    ListView listView;
    List<Photo> photos;
    FakeGridViewAdapter gridAdapter;
    IxvetoActivity pslActivity;
    View rootView;
    OnDismissListener onDismissListener;
    
    public static interface OnDismissListener{
        void onDismiss();
        void onSelectImage();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar);
        pslActivity = (IxvetoActivity) getActivity();
        if (savedInstanceState != null) {
            // Reads back the list stored under the same key in onSaveInstanceState; the unchecked
            // cast holds because only an ArrayList is ever stored there.
            photos = (List<Photo>) savedInstanceState.getSerializable(Photo.class.getName());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // the system shows the grid again after a rotation or a restart, with none of its setters called
        outState.putSerializable(Photo.class.getName(), (ArrayList<Photo>) photos);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT)); 
        getDialog().getWindow().getAttributes().gravity = (Gravity.TOP);
        // The inflated view is kept in a field and reused, so the header, adapter and listeners
        // are set up once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.clustering_image_grid, container, false);
            listView = (ListView) rootView.findViewById(R.id.clustering_list);
            // Only lists longer than nine photos get a header with a count and a close button; for
            // example, 12 photos gives "12 " followed by the photos string. With nine or fewer,
            // the dialog closes only through the outside image or the null click.
            if (photos.size() > 9) {
                View header = inflater.inflate(R.layout.clustering_grid_header, null);
                PTextView title = (PTextView) header.findViewById(R.id.grid_title);
                title.setText(photos.size() + " " + getResources().getString(R.string.photos));
                PButton close = (PButton) header.findViewById(R.id.grid_btn_close);
                close.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        needReshow = false;
                        dismiss();
                    }
                });
                listView.addHeaderView(header);
            }
            // Passing this as the IPhotoListener sends photo taps in the adapter to onClick below.
            gridAdapter = new FakeGridViewAdapter(pslActivity, ClusteringImageGrid.class.getName(), photos, this);
            gridAdapter.setEnableItem(true);
            gridAdapter.setmNullClickListener(new NullClickListener() {
                
                @Override
                public void onNullClick() {
                    needReshow = false;
                    dismiss();
                }
            });
            listView.setAdapter(gridAdapter);
            outside = (ImageView) rootView.findViewById(R.id.clustering_outside);
            outside.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    needReshow = false;
                    dismiss();
                }
            });
        }
        return rootView;
    }
    
    /**
     * Only a photo tap sets this flag to true. Every other close path sets it to false, and a
     * dismiss from outside those paths reads the default of false.
     */
    boolean needReshow = false;
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            if (needReshow) {
                onDismissListener.onSelectImage();
            } else {
                onDismissListener.onDismiss();
            }
        }
    }

    /**
     * Copies the cluster's items into a new ArrayList, which is the serializable list type that
     * onSaveInstanceState depends on.
     */
    public void setListPhoto(Cluster<Photo> photos) {
        this.photos = new ArrayList<>();
        for (Photo p : photos.getItems()) {
            this.photos.add(p);
        }
    }

    @Override
    public void onClick(List<Photo> photos, SparseArray<ImageView> thumbImageViews,
            int position, int modeView, Rect startBounds, Rect finalBounds,
            float startScaleFinal) {
        // The flag is set before dismiss() so that onDismiss reports onSelectImage rather than
        // onDismiss.
        needReshow = true;
        dismiss();
        // The pager gets the full list and the tapped position, plus the bounds, scale and
        // thumbnail views for its zoom-in transition.
        PhotoSpotsPaging photoSpotsPaging = new PhotoSpotsPaging();
        photoSpotsPaging.setPhotos(photos, position);
        
        photoSpotsPaging.setmStartBounds(startBounds);
        photoSpotsPaging.setmStartScaleFinal(startScaleFinal);
        photoSpotsPaging.setmFinalBounds(finalBounds);
        photoSpotsPaging.setmModeView(modeView);
        photoSpotsPaging.setmThumbImageViews(thumbImageViews);
        // pslActivity was set in onCreate, so this relies on the fragment having been created.
        pslActivity.showFragment(photoSpotsPaging);
    }
    
    /**
     * The listener is held only in a field and is not saved with the instance state, so a
     * recreated dialog has none and onDismiss reports nothing.
     */
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

}

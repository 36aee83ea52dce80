/*
 * Pages through a list of photos in a view pager, creating one PhotoSpot fragment per position. It
 * keeps its own position-to-fragment map alongside the state held by the base class. Each fragment
 * gets its photo and position and a click listener that opens ImagesPagerActivity with that
 * position and the whole list. It also gets a listener that replaces or removes photos by id in
 * the shared list and forwards replacements to the optional OnPhotoDataChange callback.
 * instantiateItem checks the map first and falls back to the base class only when no fragment is
 * stored for the position; destroyItem drops the entry again. Saved pager state is ignored on
 * restore.
 */
package com.ixveto.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.ixveto.base.ImagesPagerActivity;
import com.ixveto.object.Photo;
import com.ixveto.screen.ImagePagerDialog;
import com.ixveto.screen.PhotoSpot;

import java.util.ArrayList;
import java.util.List;

public class PhotoSpotAdapter extends FragmentStatePagerAdapter {

    ArrayList<Fragment> lstFragment;
    FragmentManager fragmentManager;

    private List<Photo> photos;

    private ImagePagerDialog.OnImagePagerListener onImagePagerListener;

    private OnPhotoDataChange onPhotoDataChange;

    private Context context;

    /**
     * Position to live fragment. It is filled by getItem and instantiateItem and emptied by
     * destroyItem and removePageReferenceMap.
     */
    private SparseArray<PhotoSpot> mPageReferenceMap = new SparseArray<>();

    public interface OnPhotoDataChange {
        void onChange(Photo photo, int pos);
    }

    public PhotoSpotAdapter(FragmentManager fm, List<Photo> lstPhoto, ImagePagerDialog.OnImagePagerListener onImagePagerListener, OnPhotoDataChange onPhotoDataChange,
                            Context context) {
        super(fm);
        this.photos = lstPhoto;
        this.fragmentManager = fm;
        this.onImagePagerListener = onImagePagerListener;
        this.onPhotoDataChange = onPhotoDataChange;
        this.context = context;
    }

    @Override
    public int getItemPosition(Object object) {
        // The cast assumes every page object is a PhotoSpot. Any fragment still registered with
        // the fragment manager is reported as POSITION_NONE, so notifyDataSetChanged makes the
        // pager destroy and rebuild such pages.
        PhotoSpot oFragment = (PhotoSpot) object;
        lstFragment = new ArrayList<>(fragmentManager.getFragments());
        if (lstFragment.contains(oFragment)) {
            return POSITION_NONE;
        }
        return POSITION_UNCHANGED;
    }

    @Override
    public Fragment getItem(int position) {
        PhotoSpot photoSpot = new PhotoSpot();
        photoSpot.setPhoto(photos.get(position));
        photoSpot.setCurrentPosition(position);
        photoSpot.setOnImageClickListener(new PhotoSpot.OnImageClickListener() {
            @Override
            public void onClick(int pos) {
                Intent intent = new Intent(context, ImagesPagerActivity.class);
                intent.putExtra("current_position", pos);
                // The cast only succeeds when the constructor received an ArrayList.
                intent.putExtra("photos", (ArrayList<Photo>) photos);
                context.startActivity(intent);
            }
        });
        photoSpot.setOnPhotoPhotoSpotListener(new PhotoSpot.OnPhotoPhotoSpotListener() {
            @Override
            public void onChange(Photo photo) {
                // Replaces the first photo with the same id in place, so its index i is also the
                // position reported to the callback. For example, an edited photo at index 2 is
                // removed and re-added at 2, then onChange(photo, 2) follows. The break ends the
                // for-each loop before its iterator can step over the changed list.
                int i = 0;
                for (Photo p : photos) {
                    if (p.getId().equals(photo.getId())) {
                        photos.remove(i);
                        photos.add(i, photo);
                        if (onPhotoDataChange != null) {
                            onPhotoDataChange.onChange(photo, i);
                        }
                        break;
                    }
                    i++;
                }
            }

            @Override
            public void onDelete(Photo photo) {
                // Removes the first photo with a matching id. The break leaves the loop before the
                // iterator advances, which would otherwise throw ConcurrentModificationException.
                // Nothing else is notified here.
                for (Photo p : photos) {
                    if (p.getId().equals(photo.getId())) {
                        photos.remove(p);
                        break;
                    }
                }
            }
        });
        // The new fragment is stored here, and instantiateItem stores the same one again after the
        // base class returns it.
        mPageReferenceMap.put(position, photoSpot);
        return photoSpot;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return photos == null ? 0 : photos.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // The map entry is dropped so the next instantiateItem for this position goes back through
        // the base class. The fragment's view is then detached, and onDestroy is called directly
        // while the manager still lists the fragment.
        mPageReferenceMap.remove(position);
        container.removeView(((Fragment) object).getView());
        PhotoSpot oFragment = (PhotoSpot) object;
        List<Fragment> lstFragment = new ArrayList<>(fragmentManager.getFragments());
        if (lstFragment.contains(oFragment)) {
            oFragment.onDestroy();
        }
    }

    public void removePageReferenceMap() {
        // The size check only skips clearing a map that is already empty.
        if (mPageReferenceMap.size() > 0) {
            mPageReferenceMap.clear();
        }
    }

    /**
     * Left empty, so the base class never rebuilds its saved fragment states and pages after
     * recreation come from getItem again.
     */
    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // A fragment cached for this position is returned as is, without asking the base class.
        PhotoSpot getExistingFragment = getFragment(position);

        if (getExistingFragment == null) {

            getExistingFragment = (PhotoSpot) super.instantiateItem(container, position);

            mPageReferenceMap.put(position, getExistingFragment);
        }

        return getExistingFragment;
    }

    public PhotoSpot getFragment(int key) {
        return mPageReferenceMap.get(key);
    }

    @Override
    public void finishUpdate(ViewGroup container) {

        super.finishUpdate(container);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Unregistering an observer that is not registered makes the underlying DataSetObservable
        // throw. That and any other exception is printed and swallowed here.
        try {
            super.unregisterDataSetObserver(observer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

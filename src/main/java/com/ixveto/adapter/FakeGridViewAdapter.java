/*
 * Lays out a flat list of photos as rows of three square thumbnails, with thumbnails loaded
 * through PicassoHelper. Tapping a thumbnail opens the activity's zoom animation, but only while
 * the adapter is enabled and the photo has a positive spot id. When a new list is set, each photo
 * without a spot id is rechecked through SpotIdService ten seconds later. A successful reply
 * copies the spot id into the matching photo and redraws the grid. Slots past the end of the list
 * are blank and pass their taps to a NullClickListener.
 */
package com.ixveto.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixveto.app.R;
import com.ixveto.base.IxvetoActivity;
import com.ixveto.common.SubImageViewSquare;
import com.ixveto.interfaces.IPhotoListener;
import com.ixveto.object.Photo;
import com.ixveto.picasso.PicassoHelper;
import com.ixveto.screen.AnimationListGridView;
import com.ixveto.service.IxvetoClient;
import com.ixveto.service.ResponseListener;
import com.ixveto.service.SpotIdService;

import java.util.List;

import org.json.JSONObject;

public class FakeGridViewAdapter extends BaseAdapter implements ResponseListener {
    /**
     * Set by setEnableItem and false by default, so every zoom tap is ignored until the owner
     * enables the adapter.
     */
    private boolean isEnable;

    private List<Photo> mListPhotos;
    private IxvetoActivity mActivity;
    private LayoutInflater mInflater;
    private IPhotoListener mPhotoListener;
    /**
     * Maps a photo's index in mListPhotos to the image view bound to it. The map is handed to the
     * zoom animation so it can find thumbnails by index.
     */
    private SparseArray<ImageView> mThumbImageViews = new SparseArray<>();
    private String mNameClass;
    private SpotIdService mSpotIdServoce;
    /**
     * Posts the delayed spot id checks to the looper of the thread that built the adapter.
     */
    private Handler mHandler = new Handler();

    public FakeGridViewAdapter(IxvetoActivity activity, String nameClass, List<Photo> listPhotos, IPhotoListener IPhotoListener) {
        this.mActivity = activity;
        this.mListPhotos = listPhotos;
        this.mPhotoListener = IPhotoListener;
        this.mNameClass = nameClass;
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The adapter listens to its own SpotIdService, so onSuccess can recognise that service's
        // replies by identity.
        mSpotIdServoce = new SpotIdService(mActivity, this);
    }

    public void setListPhotos(List<Photo> listPhotos) {
        this.mListPhotos = listPhotos;
        // the new list asks anew: the checks still waiting for the last one are dropped
        mHandler.removeCallbacksAndMessages(null);
        for (Photo photo : mListPhotos) {
            // A spot id of zero or below means the photo is not ready yet. Each such photo gets
            // its own check 10000 ms later, so a list with two such photos schedules two requests.
            if (photo.getSpot_id() <= 0) {
                // ask again for the spot id of photos that have none yet, after a delay
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSpotIdServoce.checkSpotIdPhoto(photo.getId());
                    }
                }, 10000);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onStart(IxvetoClient service) {

    }

    @Override
    public void onFinish(IxvetoClient service) {

    }

    @Override
    public void onFailure(IxvetoClient service, JSONObject json) {

    }

    @Override
    public void onSuccess(IxvetoClient service, JSONObject json) {
        // Replies from any other service are ignored.
        if (service == mSpotIdServoce) {
            if (mSpotIdServoce.parseJson(json)) {
                for (Photo photo : mListPhotos) {
                    // Only the first photo parsed from the reply is used. Every list entry with
                    // the same id takes its spot id, and then the grid is redrawn.
                    Photo photoNew = mSpotIdServoce.mFirstPhoto;
                    if (photo.getId().equals(photoNew.getId())) {
                        photo.setSpot_id(photoNew.getSpot_id());
                    }
                }
                notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onProcess(float percent) {

    }

    static class ViewHolder {
        /**
         * Holds the three slots of a row in left-to-right order, filled once when the row view is
         * inflated.
         */
        SubImageViewSquare[] imgThumb = new SubImageViewSquare[3];
        int position = -1;

    }

    @Override
    public int getCount() {
        int size;
        // The row count is the photo count divided by three, rounded up. For example, 7 photos
        // give 7 / 3 = 2 with remainder 1, so 3 rows, the last holding one photo and two blank
        // slots.
        if (mListPhotos.size() % 3 == 0) {
            size = mListPhotos.size() / 3;
        } else {
            size = mListPhotos.size() / 3 + 1;
        }
        return size;
    }

    public void setEnableItem(boolean isMenuSelected) {
        this.isEnable = isMenuSelected;
    }

    @Override
    public Object getItem(int position) {
        // Returns the row index itself, since a row stands for up to three photos rather than one
        // item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        View viewItem = convertView;
        final ViewHolder holder;
        if (viewItem == null) {
            viewItem = mInflater.inflate(R.layout.fake_grid_item, null);
            holder = new ViewHolder();
            holder.imgThumb[0] = (SubImageViewSquare) viewItem.findViewById(R.id.img_photos_0);
            holder.imgThumb[1] = (SubImageViewSquare) viewItem.findViewById(R.id.img_photos_1);
            holder.imgThumb[2] = (SubImageViewSquare) viewItem.findViewById(R.id.img_photos_2);
            viewItem.setTag(holder);
        } else {
            holder = (ViewHolder) viewItem.getTag();
        }
        // Rows are recycled, so every slot is reset to visible, enabled and the empty-photo
        // background before it is filled. Without this reset, a slot blanked for an earlier row
        // would keep its blank background.
        holder.imgThumb[0].setVisibility(View.VISIBLE);
        holder.imgThumb[1].setVisibility(View.VISIBLE);
        holder.imgThumb[2].setVisibility(View.VISIBLE);

        holder.imgThumb[0].setEnabled(true);
        holder.imgThumb[1].setEnabled(true);
        holder.imgThumb[2].setEnabled(true);

        holder.imgThumb[0].setBackgroundResource(R.drawable.empty_photo);
        holder.imgThumb[1].setBackgroundResource(R.drawable.empty_photo);
        holder.imgThumb[2].setBackgroundResource(R.drawable.empty_photo);

        viewItem.setEnabled(true);

        // Slot 0 of row p shows photo 3p, so row 2 shows photos 6, 7 and 8. A slot binds a photo
        // only when that index is below the list size.
        if (position * 3 < mListPhotos.size()) {
            String strThumb = mListPhotos.get(position * 3).getImage_tile_url();
            if (strThumb != null) {
                PicassoHelper.loadImage(mActivity, strThumb, holder.imgThumb[0], null);
            } else {
                // Without a tile url, the slot shows the empty-photo image instead of loading one.
                holder.imgThumb[0].setImageResource(R.drawable.empty_photo);
            }
            holder.imgThumb[0].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The spot id is read at tap time, not at bind time, so a photo updated by
                    // onSuccess becomes tappable even before the redraw.
                    if (isEnable && mPhotoListener != null && mListPhotos.get(position * 3).getSpot_id() > 0) {
                        // The whole list and the tapped index go to the animation, with the
                        // thumbnail's current drawable as the starting image.
                        mActivity.getmAnimationListGridView().zoomOutImageFromThumb(AnimationListGridView.GRID_VIEW, mThumbImageViews,
                                holder.imgThumb[0].getDrawable(),
                                mPhotoListener,
                                mListPhotos,
                                position * 3);
                    }

                }
            });
            // Recorded on each bind so the index points at the view now showing that photo.
            mThumbImageViews.put(position * 3, holder.imgThumb[0]);
        } else {
            // Past the end of the list, the slot is blanked in both image and background. A tap
            // there goes to the null-click listener instead of the zoom.
            holder.imgThumb[0].setImageResource(R.drawable.blank);
            holder.imgThumb[0].setBackgroundResource(R.drawable.blank);

            holder.imgThumb[0].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (mNullClickListener != null) {
                        mNullClickListener.onNullClick();
                    }
                }
            });
        }
        // Slot 1 repeats the slot 0 logic for photo 3p + 1.
        if (position * 3 + 1 < mListPhotos.size()) {
            String strThumb = mListPhotos.get(position * 3 + 1).getImage_tile_url();
            if (strThumb != null) {
                PicassoHelper.loadImage(mActivity, strThumb, holder.imgThumb[1], null);
            } else {
                holder.imgThumb[1].setImageResource(R.drawable.empty_photo);
            }
            holder.imgThumb[1].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (isEnable && mPhotoListener != null && mListPhotos.get(position * 3 + 1).getSpot_id() > 0) {
                        mActivity.getmAnimationListGridView().zoomOutImageFromThumb(AnimationListGridView.GRID_VIEW, mThumbImageViews,
                                holder.imgThumb[1].getDrawable(),
                                mPhotoListener,
                                mListPhotos,
                                position * 3 + 1);
                    }

                }
            });
            mThumbImageViews.put(position * 3 + 1, holder.imgThumb[1]);
        } else {
            holder.imgThumb[1].setImageResource(R.drawable.blank);
            holder.imgThumb[1].setBackgroundResource(R.drawable.blank);
            holder.imgThumb[1].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    if (mNullClickListener != null) {
                        mNullClickListener.onNullClick();
                    }
                }
            });
        }
        // Slot 2 does the same for photo 3p + 2; in a partly filled last row it is always one of
        // the empty slots.
        if (position * 3 + 2 < mListPhotos.size()) {
            String strThumb = mListPhotos.get(position * 3 + 2).getImage_tile_url();
            if (strThumb != null) {
                PicassoHelper.loadImage(mActivity, strThumb, holder.imgThumb[2], null);
            } else {
                holder.imgThumb[2].setImageResource(R.drawable.empty_photo);
            }
            holder.imgThumb[2].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (isEnable && mPhotoListener != null && mListPhotos.get(position * 3 + 2).getSpot_id() > 0) {
                        mActivity.getmAnimationListGridView().zoomOutImageFromThumb(AnimationListGridView.GRID_VIEW, mThumbImageViews,
                                holder.imgThumb[2].getDrawable(),
                                mPhotoListener,
                                mListPhotos,
                                position * 3 + 2);
                    }

                }
            });
            mThumbImageViews.put(position * 3 + 2, holder.imgThumb[2]);
        } else {
            holder.imgThumb[2].setImageResource(R.drawable.blank);
            holder.imgThumb[2].setBackgroundResource(R.drawable.blank);

            holder.imgThumb[2].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (mNullClickListener != null) {
                        mNullClickListener.onNullClick();
                    }
                }
            });
        }
        return viewItem;
    }


    /**
     * Optional. Each blank-slot tap checks it for null, so it may be set or cleared at any time.
     */
    NullClickListener mNullClickListener;


    public void setmNullClickListener(NullClickListener nullClickListener) {
        mNullClickListener = nullClickListener;
    }

    /**
     * Lets the owner react to taps on the empty slots that pad out the last row.
     */
    public interface NullClickListener {
        public void onNullClick();
    }

}

package com.ixveto.screen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixveto.app.R;
import com.ixveto.interfaces.IPhotoListener;
import com.ixveto.object.Photo;
import com.ixveto.picasso.PicassoHelper;
import com.ixveto.tech.ViewUtils;

import java.util.List;

/**
 * xu ly animation
 */
public class AnimationListGridView extends RelativeLayout {
    // hold current animation
    private AnimatorSet mCurrentAnimatorZoomOut;
    private AnimatorSet mCurrentAnimatorZoomIn;
    // hold current view mode is List Or GridView
    public static final int GRID_VIEW = 1;
    public static final int LIST_VIEW = 2;
    private int mModeView;
    // hold alPha of layout_white .dien trong suot
    private View mLayoutBoundScreen;
    // hold context
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    // hold imageview
    private ImageView mExpandImageView, mThumbView;
    // hold object start point action
    private Rect mFinalBounds, mStartBounds;
    // hold data , grid & list view
    public boolean isInviAnimation;
    private Point mGlobalOffset, mGlobalOffsetBackup;
    // hold data expand
    private int mExpandImageViewHeight, mExpandImageViewWidth;
    private int mHeightScr, mWidthScr;
    private float mStartScaleFinal;
    private boolean isSetBackgroundItemGridView;
    // hold data for UI of listview
    private int mDimensHeadItemListView, mDimensBetween2ItemListView, mHeightListView;
    // hold absolute loction of start rect in derect phone
    int startBoundsTop, startBoundsBottom;
    private boolean isAccessAnimation; // ktr animation da hoan thanh chua
    private boolean isScrollPhotoSpotsPaging;

    public void setInviAnimation(boolean isInviAnimation) {
        this.isInviAnimation = isInviAnimation;
    }

    public void setmHeightListView(int mHeightListView) {
        // mHeightScr and mDimensHeadItemListView must be set before this call, since they are read
        // here. Example: 1920 - 300 - 100 = 1520.
        this.mHeightListView = mHeightScr - mHeightListView - mDimensHeadItemListView;// tru cho kich thu head
    }

    public void setmDimensBetween2ItemListView(int mDimensBetween2ItemListView) {
        this.mDimensBetween2ItemListView = mDimensBetween2ItemListView;// get dimens 2 item
    }

    public void setmDimensHeadItemListView(int mDimensHeadItemListView) {
        this.mDimensHeadItemListView = mDimensHeadItemListView;// get dimens cua head item
    }

    public void setmWidthScr(int mWidthScr) {
        this.mWidthScr = mWidthScr;
    }

    public void setmHeightScr(int mHeightScr) {
        this.mHeightScr = mHeightScr;
    }

    public ImageView getmExpandImageView() {
        return mExpandImageView;
    }

    public AnimationListGridView(Context context) {
        super(context);
        mContext = context;
        // Both constructors inflate the same layout into this view, and mExpandImageView comes
        // from it.
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // inflate layout
        mLayoutInflater.inflate(R.layout.animation_list_grid_view, this);
        mExpandImageView = ((ImageView) findViewById(R.id.expanded_image));
    }

    public AnimationListGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // inflate layout
        mLayoutInflater.inflate(R.layout.animation_list_grid_view, this);
        mExpandImageView = ((ImageView) findViewById(R.id.expanded_image));
    }


    /**
     * use when zoom imageView in item
     * use when click to navigate CommonImageInfo
     *
     * @param modeView      || view tren mang hinh LIST_VIEW OR GRID_VIEW
     * @param thumbImageViews ||
     * @param imageResId    ||
     * @param photoListener ||
     * @param postion       || model in them feed
     */
    public void zoomOutImageFromThumb(final int modeView, final SparseArray<ImageView> thumbImageViews, Drawable imageResId, final IPhotoListener photoListener, final List<Photo> photos, final int postion) {
        // ktr animation da hoan thanh chua
        if (!isAccessAnimation) {
            // Further calls are ignored until onAnimationEnd clears this flag. Animator.cancel()
            // also triggers onAnimationEnd, so a cancelled zoom still clears it and still notifies
            // the listener.
            isAccessAnimation = true;
            // If there's an animation in progress, cancel it
            // immediately and proceed with this one.
            if (mCurrentAnimatorZoomIn != null)
                mCurrentAnimatorZoomIn.cancel();
            mCurrentAnimatorZoomIn = null;

            // get model
            final Photo photo = photos.get(postion);
            // set imageview expand
            mExpandImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // set lai param layout marin, cap nhat kich thuoc hinh
            mExpandImageViewWidth = View.MeasureSpec.getSize(mWidthScr);
            if (null != photo && photo.getWidth() > 0 && photo.getHeight() > 0)
                mExpandImageViewHeight = (int) Math.ceil((float) mExpandImageViewWidth * (float) photo.getHeight() / (float) photo.getWidth());
            else
                mExpandImageViewHeight = mExpandImageViewWidth;

            mExpandImageView.getLayoutParams().width = mExpandImageViewWidth;
            mExpandImageView.getLayoutParams().height = mExpandImageViewHeight;

            // set drawable Expand
            mExpandImageView.setImageDrawable(imageResId);

            // Calculate the starting and ending bounds for the zoomed-in image.

            // The startBounds rect is used to hold the bounds of the View from which we will zoom in.
            // The finalBounds rect is used hold the bounds of the container view.
            final Rect startBounds = new Rect();
            final Rect finalBounds = new Rect();
            mGlobalOffset = new Point();
            mGlobalOffsetBackup = new Point();

            // The start bounds are the global visible rectangle of the
            // thumbnail. Also set the container view's offset as the origin for the
            // bounds, since that's the origin for the positions of the other views.
            thumbImageViews.get(postion).getGlobalVisibleRect(startBounds);
            final View view = findViewById(R.id.layout_container);
            mLayoutBoundScreen = findViewById(R.id.layout_white);

            ViewUtils.showViewAlPha(mContext, 0, 0, mLayoutBoundScreen, 200);
            // swallow clicks on the overlay
            mLayoutBoundScreen.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            // The final bounds are the global visible rectangle of the
            // container view. Also set the container view's offset
            // as the origin for the bounds, since that's the origin for the
            // positions of the other views.
            view.getGlobalVisibleRect(finalBounds, mGlobalOffset);
            // The same offset is written into a second Point, so one copy stays unchanged if
            // mGlobalOffset is reused.
            view.getGlobalVisibleRect(finalBounds, mGlobalOffsetBackup);
            // Both rects are shifted into the container's coordinates, because View.X and View.Y
            // of the expanded image are relative to that container.
            startBounds.offset(-mGlobalOffset.x, -mGlobalOffset.y);
            finalBounds.offset(-mGlobalOffset.x, -mGlobalOffset.y);

            startBoundsTop = startBounds.top;
            startBoundsBottom = startBounds.bottom;

            /* Adjust the start bounds to be the same aspect ratio as the final
             * bounds using the "center crop" technique. This prevents undesirable
             * stretching during the animation. Also calculate the start scaling factor
             * (the end scaling factor is always 1.0).
             */
            final float startScale;
            // Example: final 1080x1920 and start 360x360. The final ratio 0.5625 is not above 1,
            // so the else branch runs. startScale = 360/1080 ≈ 0.333, startHeight ≈ 640,
            // deltaHeight = 140, so top moves up 140 and bottom moves down 140.
            if ((float) finalBounds.width() / finalBounds.height()> (float) startBounds.width() / startBounds.height()) {
                // Extend start bounds horizontally
                startScale = (float) startBounds.height() / finalBounds.height();
                float startWidth = startScale * finalBounds.width();
                float deltaWidth = (startWidth - startBounds.width()) / 2;
                startBounds.left = (int) (startBounds.left - deltaWidth);
                startBounds.right = (int) (startBounds.right + deltaWidth);
            } else {
                // Extend start bounds vertically
                startScale = (float) startBounds.width() /finalBounds.width();
                float startHeight = startScale * finalBounds.height();
                float deltaHeight = (startHeight - startBounds.height()) / 2;
                startBounds.top = (int) (startBounds.top - deltaHeight);
                startBounds.bottom = (int) (startBounds.bottom + deltaHeight);
            }

            mExpandImageView.setVisibility(View.VISIBLE);
            // Set the pivot point for SCALE_X and SCALE_Y transformations
            // to the top-left corner of the zoomed-in view (the default
            // is the center of the view).
            mExpandImageView.setPivotX(0f);
            mExpandImageView.setPivotY(0f);

            // Construct and run the parallel animation of the four translation and scale properties
            // (X, Y, SCALE_X, and SCALE_Y).
            AnimatorSet set = new AnimatorSet();
            // A copy for the listener, which passes the scale on to photoListener and
            // setDataAnimationFormPhotospot.
            final float finalStartScale = startScale;
            set.play(ObjectAnimator.ofFloat(mExpandImageView, View.X,startBounds.left, finalBounds.left)).
                    with(ObjectAnimator.ofFloat(mExpandImageView, View.Y,startBounds.top, finalBounds.top)).
                    with(ObjectAnimator.ofFloat(mExpandImageView, View.SCALE_X, startScale,1f)).
                    with(ObjectAnimator.ofFloat(mExpandImageView, View.SCALE_Y, startScale, 1f));
            set.setDuration(200);
            set.setInterpolator(new DecelerateInterpolator());
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    isAccessAnimation = false;
                    // notify listener
                    if (photoListener != null) {
                        startBounds.top = startBoundsTop;
                        startBounds.bottom = startBoundsBottom;
                        photoListener.onClick(photos, thumbImageViews, postion, modeView, startBounds, finalBounds, finalStartScale);
                        // set data Expand for PhotoSpotsPaging apply zoom in out listview
                        setDataAnimationFormPhotospot(modeView, thumbImageViews, startBounds, finalBounds, finalStartScale, postion, -1, photos);
                    }
                    set.removeAllListeners();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    mExpandImageView.setVisibility(GONE);
                    // Clearing it here keeps zoomInImageFromThumb from cancelling a finished set.
                    mCurrentAnimatorZoomOut = null;
                }
            });
            set.start();
            mCurrentAnimatorZoomOut = set;
        }
    }

    /**
     * @param modeView			  ||
     * @param thumbImageViews	  ||
     * @param startBounds		  ||
     * @param finalBounds		  || bound se fade den
     * @param postionPhoto		  || hold current photo click
     * @param currentPostion 	  ||
     * @param startScaleFinal	  ||
     * @param photos			  ||
     */
    public void setDataAnimationFormPhotospot(final int modeView, final SparseArray<ImageView> thumbImageViews, Rect startBounds, Rect finalBounds, float startScaleFinal, int postionPhoto, int currentPostion, List<Photo> photos) {
        if (null != mExpandImageView) {
            // get data expand content
            mModeView = modeView;
            mStartScaleFinal = startScaleFinal;
            mFinalBounds = finalBounds;
            mThumbView = thumbImageViews.get(postionPhoto);

            // holf layout white ao anh
            mLayoutBoundScreen = findViewById(R.id.layout_white);
            // lat recttangle bound top
            if (currentPostion != -1 && currentPostion != postionPhoto) {
                // This flag makes setVisibleExpandImageView use CENTER_CROP whatever the view
                // mode.
                isScrollPhotoSpotsPaging = true; // ck kiem tra nhan biet lan dang tren thanh dieu khien
                if (photos.size() > 0) {

                    if (mStartBounds.bottom > mHeightListView || mStartBounds.top < mHeightScr) {
                        // reload the image of the current thumbnail
                        try {
                            if (modeView == GRID_VIEW) {
                                PicassoHelper.loadImage(mContext, photos.get(currentPostion).getImage_tile_url(),
                                        thumbImageViews.get(currentPostion), null);
                            } else {
                                PicassoHelper.loadImage(mContext, photos.get(currentPostion).getImage_list_url(),
                                        thumbImageViews.get(currentPostion), null);
                            }
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                    // set data for animation expand photospot paging ve lai size cu horiontal
                    setImageViewExpandImageView(photos, modeView, postionPhoto);
                }
            }
            // apply cho animation dac biet ko thay doi hinh, kich thuoc tren GridView
            else {
                // The caller's Rect is kept by reference. The setStartBounds calls below mutate it
                // in place, so the startBounds passed from zoomOutImageFromThumb changes too.
                mStartBounds = startBounds;
                if (currentPostion == -1)
                    isScrollPhotoSpotsPaging = false;

                else {
                    setImageViewExpandImageView(photos, modeView, postionPhoto);
                }
            }
            // set lai param to rect start
            if (modeView == GRID_VIEW)
                mStartBounds = setStartBoundsGridView(mStartBounds, postionPhoto, currentPostion);
            if (modeView == LIST_VIEW)
                mStartBounds = setStartBoundsListView(mStartBounds, mExpandImageView, postionPhoto, currentPostion);
        }
    }

    /**
     * set image cho image view expand
     * @param photos ||
     * @param modeView ||
     * @param postionPhoto ||
     */
    private void setImageViewExpandImageView(List<Photo> photos, int modeView, int postionPhoto) {
        // set lai param layout marin, cap nhat kich thuoc hinh
        // ktr neu item width & height <= 0 thi se apply kich thuoc cho view mode square
        if (photos.get(postionPhoto).getHeight() > 0 && photos.get(postionPhoto).getWidth() > 0) {
            if (modeView == GRID_VIEW) {
                // Grid items are square, so the expanded height is set equal to the expanded
                // width.
                mExpandImageView.getLayoutParams().height = mExpandImageViewWidth; // dang lay int type
                if (mThumbView != null)
                    mExpandImageView.setImageDrawable(mThumbView.getDrawable()); // lay value cua imageflod thumb truoc do de set cho is go den
                else
                    PicassoHelper.loadImage(mContext, photos.get(postionPhoto).getImage_tile_url(), mExpandImageView,
                            mExpandImageViewWidth, mExpandImageViewWidth, null);
            } else {
                // List mode keeps the photo's aspect ratio at screen width, as in
                // zoomOutImageFromThumb.
                mExpandImageView.getLayoutParams().height = (int) Math.ceil((float) View.MeasureSpec.getSize(mWidthScr) * (float) photos.get(postionPhoto).getHeight() / (float) photos.get(postionPhoto).getWidth());
                PicassoHelper.loadImage(mContext, photos.get(postionPhoto).getImage_list_url(), mExpandImageView, mWidthScr,mExpandImageView.getLayoutParams().height, null);
            }
            // ktr neu item width & height <= 0 thi se apply kich thuoc cho view while animation
        } else {
            if (modeView == GRID_VIEW) {
                if (mThumbView != null)
                    mExpandImageView.setImageDrawable(mThumbView.getDrawable());
                else
                    PicassoHelper.loadImage(mContext, photos.get(postionPhoto).getImage_tile_url(), mExpandImageView, null);
            } else
                PicassoHelper.loadImage(mContext, photos.get(postionPhoto).getImage_list_url(), mExpandImageView, null);
        }
    }

    /**
     * set lai rect for list view
     * @param startBounds ||
     * @param expandImageView ||
     * @param postion ||
     * @param currentPostion ||
     * @return ||
     */
    private Rect setStartBoundsListView(Rect startBounds, ImageView expandImageView, int postion, int currentPostion) {
        int heightEx = expandImageView.getLayoutParams().height;
        // Paging in a list stacks the next item below the current one, or the previous item above
        // it, separated by the item gap. Example: bottom 800, gap 20, expanded height 810 gives
        // top 820 and bottom 1630.
        if (currentPostion != -1 && currentPostion != postion) {
            // swipe from before to after
            if (currentPostion < postion) {
                startBounds.top = startBounds.bottom + mDimensBetween2ItemListView;
                startBounds.bottom = startBounds.top + heightEx;
                // swipe from after to before
            } else if (currentPostion > postion) {
                startBounds.bottom = startBounds.top - mDimensBetween2ItemListView;
                startBounds.top = startBounds.bottom - heightEx;
            }
        } else {
            //  ktr de xu ly khi start rect bound la
            if ((startBounds.top >= mHeightListView - mDimensHeadItemListView || heightEx < mHeightScr) && startBounds.top < mHeightListView - mDimensHeadItemListView) {
                startBounds.top = startBounds.bottom - heightEx;
                startBounds.bottom = startBounds.top + heightEx;
            }
        }
        return startBounds;
    }

    /**
     * set lai rect start : grid view
     * @param startBounds ||
     * @param postion ||
     * @param currentPostion ||
     * @return ||
     */
    private Rect setStartBoundsGridView(Rect startBounds, int postion, int currentPostion) {
        // This assumes a three-column grid of square tiles, each mWidthScr / 3 wide. The rect is
        // moved one tile in place, and the same Rect instance is returned.
        if (currentPostion != -1 && currentPostion != postion) {
            // swipe from before to after
            if (currentPostion < postion) {
                // Moving forward: if the tile is not in the last column, it shifts one cell right.
                // If its right edge equals mWidthScr, it wraps to the first column of the next
                // row. A right edge past mWidthScr leaves the rect unchanged.
                if (startBounds.right < mWidthScr) {
                    startBounds.left = startBounds.right;
                    startBounds.right = startBounds.right + (mWidthScr / 3);
                } else if (startBounds.right == mWidthScr) {
                    startBounds.top = startBounds.bottom;
                    startBounds.left = 0;
                    startBounds.right = mWidthScr / 3;
                    startBounds.bottom = startBounds.top + startBounds.right;
                }
            }
            // swipe from after to before
            if (currentPostion > postion) {
                if (startBounds.left <= 0) {
                    startBounds.bottom = startBounds.top;
                    startBounds.top = startBounds.top - startBounds.right;
                    startBounds.right = mWidthScr;
                    startBounds.left = startBounds.right - (mWidthScr / 3);
                } else if (startBounds.left > 0) {
                    startBounds.right = startBounds.left;
                    startBounds.left = startBounds.right - (mWidthScr / 3);
                }
            }
        }
        // ktr de xu ly khi start rect bound la
        else if (startBounds.top < mHeightListView + mDimensHeadItemListView) {
            startBounds.top = startBounds.bottom - (mWidthScr / 3);
        }
        return startBounds;
    }


    /**
     *
     * @param beforeFragment: phan biet dang xu tren fragment A them dong toi fragment nao
     * @param currentFragment:
     * @param startScaleFinal:
     */
    public void zoomInImageFromThumb(final Fragment beforeFragment, final Fragment currentFragment, final float startScaleFinal) {
        // Because && binds tighter than ||, PhotoSpotsPaging or TagInfo pass on their own. Any
        // other fragment passes only if it is neither Notifications nor ClusteringMap.
        if (null != mExpandImageView && beforeFragment instanceof PhotoSpotsPaging &&
                (!(currentFragment instanceof Notifications) && !(currentFragment instanceof ClusteringMap) || currentFragment instanceof PhotoSpotsPaging || currentFragment instanceof TagInfo)) {

            // If there's an animation in progress, cancel it immediately and proceed with this one.
            if (mCurrentAnimatorZoomOut != null)
                mCurrentAnimatorZoomOut.cancel();
            mCurrentAnimatorZoomOut = null;

            if (isInviAnimation)
                mExpandImageView.setVisibility(View.GONE);
            else
                mExpandImageView.setVisibility(View.VISIBLE);

            // If the saved start rect still overlaps the visible list area, the image zooms back
            // onto it at its real scale. Otherwise the rect collapses to zero width around
            // mHeightListView and the scale goes to 0, so the image shrinks to nothing.
            if (mStartBounds.bottom > mHeightListView && mStartBounds.top <= mHeightScr) {
                isSetBackgroundItemGridView = true;
                // The Handler binds to the calling thread's Looper, so this must run on a looper
                // thread. The Runnable reads mStartBounds.top when it fires, 100 ms later, not
                // when posted.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animationZoomIn(currentFragment, mStartBounds.top, startScaleFinal);
                    }
                }, 100L);
            } else {
                isSetBackgroundItemGridView = false;
                mStartBounds.top = mHeightListView - mDimensBetween2ItemListView;
                mStartBounds.bottom = mHeightListView + mDimensBetween2ItemListView;
                mStartBounds.right = 0;
                mStartBounds.left = 0;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animationZoomIn(currentFragment, mStartBounds.top, 0);
                    }
                }, 100L);

            }
        }

    }

    /**
     * @param currentFragment : fragment set animation
     * @param rectTop :
     * @param startScaleFinal :
     */
    private void animationZoomIn(final Fragment currentFragment, int rectTop, final float startScaleFinal) {
        // Animate the four positioning/sizing properties in parallel,
        AnimatorSet set = new AnimatorSet();
        // get final data
        final int realY = rectTop;

        // Each animator has a single value, so it starts from the view's current X, Y and scale.
        set.play(ObjectAnimator.ofFloat(mExpandImageView, View.X, mStartBounds.left)).
                with(ObjectAnimator.ofFloat(mExpandImageView, View.Y, realY)).
                with(ObjectAnimator.ofFloat(mExpandImageView, View.SCALE_X, startScaleFinal)).
                with(ObjectAnimator.ofFloat(mExpandImageView, View.SCALE_Y, startScaleFinal));


        set.setDuration(400);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mExpandImageView.setVisibility(GONE);
                // ktr neu trai dang tu CommonImageInfo & ko phai squere to bitmap thi se set lai background gridview
                if (null != mThumbView && !isInviAnimation && startScaleFinal != 0 && isSetBackgroundItemGridView) {
                    mThumbView.setImageDrawable(mExpandImageView.getDrawable());
                }
                set.removeAllListeners();
                // Returning to PhotoSpotsPaging immediately resets the hidden image to its
                // expanded position.
                if (currentFragment instanceof PhotoSpotsPaging)
                    zoomOutExpandImageView();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mExpandImageView.setVisibility(GONE);
                // Clearing it here keeps the next zoom-out from cancelling a finished set.
                mCurrentAnimatorZoomIn = null;
            }
        });
        mCurrentAnimatorZoomIn = set;
        set.start();
    }

    /**
     * reverse lai animation
     */
    private void zoomOutExpandImageView() {
        // The view is hidden first, so moving it back to the final bounds is never seen. This
        // needs mStartBounds and mFinalBounds from setDataAnimationFormPhotospot.
        mExpandImageView.setVisibility(View.GONE);
        // reverse animation
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(mExpandImageView, View.X, mStartBounds.left, mFinalBounds.left)).
                with(ObjectAnimator.ofFloat(mExpandImageView, View.Y, mStartBounds.top, mFinalBounds.top)).
                with(ObjectAnimator.ofFloat(mExpandImageView, View.SCALE_X, mStartScaleFinal, 1f)).
                with(ObjectAnimator.ofFloat(mExpandImageView, View.SCALE_Y, mStartScaleFinal, 1f));
        set.setDuration(100);
        set.start();
        // It is stored so a following zoomInImageFromThumb can cancel it.
        mCurrentAnimatorZoomOut = set;
    }

    public void setVisibleExpandImageView(boolean isVisible, Fragment beforeFragment,Fragment currentFragment) {
        // set trang thai layout container la 1 ham khi go ve default
        if (currentFragment instanceof  PhotoSpotsPaging && !(beforeFragment instanceof PhotoSpotsPaging)) {
            zoomOutExpandImageView();
        }
        // mLayoutBoundScreen is used below and is only looked up in zoomOutImageFromThumb or
        // setDataAnimationFormPhotospot.
        if (null != mExpandImageView && (beforeFragment instanceof PhotoSpotsPaging || beforeFragment instanceof PhotoSpot) &&
                (currentFragment instanceof PhotoSpotsPaging || currentFragment instanceof PhotoSpot ||
                        currentFragment instanceof Home || currentFragment instanceof Discover || currentFragment instanceof PhotoSpots
                        || currentFragment instanceof Explore || currentFragment instanceof Users
                        || currentFragment instanceof PhotoSpotsPaging || currentFragment instanceof PhotoSpot|| currentFragment instanceof TagInfo))
        {

            if (isVisible) {
                mLayoutBoundScreen.setVisibility(View.GONE);
                if (!isScrollPhotoSpotsPaging) {
                    if (mModeView == GRID_VIEW)
                        mExpandImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    if (mModeView == LIST_VIEW)
                        mExpandImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else
                    mExpandImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The fade-in only starts from a hidden image. Its start makes the view visible
                // and begins the zoom back with the stored scale.
                if (mExpandImageView.getVisibility() != View.VISIBLE) {
                    AlphaAnimation slide = new AlphaAnimation(0.0f, 1.0f);
                    slide.setInterpolator(mContext,android.R.anim.accelerate_decelerate_interpolator);
                    slide.setDuration(200);
                    slide.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            mExpandImageView.setVisibility(View.VISIBLE);
                            // Grid mode forces the expanded image back to a square.
                            if (mModeView == GRID_VIEW)
                                mExpandImageView.getLayoutParams().height = mExpandImageViewWidth;
                            zoomInImageFromThumb(beforeFragment, currentFragment, mStartScaleFinal);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }

                    });
                    mExpandImageView.startAnimation(slide);
                }
            } else {
                if (mExpandImageView.getVisibility() == View.VISIBLE) {
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                    alphaAnimation.setDuration(400);
                    alphaAnimation.setStartOffset(100);
                    alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            ViewUtils.hideViewAlPha(mContext, mModeView, mExpandImageViewWidth, mExpandImageView, 400);
                            mLayoutBoundScreen.setVisibility(View.GONE);
                        }
                    });
                    // The fade runs on the overlay, not on the image. The image is hidden in
                    // onAnimationEnd after the 100 ms offset and 400 ms fade.
                    mLayoutBoundScreen.startAnimation(alphaAnimation);
                }
            }
        }

    }
}

/*
 * Collects a photo's title, description, tags, tips, landmark and map location before it is posted
 * as a new upload or saved as an edit, with an optional Facebook share flag. All screens it opens
 * (tag, tip, landmark and location pickers) report back through callbacks that write into the
 * shared photo field, and onResume redraws the tag, tip, landmark and map views from that field.
 * The action-bar button works in one of two modes, chosen by whether onBackToPhotoSpot is set.
 * Facebook session changes flow from UiLifecycleHelper into onSessionStateChange, which swaps the
 * login button for the share switch.
 */
package com.ixveto.screen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.LoginButton;
import com.ixveto.app.R;
import com.ixveto.base.IxvetoFragment;
import com.ixveto.common.IconButton;
import com.ixveto.common.PTextView;
import com.ixveto.picasso.RoundedImageView;
import com.ixveto.object.Photo;
import com.ixveto.object.Tip;
import com.ixveto.picasso.PicassoHelper;
import com.ixveto.service.IxvetoClient;
import com.ixveto.service.ResponseListener;
import com.ixveto.service.UploadService;
import com.ixveto.tech.BitmapProcess;
import com.ixveto.tech.Blur;
import com.ixveto.tech.ImageUtils;
import com.ixveto.tech.Util;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class Uploadnew extends IxvetoFragment implements ResponseListener {
    /**
     * The model every listener and picker callback mutates; onCreate replaces it with the Photo
     * passed in the arguments the first time the view is built.
     */
    Photo photo = new Photo();
    ImageView mImgBlur;
    EditText mEditTitle;
    EditText mEditDesc;
    EditText mEditTags;
    EditText mEditTips;
    IconButton mBtnTagPlus;
    IconButton mBtnTipPlus;
    LoginButton mBtnFacebook;
    PTextView txtLandmarkName;
    RoundedImageView mImgMap;
    Switch mFbStatus;

    private UploadService uploadService;

    private UiLifecycleHelper uiHelper;
    Session session = null;
    /**
     * Publish permission the login button asks for when the user signs in from this screen.
     */
    private final List<String> permissionsPublish = Arrays.asList("publish_actions");
    /**
     * UiLifecycleHelper invokes this on every Facebook session state change, forwarding to
     * onSessionStateChange.
     */
    private Session.StatusCallback callback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            onSessionStateChange(session, state, exception);
        }
    };


    private OnUploadBack onUploadBack;

    public void setOnUploadBack(OnUploadBack onUploadBack) {
        this.onUploadBack = onUploadBack;
    }

    /**
     * Also acts as the mode switch: null means a new upload (button says upload, landmark text
     * goes back), non-null means editing (button says done and calls editPhoto, landmark text
     * opens SelectLandmark).
     */
    private OnBackToPhotoSpot onBackToPhotoSpot;

    public void setOnBackToPhotoSpot(OnBackToPhotoSpot onBackToPhotoSpot) {
        this.onBackToPhotoSpot = onBackToPhotoSpot;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity.dismissProgressDialog();
        // UploadService reports results back to this fragment through the ResponseListener methods
        // below.
        uploadService = new UploadService(getActivity(), this);
        uiHelper = new UiLifecycleHelper(getActivity(), callback);
        // The helper must receive each matching lifecycle call (resume, pause, activity result,
        // destroy, save state) for the session tracking to work.
        uiHelper.onCreate(savedInstanceState);
        // The layout is inflated and the photo read from arguments only when no view exists yet;
        // when the view is kept, the current photo with the user's edits is kept too and the
        // default tips are not rebuilt.
        if (containerView == null){
            photo = (Photo) getArguments().getSerializable(Photo.class.getName());
            containerView = inflater.inflate(R.layout.upload_layout,null,false);
            txtLandmarkName = (PTextView) containerView.findViewById(R.id.txt_landmark_name);
            mBtnTagPlus = (IconButton) containerView.findViewById(R.id.btn_plus_tags);
            mBtnTipPlus = (IconButton) containerView.findViewById(R.id.btn_plus_tips);
            mEditTitle = (EditText) containerView.findViewById(R.id.edit_title);
            mEditDesc = (EditText) containerView.findViewById(R.id.edit_description);
            mEditTags = (EditText) containerView.findViewById(R.id.edit_tags);
            mEditTips = (EditText) containerView.findViewById(R.id.edit_tips);
            mImgBlur = (ImageView) containerView.findViewById(R.id.img_blur);
            mBtnFacebook = (LoginButton) containerView.findViewById(R.id.btn_facebook_ic);
            mImgMap = (RoundedImageView) containerView.findViewById(R.id.img_map_static);

            mFbStatus = (Switch) containerView.findViewById(R.id.sw_fb_post);
            initTipsData();

        }

        // The background, map and prefills below run on every onCreate, not only on the first
        // inflate.
        initBackground();

        // Map preview is a static image of the photo's longitude and latitude at 360 by 1380;
        // updateTagAndTip reloads it after the location changes.
        PicassoHelper.loadImage(mActivity, Util.mapStaticUrlSize(mActivity, photo.getLon(),photo.getLat(),360,1380) , mImgMap, null);
        if (photo.getTitle() != null){
            mEditTitle.setText(photo.getTitle());
        }

        if (photo.getDescription() != null){
            mEditDesc.setText(photo.getDescription());
        }

        // Watchers are attached only after the prefills above, so setting the initial text does
        // not pass through them.
        setListenerTitleAndDescription();

        setListenerEditTipsAndEditTags();

        setListenerForLandmarkText();

        setPermissionAndListenerForFacebookButton();
        setListenerForImageViewMap();

    }

    private void setListenerForImageViewMap() {
        mImgMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The location picker works on the same photo object; on return only longitude and
                // latitude are copied, and the landmark is cleared so updateTagAndTip falls back
                // to the select-landmark prompt.
                LocationForPhoto location = new LocationForPhoto();
                Bundle bundle = new Bundle();
                bundle.putSerializable(Photo.class.getName(), photo);
                location.setArguments(bundle);
                location.setOnLocatedPhoto(new LocationForPhoto.OnLocatedPhoto() {
                    @Override
                    public void onLocated(Photo photo) {
                        Uploadnew.this.photo.setLon(photo.getLon());
                        Uploadnew.this.photo.setLat(photo.getLat());
                        Uploadnew.this.photo.setLandmark(null);
                    }
                });
                showFragment(location);
            }
        });

    }

    private void setPermissionAndListenerForFacebookButton() {
        // Binding the button to this fragment routes its login result through onActivityResult,
        // which passes it on to uiHelper.
        mBtnFacebook.setFragment(this);
        mBtnFacebook.setPublishPermissions(permissionsPublish);

    }

    private void setListenerForLandmarkText() {
        txtLandmarkName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In upload mode the landmark text simply goes back to the previous screen.
                if (onBackToPhotoSpot == null){

                    mActivity.onBackPressed();
                }
                else {


                    Bundle bundle = new Bundle();
                    bundle.putSerializable(Photo.class.getName(), photo);
                    SelectLandmark selectLandmark = new SelectLandmark();
                    selectLandmark.setArguments(bundle);
                    selectLandmark.setOnBackToUpload(new SelectLandmark.OnBackToUpload() {
                        @Override
                        public void onBack(Photo photo) {
                            // Unlike the other pickers, which copy single fields, this replaces
                            // the whole photo reference with the one SelectLandmark returns.
                            Uploadnew.this.photo = photo;

                        }
                    });
                    showFragment(selectLandmark);
                }
            }
        });



    }

    private void initBackground() {
        final int screenWidth = ImageUtils.getScreenWidth(mActivity);
        final int screenHeight = ImageUtils.getScreenHeight(mActivity);
        mImgBlur.setAlpha(1.0f);
        // A photo with a remote list URL shows that image directly; only local photos get the
        // blurred background built below.
        if (photo.getImage_list_url() != null) {
            PicassoHelper.loadImage(mActivity, photo.getImage_list_url() , mImgBlur, null);
        } else {
            // Build and cache a blurred copy of the local photo next to it
            final File blurredImage = new File(photo.getPath().replace(".jpg", "_blur.jpg"));
            // The blur is computed once off the UI thread: the file is decoded at half the screen
            // size, blurred with radius 12 and stored beside the source (for example a.jpg becomes
            // a_blur.jpg), then updateView runs back on the UI thread. Later visits find the file
            // and show it at once.
            if (!blurredImage.exists()) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        Bitmap image = BitmapProcess.decodeSampledBitmap(Util.getBytePhoto(photo.getPath()), screenWidth / 2, screenHeight / 2);
                        Bitmap newImg = Blur.fastblur(mActivity, image, 12);

                        ImageUtils.storeImage(newImg, blurredImage);
                        // Both bitmaps are recycled once the file is written; from here on only
                        // the stored file is used.
                        newImg.recycle();
                        image.recycle();
                        mActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                updateView(screenWidth, screenHeight, mImgBlur, photo);
                            }
                        });
                    }
                }).start();
            } else {
                updateView(screenWidth, screenHeight, mImgBlur, photo);
            }
        }

    }

    private void setListenerEditTipsAndEditTags() {
        // The plus buttons take no clicks; the tag and tip fields themselves open the pickers.
        mBtnTipPlus.setClickable(false);
        mBtnTagPlus.setClickable(false);
        mEditTags.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The picker opens on finger lift; returning true consumes every touch event, so
                // the field never gets focus or the keyboard, and performClick keeps the click
                // reported for accessibility.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(Photo.class.getName(), photo);
                    SelectTags selectTags = new SelectTags();
                    selectTags.setArguments(bundle);
                    selectTags.setOnTagSelected(new SelectTags.OnTagSelected() {
                        @Override
                        public void onSelected(Photo photo) {
                            // Only the tags are copied back; other fields the picker may change on
                            // its copy are ignored.
                            Uploadnew.this.photo.setTags(photo.getTags());
                        }
                    });
                    showFragment(selectTags);
                    view.performClick();
                }
                return true;
            }
        });

        mEditTips.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    SelectTips selectTips = new SelectTips();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(Photo.class.getName(), photo);
                    selectTips.setOnSelectedTip(new SelectTips.OnSelectedTip() {
                        @Override
                        public void onSelected(Photo photo) {
                            // Only the tips list is taken from the picker's result.
                            Uploadnew.this.photo.setTips(photo.getTips());

                        }
                    });
                    selectTips.setArguments(bundle);
                    showFragment(selectTips);
                    view.performClick();
                }
                return true;
            }
        });
    }

    private void setListenerTitleAndDescription() {
        // Title and description are written into the photo on every keystroke, so they survive
        // trips to the picker screens.
        mEditTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence tittle, int i, int i2, int i3) {
                photo.setTitle(tittle.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mEditDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence desc, int i, int i2, int i3) {
                photo.setDescription(desc.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * Builds the default tips only when the photo has none. Each question string labels the tip at
     * the same index as a yes/no tip, the yes/no answer pair at index i comes from the two answer
     * arrays, and the last tip is then turned into a segmented tip with the difficulty answers.
     * The list from Tip.getListTip must hold at least as many entries as the question and
     * yes-answer arrays, and the no-answer array must be at least as long as the yes-answer array;
     * otherwise get throws. With three questions, tips 0 to 2 start as yes/no and tip 2 is then
     * overridden.
     */
    private void initTipsData(){
        if (this.photo.getTips() == null){
            this.photo.setTips(Tip.getListTip(this.photo));
            String[] strTips = mActivity.getResources().getStringArray(R.array.tips_question);
            int index_question = 0;
            for (String tip : strTips) {
                Tip t = this.photo.getTips().get(index_question);
                t.setQuestion(tip);
                t.setYesNo(true);
                index_question++;
            }

            String[] yesAnwser = mActivity.getResources().getStringArray(R.array.tips_answer_yes);
            String[] noAnwser = mActivity.getResources().getStringArray(R.array.tips_answer_no);
            String[] diffAwser = mActivity.getResources().getStringArray(R.array.tips_difficultly_answer);
            for (int i = 0; i < yesAnwser.length; i++){
                String[] yesNo = {yesAnwser[i], noAnwser[i]};
                this.photo.getTips().get(i).setYesNoAnwser(yesNo);
            }

            this.photo.getTips().get(this.photo.getTips().size() - 1).setYesNo(false);
            this.photo.getTips().get(this.photo.getTips().size() - 1).setSegmentAnwser(diffAwser);
        }
    }

    /**
     * Redraws the derived views from the photo; called from onResume, so picker results appear
     * when the user returns to this screen.
     */
    private void updateTagAndTip(){
        if (this.photo.getTags() != null){
            mEditTags.getText().clear();
            String strTag = "";
            for (String tag : this.photo.getTags()) {
                strTag += tag + ", ";
            }

            // Each tag is followed by ", " and the last two characters are cut: tags a and b give
            // "a, b, " then "a, b". An empty list leaves the field empty.
            if (strTag.length() > 0) {
                strTag = strTag.substring(0, strTag.length() - 2);
            }
            mEditTags.setText(strTag);
        }
        if (this.photo.getTips() != null){
            mEditTips.getText().clear();
            String strtip = "";
            for (Tip t : this.photo.getTips()) {
                // Tips whose answer string is empty are skipped, so unanswered tips add no
                // separator.
                if (t.getAnwserString(mActivity).length() > 0) {
                    strtip += t.getAnwserString(mActivity) + ", ";
                }
            }

            if (strtip.length() > 0){
                strtip = strtip.substring(0, strtip.length() - 2);
            }
            mEditTips.setText(strtip);
        }

        if (this.photo.getLandmark() != null && this.photo.getLandmark().getName() != null){
            txtLandmarkName.setText(mActivity.getResources().getString(R.string.with_landmark) + " " +this.photo.getLandmark().getName());
        }
        else
            txtLandmarkName.setText(mActivity.getResources().getString(R.string.select_landmark_photo));

        PicassoHelper.loadImage(mActivity, Util.mapStaticUrlSize(mActivity, this.photo.getLon(), this.photo.getLat(),360, 1380), mImgMap, null);

    }

    private void upload(){

        mActivity.getMenu().hideMenu();
        // The action button stays disabled while the upload proceeds and is re-enabled only when
        // the title check fails.
        getCustomActionBar().getRightBtnHaveText().setEnabled(false);
        if (mEditTitle.getText().toString().trim().length() == 0) {
            mActivity.showPopUp(mActivity.getResources().getString(R.string.required_title));
            getCustomActionBar().getRightBtnHaveText().setEnabled(true);
        } else {
            // Title is stored trimmed, description as typed; the photo is saved locally under the
            // "upload" key before the activity posts it and returns to the bookmark screen.
            photo.setTitle(mEditTitle.getText().toString().trim());
            photo.setDescription(mEditDesc.getText().toString());
            photo.setFb_share(mFbStatus.isChecked());
            Photo.savePhotoWithKey(mActivity, photo, "upload");
            mActivity.postPhoto(photo, true);
            mActivity.backBookmark();
        }

    }
    private void editPhoto() {
        mActivity.getMenu().hideMenu();
        // Same title check as upload; on a valid title the edit goes through UploadService with
        // the current session, which is null when no Facebook session was active at the last
        // resume.
        getCustomActionBar().getRightBtnHaveText().setEnabled(false);
        if (mEditTitle.getText().toString().trim().length() == 0) {
            mActivity.showPopUp(mActivity.getResources().getString(R.string.required_title));
            getCustomActionBar().getRightBtnHaveText().setEnabled(true);
        } else {
            photo.setTitle(mEditTitle.getText().toString().trim());
            photo.setDescription(mEditDesc.getText().toString());
            photo.setFb_share(mFbStatus.isChecked());
            // The progress dialog is closed in onFinish; the button is re-enabled only in
            // onFailure, and onSuccess leaves the screen.
            mActivity.showProgressDialog(mActivity.getResources().getString(R.string.loading));
            uploadService.editPhoto(photo, session);
        }
    }
    @Override
    public void onSuccess(IxvetoClient client, JSONObject response) {
        mActivity.onBackPressed();
    }

    @Override
    public void onProcess(float percent) {

    }

    @Override
    public void onStart(IxvetoClient client) {

    }

    @Override
    public void onFinish(IxvetoClient client) {
        mActivity.dismissProgressDialog();
    }

    @Override
    public void onFailure(IxvetoClient client, JSONObject response) {
        // The error response is shown to the user and the button is re-enabled so the request can
        // be sent again.
        Util.showErrorMessage(mActivity, response);
        getCustomActionBar().getRightBtnHaveText().setEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitleActionBar(getString(R.string.capslock_upload));
        getCustomActionBar().getRightBtnHaveText().setVisibility(View.VISIBLE);
        // Button label and action are picked from the mode each time the screen resumes.
        if (onBackToPhotoSpot == null){
            getCustomActionBar().getRightBtnHaveText().setText(R.string.upload);
        }else {
            getCustomActionBar().getRightBtnHaveText().setText(R.string.done);
        }

        getCustomActionBar().getRightBtnHaveText().setTextColor(Color.WHITE);
        getCustomActionBar().getRightBtnHaveText().setBackgroundResource(R.drawable.round_red_conner_button);
        getCustomActionBar().getRightBtnHaveText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onBackToPhotoSpot == null){

                    upload();
                }
                else {

                    editPhoto();
                }

            }
        });
        // Applies the current session state directly, since the callback only reports changes; a
        // session in neither the opened nor the closed state is left to the callback.
        session = Session.getActiveSession();
        if (session != null &&
                (session.isOpened() || session.isClosed()) ) {
            onSessionStateChange(session, session.getState(), null);
        }
        // Runs after the session check so returning from any picker refreshes tags, tips, landmark
        // text and map.
        updateTagAndTip();
        uiHelper.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        uiHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        uiHelper.onPause();
    }

    @Override
    public void onBackPress() {
        // Both listeners, when set, receive the current photo before the default back handling, so
        // the caller sees the user's edits.
        if (onUploadBack != null)
            onUploadBack.onBack(photo);
        if (onBackToPhotoSpot != null)
            onBackToPhotoSpot.onBack(photo);
        super.onBackPress();
    }

    public interface OnUploadBack{
        public void onBack(Photo photo);
    }

    public interface OnBackToPhotoSpot{
        public void onBack(Photo photo);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHelper.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiHelper.onSaveInstanceState(outState);
    }

    private void onSessionStateChange(Session session, SessionState state, Exception exception) {

        // An opened session is handed to the activity and the share switch replaces the login
        // button; a closed one shows the login button again; any other state leaves both views as
        // they are.
        if (state.isOpened()) {
            mActivity.setSession(session);
            mBtnFacebook.setVisibility(View.GONE);
            mFbStatus.setVisibility(View.VISIBLE);
        } else if (state.isClosed()) {
            mBtnFacebook.setVisibility(View.VISIBLE);
            mFbStatus.setVisibility(View.GONE);
        }
    }


}

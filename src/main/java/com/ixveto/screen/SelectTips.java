/*
 * Shows a photo's tip questionnaire over a blurred background and copies the answers onto the
 * photo. onCreate reads the Photo from the arguments, then builds the background and the tip list.
 * The first time, the tip list is built from string-array resources, and each time it is saved
 * with Tip.save. The Done button maps each tip's answer, by position, to one photo field. It then
 * passes the photo to the OnSelectedTip listener and goes back; leaving any other way reloads the
 * saved tips instead.
 */
package com.ixveto.screen;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixveto.adapter.TipAdapter;
import com.ixveto.app.R;
import com.ixveto.base.IxvetoFragment;
import com.ixveto.object.Photo;
import com.ixveto.object.Tip;
import com.ixveto.picasso.PicassoHelper;
import com.ixveto.tech.BitmapProcess;
import com.ixveto.tech.Blur;
import com.ixveto.tech.ImageUtils;
import com.ixveto.tech.Util;

import java.io.File;
import java.util.ArrayList;

public class SelectTips extends IxvetoFragment {
    /**
     * Set only by the Done button; onBackPress reads it to decide whether to keep the answers or
     * reload the saved tips.
     */
    private boolean isDone = false;

    public interface OnSelectedTip {
        void onSelected(Photo photo);
    }

    private OnSelectedTip onSelectedTip;

    public void setOnSelectedTip(OnSelectedTip onSelectedTip) {
        this.onSelectedTip = onSelectedTip;
    }

    Photo photo;
    ListView mListTip;
    ImageView mImgBlur;
    TipAdapter mTipAdapter;

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Photo is read under its class name as the key, so the code opening this screen has
        // to store it there.
        photo = (Photo) getArguments().getSerializable(Photo.class.getName());
        if (containerView == null) {
            containerView = inflater.inflate(R.layout.layout_select_tip, null);
            mListTip = (ListView) containerView.findViewById(R.id.list_tip);
            mImgBlur = (ImageView) containerView.findViewById(R.id.img_blur);
        }
        initBackground();
        initTips();

    }

    private void initBackground() {
        final int screenWidth = ImageUtils.getScreenWidth(mActivity);
        final int screenHeight = ImageUtils.getScreenHeight(mActivity);
        // A photo with a list image URL loads that image; otherwise a blurred copy of the local
        // file is made once and cached next to it.
        if (photo.getImage_list_url() != null) {
            PicassoHelper.loadImage(mActivity, photo.getImage_list_url(), mImgBlur, null);
        } else {
            // The cache name comes from the path, e.g. /p/a.jpg becomes /p/a_blur.jpg; a path
            // without .jpg is left as it is, so the exists check then finds the photo itself.
            final File blurredImage = new File(photo.getPath().replace(".jpg", "_blur.jpg"));
            if (!blurredImage.exists()) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs off the UI thread: the image is sampled for half the screen, e.g.
                        // 540 by 960 on a 1080 by 1920 screen, then blurred with radius 12.
                        Bitmap image = BitmapProcess.decodeSampledBitmap(Util.getBytePhoto(photo.getPath()), screenWidth / 2, screenHeight / 2);
                        Bitmap newImg = Blur.fastblur(mActivity, image, 12);
                        ImageUtils.storeImage(newImg, blurredImage);
                        newImg.recycle();
                        image.recycle();
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateView(screenWidth, screenHeight, mImgBlur, photo);
                            }
                        });
                    }
                });
                thread.start();
            } else {
                updateView(screenWidth, screenHeight, mImgBlur, photo);
            }
        }
    }

    private void initTips() {
        // Tips are built only when the photo has none, so answers already on the photo survive
        // reopening this screen.
        if (photo.getTips() == null) {
            photo.setTips(new ArrayList<Tip>());
            String[] strTips = mActivity.getResources().getStringArray(R.array.tips_question);
            for (String tip : strTips) {
                Tip t = new Tip();
                t.setQuestion(tip);
                t.setYesNo(true);
                photo.getTips().add(t);
            }
            String[] yesAnwser = mActivity.getResources().getStringArray(R.array.tips_answer_yes);
            String[] noAnwser = mActivity.getResources().getStringArray(R.array.tips_answer_no);
            String[] diffAwser = mActivity.getResources().getStringArray(R.array.tips_difficultly_answer);
            // Pairs are matched by index, so tips_answer_no and tips_question need at least as
            // many entries as tips_answer_yes, or indexing fails.
            for (int i = 0; i < yesAnwser.length; i++) {
                String[] yesNo = {yesAnwser[i], noAnwser[i]};
                photo.getTips().get(i).setYesNoAnwser(yesNo);
            }
            // The last question becomes the multi-choice difficulty question, answered from
            // tips_difficultly_answer instead of a yes/no pair.
            photo.getTips().get(photo.getTips().size() - 1).setYesNo(false);
            photo.getTips().get(photo.getTips().size() - 1).setSegmentAnwser(diffAwser);
        }
        // Saved every time, so onBackPress can restore this list when the user leaves without
        // Done.
        Tip.save(mActivity, photo.getTips());
        mTipAdapter = new TipAdapter(mActivity, photo.getTips());
        mListTip.setAdapter(mTipAdapter);
        mTipAdapter.notifyDataSetChanged();
    }

    /**
     * Answer 0 gives false and 1 gives true; any other answer, or a tip that is not yes/no, gives
     * null, which the caller stores as is.
     */
    public Boolean getYesNoAnswer(Tip tip) {
        Boolean answer = null;
        if (tip.isYesNo()) {
            switch (tip.getAnwser()) {
                case 0:
                    answer = false;
                    break;
                case 1:
                    answer = true;
                    break;
            }
        }
        return answer;
    }

    /**
     * Answers 1 to 3 pass through as the difficulty; anything else, or a yes/no tip, gives -1,
     * e.g. answer 2 gives 2 and answer 0 gives -1.
     */
    private Integer getDifficultyAnswer(Tip tip) {
        Integer difficulty;
        if (!tip.isYesNo()) {
            switch (tip.getAnwser()) {
                case 1:
                    difficulty = 1;
                    break;
                case 2:
                    difficulty = 2;
                    break;
                case 3:
                    difficulty = 3;
                    break;
                default:
                    difficulty = -1;
                    break;
            }
        } else {
            difficulty = -1;
        }
        return difficulty;
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitleActionBar(getString(R.string.provide_tip));
        getCustomActionBar().getRightBtnHaveText().setVisibility(View.VISIBLE);
        getCustomActionBar().getRightBtnHaveText().setText(R.string.done);
        getCustomActionBar().getRightBtnHaveText().setTextColor(Color.WHITE);
        getCustomActionBar().getRightBtnHaveText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the answers are not copied to the photo, but the screen still
                // closes.
                if (onSelectedTip != null) {
                    for (int i = 0; i < photo.getTips().size(); i++) {
                        Tip tip = photo.getTips().get(i);
                        // Positions must follow tips_question order: 0 tripod, 1 crowded, 2
                        // parking, 3 dangerous, 4 indoor, 5 permission, 6 paid, 7 difficulty;
                        // later tips are ignored.
                        switch (i) {
                            case 0:
                                photo.setTripod(getYesNoAnswer(tip));
                                break;
                            case 1:
                                photo.setIs_crowded(getYesNoAnswer(tip));
                                break;
                            case 2:
                                photo.setIs_parking(getYesNoAnswer(tip));
                                break;
                            case 3:
                                photo.setIs_dangerous(getYesNoAnswer(tip));
                                break;
                            case 4:
                                photo.setIndoor(getYesNoAnswer(tip));
                                break;
                            case 5:
                                photo.setIs_permission(getYesNoAnswer(tip));
                                break;
                            case 6:
                                photo.setIs_paid(getYesNoAnswer(tip));
                                break;
                            case 7:
                                photo.setDifficulty(getDifficultyAnswer(tip));
                                break;
                            default:
                                break;
                        }
                    }

                    onSelectedTip.onSelected(photo);
                }
                // Set before going back so that onBackPress, when it runs, keeps the answers
                // instead of reloading the saved tips.
                isDone = true;
                mActivity.onBackPressed();
            }
        });
    }

    @Override
    public void onBackPress() {
        super.onBackPress();
        // Leaving without Done replaces the photo's tips with the list saved in initTips.
        if (!isDone) {
            photo.setTips(Tip.get(mActivity));
        }
    }
}

/*
 * Shows one pager page with a single photo, its owner's avatar and its taken-on date. create
 * stores the page number and the photo in the arguments. onCreate reads the photo back, copies the
 * owner fields and loads both images with the same progress bar. Tapping the photo opens a
 * one-item photo pager, and tapping the avatar opens the owner's user screen.
 */
package com.ixveto.screen;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ixveto.app.R;
import com.ixveto.base.IxvetoFragment;
import com.ixveto.common.PTextView;
import com.ixveto.object.Owner;
import com.ixveto.object.Photo;
import com.ixveto.picasso.PicassoHelper;
import com.ixveto.picasso.RoundedImageView;
import com.ixveto.tech.Util;

import java.util.ArrayList;
import java.util.List;

public class LandmarkPagerPhotos extends IxvetoFragment implements View.OnClickListener {
    /**
     * Argument key under which create stores the page number.
     */
    public static final String ARG_PAGE = "page";
    /**
     * Starts empty, so a photo without a taken-on date leaves this as "" rather than null.
     */
    private String dateString = "";
    private ImageView imgPhoto;
    private RoundedImageView imgAvatar;
    private PTextView txtTakenOn;
    private ProgressBar progressBar;
    private String urlImage, urlAvatar;
    private Photo photo;
    private String idUser, userName;

    public static LandmarkPagerPhotos create(int pageNumber, Photo photo) {
        LandmarkPagerPhotos fragment = new LandmarkPagerPhotos();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        args.putSerializable("list_photo", photo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold the photo under "list_photo", as create stores it, and the
        // photo's owner must be non-null for the owner fields read below.
        photo = (Photo) getArguments().getSerializable("list_photo");
        urlImage = photo.getImage_list_url();
        urlAvatar = photo.getOwner().getAvatar();
        if (photo.getTaken_on() != null) {
            dateString = photo.getTaken_on();
        }
        idUser = photo.getOwner().getId();
        userName = photo.getOwner().getUsername();
        if (containerView == null) {
            containerView = inflater.inflate(R.layout.landmark_item_photo_pager, null, false);
            imgPhoto = (ImageView) containerView.findViewById(R.id.img_view_pager);
            progressBar = (ProgressBar) containerView.findViewById(R.id.content_processbar);
            imgAvatar = (RoundedImageView) containerView.findViewById(R.id.img_avatar);
            txtTakenOn = (PTextView) containerView.findViewById(R.id.taken_on_value);
        }
        
        // Listeners and image loads run on every onCreate, even when the view already existed.
        imgPhoto.setOnClickListener(this);
        imgAvatar.setOnClickListener(this);

        PicassoHelper.loadImage(mActivity, urlImage, imgPhoto, progressBar);
        PicassoHelper.loadAvatar(mActivity, urlAvatar, imgAvatar, progressBar);
        if (dateString != null) {
            // The stored text is parsed into a date and then formatted again for display.
            txtTakenOn.setText(Util.getStringFromDate(Util.converToDate(dateString)));
        }else{
            txtTakenOn.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.img_view_pager:
            List<Photo> photos = new ArrayList<Photo>();
            photos.add(photo);
            PhotoSpotsPaging photoSpotsPaging = new PhotoSpotsPaging();
            // The pager gets a list holding only this photo and starts at index 0.
            photoSpotsPaging.setPhotos(photos, 0);
            showFragment(photoSpotsPaging);
            break;
        case R.id.img_avatar:
            Owner owner = new Owner();
            owner.setId(idUser);
            // The user screen receives the username in upper case; userName must be non-null here.
            owner.setUsername(userName.toUpperCase());
            showFragment(Users.getInstance(owner));
            break;
        default:
            break;
        }

    }

}

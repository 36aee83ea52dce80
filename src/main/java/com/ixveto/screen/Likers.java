/*
 * Lists the users who liked one photo, reading the photo from the arguments and loading each page
 * through the base list's photographer service.
 */
package com.ixveto.screen;

import android.os.Bundle;

import com.ixveto.app.R;
import com.ixveto.object.Photo;

public class Likers extends BaseUserList {

    Photo photo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photo = (Photo) getArguments().getSerializable(Photo.class.getName());
        getData();
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitleActionBar(getString(R.string.like).toUpperCase());
    }

    @Override
    protected void getData() {
        super.getData();
        photographersService.getLikersPhoto(photo, page);
    }
}

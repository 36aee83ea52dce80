/*
 * Lists the users who collected one photo, building on the paging user list in BaseUserList. The
 * photo is read from the fragment arguments under the Photo class name key, and the first page is
 * requested straight away in onCreate.
 */
package com.ixveto.screen;

import android.os.Bundle;

import com.ixveto.app.R;
import com.ixveto.object.Photo;

public class Collecters extends BaseUserList {
    
    Photo photo;
    
    /** 
     * 
     * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photo = (Photo) getArguments().getSerializable(Photo.class.getName());
        getData();
    }

    /** 
     * 
     * @see android.support.v4.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        setTitleActionBar(getString(R.string.collects).toUpperCase());
    }
    
    /** 
     * 
     * @see com.ixveto.screen.BaseUserList#getData()
     */
    @Override
    protected void getData() {
        // Runs the base class's work before asking the service for the inherited page of
        // collectors for this photo.
        super.getData();
        photographersService.getCollectersPhoto(photo, page);
    }
}

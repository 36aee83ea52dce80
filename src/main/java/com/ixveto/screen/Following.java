/*
 * Lists the accounts the signed-in user follows, a page at a time through the shared photographers
 * service, and keeps the host tab's following count current after each reply.
 */
package com.ixveto.screen;

import android.os.Bundle;

import com.ixveto.app.R;
import com.ixveto.interfaces.UserListener;
import com.ixveto.service.IxvetoClient;

import org.json.JSONObject;

public class Following extends BaseUserList {

    private boolean mIsMyself;
    private UserListener mUserListener;
    public boolean mIsCreated;

    public static Following newInstance(UserListener userListener, boolean mIsMyself) {
        Following following = new Following();
        following.mUserListener = userListener;
        following.mIsMyself = mIsMyself;
        // Set here so the getData call from onCreate sends a request.
        following.isGetData = true;
        return following;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TAG = Following.class.getName();
        super.onCreate(savedInstanceState);
        mIsCreated = true;
        getData();
    }

    @Override
    protected void getData() {
        if(isGetData) {
            super.getData();
            // Only the signed-in user's own list is requested; with this flag off nothing is sent
            // after the base call.
            if (mIsMyself) {
                photographersService.getFollowingOfMePage(page);
            }
        }
    }

    @Override
    public void onSuccess(IxvetoClient client, JSONObject result) {
        super.onSuccess(client, result);
        if(mUserListener != null){
            mUserListener.onChangeText(Users.TAB_FOLLOWINGS, getString(R.string.user_following_tab) + "\n" + totalCount);
        }
    }

    @Override
    public void onFailure(IxvetoClient client, JSONObject result) {
        super.onFailure(client, result);
        if(mUserListener != null){
            // A failed reply also refreshes the label, using whatever totalCount holds at that
            // moment.
            mUserListener.onChangeText(Users.TAB_FOLLOWINGS, getString(R.string.user_following_tab) + "\n" + totalCount);
        }
    }

    @Override
    public void onChange() {
        if(mUserListener != null){
            mUserListener.onRefresh(false, false, true, true);
        }
    }

    /**
     * Reloads only when page is still 1.
     */
    public void reloadData(){
        if(page == 1)
            getData();
    }

}

/*
 * Lists the followers of either the signed-in user or a given user, a page at a time through the
 * shared photographers service. After every reply, success or failure, it pushes the follower
 * count into the host's tab title through the user listener, and it reports changes by asking the
 * listener to refresh.
 */
package com.ixveto.screen;

import android.os.Bundle;

import com.ixveto.app.R;
import com.ixveto.interfaces.UserListener;
import com.ixveto.service.IxvetoClient;

import org.json.JSONObject;

public class Follower extends BaseUserList {

    private boolean mIsMySelf;
    private String mUserId;
    private UserListener mUserListener;
    public boolean mIsCreated;

    public static Follower newInstance(UserListener userListener, String mUserId, boolean mIsMySelf) {
        Follower follower = new Follower();
        follower.mUserListener = userListener;
        follower.mUserId = mUserId;
        follower.mIsMySelf = mIsMySelf;
        follower.isGetData = true;
        return follower;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TAG = Follower.class.getName();
        super.onCreate(savedInstanceState);
        mIsCreated = true;
        // The first page is requested as soon as setup finishes, without waiting for onResume.
        getData();
    }

    @Override
    protected void getData() {
        if(isGetData) {
            super.getData();
            if (mIsMySelf) {
                photographersService.getFollowerOfMePage(page);
            } else {
                photographersService.getFollowerOfUserPage(mUserId, page);
            }
        }
    }

    @Override
    public void onSuccess(IxvetoClient client, JSONObject result) {
        super.onSuccess(client, result);
        if(mUserListener != null){
            // The tab text is the follower tab title with the count on a second line, for example
            // the title then 12 when totalCount is 12.
            mUserListener.onChangeText(Users.TAB_FOLLOWERS, getString(R.string.user_follower_tab) + "\n" + totalCount);
        }
    }

    @Override
    public void onFailure(IxvetoClient client, JSONObject result) {
        super.onFailure(client, result);
        if(mUserListener != null){
            mUserListener.onChangeText(Users.TAB_FOLLOWERS, getString(R.string.user_follower_tab) + "\n" + totalCount);
        }
    }

    @Override
    public void onChange() {
        if(mUserListener != null){
            mUserListener.onRefresh(false, false, true, true);
        }
    }

    /**
     * Reloads only while still on the first page; once later pages are loaded this does nothing.
     */
    public void reloadData(){
        if(page == 1)
            getData();
    }

}

/*
 * Decides the first screen after launch. With no saved auth token it opens the login screen after
 * 1.5 seconds; otherwise it fetches the unread notification count in the background. That
 * request's finishedThread stores the count, then either asks TodayPhotoService for today's photo
 * or goes to the home menu. This class is the service's ResponseListener, so onSuccess and
 * onFailure finish the today-photo path. The failure path and the no-today-photo path also post
 * any photo cached under the upload key.
 */
package com.ixveto.screen;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixveto.app.R;
import com.ixveto.base.IxvetoActivity;
import com.ixveto.base.IxvetoFragment;
import com.ixveto.common.CheckObject;
import com.ixveto.common.Menu;
import com.ixveto.googleanalytics.GAUtil;
import com.ixveto.multithread.RequestUI;
import com.ixveto.network.ApiManager;
import com.ixveto.object.PSDLUser;
import com.ixveto.object.IxvetoPreference;
import com.ixveto.object.Photo;
import com.ixveto.service.IxvetoClient;
import com.ixveto.service.ResponseListener;
import com.ixveto.service.TodayPhotoService;
import com.ixveto.tech.Util;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends IxvetoFragment implements ResponseListener {

    /**
     * Delay in milliseconds before the login screen is shown.
     */
    private final long DELAY = 1500;
    private TodayPhotoService mTodayPhotoService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTodayPhotoService = new TodayPhotoService(mActivity, this);
        mActivity.getSupportActionBar().hide();
        mActivity.getMenu().setLockedMenu();
        GAUtil.sendTrackerView(mActivity, "Splash View");
        if (containerView == null) {
            containerView = inflater.inflate(R.layout.splash_scr, null);
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity.setMarginActionBar(false);
        return containerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        PSDLUser psdlUser = PSDLUser.get(mActivity);
        // A token counts only when it is non-null and non-empty; otherwise the user is sent to
        // login.
        if (psdlUser.getAuth_token() != null && psdlUser.getAuth_token().length() > 0) { // Have user
            mActivity.getMenu().setUserNameAndAvatarOfCurrentUser(psdlUser.getId(), psdlUser.getUsername(), psdlUser.getAvatar());
            mActivity.getRequestQueue().addRequest(new CheckUnreadNew(mActivity));
        } else {
            // The Handler is created in onResume on the UI thread, so the delayed runnable runs on
            // that thread.
            Handler handler = new Handler();
            Runnable changeView = new Runnable() {
                @Override
                public void run() {
                    mActivity.showFragment(new NewSignUpLogin(), "Login");
                }
            };
            handler.postDelayed(changeView, DELAY);
        }
    }

    @Override
    public void onStart(IxvetoClient client) {

    }

    @Override
    public void onFinish(IxvetoClient client) {

    }

    @Override
    public void onFailure(IxvetoClient client, JSONObject message) {
        // A failed today-photo request still takes the user home and retries a pending upload.
        Util.showErrorMessage(mActivity, message);
        mActivity.getMenu().onMenuSelected(Menu.BTN_HOME);
        Photo photo = Photo.getPhotoCachedWithKey(mActivity, "upload");
        if (photo != null) {
            mActivity.postPhoto(photo, false);
        }
    }

    @Override
    public void onSuccess(IxvetoClient client, JSONObject jsonObject) {
        // Only responses from the today-photo service are handled, and its JSON is parsed before
        // the dialog is shown.
        if (client == mTodayPhotoService) {
            mTodayPhotoService.parseJson(jsonObject);
            TodayPhoto todayPhoto = new TodayPhoto();
            todayPhoto.show(getFragmentManager(), "dialog_today");
            mActivity.getMenu().onMenuSelected(Menu.BTN_HOME);
        }
    }

    @Override
    public void onProcess(float percent) {

    }

    private class CheckUnreadNew extends RequestUI {

        private String response;
        private int countUnRead;

        public CheckUnreadNew(Activity act) {
            super(act);
        }

        @Override
        public void doBackground() throws Exception {
            ApiManager apiManager = new ApiManager(mActivity);
            response = apiManager.checkNewNotificationUnRead();
        }

        @Override
        public void finishedThread(Exception e) {
            if (PSDLUser.get(mActivity).getAuth_token() == null) { // logged out: the server refused the session (401)
                return;
            }
            // The count falls back to 0 when the response is null, fails the data check, has no
            // count field or is not valid JSON.
            if (response != null && new CheckObject().checkResponseMustHaveData(response)) {
                try {
                    JSONObject js = new JSONObject(response);
                    if (js.opt("count") != null) {
                        countUnRead = js.getInt("count");
                    } else {
                        countUnRead = 0;
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    countUnRead = 0;
                }
            } else {
                countUnRead = 0;
            }
            mActivity.getMenu().setCountUnRead(countUnRead);
            IxvetoPreference pashaPref = new IxvetoPreference(mActivity);
            // The count is stored as a string, e.g. 3 becomes "3", under the key count unread.
            pashaPref.getEditor().putString("count unread", countUnRead + "").commit();
            // When the today photo is requested, home is selected later in onSuccess or onFailure
            // rather than here.
            if (Util.checkShowTodayPhoto(mActivity)) {
                mTodayPhotoService.getTodayPhoto(Util.convertToString(new Date()));
            } else {
                // Home is selected here only while the activity is resumed.
                if (IxvetoActivity.isResume) {
                    mActivity.getMenu().onMenuSelected(Menu.BTN_HOME);
                }
                Photo photo = Photo.getPhotoCachedWithKey(mActivity, "upload");
                if (photo != null) {
                    mActivity.postPhoto(photo, false);
                }
            }
        }
    }


}

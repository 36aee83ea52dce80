/*
 * Posts to a photo's like_unlike path and records the action with AppRate.
 */
package com.ixveto.service;

import android.content.Context;

import com.ixveto.apprate.AppRate;
import com.ixveto.object.Photo;

public class LikeService extends IxvetoClient {

    private Context mContext;

    public LikeService(Context context, ResponseListener listener) {
        super(context, listener);
        mContext = context;
    }

    public void like(Photo photo) {
        post(null, "photos/" + photo.getId() + "/like_unlike.json");
        // The count goes up as soon as the request is queued, before any reply arrives.
        AppRate.incrementActionLikePinComment(mContext);
    }
}

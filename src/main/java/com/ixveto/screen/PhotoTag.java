package com.ixveto.screen;

import android.os.Bundle;

public class PhotoTag extends BaseListGridFragment {
    private String mNameOfTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNameClass(PhotoTag.class.getName());
        mNameOfTag = getArguments().getString(TagInfo.class.getName());
        getDataAndSetEnableView();
    }

    @Override
    protected void getDataAndSetEnableView() {
        if (isGetData) {
            super.getDataAndSetEnableView();
            mPhotoSpotsService.getTagPhoto(pageIndex, mNameOfTag);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPhotoSpotsService != null) {
            mPhotoSpotsService.cancelAll();
        }
    }
}

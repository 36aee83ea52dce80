/*
 * Shows a frameless, top-anchored, translucent dialog that asks the user to rate the app. onCreate
 * keeps the host activity and sets the style, and onCreateView then configures the window, fills
 * the texts with the application name from AppRate and wires the three buttons to onClick. Each
 * button records its choice through AppRate or opens the feedback dialog, and then dismisses this
 * dialog.
 */
package com.ixveto.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ixveto.app.R;
import com.ixveto.apprate.AppRate;

public class RateDialog extends DialogFragment implements View.OnClickListener {

    // TextView
    private TextView mTxtFeedback;
    private TextView mTxtTitleRate;
    private TextView mTxtRateDes;
    private TextView mTxtNotNowRateApp;
    private TextView mTxtRateApp;

    private Activity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreateView and onClick both read mActivity, so they rely on onCreate having run first,
        // which the fragment lifecycle ensures.
        mActivity = getActivity();
        // Together with the transparent window background set in onCreateView, this leaves only
        // the inflated layout visible, with no frame or title.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().getAttributes().windowAnimations = R.style.AnimRateDialog;
        // The no-title feature is requested here, before the dialog's content view is set;
        // requesting it after content is added is not allowed.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getAttributes().gravity = Gravity.TOP;

        View view = inflater.inflate(R.layout.rate_dialog_fragment, container, false);

        mTxtFeedback = (TextView) view.findViewById(R.id.rate_app_feedback);
        mTxtNotNowRateApp = (TextView) view.findViewById(R.id.not_now_rate_app);
        mTxtRateApp = (TextView) view.findViewById(R.id.rate_app);
        // The same formatted string, with the application name filled in, is used for both the
        // rate button and the title.
        mTxtRateApp.setText(String.format(mActivity.getResources().getString(R.string.rate_ixveto), AppRate.getApplicationName(mActivity)));
        mTxtTitleRate = (TextView) view.findViewById(R.id.txt_title_rate);
        mTxtTitleRate.setText(String.format(mActivity.getResources().getString(R.string.rate_ixveto), AppRate.getApplicationName(mActivity)));
        mTxtRateDes = (TextView) view.findViewById(R.id.rate_description);
        // The description depends on AppRate's stored updated version name: an empty value picks
        // the text that includes the app name, and any other value picks the after-update text.
        if ("".equals(AppRate.getVersionNameUpdated(mActivity))) {
            mTxtRateDes.setText(String.format(mActivity.getResources().getString(R.string.rate_description_befor_update_version), AppRate.getApplicationName(mActivity)));
        } else {
            mTxtRateDes.setText(getResources().getString(R.string.rate_description_after_updated_version));
        }
        mTxtFeedback.setOnClickListener(this);
        mTxtNotNowRateApp.setOnClickListener(this);
        mTxtRateApp.setOnClickListener(this);
        return view;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.rate_app:
                // The rating is saved before the store is launched, so it stays recorded even if
                // no activity can handle the market link.
                AppRate.saveDataRatedApp(mActivity);
                try {
                    // If nothing handles the market URI, the exception is only logged, and the
                    // dialog is still dismissed below.
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mActivity.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                RateDialog.this.dismiss();
                break;

            case R.id.not_now_rate_app:
                AppRate.saveDateCannelRateDialog(mActivity);
                RateDialog.this.dismiss();
                break;

            case R.id.rate_app_feedback:
                // Looking up the tag first keeps repeated taps from stacking a second feedback
                // dialog on top of one already showing.
                FeedbackDialog feedbackDialogShow = (FeedbackDialog) getFragmentManager().findFragmentByTag("show_dialog_feedback");
                if (feedbackDialogShow == null) {
                    FeedbackDialog feedbackDialog = new FeedbackDialog();
                    feedbackDialog.show(getFragmentManager(), "show_dialog_feedback");
                }
                //dismiss this dialog
                RateDialog.this.dismiss();
                break;

        }
    }
}

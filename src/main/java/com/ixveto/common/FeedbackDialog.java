/*
 * A top-anchored, frameless dialog that asks for written feedback, with submit and skip buttons.
 * The submit button's selected state means it is enabled: it is set only while the text, once
 * trimmed, is not empty. Submitting posts the text through DeactiveFeedBackService, records the
 * app as rated through AppRate, and dismisses the dialog. Skipping, or pressing back, opens a
 * RateDialog instead and then dismisses this one. The dialog registers itself as the service's
 * ResponseListener, but every callback is empty, so the outcome of the post is ignored.
 */
package com.ixveto.common;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.ixveto.app.R;
import com.ixveto.apprate.AppRate;
import com.ixveto.base.IxvetoActivity;
import com.ixveto.service.DeactiveFeedBackService;
import com.ixveto.service.IxvetoClient;
import com.ixveto.service.ResponseListener;

import org.json.JSONObject;

public class FeedbackDialog extends DialogFragment implements View.OnClickListener, ResponseListener{
	public static final String SHOW_DIALOG_FEEDBACK = "show_dialog_feedback";

	private Button mBtnSummit;
	private Button mBtnSkip;
	private EditText mContentFeedback;
	private IxvetoActivity mActivity;
	private DeactiveFeedBackService mDeactiveFeedBackService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity must be an IxvetoActivity, otherwise this cast throws.
		mActivity = (IxvetoActivity) getActivity();
		// setStyle has to run in onCreate, before the dialog is created, for the frameless
		// translucent theme to apply.
		setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar);
		mDeactiveFeedBackService = new DeactiveFeedBackService(getActivity(), this);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().getWindow().getAttributes().windowAnimations = R.style.AnimRateDialog;
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().getAttributes().gravity = Gravity.TOP;
		View view = inflater.inflate(R.layout.feedback_rate_app, container, false);
		mBtnSummit = (Button) view.findViewById(R.id.btn_submit_feedback);
		mBtnSkip = (Button) view.findViewById(R.id.btn_skip_feedback);
		mContentFeedback = (EditText) view.findViewById(R.id.content_feedback);
		// Sets the text box to two fifths of the screen height, using integer arithmetic with the
		// multiplication done first. For example, 1920 * 2 / 5 = 768 px.
		mContentFeedback.getLayoutParams().height = mActivity.getHeightScreen()*2/5;
		mBtnSummit.setOnClickListener(this);
		mBtnSkip.setOnClickListener(this);
		mContentFeedback.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				String contentFeedback = mContentFeedback.getText().toString();
				// Text made only of whitespace counts as empty and leaves submit unselected.
				if (contentFeedback.trim().length()>0){
					mBtnSummit.setSelected(true);
				} else {
					mBtnSummit.setSelected(false);
				}
			}
		});

		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
				// Only the key code is checked, not the key action, so the first back-key event
				// opens the rate dialog. Returning true consumes it, so the default back handling
				// does not run.
				if (i == KeyEvent.KEYCODE_BACK){
					RateDialog rateDialog = new RateDialog();
					rateDialog.show(getFragmentManager(), "show_dialog_rate_app");
					dismiss();
					return true;
				} else {
					return false;
				}
			}
		});
		return view;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.btn_submit_feedback:
				// Taps while the button is unselected (empty feedback) are ignored.
				if (mBtnSummit.isSelected()){
					String bodyFeedback = mContentFeedback.getText().toString();
					// The dialog is dismissed right after the request is started, without waiting
					// for the response.
					mDeactiveFeedBackService.postFeedBack(bodyFeedback);
					AppRate.saveDataRatedApp(mActivity);
					dismiss();
				}

				break;
			case R.id.btn_skip_feedback:
				RateDialog rateDialog = new RateDialog();
				rateDialog.show(getFragmentManager(), "show_dialog_rate_app");
				dismiss();
				break;
			default:
				break;
		}
	}

	/**
	 * All ResponseListener callbacks are intentionally empty.
	 */
	@Override
	public void onStart(IxvetoClient client) {

	}

	@Override
	public void onFinish(IxvetoClient client) {

	}

	@Override
	public void onProcess(float pro) {

	}

	@Override
	public void onSuccess(IxvetoClient client, JSONObject jsonObject) {

	}

	@Override
	public void onFailure(IxvetoClient client, JSONObject jsonObject) {

	}
}

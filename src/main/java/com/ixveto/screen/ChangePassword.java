/*
 * Provides a password change form that sends the current, new and confirmation passwords to
 * ApiManager.putPassword off the UI thread. It does this through a RequestUI subclass added to the
 * activity's request queue. A progress dialog opens when the request is built and closes in
 * finishedThread. A response equal to the literal "success" hides the keyboard and goes back, and
 * any other result shows a popup.
 */
package com.ixveto.screen;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixveto.app.R;
import com.ixveto.base.IxvetoFragment;
import com.ixveto.common.PButton;
import com.ixveto.common.PEditText;
import com.ixveto.multithread.RequestUI;
import com.ixveto.network.ApiManager;

/**
 * <li> Fragment Change PW user </li>
 */
public class ChangePassword extends IxvetoFragment implements View.OnClickListener {

	private PEditText mCurrentPw;
	private PEditText mNewPw;
	private PEditText mConfirmPw;
	private PButton mSave;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The form is inflated and wired once, and later calls reuse the stored containerView.
		if(containerView == null){
			containerView = inflater.inflate(R.layout.change_pw, null);
			mCurrentPw = (PEditText) containerView.findViewById(R.id.change_pw_current_et);
			mNewPw = (PEditText) containerView.findViewById(R.id.change_pw_new_et);
			mConfirmPw = (PEditText) containerView.findViewById(R.id.change_pw_confirm_et);
			mSave = (PButton) containerView.findViewById(R.id.change_pw_btn_save);
			mSave.setOnClickListener(this);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The freshly inflated layout is returned only when containerView is still null; otherwise
		// the stored view, with its typed text and listener, is returned.
		View view = inflater.inflate(R.layout.change_pw, container, false);
		if (containerView != null) {
			view = containerView;
		}
		super.onCreateView(inflater, container, savedInstanceState);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitleActionBar(getResources().getString(R.string.capslock_change_password));
	}

	private void putEdittedPw() {
		RequestPutPw requestPutPw = new RequestPutPw(mActivity);
		mActivity.getRequestQueue().addRequest(requestPutPw);
	}

	@Override
	public void onClick(View v) {
		if (v == mSave) {
			putEdittedPw();
		}
	}

	private class RequestPutPw extends RequestUI {
		/**
		 * Starts as an empty string so that, if doBackground throws before assigning it, the
		 * equals check in finishedThread fails and the error branch runs.
		 */
		String mResponse = "";
		ApiManager apiManager;

		public RequestPutPw(Activity activity) {
			super(activity);
			// The dialog opens when the request object is constructed, which happens in
			// putEdittedPw before the request is queued.
			ChangePassword.this.mActivity.showProgressDialog(ChangePassword.this.mActivity.getResources().getString(R.string.loading));
			apiManager = new ApiManager(ChangePassword.this.mActivity);
		}

		@Override
		public void doBackground() throws Exception {
			mResponse = apiManager.putPassword(mCurrentPw.getText().toString(), mNewPw.getText().toString(),
					mConfirmPw.getText().toString());
		}

		@Override
		public void finishedThread(Exception ex) {
			ChangePassword.this.mActivity.dismissProgressDialog();
			if (mResponse.equals("success")) {
				ChangePassword.this.mActivity.hidenKeyboard(mCurrentPw);
				ChangePassword.this.mActivity.hidenKeyboard(mNewPw);
				ChangePassword.this.mActivity.hidenKeyboard(mConfirmPw);
				ChangePassword.this.mActivity.onBackPressed();
			} else {
				// An exception shows the generic connect_error text; otherwise the server's
				// response string is shown as is, for example a message rejecting a mismatched
				// confirmation.
				ChangePassword.this.mActivity.showPopUp(ex != null
						? ChangePassword.this.mActivity.getResources().getString(R.string.connect_error) : mResponse);
			}
		}
	}
}

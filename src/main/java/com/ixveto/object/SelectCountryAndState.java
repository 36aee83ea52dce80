/*
 * Fragment that lists countries when mIdScreen is 1, and otherwise the states of the country in
 * mCountryId. newInstance stores the screen kind, the current ids and the EditProfile callback.
 * onCreate builds the list once over the shared mLocations list and queues a RequestList. That
 * request fetches the JSON, refills mLocations and refreshes the adapter. A tap sends the chosen
 * id and name back through the callback and returns to the previous screen.
 */
package com.ixveto.object;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixveto.adapter.CountryStateAdapter;
import com.ixveto.app.R;
import com.ixveto.base.IxvetoFragment;
import com.ixveto.common.CheckObject;
import com.ixveto.common.JsonPaser;
import com.ixveto.multithread.RequestUI;
import com.ixveto.network.ApiManager;
import com.ixveto.screen.EditProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker of EditProfile: the list of countries (1) or of the states of the chosen country (2).
 */
public class SelectCountryAndState extends IxvetoFragment implements AdapterView.OnItemClickListener {

	private byte mIdScreen;
	private String mCountryId;
	private String mStateId;
	private EditProfile.EditProfileInterface mEditProfileInterface;

	private ListView mListView;
	private CountryStateAdapter mAdapter;
	private List<Location> mLocations = new ArrayList<Location>();

	/**
	 * Any idScreen other than 1 means the state list, and then countryId must be integer text,
	 * because doBackground passes it to Integer.parseInt.
	 */
	public static SelectCountryAndState newInstance(byte idScreen, String countryId, String stateId,
			EditProfile.EditProfileInterface editProfileInterface) {
		SelectCountryAndState fragment = new SelectCountryAndState();
		fragment.mIdScreen = idScreen;
		fragment.mCountryId = countryId;
		fragment.mStateId = stateId;
		fragment.mEditProfileInterface = editProfileInterface;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The list is built and the request started only while containerView is still unset, so a
		// view that already exists is reused without a second fetch.
		if (containerView == null) {
			containerView = inflater.inflate(R.layout.select_country_state, null);
			mListView = (ListView) containerView.findViewById(R.id.select_country_state_list);
			// The adapter is given mLocations itself, so filling that list and calling
			// notifyDataSetChanged is enough to redraw.
			mAdapter = new CountryStateAdapter(mLocations, mActivity, mIdScreen, mCountryId, mStateId);
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(this);
			mActivity.getRequestQueue().addRequest(new RequestList(mActivity));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mIdScreen == 1) {
			setTitleActionBar(getString(R.string.capslock_country));
		} else {
			setTitleActionBar(getString(R.string.capslock_state));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mLocations, the same list the adapter shows. The country screen reports
		// id and name, and the state screen reports stateId and stateName.
		Location location = mLocations.get(position);
		if (mIdScreen == 1) {
			mEditProfileInterface.onChangeCountry(String.valueOf(location.getId()), location.getName());
		} else {
			mEditProfileInterface.onChangeState(String.valueOf(location.getStateId()), location.getStateName());
		}
		// Once the choice is reported, leaves the picker and returns to the previous screen.
		mActivity.onBackPressed();
	}

	/**
	 * The progress dialog opens in the constructor and closes at the start of finishedThread.
	 * doBackground only fills response.
	 */
	private class RequestList extends RequestUI {

		/**
		 * finishedThread does not read ex, so its outcome depends only on the text held here.
		 */
		String response = "";
		ApiManager apiManager;
		CheckObject checkObject;

		public RequestList(Activity activity) {
			super(activity);
			mActivity.showProgressDialog(mActivity.getResources().getString(R.string.loading));
			apiManager = new ApiManager(mActivity);
			checkObject = new CheckObject();
		}

		@Override
		public void doBackground() throws Exception {
			if (mIdScreen == 1) {
				response = apiManager.getCountries();
			} else {
				// A countryId that is not integer text throws NumberFormatException here, inside
				// doBackground.
				response = apiManager.getStates(Integer.parseInt(mCountryId));
			}
		}

		@Override
		public void finishedThread(Exception ex) {
			mActivity.dismissProgressDialog();
			// the countries and states come as a JSON array
			if (checkObject.checkResponseHaveParenthesis(response)) {
				// Clearing first replaces the list instead of appending to it. The second argument
				// is true only for the country screen.
				mLocations.clear();
				mLocations.addAll(new JsonPaser(mActivity).getCountries(response, mIdScreen == 1));
				mAdapter.notifyDataSetChanged();
			} else {
				// When the response is not the expected array, its text itself is shown as the
				// popup message.
				mActivity.showPopUp(response);
			}
		}
	}
}

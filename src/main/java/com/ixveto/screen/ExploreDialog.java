/*
 * Shows a top-anchored dialog where the user enters a location and a query for the explore search.
 * Typing in the location field asks ListPredictionsService for suggestions shown in result_lst;
 * tapping one fetches its coordinates through PlaceDetailsService, while leaving the field or
 * pressing search without tapping one geocodes the raw text through GeocodingService. After each
 * successful suggestion response the last suggestion is the default location entry, which stands
 * for no place and yields a null location. Go passes place, query and description to
 * OnLocationSelected and dismisses, but while a lookup is running, lookingUp and goWhenFound hold
 * Go back until that lookup finishes.
 */
package com.ixveto.screen;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixveto.adapter.PredictionsAdapter;
import com.ixveto.app.R;
import com.ixveto.common.PButton;
import com.ixveto.object.PlaceLocation;
import com.ixveto.object.Prediction;
import com.ixveto.service.GeocodingService;
import com.ixveto.service.GoogleMapsClient;
import com.ixveto.service.GoogleResponseListener;
import com.ixveto.service.ListPredictionsService;
import com.ixveto.service.PlaceDetailsService;

import java.util.ArrayList;

import org.json.JSONObject;

public class ExploreDialog extends DialogFragment implements
		AdapterView.OnItemClickListener, GoogleResponseListener {

	/**
	 * Argument keys read in onCreate; Explore fills both, together with the place.
	 */
	public static String DESCRIPTION = "description";
	public static String QUERY = "query";
	
	ImageView outside;
	EditText location, query;
	ImageButton location_clear, query_clear;
	PButton cancel, go;

	ListView result_lst;

	/**
	 * Suggestions from the last successful response, followed by the default entry.
	 */
	ArrayList<Prediction> predictions = new ArrayList<Prediction>();
	PredictionsAdapter adapter;
	View rootView;
	String placeDescription = "";
	PlaceLocation placeLocation;
	/**
	 * Reference of the tapped suggestion, passed to PlaceDetailsService.getPlace.
	 */
	String reference = "";
	String queryString = "";
	/**
	 * True once a suggestion was tapped; typing clears it, and while it is true leaving the
	 * location field does not geocode its text.
	 */
	boolean hasSelectLocation = false;
	// the place of the location field is being looked up; Go tapped meanwhile goes when the answer has come
	boolean lookingUp = false;
	/**
	 * Cleared by goIfTapped when it replays the deferred tap.
	 */
	boolean goWhenFound = false;
	private OnLocationSelected onLocationSelected;
	Bundle bundle;
	ListPredictionsService listPredictionsService;
	PlaceDetailsService placeDetailsService;
	GeocodingService geocodingService;

	public interface OnLocationSelected {
		public void onSelected(PlaceLocation placeLocation, String query,
				String description);
	}

	public void setOnLocationSelected(OnLocationSelected onLocationSelected) {
		this.onLocationSelected = onLocationSelected;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_FRAME,
				android.R.style.Theme_Translucent_NoTitleBar);
		// Explore always passes query, place and description; the place may be null, which
		// replaces the empty PlaceLocation made just above.
		bundle = getArguments();
		placeLocation = new PlaceLocation();
		if (bundle != null) {
			queryString = bundle.getString(QUERY);
			placeLocation = (PlaceLocation) bundle
					.getSerializable(PlaceLocation.class.getName());
			placeDescription = bundle.getString(DESCRIPTION);

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Window settings are applied on each view creation, while the view tree below is built
		// once and reused when the dialog is shown again.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().getWindow().getAttributes().gravity = Gravity.TOP;
		getDialog().getWindow().setWindowAnimations(R.style.DialogAnimationTranslateTopBotton);
		
		if(rootView == null){
			rootView = inflater.inflate(R.layout.explore_dialog, container, false);
			outside = (ImageView)rootView.findViewById(R.id.explore_dialog_outside);
			location = (EditText) rootView.findViewById(R.id.explore_dialog_location);
			location_clear = (ImageButton)rootView.findViewById(R.id.location_editText_clear);
			query = (EditText) rootView.findViewById(R.id.explore_dialog_query);
			query_clear = (ImageButton)rootView.findViewById(R.id.query_editText_clear);
			cancel = (PButton) rootView.findViewById(R.id.explore_dialog_cancel);
			go = (PButton) rootView.findViewById(R.id.explore_dialog_go);
			result_lst = (ListView) rootView.findViewById(R.id.explore_dialog_result_lst);
			
			outside.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
					dismiss();
				}
			});
			query.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						go.performClick();
						return true;
					}
					return false;
				}
			});
			
			query.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					if(s.toString().isEmpty()){
						query_clear.setVisibility(View.INVISIBLE);
					}else {
						query_clear.setVisibility(View.VISIBLE);
					}
				
					
				}
			});
			// Set after the watcher is attached, so the clear button's visibility matches the
			// prefilled query.
			query.setText(queryString);
			query.setSelection(query.getText().length());
			
			location_clear.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					placeLocation = null;
					placeDescription = "";
					location.setText("");
					location.requestFocus();
					result_lst.setVisibility(View.INVISIBLE);
				}
			});
			
			query_clear.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					query.setText("");
					query.requestFocus();
					result_lst.setVisibility(View.INVISIBLE);
				}
			});
			
			if (!placeDescription.isEmpty()) {
				location.setText(placeDescription);
			}
			
			// With no place the field starts empty, even if a description was passed.
			if(placeLocation == null){
				location.setText("");
			}
	
			location.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						result_lst.setVisibility(View.VISIBLE);
					} else {
						result_lst.setVisibility(View.INVISIBLE);
						// The keyboard stays up when focus moved on to the query field.
						if (!query.isFocused()) {
							// Hide keyboard
							InputMethodManager imm = (InputMethodManager) getActivity()
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									location.getWindowToken(), 0);
						}
						
						// Leaving the field after typing, without tapping a suggestion, geocodes
						// the typed text, unless it is the default entry's label.
						if (hasSelectLocation == false && !location.getText().toString().equalsIgnoreCase(
								getResources().getString(
										R.string.explorer_location_default))) {
							getFirstResultFromGoogleAPI();
						}
					}
				}
			});
			
			location.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						getFirstResultFromGoogleAPI();
						return true;
					}
					return false;
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			go.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					// A lookup is still running: remember the tap and let goIfTapped repeat it
					// when the lookup finishes.
					if (lookingUp) {
						goWhenFound = true;
						return;
					}
					// The default entry's label, in any letter case, means no place.
					if (location
							.getText()
							.toString()
							.equalsIgnoreCase(
									getResources()
											.getString(
													R.string.explorer_location_default))) {
						placeLocation = null;
					}
	
					if (onLocationSelected != null) {
						onLocationSelected.onSelected(placeLocation, query
								.getText().toString(), placeDescription);
					}
					dismiss();
				}
			});
	
			result_lst.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if (scrollState != SCROLL_STATE_IDLE) {
						// Hide keyboard while the list is scrolled
						InputMethodManager imm = (InputMethodManager) getActivity()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(location.getWindowToken(), 0);
					}
			
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					
				}
			});
	
			result_lst.setOnItemClickListener(this);
			listPredictionsService = new ListPredictionsService(getActivity(), this);
	
			// Attached after the field's initial text is set, so prefilling it does not request
			// suggestions.
			location.addTextChangedListener(new TextWatcher() {
	
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Only a change of exactly one character on a text of 3 or more asks for
					// suggestions: typing "Par" (count 1, before 0) sends a request, while
					// replacing "Par" with "Paris, France" (count 13, before 3, difference 10)
					// does not.
					if (s.length() < 3 || s.toString().equalsIgnoreCase(getResources()
							.getString(R.string.explorer_location_default))
							|| Math.abs(count - before) != 1) {
						return;
					}				
					listPredictionsService.list(s.toString());
					// New typing makes any earlier tapped suggestion stale, so leaving the field
					// geocodes again.
					hasSelectLocation = false;
				}
	
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
	
				}
	
				@Override
				public void afterTextChanged(Editable s) {
					if(s.toString().isEmpty()){
						location_clear.setVisibility(View.INVISIBLE);
					}else {
						location_clear.setVisibility(View.VISIBLE);
					}
				}
			});
		}
		
		// Opens the keyboard together with the dialog.
		getDialog().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		return rootView;
	}
	
    @Override
	public void onStart(GoogleMapsClient client) {

	}

	@Override
	public void onFinish(GoogleMapsClient client) {

	}

	@Override
	public void onFailure(GoogleMapsClient client, JSONObject message) {

	}

	@Override
	public void onSuccess(GoogleMapsClient client, JSONObject jsonObject) {
		// Responses arriving after the dialog was removed are ignored, since getResources and
		// getActivity need it attached.
		if (client == listPredictionsService && isAdded()) {
			if (listPredictionsService.parseJson(jsonObject)) {
				predictions.clear();
				predictions.addAll(listPredictionsService.predictions);
			
				// The default entry is appended last; onItemClick tells it apart by that position.
				predictions.add(new Prediction(getResources().getString(
						R.string.explorer_location_default)));
			
				adapter = new PredictionsAdapter(getActivity(), predictions);
				result_lst.setAdapter(adapter);
				result_lst.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// Set before the focus moves to the query field below, so the location field losing focus
		// does not start a geocode.
		hasSelectLocation = true;
		reference = predictions.get(position).getReference();
		location.setText(predictions.get(position).getDescription());
		placeDescription = predictions.get(position).getDescription();
		query.requestFocus();
		placeDetailsService = new PlaceDetailsService(getActivity(),
				new GoogleResponseListener() {

					@Override
					public void onSuccess(final GoogleMapsClient client,
							final JSONObject jsonObject) {							
									if (client == placeDetailsService) {
										if (placeDetailsService
												.parseJson(jsonObject)) {
											placeLocation = placeDetailsService.placeLocation;
										}
									}							
					}

					@Override
					public void onStart(GoogleMapsClient client) {

					}

					@Override
					public void onFinish(GoogleMapsClient client) {
						goIfTapped();
					}

					@Override
					public void onFailure(GoogleMapsClient client,
							JSONObject message) {

					}

				});
		
		// Every entry but the last has a reference to look up; the last is the default entry and
		// needs no request.
		if(position != predictions.size() - 1){			
			lookingUp = true;
			placeDetailsService.getPlace(reference);			
		}else {
			placeLocation = null;
			placeDescription = getResources().getString(
					R.string.explorer_location_default);
		}
	}

	private void getFirstResultFromGoogleAPI() {
		// A new service per call; its onSuccess only acts when the responding client is the
		// current one.
		geocodingService = new GeocodingService(getActivity(),
				new GoogleResponseListener() {

					@Override
					public void onSuccess(GoogleMapsClient client,
							JSONObject jsonObject) {
						if (client == geocodingService) {
							if (geocodingService.parseJson(jsonObject)) {
								placeLocation = geocodingService.placeLocation;
								Log.d("Explore", "Lat: "
										+ placeLocation.getLat() + "\nLong: "
										+ placeLocation.getLng());
								placeDescription = geocodingService.address;
								location.setText(geocodingService.address);
								result_lst.setVisibility(View.INVISIBLE);
								query.requestFocus();
							}
						}
					}

					@Override
					public void onStart(GoogleMapsClient client) {

					}

					@Override
					public void onFinish(GoogleMapsClient client) {
						goIfTapped();
					}

					@Override
					public void onFailure(GoogleMapsClient client,
							JSONObject message) {
					}

				});
		// Set before the request so that a Go tapped meanwhile is deferred.
		lookingUp = true;
		geocodingService.getGeocode(location.getText().toString());
	}

	/** The lookup has ended: a Go tapped while it ran goes now. */
	private void goIfTapped() {
		lookingUp = false;
		// isAdded skips a dialog dismissed before the lookup ended; performClick runs Go again,
		// now with lookingUp false, so it completes instead of deferring.
		if (goWhenFound && isAdded()) {
			goWhenFound = false;
			go.performClick();
		}
	}
}

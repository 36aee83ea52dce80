/*
 * A dialog that lets the user choose a place in one of three ways: by a typed address with
 * autocomplete predictions, by latitude and longitude, or by the device location. The result goes
 * to an OnLocationSelected callback as a PlaceLocation. Typing sends queries to
 * ListPredictionsService. Picking a prediction calls PlaceDetailsService, and confirming an
 * address calls GeocodingService. All three answer through onSuccess and onFailure, which tell
 * them apart by sender. mPlaceLocation is the state these paths share: each path replaces it, and
 * setData copies it into the three text fields. isGoAddress marks a geocode started by the Go
 * button, so that its success also selects the place and closes the dialog.
 */
package com.ixveto.screen;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.ixveto.adapter.PredictionsAdapter;
import com.ixveto.app.R;
import com.ixveto.base.IxvetoActivity;
import com.ixveto.common.PButton;
import com.ixveto.common.PEditText;
import com.ixveto.common.PTextView;
import com.ixveto.network.GPSTracker;
import com.ixveto.object.PlaceLocation;
import com.ixveto.object.Prediction;
import com.ixveto.service.GeocodingService;
import com.ixveto.service.GoogleMapsClient;
import com.ixveto.service.GoogleResponseListener;
import com.ixveto.service.ListPredictionsService;
import com.ixveto.service.PlaceDetailsService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class AdjustLocationDialog extends DialogFragment implements
        View.OnClickListener, GoogleResponseListener,
        AdapterView.OnItemClickListener {

    private IxvetoActivity mActivity;
    private RelativeLayout mBack;
    private PTextView mCurrentLocation;
    private PEditText mAddress;
    private PEditText mLatitude;
    private PEditText mLongitude;
    private PButton mGoAddress;
    private PButton mGoLatLon;
    private ImageView mIvOutside;
    private ListView mListView;
    private View mView;
    /**
     * Set true when a prediction is picked and false when a new prediction query is sent.
     */
    boolean mHasSelectLocation = false;
    private ArrayList<Prediction> predictions = new ArrayList<>();
    private PredictionsAdapter mAdapter;
    private ListPredictionsService mListPredictionsService;
    private PlaceDetailsService mPlaceDetailsService;
    private GeocodingService mGeocodingService;
    /**
     * True only while a geocode started by the Go button is pending; it makes a result select the
     * place and a failure show a toast.
     */
    private boolean isGoAddress = false;
    private ExploreDialog.OnLocationSelected mOnLocationSelected;
    /**
     * Set with setPlaceLocation before the view is built to prefill the fields; later replaced by
     * geocoding, place details, GPS or the lat/lng button.
     */
    private PlaceLocation mPlaceLocation;

    public void setOnLocationSelected(ExploreDialog.OnLocationSelected onLocationSelected) {
        this.mOnLocationSelected = onLocationSelected;
    }

    public void setPlaceLocation(PlaceLocation mPlaceLocation) {
        this.mPlaceLocation = mPlaceLocation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        getDialog().getWindow().getAttributes().gravity = Gravity.TOP;

        getDialog().getWindow().setWindowAnimations(
                R.style.DialogAnimationTranslateTopBotton);

        // Asks for the soft keyboard to be shown as soon as the dialog window opens.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        mActivity = (IxvetoActivity) getActivity();

        // The view is inflated once per fragment instance, so the prefill in setEvents happens
        // only the first time the dialog shows.
        if (null == mView) {
            mView = inflater.inflate(R.layout.map_tool_adjust_location, container, false);

            mBack = (RelativeLayout) mView.findViewById(R.id.adjust_location_back_rl);
            mCurrentLocation = (PTextView) mView.findViewById(R.id.adjust_location_use_current_location_ptv);
            mAddress = (PEditText) mView.findViewById(R.id.adjust_location_address_location_et);
            mLatitude = (PEditText) mView.findViewById(R.id.adjust_location_latitude_et);
            mLongitude = (PEditText) mView.findViewById(R.id.adjust_location_longitude_et);
            mGoAddress = (PButton) mView.findViewById(R.id.adjust_location_go_address_pbt);
            mGoLatLon = (PButton) mView.findViewById(R.id.adjust_location_go_lat_lon_pbt);
            mIvOutside = (ImageView) mView.findViewById(R.id.dialog_outside);
            mListView = (ListView) mView.findViewById(R.id.dialog_result_lst);

            setEvents();
        }

        return mView;
    }

    private void setEvents() {
        mBack.setOnClickListener(this);
        mCurrentLocation.setOnClickListener(this);
        mGoAddress.setOnClickListener(this);
        mGoLatLon.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        mIvOutside.setOnClickListener(this);

        // A known place name fills the address field and takes focus; otherwise the field starts
        // empty. Latitude and longitude are copied only when a place was given.
        if (mPlaceLocation != null) {
            if (!mPlaceLocation.getLocationName().isEmpty()) {
                mAddress.setText(mPlaceLocation.getLocationName());
                mAddress.requestFocus();
            } else {
                mAddress.setText("");
            }
            mLatitude.setText(mPlaceLocation.getLat());
            mLongitude.setText(mPlaceLocation.getLng());
        } else {
            mAddress.setText("");
        }


        // The prediction list is visible only while the address field has focus; when focus
        // leaves, the list hides and the keyboard closes.
        mAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mListView.setVisibility(View.VISIBLE);
                } else {
                    mListView.setVisibility(View.INVISIBLE);

                    if (!mAddress.isFocused()) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mAddress.getWindowToken(), 0);
                    }
                }
            }
        });

        mAddress.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's Done action starts a geocode of the typed text; other
                // actions return false so the system still handles them.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    getDataFromAddress();
                    mActivity.hidenKeyboard(mAddress);
                    handled = true;
                }
                return handled;
            }
        });

        mAddress.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Queries only when the text has at least 3 characters, is not the default
                // location label, and changed by exactly one character. Typing "Pari" over "Par"
                // gives before 0 and count 1, so it queries. Pasting "Paris" into an empty field
                // gives count 5, so it does not.
                if (s.length() >= 3
                        && !s.toString()
                        .equalsIgnoreCase(
                                getResources()
                                        .getString(
                                                R.string.explorer_location_default))
                        && (Math.abs(count - before) == 1)) {
                    // Created on first use with this dialog as the listener, so its responses
                    // arrive in onSuccess and onFailure.
                    if (mListPredictionsService == null) {
                        mListPredictionsService = new ListPredictionsService(
                                getActivity(),
                                AdjustLocationDialog.this);
                    }

                    mListPredictionsService.list(s.toString());
                    mHasSelectLocation = false;
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {

            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Closes the keyboard as soon as the user starts scrolling the predictions.
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mAddress.getWindowToken(), 0);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Geocodes whatever text the address field holds; the answer arrives in onSuccess or onFailure
     * with mGeocodingService as the sender.
     */
    private void getDataFromAddress() {
        if (mGeocodingService == null) {
            mGeocodingService = new GeocodingService(getActivity(), AdjustLocationDialog.this);
        }

        mGeocodingService.getGeocode(mAddress.getText().toString());
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        mHasSelectLocation = true;
        //get focus
        mGoAddress.setFocusable(true);
        mGoAddress.setFocusableInTouchMode(true);
        mGoAddress.requestFocus();

        mActivity.hidenKeyboard(view);

        // The last row is always the default entry appended in onSuccess, so choosing it uses the
        // device location instead of a prediction.
        if (position != predictions.size() - 1) {
            // The prediction's reference is sent as the place id; the details come back in
            // onSuccess and refill the fields there.
            String placeid = predictions.get(position).getReference();

            // Replacing the whole text changes it by more than one character in most cases, so the
            // text watcher usually sends no new query.
            mAddress.setText(predictions.get(position).getDescription());
            if (mPlaceDetailsService == null) {
                mPlaceDetailsService = new PlaceDetailsService(getActivity(),
                        AdjustLocationDialog.this);
            }

            mPlaceDetailsService.getPlace(placeid);

        } else {
            setEventClickCurrentLocation();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mBack || v == mIvOutside) {
            this.dismiss();
        } else if (v == mCurrentLocation) {
            setEventClickCurrentLocation();
        } else if (v == mGoAddress) {
            setEventClickGoAddress();
        } else if (v == mGoLatLon) {
            setEventClickGoLatLng();
        }
    }

    private void setEventClickGoAddress() {

        // an address typed over the place's name is looked up first, chosen from the predictions or not
        if (mPlaceLocation == null || !mAddress.getText().toString().equals(mPlaceLocation.getLocationName())) {
            // An empty field only shows a toast. Otherwise the progress dialog stays up until
            // onFinish dismisses it.
            if (mAddress.getText().toString().isEmpty()) {
                Toast.makeText(mActivity,
                        mActivity.getString(R.string.please_enter_address_location),
                        Toast.LENGTH_SHORT).show();
            } else {
                getDataFromAddress();
                isGoAddress = true;
                mActivity.showProgressDialog(mActivity.getString(R.string.loading));
            }
        } else {
            // The text still matches the known place, so it is reported without a lookup; without
            // a listener the dialog stays open.
            if (mOnLocationSelected != null) {
                mOnLocationSelected.onSelected(mPlaceLocation, null, null);
                this.dismiss();
            }
        }
    }

    private void setEventClickGoLatLng() {
        String lat = mLatitude.getText().toString();
        String lng = mLongitude.getText().toString();

        // Both fields must be non-empty before parsing.
        if (!lat.isEmpty() && !lng.isEmpty()) {
            double dbLat;
            double dbLng;
            try {
                dbLat = Double.parseDouble(lat);
                dbLng = Double.parseDouble(lng);
            } catch (NumberFormatException e) {
                // a lone sign or point is no place
                Toast.makeText(mActivity,
                        mActivity.getString(R.string.location_dont_exist),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // Latitude must be within -90..90 and longitude within -180..180; for example "91" and
            // "0" only shows the toast.
            if (dbLat < -90 || dbLat > 90 || dbLng < -180 || dbLng > 180) {
                Toast.makeText(mActivity,
                        mActivity.getString(R.string.location_dont_exist),
                        Toast.LENGTH_SHORT).show();
            } else {
                // The place keeps the typed strings rather than the parsed numbers, and its name
                // is the reverse-geocoded address, or "" when none is found.
                String address = getAddressFromLatLng(mActivity, lat, lng);
                mPlaceLocation = new PlaceLocation(lat, lng, address);
                if (mOnLocationSelected != null) {
                    mOnLocationSelected.onSelected(mPlaceLocation, null, null);
                    this.dismiss();
                }
            }
        } else {
            Toast.makeText(mActivity,
                    mActivity.getString(R.string.please_enter_lat_lng),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * getCurrentLocation replaces mPlaceLocation only inside the GPSTracker callback, and only
     * when isOK is true; setData then copies mPlaceLocation into the fields.
     */
    private void setEventClickCurrentLocation() {

        getCurrentLocation();

        setData();
    }

    /**
     * Needs a non-null mPlaceLocation; it overwrites the address text, which also passes through
     * the text watcher.
     */
    private void setData() {
        mAddress.setText(mPlaceLocation.getLocationName());
        mLatitude.setText(mPlaceLocation.getLat());
        mLongitude.setText(mPlaceLocation.getLng());
    }

    @Override
    public void onStart(GoogleMapsClient sender) {

    }

    /**
     * Called for every service request; it dismisses the progress dialog shown by the Go address
     * path.
     */
    @Override
    public void onFinish(GoogleMapsClient sender) {
        mActivity.dismissProgressDialog();
    }

    @Override
    public void onFailure(GoogleMapsClient sender, JSONObject resultString) {
        if (sender == mGeocodingService) {
            // A failed geocode shows a toast only when the Go button started it, and clears the
            // flag; a geocode from the keyboard's Done action fails silently.
            if (isGoAddress) {
                isGoAddress = false;
                Toast.makeText(mActivity, mActivity.getString(R.string.no_address_result), Toast.LENGTH_SHORT).show();
            }
        }

        if (sender == mListPredictionsService) {
            // A failed prediction query drops the current place, so Go address will then always
            // geocode the typed text.
            mPlaceLocation = null;
        }
    }

    @Override
    public void onSuccess(GoogleMapsClient sender, JSONObject result) {
        if (sender == mGeocodingService) {
            // On a parsed geocode the place takes the service's formatted address as its name. The
            // fields are refilled, the list is hidden and focus returns to the address field.
            if (mGeocodingService.parseJson(result)) {
                //having address
                mPlaceLocation = mGeocodingService.placeLocation;
                mPlaceLocation.setLocationName(mGeocodingService.address);

                setData();

                mListView.setVisibility(View.INVISIBLE);
                mAddress.requestFocus();

                // Only a geocode started by the Go button goes on to report the place and close
                // the dialog.
                if (isGoAddress) {
                    if (mOnLocationSelected != null) {
                        mOnLocationSelected.onSelected(mPlaceLocation, null, null);
                        this.dismiss();
                    }
                }
            }
        }

        if (sender == mListPredictionsService) {
            if (mListPredictionsService.parseJson(result)) {
                // Rebuilds the list from the latest predictions plus one trailing default entry,
                // which onItemClick treats as "use current location".
                predictions.clear();
                predictions.addAll(mListPredictionsService.predictions);
                predictions.add(new Prediction(getResources().getString(R.string.explorer_location_default)));
                mAdapter = new PredictionsAdapter(getActivity(), predictions);
                mListView.setAdapter(mAdapter);
                mListView.setVisibility(View.VISIBLE);
            }
        }

        if (sender == mPlaceDetailsService) {
            if (mPlaceDetailsService.parseJson(result)) {
                // The details replace the current place, so a later Go address with unchanged text
                // reports this place without geocoding.
                mPlaceLocation = mPlaceDetailsService.placeLocation;
                setData();
            }
        }
    }

    private void getCurrentLocation() {
        new GPSTracker(mActivity, new GPSTracker.GPSDialogListener() {
            @Override
            public void isOK(boolean isOK, GPSTracker gpsTracker, boolean isGpsEnable) {
                if (isOK) {
                    LatLng mCurrentLocation = new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude());
                    String lat = String.valueOf(mCurrentLocation.latitude);
                    String lng = String.valueOf(mCurrentLocation.longitude);
                    String locationName = getAddressFromLatLng(mActivity, lat, lng);
                    mPlaceLocation = new PlaceLocation(lat, lng, locationName);

                }

            }

        });
    }

    /**
     * Reverse-geocodes a coordinate given as two strings. Double.parseDouble throws
     * NumberFormatException for text that is not a number. Out-of-range values show a toast and
     * return "".
     */
    public static String getAddressFromLatLng(Context context, String latitude, String longitude) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        String result = "";
        double dbLat = Double.parseDouble(latitude);
        double dbLng = Double.parseDouble(longitude);

        if (dbLat < -90 || dbLat > 90 || dbLng < -180 || dbLng > 180) {
            Toast.makeText(context,
                    context.getString(R.string.location_dont_exist),
                    Toast.LENGTH_SHORT).show();
        } else {
            try {
                // Asks for a single result and joins its first three address lines with ", ",
                // leaving out a second or third line that is null. Lines "A", "B" and null give
                // "A, B".
                List<Address> addressList = geocoder.getFromLocation(dbLat, dbLng, 1);
                if (addressList != null && addressList.size() > 0) {
                    String locality = addressList.get(0).getAddressLine(0);
                    String lline = addressList.get(0).getAddressLine(1);
                    String llline = addressList.get(0).getAddressLine(2);
                    result = locality + (lline != null ? ", " + lline : "") + (llline != null ? ", " + llline : "");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}

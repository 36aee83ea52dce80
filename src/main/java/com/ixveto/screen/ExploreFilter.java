/*
 * Holds the explore-screen filter form: date range, time range, sort order and search radius with
 * its unit. Each control only updates a field. The date and time ranges come back from the
 * ExploreFilterDate and ExploreFilterTime child screens through their listener callbacks. Nothing
 * is sent until Go is pressed. Go turns the stored fields into one Filter, hands it to the
 * FilterListener and closes the screen. Cancel closes the screen without sending anything.
 */
package com.ixveto.screen;

import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.ixveto.app.R;
import com.ixveto.base.IxvetoFragment;
import com.ixveto.common.PButton;
import com.ixveto.common.PEditText;
import com.ixveto.common.PTextView;
import com.ixveto.object.Filter;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ExploreFilter extends IxvetoFragment implements View.OnClickListener, ExploreFilterTime.FilterTimeListerner,
        ExploreFilterDate.FilterDateListerner, AdapterView.OnItemSelectedListener {
    private PTextView mFilterDate;
    private PTextView mFilterTime;
    private PTextView mFilterFromLocation;

    private ExploreFilterTime mExploreFilterTime;
    private ExploreFilterDate mExploreFilterDate;

    private FilterListener mFilterListener;

    private PEditText mRangeRadius;

    /**
     * These are day numbers from ExploreFilterDate.getDays. 0 means there is no date filter, and
     * onFilterDateRemove sets them back to 0.
     */
    private int mFromDate;
    private int mToDate;

    /**
     * These are minutes of the day from ExploreFilterTime.getMinutes, for example 870 for 14:30.
     * -1 means there is no time filter, and onFilterTimeRemove sets them back to -1.
     */
    private int mFromTime = -1;
    private int mToTime = -1;

    private String mSortbyValue = SORT_BY_DATE;
    /**
     * Starts at 0, which is the same value as KM_UNIT, so kilometres apply until the spinner
     * reports a selection.
     */
    private int mSortByUnit;
    /**
     * Only read by changeTextFragment, so a value given through setLocation appears in the label
     * at the next onResume.
     */
    private String mLocation;

    public static String SORT_BY_DATE = "date";
    public static String SORT_BY_POPULARITY = "popular";
    public static String SORT_BY_DISTANCE = "distance";

    public static int KM_UNIT = 0;
    public static int MILES_UNIT = 1;

    public interface FilterListener {
        public void onFilterChange(Filter filter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views, the listeners and the two child screens are built only while containerView is
        // still null, so later calls reuse them. The picked date and time ranges therefore stay on
        // those child screens.
        if (containerView == null) {
            containerView = inflater.inflate(R.layout.explore_filter, null, false);

            mFilterDate = (PTextView) containerView.findViewById(R.id.explore_filter_date);
            mFilterTime = (PTextView) containerView.findViewById(R.id.explore_filter_time);
            mFilterDate.setOnClickListener(this);
            mFilterTime.setOnClickListener(this);

            // sort-by segmented group
            SegmentedGroup mSortby = (SegmentedGroup) containerView.findViewById(R.id.explore_filter_sortby);
            mSortby.setTintColor(Color.parseColor("#667983"));
            RadioButton mSortbyDate = (RadioButton) containerView.findViewById(R.id.explore_filter_sortby_date);
            RadioButton mSortbyPopularity = (RadioButton) containerView.findViewById(R.id.explore_filter_sortby_popularity);
            RadioButton mSortbyDistance = (RadioButton) containerView.findViewById(R.id.explore_filter_sortby_distance);
            mSortbyDate.setOnClickListener(this);
            mSortbyDistance.setOnClickListener(this);
            mSortbyPopularity.setOnClickListener(this);

            // range radius
            mRangeRadius = (PEditText) containerView.findViewById(R.id.explore_filter_range_radius);
            Spinner mRangeUnit = (Spinner) containerView.findViewById(R.id.explore_filter_range_radius_spinner);
            // The order of entries in range_unit matters, because onItemSelected maps position 0
            // to kilometres and position 1 to miles.
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mActivity, R.array.range_unit,
                    R.layout.spinner_item);
            mRangeUnit.setAdapter(adapter);
            mRangeUnit.setOnItemSelectedListener(this);

            // This fragment registers itself as the listener of each child screen, so a confirmed
            // range comes back through onFilterDateSet or onFilterTimeSet.
            mExploreFilterDate = new ExploreFilterDate();
            mExploreFilterDate.setFilterDateListener(this);
            mExploreFilterTime = new ExploreFilterTime();
            mExploreFilterTime.setFilterTimeListener(this);

            mFilterFromLocation = (PTextView) containerView.findViewById(R.id.filter_from_location);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, which shows the action bar's filter layout again and binds its
        // Cancel and Go buttons to this fragment.
        setDataActionBar();
        changeTextFragment();
    }

    private void changeTextFragment() {
        // With no location, or an empty one, the label says the radius is measured from the
        // current position; otherwise the location name is formatted into the string.
        if (mLocation != null && !mLocation.isEmpty()) {
            mFilterFromLocation.setText(String.format(getResources().getString(R.string.filter_radius_from_location),
                    mLocation));
        } else {
            mFilterFromLocation.setText(getResources().getString(R.string.filter_radius_from_current));
        }
    }

    private void setDataActionBar() {
        getCustomActionBar().getActionBar().show();
        getCustomActionBar().getFilterLayout().setVisibility(View.VISIBLE);
        PButton mCancel = (PButton) getCustomActionBar().getFilterLayout().findViewById(R.id.explore_filter_cancel);
        PButton mGo = (PButton) getCustomActionBar().getFilterLayout().findViewById(R.id.explore_filter_go);
        mCancel.setOnClickListener(this);
        mGo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.explore_filter_go:
                if (mFilterListener != null) {
                    // An empty radius field is filled with "500" before the Filter is built, so
                    // the default is both sent and shown. If no listener is set, Go does nothing
                    // at all.
                    if (mRangeRadius.getText().toString().isEmpty()) {
                        mRangeRadius.setText("500");
                    }
                    // The Filter takes the current field values, so any range or sort choice left
                    // unset goes out as 0 or -1 or the date default.
                    Filter filter = new Filter(mFromDate, mToDate, mFromTime, mToTime, mSortbyValue,
                            mRangeRadius.getText().toString(), mSortByUnit);

                    mFilterListener.onFilterChange(filter);
                    // Closing the screen comes after the listener call, so the listener receives
                    // the filter while this fragment is still showing.
                    mActivity.onBackPressed();
                }
                break;
            case R.id.explore_filter_cancel:
                mActivity.onBackPressed();
                break;
            case R.id.explore_filter_date:
                mActivity.showFragment(mExploreFilterDate);
                break;
            case R.id.explore_filter_time:
                mActivity.showFragment(mExploreFilterTime);
                break;
            case R.id.explore_filter_sortby_date:
                mSortbyValue = SORT_BY_DATE;
                break;
            case R.id.explore_filter_sortby_popularity:
                mSortbyValue = SORT_BY_POPULARITY;
                break;
            case R.id.explore_filter_sortby_distance:
                mSortbyValue = SORT_BY_DISTANCE;
                break;

            default:
                break;
        }
    }

    @Override
    public void onFilterDateSet(Calendar fromCal, Calendar toCal, int fromDate, int toDate) {

        mFromDate = fromDate;
        mToDate = toDate;

        StringBuilder stringBuilder = new StringBuilder();

        // With the "MMMM/dd" pattern, March 5 to March 20 is shown as "March/05 - March/20".
        stringBuilder.append(DateFormat.format("MMMM/dd", fromCal.getTime()))
                .append(" - ")
                .append(DateFormat.format("MMMM/dd", toCal.getTime()));

        mFilterDate.setText(stringBuilder.toString());
    }

    @Override
    public void onFilterDateRemove() {
        mFilterDate.setText(mActivity.getResources().getString(R.string.filter_date));
        mFromDate = 0;
        mToDate = 0;
    }

    @Override
    public void onFilterTimeSet(Calendar fromDate, Calendar toDate, int fromTime, int toTime) {

        mFromTime = fromTime;
        mToTime = toTime;

        StringBuilder stringBuilder = new StringBuilder();
        // The US locale keeps the AM/PM marker in English, for example "02:30 PM - 05:00 PM".
        SimpleDateFormat hourFormat = new SimpleDateFormat("hh:mm aa", Locale.US);
        stringBuilder.append(hourFormat.format(fromDate.getTime()))
                .append(" - ")
                .append(hourFormat.format(toDate.getTime()));

        mFilterTime.setText(stringBuilder.toString());
    }

    @Override
    public void onFilterTimeRemove() {
        mFilterTime.setText(mActivity.getResources().getString(R.string.filter_time));
        mFromTime = -1;
        mToTime = -1;

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Any position other than 0 or 1 leaves the previous unit unchanged.
        switch (position) {
            case 0:
                mSortByUnit = KM_UNIT;
                break;
            case 1:
                mSortByUnit = MILES_UNIT;
                break;
            default:
                // do nothing
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public void setFilterListener(FilterListener filterListener) {
        this.mFilterListener = filterListener;
    }

    /**
     * Must be called before onResume for the radius label to show the location name.
     */
    public void setLocation(String location) {
        this.mLocation = location;
    }
}

/*
 * Screen for picking a from/to date range with date pickers. Each side keeps its own day, month
 * and Calendar. onDateSet stores the picked value and calls checkValidDate. If the end date falls
 * before the start, the side just picked is moved to match the other side. When both sides are set
 * and in order, checkValidDate sends both dates and their getDays numbers to the
 * FilterDateListerner. Clearing either side sends onFilterDateRemove instead.
 */
package com.ixveto.screen;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.DatePicker;

import com.ixveto.app.R;
import com.ixveto.base.IxvetoFragment;
import com.ixveto.common.PButton;
import com.ixveto.common.PTextView;

import java.util.Calendar;

public class ExploreFilterDate extends IxvetoFragment implements
        View.OnClickListener, DatePickerDialog.OnDateSetListener {

    /**
     * Both Calendars start at the current moment; onDateSet changes only their year, month and
     * day.
     */
    Calendar mFromCal = Calendar.getInstance();
    Calendar mToCal = Calendar.getInstance();

    /**
     * A day of 0 means that side is unset. Months are 0-based, as in Calendar, so January is month
     * 0 and unset is tested with both fields at 0.
     */
    int mFromDate;
    int mFromMonth;
    int mToDate;
    int mToMonth;

    PTextView mFromDateValue;
    PTextView mToDateValue;
    PTextView mFromDesc;
    PTextView mToDesc;
    FilterDateListerner mOnFilterDateListerner;
    PButton fromDateReset;
    PButton toDateReset;

    /**
     * Decides which side the next onDateSet result fills; it is set before each picker is opened.
     */
    boolean mFromDateSelected = true;
    /**
     * Gives the year every picker starts on, and the month and day used when a side has no date
     * yet.
     */
    final Calendar mCal = Calendar.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (containerView == null) {
            containerView = inflater.inflate(R.layout.explore_filter_date,
                    null, false);
            mFromDesc = (PTextView) containerView.findViewById(R.id.explore_filter_from);
            mFromDesc.setText(getResources().getString(R.string.filter_from_date));

            mToDesc = (PTextView) containerView.findViewById(R.id.explore_filter_to);
            mToDesc.setText(getResources().getString(R.string.filter_to_date));
            mFromDateValue = (PTextView) containerView.findViewById(R.id.explore_filter_from_date);
            mToDateValue = (PTextView) containerView.findViewById(R.id.explore_filter_to_date);
            fromDateReset = (PButton) containerView.findViewById(R.id.explore_filter_from_date_reset);
            toDateReset = (PButton) containerView.findViewById(R.id.explore_filter_to_date_reset);

            fromDateReset.setOnClickListener(this);
            toDateReset.setOnClickListener(this);
            mFromDateValue.setOnClickListener(this);
            mToDateValue.setOnClickListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitleActionBar(getString(R.string.set_date_capslock));

        showDatePiker();

    }

    /**
     * Show date picker only in the first click
     */
    private void showDatePiker() {
        // The picker opens by itself only while the from side is still empty, so returning to this
        // screen after choosing a date does not pop it up again.
        if (mFromDateValue.getText().toString().isEmpty()) {
            mFromDateSelected = true;
            customDatePicker().show();
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.explore_filter_from_date:
                mFromDateSelected = true;
                customDatePicker().show();
                break;
            case R.id.explore_filter_from_date_reset:
                // Clearing one side makes ExploreFilter drop the whole date filter through
                // onFilterDateRemove, even though the other side keeps its shown value.
                mFromDateValue.setText("");
                mFromDate = 0;
                mFromMonth = 0;
                if (mOnFilterDateListerner != null) {
                    mOnFilterDateListerner.onFilterDateRemove();
                }
                fromDateReset.setVisibility(View.GONE);
                break;

            case R.id.explore_filter_to_date:
                mFromDateSelected = false;
                customDatePicker().show();
                break;
            case R.id.explore_filter_to_date_reset:
                mToDateValue.setText("");
                mToDate = 0;
                mToMonth = 0;
                if (mOnFilterDateListerner != null) {
                    mOnFilterDateListerner.onFilterDateRemove();
                }
                toDateReset.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public void onDateSet(DatePicker datePicker, int year, int monthOfYear,
                          int dayOfMonth) {
        // The picked date is written into the fields before checking, because checkValidDate reads
        // the Calendars and fields directly.
        if (mFromDateSelected) {
            mFromDate = dayOfMonth;
            mFromMonth = monthOfYear;
            mFromCal.set(year, monthOfYear, dayOfMonth);
            if (checkValidDate()) {
                mFromDateValue.setText(DateFormat.format("MMMM/dd", mFromCal
                        .getTime()));
                fromDateReset.setVisibility(View.VISIBLE);
            } else {
                // Set the fromDate = toDate
                mFromDate = mToCal.get(Calendar.DAY_OF_MONTH);
                mFromMonth = mToCal.get(Calendar.MONTH);
                mFromCal.setTime(mToCal.getTime());

                mFromDateValue.setText(DateFormat.format("MMMM/dd", mFromCal
                        .getTime()));
                fromDateReset.setVisibility(View.VISIBLE);
                // After copying the other side, the two Calendars hold the same date, so this
                // check passes and reports the equal range to the listener.
                checkValidDate();
            }

        } else {
            mToDate = dayOfMonth;
            mToMonth = monthOfYear;
            mToCal.set(year, monthOfYear, dayOfMonth);
            if (checkValidDate()) {
                mToDateValue.setText(DateFormat.format("MMMM/dd", mToCal
                        .getTime()));
                toDateReset.setVisibility(View.VISIBLE);
            } else {
                // If the end date comes before the start, the end copies the start date. For
                // example, a start of March 20 and a picked end of March 5 gives an end of March
                // 20.
                mToDate = mFromCal.get(Calendar.DAY_OF_MONTH);
                mToMonth = mFromCal.get(Calendar.MONTH);
                mToCal.setTime(mFromCal.getTime());

                mToDateValue.setText(DateFormat
                        .format("MMMM/dd", mToCal.getTime()));
                toDateReset.setVisibility(View.VISIBLE);

                checkValidDate();
            }

        }
    }

    private DatePickerDialog customDatePicker() {

        DatePickerDialog dpd;

        // Show date picker and remember last position
        if (mFromDate != 0 && mFromDateSelected) {
            // Only the month and day are remembered; the year always comes from mCal, which is the
            // current year.
            dpd = new DatePickerDialog(mActivity, this, mCal.get(Calendar.YEAR),
                    mFromMonth, mFromDate);
        } else if (mToDate != 0 && !mFromDateSelected) {
            dpd = new DatePickerDialog(mActivity, this, mCal.get(Calendar.YEAR),
                    mToMonth, mToDate);
        } else {
            dpd = new DatePickerDialog(mActivity, this, mCal.get(Calendar.YEAR),
                    mCal.get(Calendar.MONTH), mCal.get(Calendar.DAY_OF_MONTH));
        }
        // Turns off the calendar grid, so only the spinner-style wheels are shown.
        dpd.getDatePicker().setCalendarViewShown(false);

        // hide year wheel
        try {
            // Uses reflection to find the dialog's mDatePicker field, then that picker's
            // mYearPicker or mYearSpinner field, and hides the view it finds. Only fields declared
            // directly on these runtime classes are searched, so when no name matches, the year
            // wheel stays visible.
            java.lang.reflect.Field[] datePickerDialogFields = dpd.getClass()
                    .getDeclaredFields();
            for (java.lang.reflect.Field datePickerDialogField : datePickerDialogFields) {
                if (datePickerDialogField.getName().equals("mDatePicker")) {
                    datePickerDialogField.setAccessible(true);
                    DatePicker datePicker = (DatePicker) datePickerDialogField
                            .get(dpd);
                    java.lang.reflect.Field datePickerFields[] = datePickerDialogField
                            .getType().getDeclaredFields();
                    for (java.lang.reflect.Field datePickerField : datePickerFields) {
                        if ("mYearPicker".equals(datePickerField.getName())
                                || "mYearSpinner".equals(datePickerField
                                .getName())) {
                            datePickerField.setAccessible(true);
                            Object yearPicker = datePickerField.get(datePicker);
                            ((View) yearPicker).setVisibility(View.GONE);
                        }
                    }
                }

            }
        } catch (Exception ex) {
            // Any reflection error is only printed, and the dialog is still returned and shown
            // with its year wheel intact.
            ex.printStackTrace();
        }
        return dpd;
    }

    private boolean checkValidDate() {
        // If either side is unset, this returns true without calling the listener, so a lone start
        // or end date is never reported.
        if ((mFromDate == 0 && mFromMonth == 0)
                || (mToDate == 0 && mToMonth == 0)) {
            // do nothing
            return true;
        } else
            // toDate before fromDate
            if (mToCal.before(mFromCal)) {
                // Reports a removed filter before returning false, so ExploreFilter goes back to
                // its default label until onDateSet copies the other side and checks again.
                if (mOnFilterDateListerner != null) {
                    mOnFilterDateListerner.onFilterDateRemove();
                }
                return false;
            } else {
                if (mOnFilterDateListerner != null) {
                    // Equal dates count as valid, because before() is false for two equal
                    // Calendars.
                    mOnFilterDateListerner
                            .onFilterDateSet(mFromCal, mToCal, getDays(
                                            mFromCal),
                                    getDays(mToCal));
                }
                return true;
            }
    }

    public int getDays(Calendar cal) {
        // Gives (month + 1) * 31 + day. For example, March 5 has month 2 and gives 3 * 31 + 5 =
        // 98, so later dates in the same year give larger numbers.
        return ((cal.get(Calendar.MONTH) + 1)
                * 31 + cal.get(Calendar.DAY_OF_MONTH));
    }

    // auxiliary functions for listeners
    public void setFilterDateListener(FilterDateListerner l) {
        mOnFilterDateListerner = l;
    }

    public interface FilterDateListerner {
        public void onFilterDateSet(Calendar fromDate, Calendar toDate,
                                    int fromDays, int toDays);

        public void onFilterDateRemove();
    }
}

/*
 * Screen for picking a from/to time-of-day range with 12-hour time pickers. It uses the same flow
 * as the date screen. Each side stores an hour and a minute, with -1 meaning unset, and mirrors
 * them into its own Calendar. onTimeSet checks the order through checkValidTime. An end time
 * earlier than the start is moved to match the other side. A complete, ordered range is reported
 * to the FilterTimeListerner in minutes since midnight.
 */
package com.ixveto.screen;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TimePicker;

import com.ixveto.app.R;
import com.ixveto.base.IxvetoFragment;
import com.ixveto.common.PButton;
import com.ixveto.common.PTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/*
 * Same logic as ExploreFilterDate, but the selected times are reported
 * as minutes of the day
 */
public class ExploreFilterTime extends IxvetoFragment implements
        View.OnClickListener, TimePickerDialog.OnTimeSetListener {
    private PTextView fromTimeValue;
    private PTextView toTimeValue;
    private FilterTimeListerner mFilterTimeListerner;
    /**
     * -1 in either field means no from time has been picked; a reset puts both back to -1.
     */
    private int mFromHour = -1;
    private int mFromMinute = -1;

    private int toHour = -1;
    private int toMinute = -1;
    private PButton mFromTimeReset;
    private PButton mToTimeReset;
    /**
     * These Calendars keep the date from when they were created; only HOUR_OF_DAY and MINUTE are
     * changed, so comparing them compares the times.
     */
    private Calendar mFromTime = Calendar.getInstance();
    private Calendar mToTime = Calendar.getInstance();
    private boolean mFromTimeSelected = true;

    /**
     * Gives the hour and minute shown when the side being edited has no time yet.
     */
    final Calendar mcalendar = Calendar.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (containerView == null) {
            // Reuses the date screen's layout and view IDs, and changes only the two description
            // labels to time wording.
            containerView = inflater.inflate(R.layout.explore_filter_date,
                    null, false);

            PTextView fromDesc = (PTextView) containerView.findViewById(R.id.explore_filter_from);
            fromDesc.setText(getResources().getString(R.string.filter_from_time));
            PTextView toDesc = (PTextView) containerView.findViewById(R.id.explore_filter_to);
            toDesc.setText(getResources().getString(R.string.filter_to_time));
            fromTimeValue = (PTextView) containerView.findViewById(R.id.explore_filter_from_date);
            toTimeValue = (PTextView) containerView.findViewById(R.id.explore_filter_to_date);

            mFromTimeReset = (PButton) containerView.findViewById(R.id.explore_filter_from_date_reset);
            mToTimeReset = (PButton) containerView.findViewById(R.id.explore_filter_to_date_reset);

            mFromTimeReset.setOnClickListener(this);
            mToTimeReset.setOnClickListener(this);
            fromTimeValue.setOnClickListener(this);
            toTimeValue.setOnClickListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitleActionBar(getString(R.string.set_time_capslock));

        showTimePiker();
    }

    /**
     * Show time picker only in the first click
     */
    private void showTimePiker() {
        // The picker opens automatically only while the from side is empty.
        if (fromTimeValue.getText().toString().isEmpty()) {
            mFromTimeSelected = true;
            customTimePicker().show();
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.explore_filter_from_date:
                mFromTimeSelected = true;
                customTimePicker().show();
                break;
            case R.id.explore_filter_from_date_reset:
                fromTimeValue.setText("");
                mFromHour = -1;
                mFromMinute = -1;

                // ExploreFilter responds by setting both ends back to -1, so clearing one side
                // drops the whole time filter.
                if (mFilterTimeListerner != null) {
                    mFilterTimeListerner.onFilterTimeRemove();
                }

                mFromTimeReset.setVisibility(View.GONE);
                break;

            case R.id.explore_filter_to_date:
                mFromTimeSelected = false;
                customTimePicker().show();
                break;
            case R.id.explore_filter_to_date_reset:
                toTimeValue.setText("");
                toHour = -1;
                toMinute = -1;

                if (mFilterTimeListerner != null) {
                    mFilterTimeListerner.onFilterTimeRemove();
                }

                mToTimeReset.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private TimePickerDialog customTimePicker() {

        TimePickerDialog tpd;

        // Show time picker and remember last position
        if (mFromHour != -1 && mFromMinute != -1 && mFromTimeSelected) {
            // The last argument, false, puts the dialog in 12-hour mode, which matches the "hh:mm
            // aa" text shown.
            tpd = new TimePickerDialog(mActivity, this, mFromHour, mFromMinute, false);
        } else if (toHour != -1 && toMinute != -1 && !mFromTimeSelected) {
            tpd = new TimePickerDialog(mActivity, this, toHour, toMinute, false);
        } else {
            tpd = new TimePickerDialog(mActivity, this, mcalendar.get(Calendar.HOUR_OF_DAY),
                    mcalendar.get(Calendar.MINUTE),
                    false);
        }
        return tpd;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if (mFromTimeSelected) {
            mFromHour = hourOfDay;
            mFromMinute = minute;
            // Both fields and the Calendar are updated before checking, because checkValidTime
            // reads all of them.
            mFromTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            mFromTime.set(Calendar.MINUTE, minute);

            if (checkValidTime()) {
                fromTimeValue.setText(new SimpleDateFormat("hh:mm aa", Locale.US).
                        format(mFromTime.getTime()));
                mFromTimeReset.setVisibility(View.VISIBLE);
            } else {
                // Set the fromTime = toTime
                mFromHour = toHour;
                mFromMinute = toMinute;
                // This branch runs only when the end time is set and earlier than the start. For
                // example, a start of 18:00 with an end of 09:00 becomes 09:00.
                mFromTime.set(Calendar.HOUR_OF_DAY, mFromHour);
                mFromTime.set(Calendar.MINUTE, mFromMinute);

                fromTimeValue.setText(new SimpleDateFormat("hh:mm aa", Locale.US).
                        format(mFromTime.getTime()));
                mFromTimeReset.setVisibility(View.VISIBLE);

                // The two times are now equal, so this check passes and reports the equal range to
                // the listener.
                checkValidTime();
            }

        } else {
            toHour = hourOfDay;
            toMinute = minute;
            mToTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            mToTime.set(Calendar.MINUTE, minute);

            if (checkValidTime()) {
                toTimeValue.setText(new SimpleDateFormat("hh:mm aa", Locale.US).
                        format(mToTime.getTime()));
                mToTimeReset.setVisibility(View.VISIBLE);

            } else {
                // An end time earlier than the start copies the start time instead of keeping the
                // picked time.
                toHour = mFromHour;
                toMinute = mFromMinute;
                mToTime.set(Calendar.HOUR_OF_DAY, toHour);
                mToTime.set(Calendar.MINUTE, toMinute);

                checkValidTime();
                toTimeValue.setText(new SimpleDateFormat("hh:mm aa", Locale.US).
                        format(mToTime.getTime()));
                mToTimeReset.setVisibility(View.VISIBLE);

            }

        }
    }

    private boolean checkValidTime() {
        // If either side is unset, this returns true without calling the listener.
        if ((mFromHour == -1 && mFromMinute == -1) ||
                (toHour == -1 && toMinute == -1)) {
            return true;
        } else if (mToTime.before(mFromTime)) {
            if (mFilterTimeListerner != null) {
                mFilterTimeListerner.onFilterTimeRemove();
            }
            return false;
        } else {
            if (mFilterTimeListerner != null) {
                // The values sent are minutes since midnight, computed by getMinutes.
                mFilterTimeListerner.onFilterTimeSet(mFromTime, mToTime, getMinutes(mFromTime),
                        getMinutes(mToTime));
            }

            return true;
        }
    }

    public int getMinutes(Calendar cal) {
        // Converts a time to minutes since midnight; for example, 14:30 gives 14 * 60 + 30 = 870,
        // and the range is 0 to 1439.
        return (cal.get(Calendar.HOUR_OF_DAY) * 60) + cal.get(Calendar.MINUTE);

    }

    // auxiliary functions for listeners
    public void setFilterTimeListener(FilterTimeListerner l) {
        mFilterTimeListerner = l;
    }

    public interface FilterTimeListerner {
        public void onFilterTimeSet(Calendar fromTimeCal, Calendar toTimeCal,
                                    int fromTime, int toTime);

        public void onFilterTimeRemove();
    }
}

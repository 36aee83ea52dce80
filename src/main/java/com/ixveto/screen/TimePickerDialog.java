/*
 * Shows a dialog with a time picker that starts at a given date's hour and minute. newInstance
 * puts the title and date in the arguments. onCreateDialog reads them and builds an AlertDialog
 * around the custom view. The Finish button reports the chosen hour and minute to an optional
 * listener, then closes the dialog. A second button resets the picker to the current time.
 */
package com.ixveto.screen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TimePicker;

import com.ixveto.app.R;
import com.ixveto.common.DateTime;
import com.ixveto.common.PTextView;

import java.util.Date;

/**
 * Class gives a custom time picker
 */

public class TimePickerDialog extends DialogFragment {
    private static final String KEY_DIALOG_TITLE = "dialogTitle";
    public static final String TAG_FRAG_TIME = "fragTimeDialog";
    private static final String KEY_INIT_DATE = "initDate";
    private TimePicker mTimePicker;
    private Context mContext;
    private Bundle mArgument;
    /**
     * Set through setOnChangeTimeListener, not through the arguments; when it is null, Finish only
     * closes the dialog.
     */
    private AdjustDateTimeDialog.OnChangeDateTime mOnChangeDateTimeListener;

    public void setOnChangeTimeListener(AdjustDateTimeDialog.OnChangeDateTime listener) {
        mOnChangeDateTimeListener = listener;
    }

    /**
     * set new instance of dialog
     *
     * @param dialogTitle: title of dialog
     * @param initDate:    date set the initial time picker
     * @return new instance of TimePickerDialog class
     */
    public static TimePickerDialog newInstance(CharSequence dialogTitle, Date initDate) {
        TimePickerDialog timePickerDialog = new TimePickerDialog();
        Bundle mBundle = new Bundle();
        mBundle.putCharSequence(KEY_DIALOG_TITLE, dialogTitle);
        mBundle.putSerializable(KEY_INIT_DATE, initDate);
        timePickerDialog.setArguments(mBundle);
        return timePickerDialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is kept as the context for the AlertDialog builder.
        mContext = activity;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments must be read here, before createDateTimeView takes the initial date from
        // them.
        mArgument = getArguments();
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
        mBuilder.setTitle(mArgument.getCharSequence(KEY_DIALOG_TITLE));
        AlertDialog mDialog = mBuilder.create();
        mDialog.setView(createDateTimeView(mDialog.getLayoutInflater()));
        return mDialog;
    }

    private View createDateTimeView(LayoutInflater layoutInflater) {
        @SuppressLint("InflateParams") View mView = layoutInflater.inflate(R.layout.custom_time_picker, null);
        mTimePicker = (TimePicker) mView.findViewById(R.id.time_picker);
        PTextView mCurrentTime = (PTextView) mView.findViewById(R.id.current_time);
        PTextView mFinish = (PTextView) mView.findViewById(R.id.finish);
        // Only the hour of day and minute of the initial date are used, e.g. a date at 14:05 sets
        // the picker to 14 and 5.
        DateTime mDateTime = new DateTime((Date) mArgument.getSerializable(KEY_INIT_DATE));
        mTimePicker.setCurrentHour(mDateTime.getHourOfDay());
        mTimePicker.setCurrentMinute(mDateTime.getMinuteOfHour());
        mCurrentTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the clock at click time, so the picker jumps to the current hour and
                // minute.
                DateTime mDateTime = new DateTime(new Date());
                mTimePicker.setCurrentHour(mDateTime.getHourOfDay());
                mTimePicker.setCurrentMinute(mDateTime.getMinuteOfHour());
            }
        });
        mFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnChangeDateTimeListener != null) {
                    // TimePicker reports the hour as 0 to 23, whether the picker shows 12-hour or
                    // 24-hour time.
                    mOnChangeDateTimeListener.onChangeTime(mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());
                }
                TimePickerDialog.this.dismiss();
            }
        });
        return mView;
    }
}

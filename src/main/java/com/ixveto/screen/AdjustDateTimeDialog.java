/*
 * A date-and-time chooser dialog, pinned to the top of the screen with a transparent background,
 * that shows the chosen date and time as text and hands the final value to a listener. setDateTime
 * seeds it. The date and time rows open DatePickerDialog and TimePickerDialog, and their choices
 * come back through one OnChangeDateTime listener into setDataDate and setDataTime. Those two
 * methods update the five mCurrent fields, the labels and mDateTime on a handler after a 100 ms
 * delay. Done builds a DateTime from the fields for the OnDateTimeSetListener. The held Date is
 * saved with the instance state and restored in onCreate.
 */
package com.ixveto.screen;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixveto.app.R;
import com.ixveto.common.DateTime;
import com.ixveto.common.PButton;
import com.ixveto.common.PTextView;

import java.util.Date;

public class AdjustDateTimeDialog extends DialogFragment implements View.OnClickListener {

    private RelativeLayout mBack;
    private PTextView mCurrentDateTimePtv;
    private PButton mDone;
    private LinearLayout mDateLayout;
    private LinearLayout mTimeLayout;
    private PTextView mDatePtv;
    private PTextView mTimePtv;
    private View mView;
    private Handler mHandler;
    private ImageView mIvOutSide;
    /**
     * Month labels indexed directly by the month value, so setDataDate needs month in 0..11; 0
     * shows "Jan" and 11 shows "Dec".
     */
    private String[] mSMonth = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    /**
     * The values last applied by setDataDate or setDataTime. Every new mDateTime is built from all
     * five, so changing the date keeps the current hour and minute, and changing the time keeps
     * the date.
     */
    private int mCurrentYear, mCurrentMonth, mCurrentDay, mCurrentHour, mCurrentMinute;
    private OnChangeDateTime mOnChangeDateTimeListener;
    private OnDateTimeSetListener mOnDateTimeSetListener;
    /**
     * Current value, used to seed the pickers and written to the saved state; it is rebuilt each
     * time a date or time is applied.
     */
    private DateTime mDateTime;

    /**
     * Without a listener set here, Done only dismisses the dialog and reports nothing.
     */
    public void OnDateTimeSetListener(OnDateTimeSetListener listener) {
        this.mOnDateTimeSetListener = listener;
    }

    /**
     * Copies all five parts into the fields at once, then schedules both labels to refresh; when
     * those updates run they rebuild mDateTime from the fields again.
     */
    public void setDateTime(DateTime dateTime) {
        this.mDateTime = dateTime;

        mCurrentYear = dateTime.getYear();
        mCurrentMonth = dateTime.getMonthOfYear();
        mCurrentDay = dateTime.getDayOfMonth();
        mCurrentHour = dateTime.getHourOfDay();
        mCurrentMinute = dateTime.getMinuteOfHour();

        setDataDate(mDateTime.getYear(), mDateTime.getMonthOfYear(), mDateTime.getDayOfMonth());
        setDataTime(mDateTime.getHourOfDay(), mDateTime.getMinuteOfHour());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar);
        // Restores only when there is saved state; the Date stored under the DateTime class name
        // goes back through setDateTime, which also schedules the label refresh.
        if (savedInstanceState != null) {
            setDateTime(new DateTime((Date) savedInstanceState.getSerializable(DateTime.class.getName())));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // the system shows the dialog again after a rotation or a restart, with none of its setters called
        outState.putSerializable(DateTime.class.getName(), mDateTime.getDate());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().getAttributes().gravity = Gravity.TOP;

        getDialog().getWindow().setWindowAnimations(
                R.style.DialogAnimationTranslateTopBotton);

        if (null == mHandler) {
            // A Handler made with no arguments binds to the looper of the creating thread, here
            // the thread running onCreateView.
            mHandler = new Handler();
        }

        // Inflated once per fragment instance; later calls return the same view with its listeners
        // already attached.
        if (mView == null) {
            mView = inflater.inflate(R.layout.map_tool_adjust_date_time, container, false);

            mBack = (RelativeLayout) mView.findViewById(R.id.adjust_date_time_back_rl);
            mDone = (PButton) mView.findViewById(R.id.adjust_date_time_done_btn);
            mDateLayout = (LinearLayout) mView.findViewById(R.id.adjust_date_time_rl_1);
            mTimeLayout = (LinearLayout) mView.findViewById(R.id.adjust_date_time_rl_2);
            mCurrentDateTimePtv = (PTextView) mView.findViewById(R.id.adjust_date_time_current_date_time_rl);
            mDatePtv = (PTextView) mView.findViewById(R.id.adjust_date_time_ptv_date);
            mTimePtv = (PTextView) mView.findViewById(R.id.adjust_date_time_ptv_time);
            mIvOutSide = (ImageView) mView.findViewById(R.id.dialog_outside);

            setEvents();
        }
        return mView;

    }

    private void setEvents() {

        mBack.setOnClickListener(this);
        mDone.setOnClickListener(this);
        mDateLayout.setOnClickListener(this);
        mTimeLayout.setOnClickListener(this);
        mCurrentDateTimePtv.setOnClickListener(this);
        mIvOutSide.setOnClickListener(this);

        // One listener shared by both pickers, so every picked value reaches the fields, labels
        // and mDateTime through the same two methods.
        mOnChangeDateTimeListener = new OnChangeDateTime() {
            @Override
            public void onChangeDate(int year, int month, int day) {
                setDataDate(year, month, day);
            }

            @Override
            public void onChangeTime(int hour, int minute) {
                setDataTime(hour, minute);
            }
        };
    }

    /**
     * The work runs 100 ms later on mHandler, so right after this returns the fields, label and
     * mDateTime still hold the old values. The handler is created here if missing because
     * setDateTime can run before onCreateView.
     */
    private void setDataDate(final int year, final int month, final int day) {

        if (null == mHandler) {
            mHandler = new Handler();
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCurrentYear = year;
                mCurrentMonth = month;
                mCurrentDay = day;
                String sDay = String.valueOf(day);
                // Pads the day to two digits: month 2 and day 7 display as "Mar 07, " followed by
                // the year.
                if (day < 10) {
                    sDay = "0" + String.valueOf(day);
                }
                mDatePtv.setText(mSMonth[month] + " " + sDay + ", " + year);

                mDateTime = new DateTime(mCurrentYear, mCurrentMonth, mCurrentDay, mCurrentHour, mCurrentMinute);

            }
        }, 100);
    }

    private void setDataTime(final int hour, final int minute) {
        if (null == mHandler) {
            mHandler = new Handler();
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCurrentHour = hour;
                mCurrentMinute = minute;

                String amPm = "AM ";
                // hour is 0..23 in 24-hour form; 12 and above count as PM.
                if (hour >= 12) {
                    amPm = "PM ";
                }
                int sHour;
                // Converts to a 12-hour value: 0 gives 12, 12 stays 12, and 14 gives 14 % 12 = 2.
                if (hour > 12) {
                    sHour = hour % 12;
                } else if (hour == 0) {
                    sHour = 12;
                } else {
                    sHour = hour;
                }

                String separator = ":";
                // Pads minutes below 10, so hour 14 and minute 5 display as "PM 2:05".
                if (minute < 10) {
                    separator = ":0";
                }
                mTimePtv.setText(amPm + sHour + separator + minute);

                mDateTime = new DateTime(mCurrentYear, mCurrentMonth, mCurrentDay, mCurrentHour, mCurrentMinute);

            }
        }, 100);
    }

    @Override
    public void onClick(View v) {
        if (v == mBack || v == mIvOutSide) {
            this.dismiss();
        } else if (v == mDone) {
            if (mOnDateTimeSetListener != null) {
                // Built from the fields rather than taken from mDateTime, so the reported value
                // matches what was last applied; the dialog closes whether or not a listener is
                // set.
                mDateTime = new DateTime(mCurrentYear, mCurrentMonth, mCurrentDay, mCurrentHour, mCurrentMinute);
                mOnDateTimeSetListener.DateTimeSet(mDateTime);
            }

            this.dismiss();
        } else if (v == mDateLayout) {

            // The picker opens on the current mDateTime, and its choice comes back through
            // mOnChangeDateTimeListener.
            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance("Adjust Date", mDateTime.getDate());
            datePickerDialog.setOnChangeTimeListener(mOnChangeDateTimeListener);
            datePickerDialog.show(getFragmentManager(), "fragTimeDialog");

        } else if (v == mTimeLayout) {

            TimePickerDialog timePickerDialog = TimePickerDialog.newInstance("Adjust Time", mDateTime.getDate());
            timePickerDialog.setOnChangeTimeListener(mOnChangeDateTimeListener);
            timePickerDialog.show(getFragmentManager(), "fragTimeDialog");

        } else if (v == mCurrentDateTimePtv) {

            // Jumps to the device's current time; the two posted updates then rebuild mDateTime
            // again from the fields after 100 ms.
            mDateTime = new DateTime(new Date());
            setDataDate(mDateTime.getYear(), mDateTime.getMonthOfYear(), mDateTime.getDayOfMonth());
            setDataTime(mDateTime.getHourOfDay(), mDateTime.getMinuteOfHour());

        }

    }

    public interface OnChangeDateTime {
        void onChangeDate(int year, int month, int day);

        void onChangeTime(int hour, int minute);
    }

    public interface OnDateTimeSetListener {
        void DateTimeSet(DateTime dateTime);
    }
}

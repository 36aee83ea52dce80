package com.ixveto.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.ixveto.app.R;
import com.ixveto.common.DateTime;
import com.ixveto.common.PTextView;

import java.util.Date;

/**
 * Class DatePickerDialog.
 */
public class DatePickerDialog extends DialogFragment {
    /**
     * Constant for tag of {@link DatePickerDialog}
     */
    public static final String TAG_FRAG_DATE = "fragDateDialog";

    /**
     * Key for dialog's title
     */
    private static final String KEY_DIALOG_TITLE = "dialogTitle";

    /**
     * Variable DatePicker
     */
    private DatePicker mDatePicker;

    /**
     * Key for init date in bundle
     */
    private static final String KEY_INIT_DATE = "initDate";

    /**
     * Attached Context
     */
    private Context mContext;

    /**
     * Bundle argument
     */
    private Bundle mArgument;

    /**
     * Variable is OnChangeDateTime
     */
    private AdjustDateTimeDialog.OnChangeDateTime mOnChangeDateTimeListener;

    /**
     * Set onChangeTimeListener for the dialog
     */
    public void setOnChangeTimeListener(AdjustDateTimeDialog.OnChangeDateTime onChangeTimeListener) {
        // The listener is held only in this field, not in the arguments. A re-created dialog has
        // it null, which the finish handler allows for.
        this.mOnChangeDateTimeListener = onChangeTimeListener;
    }

    /**
     * Create date picker dialog instance
     *
     * @param charSequence: title for date picker dialog while users select date
     * @param initDate      : init default date
     * @return DatePickerDialog
     */
    public static DatePickerDialog newInstance(CharSequence charSequence, Date initDate) {
        // Title and date go into the arguments bundle so they are still available if the system
        // re-creates the fragment.
        DatePickerDialog datePickerDialog = new DatePickerDialog();
        Bundle mBundle = new Bundle();
        mBundle.putCharSequence(KEY_DIALOG_TITLE, charSequence);
        mBundle.putSerializable(KEY_INIT_DATE, initDate);

        datePickerDialog.setArguments(mBundle);
        return datePickerDialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the AlertDialog builder. onAttach runs before onCreateDialog, so it is set by
        // then.
        mContext = activity;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments come from newInstance. Creating the dialog another way leaves them null.
        mArgument = getArguments();
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
        mBuilder.setTitle(mArgument.getCharSequence(KEY_DIALOG_TITLE));

        // create dialog to create view
        AlertDialog mDialog = mBuilder.create();
        mDialog.setView(createDateTimeView(mDialog.getLayoutInflater()));
        return mDialog;
    }

    /**
     * Create date time dialog view
     */
    private View createDateTimeView(LayoutInflater layoutInflater) {
        View mView = layoutInflater.inflate(R.layout.custom_date_picker, null);

        /**
         * DatePicker
         */
        mDatePicker = (DatePicker) mView.findViewById(R.id.date_picker);

        /**
         * Text view current date
         */
        PTextView mCurrentDate = (PTextView) mView.findViewById(R.id.current_date);
        /**
         * Variable TextView finish
         */
        PTextView mFinish = (PTextView) mView.findViewById(R.id.finish);
        /**
         * Init current date
         */
        DateTime mDateTime = new DateTime((Date) mArgument.getSerializable(KEY_INIT_DATE));

        /**
         * Init date
         */
        mDatePicker.init(mDateTime.getYear(), mDateTime.getMonthOfYear(), mDateTime.getDayOfMonth(), null);

        // event
        mCurrentDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DateTime currentDate = new DateTime(new Date());
                // Moves the picker to today's date without closing the dialog.
                mDatePicker.init(currentDate.getYear(), currentDate.getMonthOfYear(), currentDate.getDayOfMonth(), null);
            }
        });

        // finish
        mFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DatePicker.getMonth() is zero-based, so 15 March is reported as (year, 2, 15).
                if (mOnChangeDateTimeListener != null)
                    mOnChangeDateTimeListener.onChangeDate(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
                // The dialog closes whether or not a listener is set.
                dismiss();
            }
        });

        return mView;
    }
}

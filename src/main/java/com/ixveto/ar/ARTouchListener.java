/*
 * Turns drag gestures into changes to the shared view time: horizontal travel builds up into
 * minute steps and vertical travel into hour steps, each step being STEP_SCALE pixels of
 * accumulated movement. After every move it rewrites the time label, and any step reveals the
 * reset button. Both views are looked up once from the root view given to the constructor.
 */
package com.ixveto.ar;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixveto.app.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Special {@link View.OnTouchListener} for updating calendar when user drag the AR view.
 * Adds and decreases minutes and hours.
 */
public class ARTouchListener implements View.OnTouchListener {

    /**
     * Pixels of accumulated drag per one-minute or one-hour step.
     */
    private static final float STEP_SCALE = 150;

    private float mStartX;
    private float mStartY;

    private float mPreviousX;
    private float mPreviousY;

    private float mClockX;
    private float mClockY;

    private TextView mTextView;
    private Button mResetButton;

    private Context mContext;

    public ARTouchListener (Context context, View rootView) {
        mContext = context;
        mTextView = (TextView)rootView.findViewById(R.id.timeText);
        mResetButton = (Button)rootView.findViewById(R.id.resetTime);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Leftover travel from the previous gesture is cleared so each new touch counts
                // from zero.
                mClockX = 0;
                mClockY = 0;

                mStartX = event.getX();
                mStartY = event.getY();

                mPreviousX = mStartX;
                mPreviousY = mStartY;

                break;

            case MotionEvent.ACTION_MOVE:
                mClockX += event.getX() - mPreviousX;
                mClockY += event.getY() - mPreviousY;

                mPreviousX = event.getX();
                mPreviousY = event.getY();


                if (Math.abs(mClockX) >= STEP_SCALE) {
                    // The cast truncates toward zero, keeping the sign and the remainder: mClockX
                    // of 340 gives count 2, adds 2 minutes and leaves 40, while -340 subtracts 2
                    // minutes and leaves -40.
                    int count = (int) (mClockX / STEP_SCALE);
                    ARViewTimeSingleton.getInstance().getCalendar().add(Calendar.MINUTE, count);
                    makeResetButtonVisible();
                    mClockX -= count * STEP_SCALE;
                }

                if (Math.abs(mClockY) >= STEP_SCALE) {
                    int count = (int) (mClockY / STEP_SCALE);
                    // Screen Y grows downward, so dragging down adds hours and dragging up
                    // subtracts them.
                    ARViewTimeSingleton.getInstance().getCalendar().add(Calendar.HOUR_OF_DAY, count);
                    makeResetButtonVisible();
                    mClockY -= count * STEP_SCALE;
                }

                updateTimeText();

                break;
        }

        // Returning true for every action consumes the gesture, so the following move events keep
        // arriving here.
        return true;
    }

    private void updateTimeText () {
        String timeText;
        // The label joins month name and day, the unit_of_a_day string, the year and a 24-hour
        // HH:mm time, all formatted in the default locale.
        SimpleDateFormat mmdd = new SimpleDateFormat("MMMM dd");
        SimpleDateFormat yyyy = new SimpleDateFormat("yyyy");
        SimpleDateFormat HHmm = new SimpleDateFormat("HH:mm");


        timeText = mmdd.format(ARViewTimeSingleton.getInstance().getCalendar().getTime())
                        + mContext.getResources().getString(R.string.unit_of_a_day) + ", "
                        + yyyy.format(ARViewTimeSingleton.getInstance().getCalendar().getTime())
                        + " at "
                        + HHmm.format(ARViewTimeSingleton.getInstance().getCalendar().getTime());

        mTextView.setText(timeText);
    }

    private void makeResetButtonVisible () {
        if (mResetButton.getVisibility() == View.INVISIBLE) {
            mResetButton.setVisibility(View.VISIBLE);
        }
    }
}

/*
 * Wraps content in a FrameLayout that reports each press and its release to a listener, then
 * passes every event on to the children as usual. A release is reported only if it comes more than
 * SCROLL_TIME milliseconds after the press.
 */
package com.ixveto.common;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchableWrapper extends FrameLayout {


    private static final long SCROLL_TIME = 200L;
    private long lastTouched = 0;

    public TouchableWrapper(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouched = SystemClock.uptimeMillis();
                // setOnTouchUpListener must be called before the first touch, because the listener
                // is called without a null check.
                onTouchUpListener.onTouchDown();
                break;
            case MotionEvent.ACTION_UP:
                final long now = SystemClock.uptimeMillis();
                // For example, a press at 1000 ms and a release at 1150 ms give 150, which is not
                // above 200, so no onTouchUp is sent; a release at 1250 ms sends it.
                if (now - lastTouched > SCROLL_TIME) {
                    onTouchUpListener.onTouchUp();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private OnTouchUpListener onTouchUpListener;

    public interface OnTouchUpListener {
        void onTouchDown();

        void onTouchUp();
    }

    public void setOnTouchUpListener(OnTouchUpListener listener) {
        onTouchUpListener = listener;
    }
}

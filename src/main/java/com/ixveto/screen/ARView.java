/*
 * onCreate builds the GL surface once, wiring the renderer, the touch listener and the reset
 * button. It looks up the rotation-vector sensor and asks GPSTracker for the location, which goes
 * to the renderer only when it is OK. Sensor updates run only between onResume and onPause, and
 * each event becomes a 4x4 rotation matrix for the renderer. The shown time lives in
 * ARViewTimeSingleton. Resetting sets it to now, hides the reset button and rewrites the label.
 */
package com.ixveto.screen;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixveto.app.R;
import com.ixveto.ar.ARTouchListener;
import com.ixveto.ar.ARViewRenderer;
import com.ixveto.ar.ARViewTimeSingleton;
import com.ixveto.base.IxvetoFragment;
import com.ixveto.network.GPSTracker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * AR view of the menu: the compass sphere with the sun and moon paths drawn by
 * {@link ARViewRenderer}, turned with the device (rotation-vector sensor) and
 * placed at the current location.
 */
public class ARView extends IxvetoFragment implements SensorEventListener, View.OnClickListener {

	private GLSurfaceView mGLSurfaceView;
	private ARViewRenderer mRenderer;
	private TextView mTimeText;
	private Button mResetTime;

	private SensorManager mSensorManager;
	private Sensor mRotationSensor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Everything is set up only while containerView is unset, so a view that already exists is
		// reused as it is.
		if (containerView == null) {
			containerView = inflater.inflate(R.layout.ar_view, null, false);
			mGLSurfaceView = (GLSurfaceView) containerView.findViewById(R.id.ar_view_surface);
			mTimeText = (TextView) containerView.findViewById(R.id.timeText);
			mResetTime = (Button) containerView.findViewById(R.id.resetTime);

			// OpenGL ES 1.x: the renderer reads back its matrices through GL11
			mRenderer = new ARViewRenderer(mActivity);
			mGLSurfaceView.setRenderer(mRenderer);

			// dragging the view moves the time of the sun and moon paths
			mGLSurfaceView.setOnTouchListener(new ARTouchListener(mActivity, containerView));
			mResetTime.setOnClickListener(this);

			mSensorManager = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
			mRotationSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);

			getCurrentLocation();
		}
	}

	private void getCurrentLocation() {
		new GPSTracker(mActivity, new GPSTracker.GPSDialogListener() {
			@Override
			public void isOK(boolean isOk, GPSTracker gps, boolean isGPS) {
				// When the location is not OK, the renderer is simply not given a tracker.
				if (isOk) {
					mRenderer.setGpsTracker(gps);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitleActionBar(getString(R.string.capslock_ar_view));

		mGLSurfaceView.onResume();
		// The listener is registered only while the fragment is resumed, at SENSOR_DELAY_GAME
		// rate, and onPause removes it again.
		mSensorManager.registerListener(this, mRotationSensor, SensorManager.SENSOR_DELAY_GAME);

		// the renderer starts again from the current time
		resetTime();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stopping sensor events before pausing the surface keeps matrices from arriving while
		// rendering is paused.
		mSensorManager.unregisterListener(this);
		mGLSurfaceView.onPause();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// A 16-element array makes getRotationMatrixFromVector write the 4x4 form OpenGL uses,
		// rather than 3x3. A fresh array per event means one already handed to the renderer is
		// never refilled here.
		float[] rotationMatrix = new float[16];
		SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
		mRenderer.setmRotationMatrix(rotationMatrix);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onClick(View v) {
		if (v == mResetTime) {
			resetTime();
		}
	}

	private void resetTime() {
		ARViewTimeSingleton.getInstance().resetCalendar();
		// INVISIBLE rather than GONE keeps the button's space in the layout.
		mResetTime.setVisibility(View.INVISIBLE);
		updateTimeText();
	}

	private void updateTimeText() {
		Calendar calendar = ARViewTimeSingleton.getInstance().getCalendar();
		// The formats use the default locale: month name and two-digit day, then the unit_of_a_day
		// text, the year, and 24-hour time.
		SimpleDateFormat mmdd = new SimpleDateFormat("MMMM dd");
		SimpleDateFormat yyyy = new SimpleDateFormat("yyyy");
		SimpleDateFormat HHmm = new SimpleDateFormat("HH:mm");

		mTimeText.setText(mmdd.format(calendar.getTime()) + getString(R.string.unit_of_a_day) + ", "
				+ yyyy.format(calendar.getTime()) + " at " + HHmm.format(calendar.getTime()));
	}
}

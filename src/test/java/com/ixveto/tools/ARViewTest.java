package com.ixveto.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixveto.app.R;
import com.ixveto.ar.ARViewRenderer;
import com.ixveto.ar.ARViewTimeSingleton;
import com.ixveto.screen.ARView;
import com.syrivia.suncalc.SunCalc;
import com.syrivia.suncalc.models.MoonPosition;
import com.syrivia.suncalc.models.SunPosition;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

public class ARViewTest extends ToolsTestCase {

	private static final int WIDTH = 480;
	private static final int HEIGHT = 800;

	private Sensor rotation;
	private ARViewRenderer renderer;
	private final GL10 gl = MatrixGL.create();

	@Test
	public void arViewPlacesTheSunAndMoonWhereTheDeviceTurnedToThemSees() {
		openARView();

		SunPosition sun = SunCalc.getSunPosition(arTime(), PARIS_LAT, PARIS_LON);
		turnDeviceTo(sun.getAzimuth(), sun.getAltitude());
		assertInTheMiddle("the sun", renderer.getSunPositionWithTime(gl));

		MoonPosition moon = SunCalc.getMoonPosition(arTime(), PARIS_LAT, PARIS_LON);
		turnDeviceTo(moon.getAzimuth(), moon.getAltitude());
		assertInTheMiddle("the moon", renderer.getMoonPositionWithTime(gl));

		// turned the other way, the sun is behind the device: no label
		turnDeviceTo(sun.getAzimuth() + Math.PI, -sun.getAltitude());
		assertNull(renderer.getSunPositionWithTime(gl));
	}

	@Test
	public void draggingTheViewMovesTheTimeAndResetBringsItBack() {
		openARView();
		TextView timeText = (TextView) activity.findViewById(R.id.timeText);
		View reset = activity.findViewById(R.id.resetTime);
		Calendar start = (Calendar) ARViewTimeSingleton.getInstance().getCalendar().clone();
		assertEquals(text(start), timeText.getText().toString());
		assertEquals(View.INVISIBLE, reset.getVisibility());

		// two steps to the right: two minutes on; one step down: an hour on
		View surface = activity.findViewById(R.id.ar_view_surface);
		touch(surface, MotionEvent.ACTION_DOWN, 100, 100);
		touch(surface, MotionEvent.ACTION_MOVE, 400, 100);
		touch(surface, MotionEvent.ACTION_MOVE, 400, 250);
		touch(surface, MotionEvent.ACTION_UP, 400, 250);
		Calendar moved = (Calendar) start.clone();
		moved.add(Calendar.MINUTE, 62);
		assertEquals(text(moved), timeText.getText().toString());
		assertEquals(View.VISIBLE, reset.getVisibility());

		// the sun is placed for the moved time
		SunPosition sun = SunCalc.getSunPosition(minute(moved), PARIS_LAT, PARIS_LON);
		turnDeviceTo(sun.getAzimuth(), sun.getAltitude());
		assertInTheMiddle("the sun an hour later", renderer.getSunPositionWithTime(gl));

		click(R.id.resetTime);
		assertEquals(View.INVISIBLE, reset.getVisibility());
		assertEquals(text(Calendar.getInstance()), timeText.getText().toString());
	}

	/** A new user on a device in Paris with a rotation sensor opens the AR view; its GL surface is shown. */
	private void openARView() {
		logIn(signUpOnServer("ar"));
		setDeviceLocation(PARIS_LAT, PARIS_LON);
		// The sensor is added before the drawer entry opens the view, so it exists when the view
		// looks for a rotation sensor.
		rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
		shadowOf(sensorManager()).addSensor(rotation);
		openDrawerEntry(7);
		// The renderer is read from the view's private field. Sizing it to 480 by 800 gives the
		// screen coordinates that assertInTheMiddle checks.
		renderer = (ARViewRenderer) field(top(), ARView.class, "mRenderer");
		renderer.onSurfaceChanged(gl, WIDTH, HEIGHT);
	}

	/**
	 * The rotation sensor reports the device held upright, its camera looking toward this azimuth (from north,
	 * clockwise) and altitude; then a frame is drawn. The rotation: about east by 90 degrees plus the altitude,
	 * then about up by minus the azimuth.
	 */
	private void turnDeviceTo(double azimuth, double altitude) {
		// These are half angles, as a rotation quaternion takes them: c1 and s1 for minus the
		// azimuth about up, c2 and s2 for 90 degrees plus the altitude about east. At azimuth 0
		// and altitude 0 the quaternion is about (0.707, 0, 0, 0.707), a quarter turn about east.
		double c1 = Math.cos(-azimuth / 2);
		double s1 = Math.sin(-azimuth / 2);
		double c2 = Math.cos((Math.PI / 2 + altitude) / 2);
		double s2 = Math.sin((Math.PI / 2 + altitude) / 2);
		// This is the product of the up turn and the east turn, in the sensor's order: x, y, z,
		// then the scalar part.
		float[] quaternion = {(float) (c1 * s2), (float) (s1 * s2), (float) (s1 * c2), (float) (c1 * c2)};
		shadowOf(sensorManager()).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(rotation).setValues(quaternion).build());
		// A frame is drawn so the renderer uses the new orientation before any position is read.
		renderer.onDrawFrame(gl);
	}

	private static void assertInTheMiddle(String what, float[] point) {
		assertNotNull(what + " is not on the screen", point);
		assertEquals(what + " x", WIDTH / 2, point[0], 2);
		assertEquals(what + " y", HEIGHT / 2, point[1], 2);
	}

	private SensorManager sensorManager() {
		return (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
	}

	/** The AR view's time to the minute, as its calculations take it. */
	private static Calendar arTime() {
		return minute(ARViewTimeSingleton.getInstance().getCalendar());
	}

	private static Calendar minute(Calendar calendar) {
		Calendar copy = (Calendar) calendar.clone();
		// Dropping the seconds and milliseconds makes the sun and moon positions come from the
		// same minute as the view's.
		copy.set(Calendar.SECOND, 0);
		copy.set(Calendar.MILLISECOND, 0);
		return copy;
	}

	private static String text(Calendar calendar) {
		// This pattern in the default locale must give the same text as the view's time label.
		return new SimpleDateFormat("MMMM dd, yyyy 'at' HH:mm").format(calendar.getTime());
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}

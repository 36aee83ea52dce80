/*
 * Draws an OpenGL ES 1.x overlay: a unit wire sphere of meridians and parallels, sun and moon
 * paths, and flat text and icon labels placed where points on that sphere land on screen.
 * onSurfaceCreated draws every label into one of 50 textures at a fixed slot. onSurfaceChanged
 * records the viewport size and builds the compass point list. Each frame, onDrawFrame draws the
 * 3D scene with the device rotation folded into the projection and saves the projection and
 * model-view matrices. It then resets both to identity and draws labels as 2D quads, placed by
 * projecting sphere points through the saved matrices. Sun and moon coordinates come from
 * ARSunMoonCalculator at the tracked GPS location, or at latitude 0 and longitude 0 when no
 * tracker is set.
 */
package com.ixveto.ar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.util.Log;

import com.syrivia.suncalc.models.MoonPosition;
import com.syrivia.suncalc.models.SunPhase;
import com.syrivia.suncalc.models.SunPosition;
import com.ixveto.app.R;
import com.ixveto.network.GPSTracker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * AR GLSurface Renderer that draws the compass sphere, the sun and moon paths
 * and their labels in OpenGL.
 */
public class ARViewRenderer implements GLSurfaceView.Renderer {

	/**
	 * Column-major 4x4 device rotation, identity until setmRotationMatrix replaces it; onDrawFrame
	 * multiplies it into the projection, so changing it turns the whole view of the sphere.
	 */
	private float[] mRotationMatrix = { 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f,
			0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f };
	/**
	 * Created on first need by onSurfaceChanged or setGpsTracker, whichever runs first, and reused
	 * after that so a tracker set early is kept.
	 */
	private ARSunMoonDrawer mARArSunMoonDrawer;
	/**
	 * Radius 1 puts every grid vertex 1 unit from the eye at the origin, well inside the 0.1 to
	 * 1000 clip range set by initOpenGlCamera.
	 */
	private CircleDrawer mCircleDrawer = new CircleDrawer(RADIUS);
	/**
	 * Degrees-to-radians factor, used by CircleDrawer to place each parallel's radius and height.
	 */
	static final double RADIAN = Math.PI / 180;
	private static final float RADIUS = 1f;
	private static final int DEGREE_OF_HALF_CIRCLE = 180;
	private static final int DEGREE_CIRCLE = 360;
	/**
	 * Vertical field of view in degrees, passed to gluPerspective.
	 */
	private static final float ANGLE_OF_VIEW = 75f;
	/**
	 * Angle between successive circles drawn by drawLongitude; eight turns of 22.5 cover 0 to
	 * 157.5, and each full circle yields two opposite meridians, so 16 meridians 22.5 degrees
	 * apart.
	 */
	private static final float SCALE_OF_LONGITUDE = 22.5f;
	/**
	 * Spacing of parallels in degrees; drawLatitude multiplies it by -8..8, giving parallels from
	 * -80 to 80.
	 */
	private static final float SCALE_OF_LATITUDE = 10f;
	/**
	 * Snapshot of the GL projection taken each frame after the device rotation is applied; the
	 * projection helpers read it after the live GL matrices have been reset for 2D drawing.
	 */
	private float[] mProjectionMatrix = new float[16];
	/**
	 * Snapshot of the model-view taken after the -90 degree z turn, so labels are projected with
	 * the same turn as the sun and moon paths.
	 */
	private float[] mModelViewMatrix = new float[16];
	/**
	 * Texture names by slot: 0-3 cardinal letters, 4-7 intercardinal letters, 8-15 equator
	 * degrees, 16-19 altitude marks, 20-43 hour labels, 44-49 the icons named below; 50 matches
	 * the count passed to glGenTextures.
	 */
	private int[] mTextures = new int[50];
	/**
	 * Pixel size of the bitmap uploaded into each slot, filled by the register methods.
	 */
	private int[] mTextureWidth = new int[50];
	private int[] mTextureHeight = new int[50];
	/**
	 * Sphere points, each with the texture slot of its label; rebuilt in onSurfaceChanged and
	 * iterated by onDrawFrame and CircleDrawer.drawPoints, so it must be built before either runs.
	 */
	private List<ARPoint> mCompassPointList;
	/**
	 * The six icon slots take the top of the 50-slot table, directly after the hour labels end at
	 * slot 43.
	 */
	private static final int MOON_NOW_LABEL_INDEX = 49;
	private static final int SUN_NOW_LABEL_INDEX = 48;
	private static final int GOLDEN_HOUR_LABEL_INDEX = 47;
	private static final int BLUE_HOUR_LABEL_INDEX = 46;
	private static final int MOON_POINT_LABEL_INDEX = 45;
	private static final int SUN_POINT_LABEL_INDEX = 44;

	/**
	 * Order matters: entry i is placed at azimuth i*90 by createCompassPoints and rendered into
	 * texture slot i.
	 */
	private static final String[] ENWS = { "N", "E", "S", "W" };
	/**
	 * Entry i is placed at azimuth i*90+45 and rendered into slot 4+i.
	 */
	private static final String[] BETWEEN_ENWS = { "NE", "SE", "SW", "NW" };
	/**
	 * Entry i goes to slot 8+i and is placed at azimuth 22.5+i*45, so each text matches the
	 * azimuth it marks.
	 */
	private static final String[] DEGREE_ON_EQUATOR = { "22.5", "67.5", "112.5",
			"157.5", "202.5", "247.5", "292.5", "337.5" };
	/**
	 * Slots 16-19; createCompassPoints repeats these values as ints, so the two lists must change
	 * together.
	 */
	private static final String[] DEGREE_ON_LONGITUDE = { "-60", "-30", "30",
			"60" };
	/**
	 * Hour texts for slots 20 to 43; onDrawFrame pairs entry i of a 24-hour position list with
	 * slot 20+i.
	 */
	private static final String[] HOUR24_LABEL = { "0:00", "1:00", "2:00",
			"3:00", "4:00", "5:00", "6:00", "7:00", "8:00", "9:00", "10:00",
			"11:00", "12:00", "13:00", "14:00", "15:00", "16:00", "17:00",
			"18:00", "19:00", "20:00", "21:00", "22:00", "23:00" };

	/**
	 * SMALL is a text size in pixels; MEDIUM and LARGE are radii of the white disc behind the
	 * intercardinal and cardinal letters.
	 */
	private static final int SMALL = 60;
	private static final int MEDIUM = 70;
	private static final int LARGE = 80;

	private Context mContext;
	private int mTexture;
	private float mWidth;
	private float mHeight;
	/**
	 * Both flags are read in onDrawFrame; when one is false, the matching path lines and all of
	 * its labels are skipped.
	 */
	private boolean isSunShowed = true;
	private boolean isMoonShowed = true;
	/**
	 * While null, every sun and moon lookup falls back to latitude 0 and longitude 0.
	 */
	private GPSTracker mGpsTracker;

	public boolean isSunShowed() {
		return isSunShowed;
	}

	public void setSunShowed(boolean isSunShowed) {
		this.isSunShowed = isSunShowed;
	}

	public boolean isMoonShowed() {
		return isMoonShowed;
	}

	public void setMoonShowed(boolean isMoonShowed) {
		this.isMoonShowed = isMoonShowed;
	}

	/**
	 * Only stores the context; textures wait for onSurfaceCreated because they need a current GL
	 * context.
	 */
	public ARViewRenderer(Context context) {
		mContext = context;

	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Enabled once here; drawLabel and drawQuad enable the same client states again on each
		// call.
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		// Reserves all 50 names in one call; each register method below fills its own fixed range
		// of slots.
		gl.glGenTextures(50, mTextures, 0);
		gl.glEnable(GL10.GL_TEXTURE_2D);

		registerENESBitmap(gl);
		registerBetweenENESBitmap(gl);
		registerDegreesBitmapOnEquator(gl);
		registerDegreesBitmapOnLongitude(gl);
		register24HourLabelBitmap(gl);
		// Icons are decoded from app drawables rather than drawn as text; their slots 44-49 sit
		// above the 20-43 range used by register24HourLabelBitmap.
		registerResourceBitmap(gl, SUN_POINT_LABEL_INDEX, R.drawable.sunpoint);
		registerResourceBitmap(gl, MOON_POINT_LABEL_INDEX, R.drawable.moonpoint);
		registerResourceBitmap(gl, BLUE_HOUR_LABEL_INDEX, R.drawable.bluehour);
		registerResourceBitmap(gl, GOLDEN_HOUR_LABEL_INDEX,
				R.drawable.goldenhour);
		registerResourceBitmap(gl, SUN_NOW_LABEL_INDEX, R.drawable.sunnow);
		registerResourceBitmap(gl, MOON_NOW_LABEL_INDEX, R.drawable.moonnow);

	}

	/**
	 * Loads a drawable resource into the texture at the given index.
	 */
	private void registerResourceBitmap(GL10 gl, int textureID, int resourceId) {
		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
				resourceId);

		// Sizes are recorded per slot before the upload, because the bitmap is recycled at the
		// end.
		mTextureWidth[textureID] = bitmap.getWidth();
		mTextureHeight[textureID] = bitmap.getHeight();

		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextures[textureID]);
		// GLUtils.texImage2D copies the pixels into the bound GL texture, which is why the bitmap
		// can be recycled afterwards.
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

		// Linear filtering with no mipmaps, so only level 0 has to be uploaded.
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
				GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
				GL10.GL_LINEAR);

		bitmap.recycle();
	}

	/**
	 * Creates the textures for the N, E, S and W labels.
	 */
	private void registerENESBitmap(GL10 gl) {
		for (int index = 0; index < ENWS.length; index++) {
			// Each label gets its own 256x256 bitmap; a power-of-two size suits OpenGL ES 1.x
			// textures.
			Bitmap bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// Cleared to transparent so only the disc and the text carry alpha; with blending on
			// in drawLabel, the corners of the quad stay see-through.
			canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);

			mTextureWidth[index] = bitmap.getWidth();
			mTextureHeight[index] = bitmap.getHeight();

			float cx = mTextureWidth[index] / 2f;
			float cy = mTextureHeight[index] / 2f;

			String text = ENWS[index];

			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setTextSize(SMALL);
			paint.setColor(0xFF000000);

			Paint.FontMetrics fontMetrics = paint.getFontMetrics();
			// Shifts left by half the measured text width, so the text is centred horizontally on
			// cx.
			float tx = cx - paint.measureText(text) / 2f;
			// Ascent is negative and descent positive, so subtracting half their sum centres the
			// glyph box on cy; for instance, ascent -56 and descent 15 give ty = 128 + 20.5 =
			// 148.5.
			float ty = cy - (fontMetrics.ascent + fontMetrics.descent) / 2f;

			Paint circlePain = new Paint(Paint.ANTI_ALIAS_FLAG);
			circlePain.setColor(0xffffffff);
			circlePain.setStyle(Paint.Style.FILL);
			// The white disc of radius 80 is painted before the text so the black letter sits on
			// top of it.
			canvas.drawCircle(cx, cy, LARGE, circlePain);

			canvas.drawText(text, tx, ty, paint);

			gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextures[index]);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
					GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
					GL10.GL_LINEAR);

			bitmap.recycle();
		}
	}

	/**
	 * Creates the textures for the NE, SE, SW and NW labels.
	 */
	private void registerBetweenENESBitmap(GL10 gl) {
		for (int index = 0; index < BETWEEN_ENWS.length; index++) {

			Bitmap bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);

			// Offsets by ENWS.length, so these labels land in slots 4-7.
			mTextureWidth[ENWS.length + index] = bitmap.getWidth();
			mTextureHeight[ENWS.length + index] = bitmap.getHeight();

			float cx = mTextureWidth[ENWS.length + index] / 2f;
			float cy = mTextureHeight[ENWS.length + index] / 2f;
			String text = BETWEEN_ENWS[index];

			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setTextSize(SMALL);
			paint.setColor(0xFF000000);

			Paint.FontMetrics fontMetrics = paint.getFontMetrics();
			float tx = cx - paint.measureText(text) / 2f;
			float ty = cy - (fontMetrics.ascent + fontMetrics.descent) / 2f;

			Paint circlePain = new Paint(Paint.ANTI_ALIAS_FLAG);
			circlePain.setColor(0xffffffff);
			circlePain.setStyle(Paint.Style.FILL);
			// A radius-70 disc, smaller than the cardinal letters' radius-80 disc.
			canvas.drawCircle(cx, cy, MEDIUM, circlePain);

			canvas.drawText(text, tx, ty, paint);

			gl.glBindTexture(GL10.GL_TEXTURE_2D,
					mTextures[ENWS.length + index]);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
					GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
					GL10.GL_LINEAR);

			bitmap.recycle();
		}
	}

	/**
	 * Creates the textures for the degree labels on the equator.
	 */
	private void registerDegreesBitmapOnEquator(GL10 gl) {
		for (int index = 0; index < DEGREE_ON_EQUATOR.length; index++) {
			Bitmap bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);

			// Offsets by the two letter groups, so the equator degrees land in slots 8-15.
			mTextureWidth[ENWS.length + BETWEEN_ENWS.length + index] = bitmap
					.getWidth();
			mTextureHeight[ENWS.length + BETWEEN_ENWS.length + index] = bitmap
					.getHeight();

			float cx = mTextureWidth[ENWS.length + BETWEEN_ENWS.length + index]
					/ 2f;
			float cy = mTextureHeight[ENWS.length + BETWEEN_ENWS.length + index]
					/ 2f;
			String text = DEGREE_ON_EQUATOR[index];

			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// Text size 40 rather than SMALL, on a radius-60 disc.
			paint.setTextSize(40);
			paint.setColor(0xFF000000);

			Paint.FontMetrics fontMetrics = paint.getFontMetrics();
			float tx = cx - paint.measureText(text) / 2f;
			float ty = cy - (fontMetrics.ascent + fontMetrics.descent) / 2f;

			Paint circlePain = new Paint(Paint.ANTI_ALIAS_FLAG);
			circlePain.setColor(0xffffffff);
			circlePain.setStyle(Paint.Style.FILL);
			canvas.drawCircle(cx, cy, 60, circlePain);

			canvas.drawText(text, tx, ty, paint);

			gl.glBindTexture(GL10.GL_TEXTURE_2D,
					mTextures[ENWS.length + BETWEEN_ENWS.length + index]);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
					GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
					GL10.GL_LINEAR);

			bitmap.recycle();
		}
	}

	/**
	 * Creates the textures for the altitude labels on the meridians.
	 */
	private void registerDegreesBitmapOnLongitude(GL10 gl) {
		for (int index = 0; index < DEGREE_ON_LONGITUDE.length; index++) {
			Bitmap bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);

			// Offsets by all three earlier groups, so the altitude marks land in slots 16-19.
			mTextureWidth[ENWS.length + BETWEEN_ENWS.length
					+ DEGREE_ON_EQUATOR.length + index] = bitmap.getWidth();
			mTextureHeight[ENWS.length + BETWEEN_ENWS.length
					+ DEGREE_ON_EQUATOR.length + index] = bitmap.getHeight();

			float cx = mTextureWidth[ENWS.length + BETWEEN_ENWS.length
					+ DEGREE_ON_EQUATOR.length + index] / 2f;
			float cy = mTextureHeight[ENWS.length + BETWEEN_ENWS.length
					+ DEGREE_ON_EQUATOR.length + index] / 2f;
			String text = DEGREE_ON_LONGITUDE[index];

			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setTextSize(40);
			paint.setColor(0xFF000000);

			Paint.FontMetrics fontMetrics = paint.getFontMetrics();
			float tx = cx - paint.measureText(text) / 2f;
			float ty = cy - (fontMetrics.ascent + fontMetrics.descent) / 2f;

			Paint circlePain = new Paint(Paint.ANTI_ALIAS_FLAG);
			circlePain.setColor(0xffffffff);
			circlePain.setStyle(Paint.Style.FILL);
			canvas.drawCircle(cx, cy, 60, circlePain);

			canvas.drawText(text, tx, ty, paint);

			gl.glBindTexture(
					GL10.GL_TEXTURE_2D,
					mTextures[ENWS.length + BETWEEN_ENWS.length
							+ DEGREE_ON_EQUATOR.length + index]);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
					GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
					GL10.GL_LINEAR);

			bitmap.recycle();
		}
	}

	/**
	 * Creates the textures for the hour labels, starting at index 20.
	 */
	private void register24HourLabelBitmap(GL10 gl) {
		for (int index = 0; index < HOUR24_LABEL.length; index++) {
			Bitmap bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);

			// Hour slots start at 20, right after the altitude marks; hour entry i goes to slot
			// 20+i, ending at 43.
			mTextureWidth[index + 20] = bitmap.getWidth();
			mTextureHeight[index + 20] = bitmap.getHeight();

			float cx = mTextureWidth[index + 20] / 2f;
			float cy = mTextureHeight[index + 20] / 2f;
			String text = HOUR24_LABEL[index];

			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setTextSize(SMALL);
			// White text with no disc, unlike the compass labels.
			paint.setColor(0xFFffffff);

			Paint.FontMetrics fontMetrics = paint.getFontMetrics();
			float tx = cx - paint.measureText(text) / 2f;
			float ty = cy - (fontMetrics.ascent + fontMetrics.descent) / 2f;
			canvas.drawText(text, tx, ty, paint);

			gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextures[index + 20]);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
					GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
					GL10.GL_LINEAR);

			bitmap.recycle();
		}
	}

	/**
	 * Creates the compass points
	 */
	private void createCompassPoints() {
		// Builds 4 cardinal + 4 intercardinal + 8 equator-degree + 16 altitude points = 32,
		// replacing any earlier list, since onSurfaceChanged calls this on every surface change.
		mCompassPointList = new ArrayList<ARPoint>();

		for (int i = 0; i < ENWS.length; i++) {
			// Cardinal points lie on the equator (altitude 0) at azimuths 0, 90, 180 and 270, with
			// label slots 0-3.
			mCompassPointList.add(new ARPoint(ARUtil.convertToXYZWithDegree(
					(float) (i * 90f), 0F), i));
		}

		for (int i = 0; i < BETWEEN_ENWS.length; i++) {
			// Intercardinal points lie between the cardinals at 45, 135, 225 and 315, with slots
			// 4-7.
			mCompassPointList
					.add(new ARPoint(ARUtil.convertToXYZWithDegree(
							(float) (i * 90f + 45f), 0F), ENWS.length + i));
		}

		for (int i = 0; i < DEGREE_ON_EQUATOR.length; i++) {
			// Points at 22.5, 67.5, ... 337.5 with slot 8+i, so each DEGREE_ON_EQUATOR text sits
			// at the azimuth it names.
			mCompassPointList.add(new ARPoint(ARUtil.convertToXYZWithDegree(
					(float) (22.5f + i * 45f), 0F), ENWS.length
					+ BETWEEN_ENWS.length + i));
		}

		// On each cardinal azimuth i*90, four altitude points are placed, and all four meridians
		// share slots 16+j; for example, i=1 and j=3 give azimuth 90, altitude 60 and slot 19,
		// whose text is "60".
		int[] degreeOnLongitude = { -60, -30, 30, 60 };
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < DEGREE_ON_LONGITUDE.length; j++) {
				mCompassPointList.add(new ARPoint(ARUtil.convertToXYZWithDegree(
						(float) (i * 90f), degreeOnLongitude[j]), ENWS.length
						+ BETWEEN_ENWS.length + DEGREE_ON_EQUATOR.length + j));
			}
		}

		Log.d("length", "" + mCompassPointList.size());
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// set Current time
		ARViewTimeSingleton.getInstance().setCalendarWithDefault();

		// Creates the drawer only if setGpsTracker has not already done so, which keeps the
		// tracker already set on it.
		if (null == mARArSunMoonDrawer) {
			mARArSunMoonDrawer = new ARSunMoonDrawer();
		}

		// The point list has to exist before the first onDrawFrame iterates it.
		createCompassPoints();
		// The viewport covers the whole surface, so the projection helpers can test gluProject
		// output against mWidth and mHeight and flip y with viewport[3].
		gl.glViewport(0, 0, width, height);

		// Stored as floats for the aspect ratio in initOpenGlCamera and the pixel-to-device
		// conversion in drawQuad.
		mWidth = width;
		mHeight = height;

	}

	@Override
	public void onDrawFrame(GL10 gl) { 
		// Clear color and buffers 
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		// Texturing is off for the line pass, so the grid and paths take the plain colour from
		// glColor4f instead of the last bound texture.
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisable(GL10.GL_BLEND);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		// Sets a fully transparent clear colour for the second clear; the first clear at the top
		// uses whatever clear colour was set before, which after the first frame is this one.
		gl.glClearColor(0f, 0f, 0f, 0f); // fully transparent
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT); // clear scene
		// Builds projection = perspective * look-at * device rotation; the look-at used in
		// initOpenGlCamera is the identity view, so only the perspective and the rotation matter.
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity(); // reset projection matrix
		initOpenGlCamera(gl); // some default settings for our camera
		// The rotation goes into the projection, not the model-view, so the snapshot taken next
		// carries the device orientation into every later label projection.
		gl.glMultMatrixf(mRotationMatrix, 0); // apply device rotation
		((GL11) gl).glGetFloatv(GL11.GL_PROJECTION_MATRIX, mProjectionMatrix, 0);

		// draw the compass sphere
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		// The sphere is drawn from an identity model-view; drawLongitude also ends by loading
		// identity, so drawLatitude and correctCoordinateRotation start from identity too.
		gl.glLoadIdentity();
		setLongitudeLineColorAndWidth(gl);
		mCircleDrawer.drawLongitude(gl);
		mCircleDrawer.drawLatitude(gl);
		// The -90 degree z turn affects only what follows: the paths and the saved model-view used
		// for labels. The grid drawn before it would look the same if turned, since its meridians
		// repeat every 22.5 degrees with thick ones at 0, 90, 180 and 270, and its parallels are
		// circles about z.
		correctCoordinateRotation(gl);

		// extract the ModelViewMatrix from GL
		((GL11) gl).glGetFloatv(GL11.GL_MODELVIEW_MATRIX, mModelViewMatrix, 0);

		// Path lines are drawn in 3D with the turned model-view; their labels are drawn later in
		// the 2D pass.
		if (isSunShowed()) {

			mARArSunMoonDrawer.drawSunPolyLine(gl);
		}
		if (isMoonShowed()) {

			mARArSunMoonDrawer.drawMoonPolyLine(gl);
		}
		if (isSunShowed()) {
			mARArSunMoonDrawer.drawMorningGoldenHourSunPolyLine(gl);
			mARArSunMoonDrawer.drawEveningGoldenHourSunPolyLine(gl);
			mARArSunMoonDrawer.drawMorningBlueHourSunPolyLine(gl);
			mARArSunMoonDrawer.drawEveningBlueHourSunPolyLine(gl);
		}

		// Starts the label pass: texturing is on and both matrices are identity, so drawQuad's
		// vertices are normalized device coordinates, while label positions still come from the
		// matrices saved above.
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		// Each compass point is projected and, if visible, drawn inside projectPointToWindowView;
		// off-screen points draw nothing.
		for (ARPoint arPoint : mCompassPointList) {
			projectPointToWindowView(gl, arPoint);
		}

		// Draw Sun Lable
		if (isSunShowed()) {
			// Recomputed every frame; off-screen entries are null but stay in the list, so entry i
			// still lines up with hour slot 20+i.
			List<float[]> sunPosList = getSun24HRPositionsFloatList(gl);
			float[] point;
			for (int i = 0; i < sunPosList.size(); i++) {
				if (sunPosList.get(i) != null) {
					point = sunPosList.get(i);
					// A 64 px pin is centred on the point, and the 128 px hour text is centred 80
					// px to its right.
					drawLabel(gl, point[0], point[1], SUN_POINT_LABEL_INDEX, 64);
					drawLabel(gl, point[0] + 80, point[1], i + 20, 128);
				}
			}
		}

		// Draw Moon Lable
		if (isMoonShowed()) {
			List<float[]> moonList = getMoon24HRPositionsFloatList(gl);
			float[] point;
			for (int i = 0; i < moonList.size(); i++) {
				if (moonList.get(i) != null) {
					point = moonList.get(i);
					drawLabel(gl, point[0], point[1], MOON_POINT_LABEL_INDEX,
							64);
					drawLabel(gl, point[0] + 80, point[1], i + 20, 128);
				}
			}

		}

		// Draw Golden Hour Lable
		if (isSunShowed()) {
			// Each phase list gets a 64 px icon at every visible position; both golden hour phases
			// share slot 47, and both civil twilight phases share slot 46.
			List<float[]> goldenHourMorningList = getMagicHourSunPositionList(
					gl, SunPhase.Name.GOLDEN_HOUR_MORNING);
			for (float[] point : goldenHourMorningList) {
				if (point != null) {
					drawLabel(gl, point[0], point[1], GOLDEN_HOUR_LABEL_INDEX,
							64);
				}
			}

			List<float[]> goldenHourEveningList = getMagicHourSunPositionList(
					gl, SunPhase.Name.GOLDEN_HOUR_EVENING);
			for (float[] point : goldenHourEveningList) {
				if (point != null) {
					drawLabel(gl, point[0], point[1], GOLDEN_HOUR_LABEL_INDEX,
							64);
				}
			}

			List<float[]> blueHourMorningList = getMagicHourSunPositionList(gl,
					SunPhase.Name.TWILIGHT_CIVIL_MORNING);
			for (float[] point : blueHourMorningList) {
				if (point != null) {
					drawLabel(gl, point[0], point[1], BLUE_HOUR_LABEL_INDEX, 64);
				}
			}

			List<float[]> blueHourEveningList = getMagicHourSunPositionList(gl,
					SunPhase.Name.TWILIGHT_CIVIL_EVENING);
			for (float[] point : blueHourEveningList) {
				if (point != null) {
					drawLabel(gl, point[0], point[1], BLUE_HOUR_LABEL_INDEX, 64);
				}
			}

		}
		// Draw Current Sun Label
		if (isSunShowed()) {

			// The current sun position is null when it projects off screen, and then no label is
			// drawn.
			float[] point = getSunPositionWithTime(gl);
			if (point != null) {
				drawLabel(gl, point[0], point[1], SUN_NOW_LABEL_INDEX, 128);
			}
		}
		// Draw Current Moon Label
		if (isMoonShowed()) {

			// Same as the sun: no label is drawn when the moon projects off screen.
			float[] point = getMoonPositionWithTime(gl);
			if (point != null) {

				drawLabel(gl, point[0], point[1], MOON_NOW_LABEL_INDEX, 128);
			}
		}

	}

	/**
	 * Rotates the model view by -90 degrees around the z axis
	 * 
	 * @param gl
	 */

	private void correctCoordinateRotation(GL10 gl) {
		// The matrix mode is set explicitly because glRotatef acts on whichever matrix is current.
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glRotatef(-90, 0, 0, 1);
	}

	/**
	 * Method to draw a label
	 * 
	 * @param gl
	 * @param x
	 *            position
	 * @param y
	 *            position
	 * @param textureIndex
	 * @param size
	 */
	private void drawLabel(GL10 gl, float x, float y, int textureIndex, int size) {
		// Both matrices are reset on every call, so the quad lands in normalized device
		// coordinates whatever the caller left loaded.
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		// Depth test off and alpha blending on, so transparent pixels of the label bitmap let the
		// scene show through and labels never hide each other by depth.
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_BLEND);
		gl.glEnable(GL10.GL_ALPHA_TEST);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// quad UV to texture
		float[] tex = { 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f };

		// Four bytes per float in native byte order, as GL reads it; a new direct buffer is
		// allocated on every call.
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(tex.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		FloatBuffer texture = byteBuffer.asFloatBuffer();
		texture.put(tex);
		texture.position(0);

		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texture);
		// Slots outside 0-49 turn texturing off instead of binding; the quad drawn next is centred
		// by subtracting size/2, which is integer division and exact for 64, 128 and 256, so x=500
		// with size 64 spans 468 to 532.
		setTexture(gl, textureIndex);

		// center the quad on the given point
		drawQuad(gl, x - size / 2, y - size / 2, size, size);
	}

	/**
	 * Method to draw quad
	 * 
	 * @param gl
	 * @param x
	 *            position
	 * @param y
	 *            position
	 * @param w
	 *            width
	 * @param h
	 *            height
	 */
	private void drawQuad(GL10 gl, float x, float y, float w, float h) {

		// Converts pixels to normalized device coordinates: 0 maps to -1 and the full width to +1;
		// for example, width 1080 and x 540 give 0.
		float x1 = ((float) x / ((float) this.mWidth)) * 2 - 1;
		float y1 = ((float) y / ((float) this.mHeight)) * 2 - 1;
		float x2 = ((float) (x + w) / ((float) this.mWidth)) * 2 - 1;
		float y2 = ((float) (y + h) / ((float) this.mHeight)) * 2 - 1;

		// Pixel y grows downward while device y grows upward, so the sign is flipped: pixel row 0
		// at the top becomes +1.
		y1 = -y1;
		y2 = -y2;

		float z1 = 0;

		// The corners are listed in triangle-strip order, so the two triangles they form cover the
		// rectangle; z 0 lies inside the identity projection's clip range.
		float[] vertices = { x1, y1, z1, x1, y2, z1, x2, y1, z1, x2, y2, z1 };

		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		FloatBuffer vertex = byteBuffer.asFloatBuffer();
		vertex.put(vertices);
		vertex.position(0);

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertex);

		// A white vertex colour lets the texture colours pass through unchanged under the default
		// modulate texture environment.
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}

	/**
	 * Method to set the texture
	 * 
	 * @param gl
	 * @param index
	 */
	private void setTexture(GL10 gl, int index) {
		// Valid slots are 0 to 49, matching the names generated in onSurfaceCreated.
		if (index >= 0 && index < mTextures.length) {
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextures[index]);
		} else {
			gl.glDisable(GL10.GL_TEXTURE_2D);
		}
	}

	/**
	 * Method to project a compass point to the window and draw its label
	 * 
	 * @param gl
	 * @param arPoint
	 * @return the window position, or null if it is off screen
	 */
	private float[] projectPointToWindowView(GL10 gl, ARPoint arPoint) {

		// A point on the unit sphere, built by createCompassPoints.
		float[] xyz = arPoint.getXyz();

		float x = xyz[0];
		float y = xyz[1];
		float z = xyz[2];

		int[] viewport = new int[4];

		// Read back from GL; it equals the viewport set in onSurfaceChanged.
		gl.glGetIntegerv(GL11.GL_VIEWPORT, viewport, 0);

		float[] pos = new float[3];

		// gluProject applies model-view, then projection, then the viewport, giving window x and y
		// in pixels from the bottom-left and a depth in [0,1] for points between the near and far
		// planes.
		int ret = GLU.gluProject(x, y, z, // object position
				mModelViewMatrix, 0, // model matrix
				mProjectionMatrix, 0, // projectin matrix
				viewport, 0, pos, 0);

		// Accepts only a successful projection that lands inside the window with depth in [0,1];
		// anything else returns null and draws nothing. An accepted y is flipped to a top-left
		// origin for drawQuad, so height 1920 and gluProject y 1900 give 20, near the top.
		if (ret == GL10.GL_TRUE && 0 <= pos[0] && pos[0] <= mWidth
				&& 0 <= pos[1] && pos[1] <= mHeight && 0 <= pos[2] && pos[2] <= 1) {

			// flip y to window coordinates
			pos[1] = viewport[3] - pos[1];

			// Compass labels are drawn at the full 256 px texture size.
			drawLabel(gl, pos[0], pos[1], arPoint.getTextureIndex(), 256);

			// Logs every visible compass point on every frame.
			Log.d("check", "TRUE//(" + x + "," + y + "," + z + ")     =x:"
					+ pos[0] + " y:" + pos[1] + " z:" + pos[2] + "\n");

		} else {

			pos = null;

		}

		return pos;
	}

	/**
	 * Method to project a float point to the window
	 * 
	 * @param gl
	 * @param xyz
	 *            point to project
	 * @return the window position, or null if it is off screen
	 */
	private float[] projectFloatPointToWindowView(GL10 gl, float[] xyz) {

		// Same projection and on-screen test as projectPointToWindowView, but without drawing;
		// callers draw the label themselves.
		float x = xyz[0];
		float y = xyz[1];
		float z = xyz[2];

		int[] viewport = new int[4];

		gl.glGetIntegerv(GL11.GL_VIEWPORT, viewport, 0);

		float[] pos = new float[3];

		int ret = GLU.gluProject(x, y, z, // object position
				mModelViewMatrix, 0, // model matrix
				mProjectionMatrix, 0, // projectin matrix
				viewport, 0, pos, 0);

		if (ret == GL10.GL_TRUE && 0 <= pos[0] && pos[0] <= mWidth
				&& 0 <= pos[1] && pos[1] <= mHeight && 0 <= pos[2] && pos[2] <= 1) {

			// flip y to window coordinates
			pos[1] = viewport[3] - pos[1];

		} else {

			pos = null;

		}

		return pos;
	}

	/**
	 * Method that setup the camera
	 * 
	 * @param gl
	 */
	private void initOpenGlCamera(GL10 gl) {

		// setup view
		// ===========================================
		float ratio = (float) mWidth / (float) mHeight;
		// The aspect ratio above is width over height, for example 1080 / 1920 = 0.5625 on a
		// portrait surface.
		float fieldOfView = ANGLE_OF_VIEW;
		float nearClipping = 0.1f;
		// Near 0.1 and far 1000 bracket the unit sphere, so grid lines at distance 1 are never
		// clipped by depth.
		float farClipping = 1000.0f;
		// Setup Projection

		GLU.gluPerspective(gl, fieldOfView, ratio, nearClipping, farClipping);

		// ===========================================
		// setup camera
		// ===========================================
		float eyeX = 0;
		float eyeY = 0;
		float eyeZ = 0;
		float centerX = 0;
		float centerY = 0;
		// With the eye at the origin, looking along -z with +y up, the look-at is the identity
		// view, so the camera sits at the sphere's centre and only the device rotation orients it.
		float centerZ = -1.0f;
		float upX = 0;
		float upY = 1.0f;
		float upZ = 0;

		GLU.gluLookAt(gl, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX,
				upY, upZ);
	}

	/**
	 * Sets the default line color and width
	 * 
	 * @param gl
	 */

	private void setLongitudeLineColorAndWidth(GL10 gl) {
		// White 2 px lines, the same state set by CircleDrawer's own method of the same name.
		gl.glColor4f(1, 1, 1, 1);
		gl.glLineWidth(2.0f);
	}

	/**
	 * Keeps the caller's array itself, so the next onDrawFrame uses whatever 16 values it then
	 * holds, read column-major by glMultMatrixf.
	 */
	public void setmRotationMatrix(float[] mRotationMatrix) {
		this.mRotationMatrix = mRotationMatrix;
	}

	/**
	 * Inner class, so it can read the outer mCompassPointList in drawPoints and the outer RADIAN
	 * in createParallelCircle.
	 */
	public class CircleDrawer {
		private static final double CIRCLE_DEGREE = 360;
		private float mRadius = 1f;
		private float[] mXYVertices;
		private FloatBuffer mXYVertexBuffer;
		private float[] mZXVertices;
		private FloatBuffer mZXVertexBuffer;
		private float[] mYZVertices;
		private FloatBuffer mYZVertexBuffer;
		private int mPoints;
		/**
		 * Angular step in degrees between successive circle vertices.
		 */
		private double mStep = 5;

		public CircleDrawer(float radius) {
			this.mRadius = radius;
			createVertexsXYZ();
		}

		private void createVertexsXYZ() {
			// 360 / 5 + 1 = 73 vertices; vertex 72 at 360 degrees repeats vertex 0, so a
			// GL_LINE_STRIP closes the circle.
			mPoints = (int) (CIRCLE_DEGREE / mStep + 1);
			mXYVertices = new float[mPoints * 3];
			mZXVertices = new float[mPoints * 3];
			mYZVertices = new float[mPoints * 3];

			// The loop below also writes these first and last vertices.
			mXYVertices[0] = mRadius * (float) Math.cos(0.0);
			mXYVertices[0 + 1] = mRadius * (float) Math.sin(0.0);
			mXYVertices[0 + 2] = 0;

			mXYVertices[(mPoints - 1) * 3 + 0] = mRadius * (float) Math
					.cos(0.0);
			mXYVertices[(mPoints - 1) * 3 + 1] = mRadius * (float) Math
					.sin(0.0);
			mXYVertices[(mPoints - 1) * 3 + 2] = 0;

			mZXVertices[0] = mRadius * (float) Math.cos(0.0);
			mZXVertices[0 + 1] = 0;
			mZXVertices[0 + 2] = mRadius * (float) Math.sin(0.0);

			mZXVertices[(mPoints - 1) * 3 + 0] = mRadius * (float) Math
					.cos(0.0);
			mZXVertices[(mPoints - 1) * 3 + 1] = 0;
			mZXVertices[(mPoints - 1) * 3 + 2] = mRadius * (float) Math
					.sin(0.0);

			mYZVertices[0] = 0;
			mYZVertices[0 + 1] = mRadius * (float) Math.cos(0.0);
			mYZVertices[0 + 2] = mRadius * (float) Math.sin(0.0);

			mYZVertices[(mPoints - 1) * 3 + 0] = 0;
			mYZVertices[(mPoints - 1) * 3 + 1] = mRadius * (float) Math
					.cos(0.0);
			mYZVertices[(mPoints - 1) * 3 + 2] = mRadius * (float) Math
					.sin(0.0);

			for (int i = 0; i < mPoints; i++) {
				// i from 0 to 72 gives angles 0 to 360 in 5 degree steps.
				double rad = Math.toRadians((i * mStep));
				mXYVertices[i * 3 + 0] = mRadius * (float) Math.cos(rad);
				mXYVertices[i * 3 + 1] = mRadius * (float) Math.sin(rad);
				mXYVertices[i * 3 + 2] = 0;

				// The ZX circle lies in the x-z plane and passes through both poles on z;
				// drawLongitude turns it about z to form the meridians.
				mZXVertices[i * 3 + 0] = mRadius * (float) Math.cos(rad);
				mZXVertices[i * 3 + 1] = 0;
				mZXVertices[i * 3 + 2] = mRadius * (float) Math.sin(rad);

				mYZVertices[i * 3 + 0] = 0;
				mYZVertices[i * 3 + 1] = mRadius * (float) Math.cos(rad);
				mYZVertices[i * 3 + 2] = mRadius * (float) Math.sin(rad);
			}

			mXYVertexBuffer = createFloatBuffer(mXYVertices);
			mZXVertexBuffer = createFloatBuffer(mZXVertices);
			mYZVertexBuffer = createFloatBuffer(mYZVertices);
		}

		private FloatBuffer createParallelCircle(float degree) {
			// Recomputed with the same formula, so it stays 73.
			mPoints = (int) (CIRCLE_DEGREE / mStep + 1);
			float[] verArray;
			verArray = new float[mPoints * 3];
			float radius = 0f;
			// A parallel at latitude d has radius r cos d and height r sin d; for example, 60
			// gives radius 0.5 and z of about 0.866.
			radius = (float) (mRadius * Math.cos(degree * RADIAN));
			float z = 0f;
			z = (float) (mRadius * Math.sin(degree * RADIAN));

			verArray[0] = (float) Math.cos(0.0) * radius;
			verArray[0 + 1] = (float) Math.sin(0.0) * radius;
			verArray[0 + 2] = z;

			verArray[(mPoints - 1) * 3 + 0] = (float) Math.cos(0.0) * radius;
			verArray[(mPoints - 1) * 3 + 1] = (float) Math.sin(0.0) * radius;
			verArray[(mPoints - 1) * 3 + 2] = z;

			for (int i = 0; i < mPoints; i++) {
				double rad = Math.toRadians((double) (i * mStep));
				verArray[i * 3 + 0] = (float) Math.cos(rad) * radius;
				verArray[i * 3 + 1] = (float) Math.sin(rad) * radius;
				verArray[i * 3 + 2] = z;
			}

			// Allocates a new direct buffer on each call; drawLatitude calls this 17 times per
			// frame.
			return createFloatBuffer(verArray);
		}

		private FloatBuffer createFloatBuffer(float[] verArray) {
			// Four bytes per float in native order, with the position reset to 0 so GL reads from
			// the start.
			ByteBuffer vbb = ByteBuffer.allocateDirect(verArray.length * 4);
			vbb.order(ByteOrder.nativeOrder());
			FloatBuffer verBuffer = vbb.asFloatBuffer();
			verBuffer.put(verArray);
			verBuffer.position(0);
			return verBuffer;
		}

		public void drawLongitude(GL10 gl) {
			setLongitudeLineColorAndWidth(gl);

			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			// All eight meridian circles share the ZX buffer; only the rotation applied to it
			// differs.
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mZXVertexBuffer);

			int times = 8;
			for (int i = 0; i < times; i++) {
				// Circles 0 and 4, at 0 and 90 degrees, are drawn 15 px wide, which thickens the
				// meridians at 0, 90, 180 and 270.
				if (i == 0 || i == 4) {
					gl.glLineWidth(15.0f);
				}
				gl.glMatrixMode(GL10.GL_MODELVIEW);
				// Identity is loaded before each turn so rotations don't accumulate; each circle
				// is turned by exactly i*22.5 degrees.
				gl.glLoadIdentity();
				// each full circle covers two opposite meridians
				gl.glRotatef(i * SCALE_OF_LONGITUDE, 0, 0, 1);
				gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, mPoints);
				// Restores the 2 px width after every draw, so a thick width applies only to the
				// circle just drawn.
				setLongitudeLineColorAndWidth(gl);

			}
			// Leaves the model-view at identity, which drawLatitude and onDrawFrame rely on.
			gl.glLoadIdentity();
		}

		public void drawLatitude(GL10 gl) {
			setLongitudeLineColorAndWidth(gl);
			// Multiplied by 10 degrees, -8..8 gives 17 parallels from -80 to 80.
			int start = -8;
			int end = 8;
			for (int i = start; i <= end; i++) {
				// solution of thicker focus-line
				if (i == -6 || i == -3 || i == 0 || i == 3 || i == 6) {
					// thick width
					gl.glLineWidth(15.0f);
				}
				// The 15 px width chosen just above applies to the parallels at -60, -30, 0, 30
				// and 60, which are the altitudes of the DEGREE_ON_LONGITUDE marks plus the
				// equator.
				gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0,
						createParallelCircle(i * SCALE_OF_LATITUDE));
				gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, mPoints);
				setLongitudeLineColorAndWidth(gl);
			}
		}

		/**
		 * Needs mCompassPointList to be built; it draws one 100 px point per compass point from a
		 * buffer built on each call.
		 */
		public void drawPoints(GL10 gl) {
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glPointSize(100);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, createCoordinatePoints());
			gl.glDrawArrays(GL10.GL_POINTS, 0, mCompassPointList.size());
		}

		private void setLongitudeLineColorAndWidth(GL10 gl) {
			gl.glColor4f(1, 1, 1, 1);
			gl.glLineWidth(2.0f);
		}

		private FloatBuffer createCoordinatePoints() {
			float[] verArray;
			verArray = new float[mCompassPointList.size() * 3];
			for (int i = 0; i < mCompassPointList.size(); i++) {
				float[] xyz = mCompassPointList.get(i).getXyz();
				verArray[i * 3 + 0] = xyz[0];
				verArray[i * 3 + 1] = xyz[1];
				verArray[i * 3 + 2] = xyz[2];

			}
			return createFloatBuffer(verArray);
		}

	}

	/**
	 * May run before or after the surface exists; if the drawer is missing it is created here, so
	 * the tracker is not lost when onSurfaceChanged runs later.
	 */
	public void setGpsTracker(GPSTracker mGpsTracker) {
		this.mGpsTracker = mGpsTracker;

		if (mARArSunMoonDrawer != null) {
			mARArSunMoonDrawer.setGpsTracker(mGpsTracker);
		} else {
			mARArSunMoonDrawer = new ARSunMoonDrawer();
			mARArSunMoonDrawer.setGpsTracker(mGpsTracker);
		}

	}

	/**
	 * Method to get 24 hours location of sun
	 * 
	 * @param gl
	 * @return
	 */
	public List<float[]> getSun24HRPositionsFloatList(GL10 gl) {
		// Makes one entry per calculated position, keeping null for off-screen ones so the indices
		// match the calculator's list.
		List<float[]> floatList = new ArrayList<float[]>();
		List<SunPosition> sunPositionList;

		// Without a tracker, the positions are computed for latitude 0 and longitude 0.
		if (mGpsTracker != null) {
			sunPositionList = ARSunMoonCalculator.get24HRSunPositionsWithDay(
					mGpsTracker.getLatitude(), mGpsTracker.getLongitude());
		} else {
			sunPositionList = ARSunMoonCalculator.get24HRSunPositionsWithDay(
					0.0, 0.0);
		}

		for (int i = 0; i < sunPositionList.size(); i++) {

			SunPosition sunPosition = sunPositionList.get(i);
			// Azimuth and altitude are cast to float and turned into a sphere point by ARUtil; the
			// moon, phase and current-position methods below do the same.
			float[] xyz = ARUtil.convertToXYZWithRadius(
					(float) sunPosition.getAzimuth(),
					(float) sunPosition.getAltitude());
			float[] point = { xyz[0], xyz[1], xyz[2] };
			float[] projectedPoint = projectFloatPointToWindowView(gl, point);
			floatList.add(projectedPoint);
			// Logs every position on every frame.
			Log.d("sunPosition", "i:" + i + "x:" + point[0] + "y:" + point[1]
					+ "z:" + point[2]);
		}

		Log.d("floatlist", "" + floatList.size());
		return floatList;
	}

	/**
	 * Method to get 24 hours location of Moon
	 * 
	 * @param gl
	 * @return
	 */
	public List<float[]> getMoon24HRPositionsFloatList(GL10 gl) {
		List<float[]> floatList = new ArrayList<float[]>();
		List<MoonPosition> moonPositionList;

		if (mGpsTracker != null) {
			moonPositionList = ARSunMoonCalculator.get24HRMoonPositionsWithDay(
					mGpsTracker.getLatitude(), mGpsTracker.getLongitude());
		} else {
			moonPositionList = ARSunMoonCalculator.get24HRMoonPositionsWithDay(
					0.0, 0.0);
		}

		for (int i = 0; i < moonPositionList.size(); i++) {

			MoonPosition moonPosition = moonPositionList.get(i);
			float[] xyz = ARUtil.convertToXYZWithRadius(
					(float) moonPosition.getAzimuth(),
					(float) moonPosition.getAltitude());
			float[] point = { xyz[0], xyz[1], xyz[2] };
			float[] projectedPoint = projectFloatPointToWindowView(gl, point);
			floatList.add(projectedPoint);

		}
		Log.d("floatlist", "" + floatList.size());
		return floatList;

	}

	/**
	 * Method to get Magic Hour sun position list
	 * 
	 * @param gl
	 * @param name
	 * @return
	 */
	public List<float[]> getMagicHourSunPositionList(GL10 gl,
			SunPhase.Name name) {
		// The name selects the sun phase; the caller draws one icon per non-null entry.
		List<float[]> floatList = new ArrayList<float[]>();
		List<SunPosition> sunPositionList;

		if (mGpsTracker != null) {
			sunPositionList = ARSunMoonCalculator.getSunMagicHourPositions(name,
					mGpsTracker.getLatitude(), mGpsTracker.getLongitude());
		} else {
			sunPositionList = ARSunMoonCalculator.getSunMagicHourPositions(name,
					0.0, 0.0);
		}

		// Each phase position is projected like the 24-hour path, with off-screen entries left as
		// null.
		for (int i = 0; i < sunPositionList.size(); i++) {

			SunPosition sunPosition = sunPositionList.get(i);
			float[] xyz = ARUtil.convertToXYZWithRadius(
					(float) sunPosition.getAzimuth(),
					(float) sunPosition.getAltitude());
			float[] point = { xyz[0], xyz[1], xyz[2] };
			float[] projectedPoint = projectFloatPointToWindowView(gl, point);
			floatList.add(projectedPoint);
			Log.d("sunPosition", "i:" + i + "x:" + point[0] + "y:" + point[1]
					+ "z:" + point[2]);
		}

		Log.d("floatlist", "" + floatList.size());
		return floatList;
	}

	/**
	 * Method to get current sun label point
	 * 
	 * @param gl
	 * @return
	 */
	public float[] getSunPositionWithTime(GL10 gl) {
		// Returns the window position of a single sun position from the calculator, or null when
		// it falls off screen.
		SunPosition sunPosition;

		if (mGpsTracker != null) {
			sunPosition = ARSunMoonCalculator.getSunPosition(
					mGpsTracker.getLatitude(), mGpsTracker.getLongitude());
		} else {
			sunPosition = ARSunMoonCalculator.getSunPosition(0.0, 0.0);
		}

		float[] xyz = ARUtil.convertToXYZWithRadius(
				(float) sunPosition.getAzimuth(),
				(float) sunPosition.getAltitude());
		float[] projectedPoint = projectFloatPointToWindowView(gl, xyz);
		return projectedPoint;
	}

	/**
	 * Method to get current moon label point
	 * 
	 * @param gl
	 * @return
	 */
	public float[] getMoonPositionWithTime(GL10 gl) {
		// Same as getSunPositionWithTime, using the moon position from the calculator.
		MoonPosition moonPosition;

		if (mGpsTracker != null) {
			moonPosition = ARSunMoonCalculator.getMoonPosition(
					mGpsTracker.getLatitude(), mGpsTracker.getLongitude());
		} else {
			moonPosition = ARSunMoonCalculator.getMoonPosition(0.0, 0.0);
		}

		float[] xyz = ARUtil.convertToXYZWithRadius(
				(float) moonPosition.getAzimuth(),
				(float) moonPosition.getAltitude());
		float[] projectedPoint = projectFloatPointToWindowView(gl, xyz);
		return projectedPoint;
	}

}

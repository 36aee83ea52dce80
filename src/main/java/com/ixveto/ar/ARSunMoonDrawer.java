/*
 * Draws sun and moon paths, hourly points, phase markers and single timed positions into an OpenGL
 * ES 1.0 scene. Each draw method enables the vertex array, sets line width or point size and a
 * colour, then passes GL a buffer built on the spot from ARSunMoonCalculator or SunCalc results,
 * turned into unit-sphere XYZ by ARUtil.convertToXYZWithRadius. All positions use the latitude and
 * longitude captured by setGpsTracker, which stay 0 until it is called. The 24-hour buffer
 * builders also store their position lists in fields that the draw calls then read for the vertex
 * count.
 */
package com.ixveto.ar;

import com.syrivia.suncalc.SunCalc;
import com.syrivia.suncalc.models.MoonPosition;
import com.syrivia.suncalc.models.SunPhase;
import com.syrivia.suncalc.models.SunPosition;
import com.ixveto.network.GPSTracker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Calendar;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class ARSunMoonDrawer {


    private static final int BLUE_HOUR_LABEL_INDEX = 46;
    private static final int GOLDEN_HOUR_LABEL_INDEX = 47;
    private static final int SUN_POINT_LABEL_INDEX = 44;
    private static final int MOON_POINT_LABEL_INDEX = 45;
    private static final int SUN_NOW_LABEL_INDEX = 48;
    private static final int MOON_NOW_LABEL_INDEX = 49;

    private double mLatitude = 0;
    private double mLongitude  = 0;

    private GPSTracker mGpsTracker;
    private List<MoonPosition> mMoonPositionsList;
    private List<SunPosition> mSunPositionsList;

    /**
     * Latitude and longitude are read once here; later tracker updates reach the drawer only if
     * this is called again.
     */
    public void setGpsTracker (GPSTracker gpsTracker) {
        mGpsTracker = gpsTracker;
        mLatitude = mGpsTracker.getLatitude();
        mLongitude = mGpsTracker.getLongitude();
    }

    public void drawSunPolyLine (GL10 gl) {
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

        gl.glLineWidth(15);
        gl.glColor4f(1, 0.4f, 0, 1);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, createSunPointsBuffer());
        // The vertex count comes from mSunPositionsList, which createSunPointsBuffer refreshed
        // while building the pointer argument on the line above; 24 hourly points make 23 joined
        // segments.
        gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, mSunPositionsList.size());
    }

    public void drawMoonPolyLine (GL10 gl) {

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

        gl.glLineWidth(15);
        gl.glColor4f(0.7f, 0.7f, 0.7f, 1);

        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, createMoonPointsBuffer());
        // As with the sun, createMoonPointsBuffer must run before the count is read, which the
        // call order here ensures.
        gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, mMoonPositionsList.size());
    }

    public void drawSunPositions (GL10 gl) {
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

        gl.glPointSize(100);
        gl.glColor4f(1, 1, 0, 1);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, createSunPointsBuffer());
        gl.glDrawArrays(GL10.GL_POINTS, 0, mSunPositionsList.size());
    }

    public void drawMoonPositions (GL10 gl) {
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

        gl.glPointSize(100);
        gl.glColor4f(0, 1, 1, 1);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, createMoonPointsBuffer());
        gl.glDrawArrays(GL10.GL_POINTS, 0, mMoonPositionsList.size());
    }

    public void drawMorningGoldenHourSunPositions (GL10 gl) {
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

        gl.glPointSize(100);
        gl.glColor4f(0.5f, 0.5f, 0, 1);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, createMagicHourPositionsBuffer(SunPhase.Name.GOLDEN_HOUR_MORNING));
        // The fixed count of 2 matches the start and end position that one named phase
        // contributes.
        gl.glDrawArrays(GL10.GL_POINTS, 0, 2);
    }

    public void drawEveningGoldenHourSunPositions (GL10 gl) {
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

        gl.glPointSize(100);
        gl.glColor4f(0.5f, 0.5f, 0, 1);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, createMagicHourPositionsBuffer(SunPhase.Name.GOLDEN_HOUR_EVENING));
        gl.glDrawArrays(GL10.GL_POINTS, 0, 2);
    }

    public void drawMorningBlueHourSunPositions (GL10 gl) {
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

        gl.glPointSize(100);
        gl.glColor4f(0, 0, 1, 1);
        // The blue-hour markers use the civil twilight phase of the morning.
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, createMagicHourPositionsBuffer(SunPhase.Name.TWILIGHT_CIVIL_MORNING));
        gl.glDrawArrays(GL10.GL_POINTS, 0, 2);
    }

    public void drawEveningBlueHourSunPositions (GL10 gl) {
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

        gl.glPointSize(100);
        gl.glColor4f(0, 0, 1, 1);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, createMagicHourPositionsBuffer(SunPhase.Name.TWILIGHT_CIVIL_EVENING));
        gl.glDrawArrays(GL10.GL_POINTS, 0, 2);
    }

    public void drawMorningGoldenHourSunPolyLine (GL10 gl) {
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

        gl.glPointSize(100);
        gl.glColor4f(0.5f, 0.5f, 0, 1);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, createMagicHourPositionsBuffer(SunPhase.Name.GOLDEN_HOUR_MORNING));
        // A line strip of the two phase points draws one segment from the phase's start position
        // to its end position.
        gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, 2);
    }

    public void drawEveningGoldenHourSunPolyLine (GL10 gl) {
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

        gl.glPointSize(100);
        gl.glColor4f(0.5f, 0.5f, 0, 1);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, createMagicHourPositionsBuffer(SunPhase.Name.GOLDEN_HOUR_EVENING));
        gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, 2);
    }

    public void drawMorningBlueHourSunPolyLine (GL10 gl) {
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

        gl.glPointSize(100);
        gl.glColor4f(0, 0, 1, 1);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, createMagicHourPositionsBuffer(SunPhase.Name.TWILIGHT_CIVIL_MORNING));
        gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, 2);
    }

    public void drawEveningBlueHourSunPolyLine (GL10 gl) {
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

        gl.glPointSize(100);
        gl.glColor4f(0, 0, 1, 1);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, createMagicHourPositionsBuffer(SunPhase.Name.TWILIGHT_CIVIL_EVENING));
        gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, 2);
    }

    /**
     * Uses the calendar passed in rather than the shared view time, with the stored latitude and
     * longitude.
     */
    public void drawSunPositionWithTime(GL10 gl, Calendar calendar) {
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

        gl.glPointSize(100);
        gl.glColor4f(0, 0, 0, 1);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, createSunPositionBufferWithTime(calendar));
        gl.glDrawArrays(GL10.GL_POINTS, 0, 1);
    }

    public void drawMoonPositionWithTime(GL10 gl, Calendar calendar) {
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

        gl.glPointSize(100);
        gl.glColor4f(0, 0, 0, 1);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, createMoonPositionBufferWithTime(calendar));
        gl.glDrawArrays(GL10.GL_POINTS, 0, 1);
    }


    /**
     * Builds a one-vertex buffer; the azimuth and altitude go to the radian-based converter, so
     * they are treated as radians.
     */
    public FloatBuffer createSunPositionBufferWithTime(Calendar calendar) {
        SunPosition sunPos = SunCalc.getSunPosition(calendar, mLatitude, mLongitude);

        float[] sunPosXyz = ARUtil.convertToXYZWithRadius((float)sunPos.getAzimuth(), (float)sunPos.getAltitude());

        return createFloatBuffer(sunPosXyz);
    }

    public FloatBuffer createMoonPositionBufferWithTime(Calendar calendar) {
        MoonPosition moonPos = SunCalc.getMoonPosition(calendar, mLatitude, mLongitude);

        float[] moonPosXyz = ARUtil.convertToXYZWithRadius((float)moonPos.getAzimuth(), (float)moonPos.getAltitude());

        return createFloatBuffer(moonPosXyz);
    }


    /**
     * Recomputes all 24 hourly positions on every call, replaces mSunPositionsList, and flattens
     * each XYZ triple into one array at offset i * 3, so hour 2 fills indices 6, 7 and 8.
     */
    public FloatBuffer createSunPointsBuffer() {

        mSunPositionsList = ARSunMoonCalculator.get24HRSunPositionsWithDay(mLatitude, mLongitude);

        float[] sunPositions = new float [mSunPositionsList.size() * 3];

        for (int i = 0; i < mSunPositionsList.size(); i++) {
            SunPosition sunPos = mSunPositionsList.get(i);

            float[] sunPosXyz = ARUtil.convertToXYZWithRadius((float)sunPos.getAzimuth(), (float)sunPos.getAltitude());

            sunPositions[i * 3 + 0] = sunPosXyz[0];
            sunPositions[i * 3 + 1] = sunPosXyz[1];
            sunPositions[i * 3 + 2] = sunPosXyz[2];
        }

        return createFloatBuffer(sunPositions);
    }

    /**
     * Same flattening as createSunPointsBuffer, and it likewise replaces mMoonPositionsList on
     * each call.
     */
    public FloatBuffer createMoonPointsBuffer() {

        mMoonPositionsList = ARSunMoonCalculator.get24HRMoonPositionsWithDay(mLatitude, mLongitude);

        float[] moonPositions = new float [mMoonPositionsList.size() * 3];

        for (int i = 0; i < mMoonPositionsList.size(); i++) {
            MoonPosition moonPos = mMoonPositionsList.get(i);

            float[] moonPosXyz = ARUtil.convertToXYZWithRadius((float)moonPos.getAzimuth(), (float)moonPos.getAltitude());

            moonPositions[i * 3 + 0] = moonPosXyz[0];
            moonPositions[i * 3 + 1] = moonPosXyz[1];
            moonPositions[i * 3 + 2] = moonPosXyz[2];
        }

        return createFloatBuffer(moonPositions);
    }

    /**
     * The array length follows the list size, so it holds six floats for one matching phase and
     * none when no phase matches.
     */
    public FloatBuffer createMagicHourPositionsBuffer(SunPhase.Name hourName) {

        List<SunPosition> magicHourPositionsList = ARSunMoonCalculator.getSunMagicHourPositions(hourName, mLatitude, mLongitude);

        int size = magicHourPositionsList.size();

        float[] sunPositions = new float [size * 3];

        for (int i = 0; i < size; i++) {
            SunPosition sunPos = magicHourPositionsList.get(i);

            float[] sunPosXyz = ARUtil.convertToXYZWithRadius((float)sunPos.getAzimuth(), (float)sunPos.getAltitude());

            sunPositions[i * 3 + 0] = sunPosXyz[0];
            sunPositions[i * 3 + 1] = sunPosXyz[1];
            sunPositions[i * 3 + 2] = sunPosXyz[2];
        }

        return createFloatBuffer(sunPositions);
    }

    private FloatBuffer createFloatBuffer(float[] verArray) {
        ByteBuffer vbb;

        // Four bytes per float: 24 points give 72 floats and a 288-byte direct buffer, which GL
        // can read outside the Java heap.
        vbb = ByteBuffer.allocateDirect(verArray.length * 4);

        // GL reads the floats in the platform's byte order, so the buffer must use native order
        // before the float view is created.
        vbb.order(ByteOrder.nativeOrder());// Important
        FloatBuffer fb = vbb.asFloatBuffer();
        fb.put(verArray);
        // Rewinding to position 0 lets glVertexPointer read from the first float instead of from
        // the end left by put.
        fb.position(0);

        return fb;
    }
}

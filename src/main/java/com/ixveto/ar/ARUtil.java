/*
 * Converts azimuth and altitude into a point on the unit sphere with Z as height: cos(altitude)
 * scales the horizontal parts, and azimuth is turned back a quarter circle before sin and cos. The
 * two variants differ only in whether inputs are first multiplied by RADIUS, where 90 * RADIUS
 * equals PI / 2.
 */
package com.ixveto.ar;

/**
 * Util class that helps to convert some data to X, Y and Z coordinates.
 *
 */
public class ARUtil {

    public static double RADIUS = Math.PI / 180;

    public static float[] convertToXYZWithDegree(float azimuth, float altitude) {
        float pX = (float) (Math.cos(altitude * RADIUS) * Math.sin( (azimuth - 90) * RADIUS));
        float pY = (float) (Math.cos(altitude * RADIUS) * Math.cos( (azimuth - 90) * RADIUS));
        float pZ = (float) (Math.sin(altitude * RADIUS));

        float[] pos = { pX, pY, pZ };

        return pos;
    }

    public static float[] convertToXYZWithRadius(float azimuth, float altitude) {
        // Azimuth 0 and altitude 0 give (-1, 0, 0).
        float pX = (float) (Math.cos(altitude) * Math.sin( azimuth - (Math.PI/2 ) ));
        float pY = (float) (Math.cos(altitude) * Math.cos( azimuth - (Math.PI/2 ) ));
        float pZ = (float) (Math.sin(altitude));

        float[] pos = { pX, pY, pZ };

        return pos;
    }
}

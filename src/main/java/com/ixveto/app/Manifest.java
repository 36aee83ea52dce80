/*
 * Holds the app's custom permission names as string constants.
 */
package com.ixveto.app;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.ixveto.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.ixveto.permission.MAPS_RECEIVE";
    }
}

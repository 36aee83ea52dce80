/*
 * Looks up the device's position and reports it through GPSDialogListener.isOK, with the GPS
 * state. The constructor checks which providers are on, takes the last known fix of GPS and then
 * of the network, and if neither has one asks a provider for updates on the main looper.
 * onLocationChanged then stops the updates, stores the fix and reports. The getters return the
 * stored position, 0.0 until a fix came.
 */
package com.ixveto.network;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Finds where the device is: the last known location of the GPS or network provider, else the next
 * location update. The listener hears once: whether a location was found, and whether GPS is on.
 */
public class GPSTracker implements LocationListener {

    public interface GPSDialogListener {
        void isOK(boolean isOk, GPSTracker gpsTracker, boolean isGpsEnabled);
    }

    private static final long MIN_TIME_MS = 1000;
    private static final float MIN_DISTANCE_M = 0;

    private final LocationManager mLocationManager;
    private final GPSDialogListener mListener;
    private final boolean mIsGpsEnabled;
    private double mLatitude;
    private double mLongitude;

    public GPSTracker(Context context, GPSDialogListener listener) {
        mListener = listener;
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        mIsGpsEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!mIsGpsEnabled && !isNetworkEnabled) {
            // Neither provider is on: failure is reported before any location call, and the
            // getters keep 0.0.
            mListener.isOK(false, this, false);
            return;
        }
        try {
            Location location = null;
            if (mIsGpsEnabled) {
                // GPS is tried first; the network's last fix is used only when GPS is off or has
                // none.
                location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (location == null && isNetworkEnabled) {
                location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null) {
                mLatitude = location.getLatitude();
                mLongitude = location.getLongitude();
                mListener.isOK(true, this, mIsGpsEnabled);
                return;
            }
            // Both-off returned above, so with GPS off the network provider is on here.
            String provider = mIsGpsEnabled ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            // MIN_DISTANCE_M of 0 makes any move count; the callbacks run on the main thread, and
            // the listener hears nothing until the first update arrives.
            mLocationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
        } catch (SecurityException e) {
            // no location permission
            mListener.isOK(false, this, mIsGpsEnabled);
        }
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Updates stop before the fix is stored and reported, so later fixes do not reach the
        // listener after this one is handled.
        mLocationManager.removeUpdates(this);
        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();
        mListener.isOK(true, this, mIsGpsEnabled);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}

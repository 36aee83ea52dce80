/*
 * Holds the country, state and city Location of a place, plus two arrays of photo counts, one
 * named per month and one per time. The fields have getters only. Each array getter returns the
 * stored array itself, so changes made by a caller show up here.
 */
package com.ixveto.object;

import java.io.Serializable;

public class LandmarksInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private Location country;
    private Location state;
    private Location city;
    private double[] photos_count_each_month;
    private double[] photos_count_each_time;

    public Location getCountry() {
        return country;
    }

    public Location getState() {
        return state;
    }

    public Location getCity() {
        return city;
    }

    public double[] getPhotos_count_each_month() {
        return photos_count_each_month;
    }

    public double[] getPhotos_count_each_time() {
        return photos_count_each_time;
    }
}

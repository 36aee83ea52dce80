/*
 * Serializable shooting data of a photo, held as strings. The empty constructor leaves every field
 * null for filling elsewhere. The ExifInterface constructor reads six tags from a local file's
 * EXIF data and leaves the lens and filter fields null.
 */
package com.ixveto.object;

import android.media.ExifInterface;

import java.io.Serializable;

public class Exif implements Serializable {
    private static final long serialVersionUID = 1L;
    private String focal_length;
    private String shutter_speed_value;
    private String aperture_value;
    private String iso_speed_ratings;
    private String make;
    private String camera_model;
    private String lens_brand;
    private String lens_model;
    private String filter_brand;
    private String filter_model;

    public Exif() {
    }

    /**
     * The shooting data of a local photo, as the upload sends it.
     */
    public Exif(ExifInterface exif) {
        // getAttribute gives null for an absent tag, so such a field stays null. The f-number tag
        // fills aperture_value and the exposure-time tag fills shutter_speed_value, so those
        // fields hold those tags' text.
        aperture_value = exif.getAttribute(ExifInterface.TAG_F_NUMBER);
        focal_length = exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
        iso_speed_ratings = exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
        shutter_speed_value = exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
        camera_model = exif.getAttribute(ExifInterface.TAG_MODEL);
        make = exif.getAttribute(ExifInterface.TAG_MAKE);
    }

    public String getFocal_length() {
        return focal_length;
    }

    public String getShutter_speed_value() {
        return shutter_speed_value;
    }

    public String getAperture_value() {
        return aperture_value;
    }

    public String getIso_speed_ratings() {
        return iso_speed_ratings;
    }

    public String getMake() {
        return make;
    }

    public String getCamera_model() {
        return camera_model;
    }

    public String getLens_brand() {
        return lens_brand;
    }

    public String getLens_model() {
        return lens_model;
    }

    public String getFilter_brand() {
        return filter_brand;
    }

    public String getFilter_model() {
        return filter_model;
    }
}

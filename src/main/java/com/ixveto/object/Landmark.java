/*
 * Holds one landmark: its id, English and Japanese names, coordinates, three avatar urls, and
 * counts of photos and photographers. It is Serializable, so Java serialization can write and read
 * it as a whole. Gson fills the photographer count from either of two keys.
 */
package com.ixveto.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Landmark implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private String name_jp;
    /**
     * Boxed Double, so a missing coordinate stays null instead of 0.0, and unboxing it then
     * throws.
     */
    private Double latitude;
    private Double longitude;
    private String avatar_list_url;
    private String avatar_tile_url;
    private String avatar_mobile_url;
    private int photos_count;
    // read as "photographers_count" (LandmarksAdapter) and "photosgraphers_count" (PhotoSpot): one value
    @SerializedName(value = "photographers_count", alternate = {"photosgraphers_count"})
    private int photographers_count;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName_jp() {
        return name_jp;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getAvatar_list_url() {
        return avatar_list_url;
    }

    public String getAvatar_tile_url() {
        return avatar_tile_url;
    }

    public String getAvatar_mobile_url() {
        return avatar_mobile_url;
    }

    public int getPhotos_count() {
        return photos_count;
    }

    /**
     * Reads the one field, whichever JSON key filled it.
     */
    public int getPhotographers_count() {
        return photographers_count;
    }

    /**
     * Returns the same value as getPhotographers_count, under the other spelling.
     */
    public int getPhotosgraphers_count() {
        return photographers_count;
    }
}

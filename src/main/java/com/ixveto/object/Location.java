/*
 * Holds one place at any of three levels: its name, parent state, coordinates, avatar, counts of
 * landmarks, photos, photographers, snapped friends and users, plus three lists of Photo objects.
 * The level is kept as an int in location_type. The id, names, state and level have setters, so
 * code can build or relabel a Location itself.
 */
package com.ixveto.object;

import java.io.Serializable;
import java.util.List;

public class Location implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * A numeric id, unlike the String ids of Landmark and Owner.
     */
    private int id;
    private String name;
    private int stateId;
    private String stateName;
    // 1 country, 2 state, 3 city: set by Photo
    private int location_type;
    /**
     * Primitive doubles, so a missing coordinate reads as 0.0 rather than null, unlike in
     * Landmark.
     */
    private double latitude;
    private double longitude;
    private String avatar;
    private int landmarks_count;
    private int photos_count;
    private int photographers_count;
    private int snapped_friends_count;
    private int users_count;
    /**
     * All three lists hold Photo objects, popular_landmarks and photographers included. Each is
     * null until filled.
     */
    private List<Photo> popular_photos;
    private List<Photo> popular_landmarks;
    private List<Photo> photographers;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStateId() {
        return stateId;
    }

    public void setStateId(int stateId) {
        this.stateId = stateId;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public int getLocation_type() {
        return location_type;
    }

    public void setLocation_type(int location_type) {
        this.location_type = location_type;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getLandmarks_count() {
        return landmarks_count;
    }

    public int getPhotos_count() {
        return photos_count;
    }

    public int getPhotographers_count() {
        return photographers_count;
    }

    public int getSnapped_friends_count() {
        return snapped_friends_count;
    }

    public int getUsers_count() {
        return users_count;
    }

    public List<Photo> getPopular_photos() {
        return popular_photos;
    }

    public List<Photo> getPopular_landmarks() {
        return popular_landmarks;
    }

    public List<Photo> getPhotographers() {
        return photographers;
    }
}

/*
 * Holds a user as shown to others: ids and names, avatars, an address, whether they are followed,
 * counts of photos, pins, followers and followed users, paging totals, and a list of photos plus a
 * single photo. Two values arrive under two JSON keys each. Gson's SerializedName alternates map
 * both spellings onto one field, and there are setters under both spellings.
 */
package com.ixveto.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Owner implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * A String id, unlike Location's int.
     */
    private String id;
    private String username;
    // written as "fullname" (TodayPhoto) and read as "full_name" (Users): one value
    @SerializedName(value = "full_name", alternate = {"fullname"})
    private String full_name;
    private String avatar;
    private String avatar_url;
    private String address;
    /**
     * A primitive boolean, so a missing key reads as false.
     */
    private boolean follow_status;
    private int photos_count;
    private int pins_count;
    private int followers_count;
    // stored as "followings_count" (ProfileService) and shown as "followed_users_count" (Users): one value
    @SerializedName(value = "followed_users_count", alternate = {"followings_count"})
    private int followed_users_count;
    /**
     * total_pages and total_count have getters only, so they are filled only by deserialization.
     */
    private int total_pages;
    private int total_count;
    /**
     * The list has a getter only, and the single photo a setter only.
     */
    private List<Photo> photos;
    private Photo photo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFull_name() {
        return full_name;
    }

    /**
     * Writes the same full_name field that getFull_name reads, under the shorter spelling.
     */
    public void setFullname(String fullname) {
        this.full_name = fullname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getAddress() {
        return address;
    }

    public boolean isFollow_status() {
        return follow_status;
    }

    public void setFollow_status(boolean follow_status) {
        this.follow_status = follow_status;
    }

    public int getPhotos_count() {
        return photos_count;
    }

    public void setPhotos_count(int photos_count) {
        this.photos_count = photos_count;
    }

    public int getPins_count() {
        return pins_count;
    }

    public void setPins_count(int pins_count) {
        this.pins_count = pins_count;
    }

    public int getFollowers_count() {
        return followers_count;
    }

    public void setFollowers_count(int followers_count) {
        this.followers_count = followers_count;
    }

    public int getFollowed_users_count() {
        return followed_users_count;
    }

    public void setFollowed_users_count(int followed_users_count) {
        this.followed_users_count = followed_users_count;
    }

    /**
     * Writes the same field as setFollowed_users_count, so whichever setter runs last wins.
     */
    public void setFollowings_count(int followings_count) {
        this.followed_users_count = followings_count;
    }

    public int getTotal_pages() {
        return total_pages;
    }

    public int getTotal_count() {
        return total_count;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    /**
     * A setter only; nothing in this class reads photo back.
     */
    public void setPhoto(Photo photo) {
        this.photo = photo;
    }
}

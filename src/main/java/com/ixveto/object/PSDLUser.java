/*
 * Holds the logged-in user's profile and tokens, and persists them on the device. save turns the
 * whole object into JSON with Gson and writes it under one key of a private SharedPreferences
 * file; get reads that key back and parses it. get never returns null: with nothing stored, or a
 * stored value that parses to null, it returns a fresh user with every field unset. Changes made
 * through the setters stay in memory until save runs again, so the usual order is get, change,
 * save.
 */
package com.ixveto.object;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PSDLUser implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The name of the preferences file. The stored key is the class's simple name, so renaming the
     * class leaves an earlier saved user unread.
     */
    private static final String PREFS_NAME = "IxvetoPrefs";

    private String id;
    private String username;
    private String avatar;
    private String avatar_url;
    /**
     * The two tokens are kept apart: auth_token has a setter, while fbAuthToken is set only by the
     * two-argument constructor or by get.
     */
    private String auth_token;
    private String fbAuthToken;
    private String email;
    private String location;
    private String description;
    private String address;
    private String interests;
    private String photo_level;
    private String btn_photo_spot;
    private String btn_pin;
    private String btn_follower;
    private String btn_following;
    private String first_name;
    private String last_name;
    private String phone;
    private String sex;
    private String country_id;
    private String country_name;
    private String state_id;
    private String state_name;
    private boolean follow_status;
    private int followers_count;
    private int followed_users_count;
    private int pins_count;
    private int photos_count;
    /**
     * slides has a setter but no getter here. Gson still writes it on save and reads it back on
     * get.
     */
    private ArrayList<String> slides;
    // the "photos" key: urls of a few photos of the user
    private List<String> photos;

    /**
     * Leaves every field unset. get returns a user like this when there is nothing usable stored.
     */
    public PSDLUser() {
    }

    /**
     * Starts a user from an email and a token, with only location also set and every other field
     * unset.
     */
    public PSDLUser(String email, String fbAuthToken) {
        this.email = email;
        this.fbAuthToken = fbAuthToken;
        this.location = ""; // none until Facebook gives one (NewSignUpLogin); FbUserInfo.location is read with equals
    }

    /**
     * The user stored on this device; an empty user (no auth token) when nobody is logged in.
     */
    public static PSDLUser get(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The default is null, so when no user was ever saved json stays null and parsing is
        // skipped.
        String json = settings.getString(PSDLUser.class.getSimpleName(), null);
        PSDLUser user = null;
        if (json != null) {
            // A malformed stored string makes fromJson throw JsonSyntaxException, which this
            // method does not catch.
            user = new Gson().fromJson(json, PSDLUser.class);
        }
        // fromJson can still yield null, for example for a stored JSON null, so this fallback
        // keeps the never-null result.
        return user == null ? new PSDLUser() : user;
    }

    public static void save(Context context, PSDLUser user) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        // Every field is written, both tokens included. A null user is written as JSON null, and a
        // later get then returns a fresh user.
        editor.putString(PSDLUser.class.getSimpleName(), new Gson().toJson(user));
        // commit blocks until the file is written, unlike apply.
        editor.commit();
    }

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

    public String getAuth_token() {
        return auth_token;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    /**
     * Null for a user made with the no-argument constructor, unless get loaded one that had a
     * token.
     */
    public String getFbAuthToken() {
        return fbAuthToken;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * address has a setter but no getter, so it only travels through save and get.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public String getInterests() {
        return interests;
    }

    public void setInterests(String interests) {
        this.interests = interests;
    }

    public String getPhoto_level() {
        return photo_level;
    }

    public void setPhoto_level(String photo_level) {
        this.photo_level = photo_level;
    }

    /**
     * The four btn_ fields have setters only; they are kept as strings and carried through save
     * and get.
     */
    public void setBtn_photo_spot(String btn_photo_spot) {
        this.btn_photo_spot = btn_photo_spot;
    }

    public void setBtn_pin(String btn_pin) {
        this.btn_pin = btn_pin;
    }

    public void setBtn_follower(String btn_follower) {
        this.btn_follower = btn_follower;
    }

    public void setBtn_following(String btn_following) {
        this.btn_following = btn_following;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCountry_id() {
        return country_id;
    }

    public void setCountry_id(String country_id) {
        this.country_id = country_id;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public String getState_id() {
        return state_id;
    }

    public void setState_id(String state_id) {
        this.state_id = state_id;
    }

    public String getState_name() {
        return state_name;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }

    public boolean isFollow_status() {
        return follow_status;
    }

    public void setFollow_status(boolean follow_status) {
        this.follow_status = follow_status;
    }

    /**
     * The follower, followed, pin and photo counts have setters but no getters here.
     */
    public void setFollowers_count(int followers_count) {
        this.followers_count = followers_count;
    }

    public void setFollowed_users_count(int followed_users_count) {
        this.followed_users_count = followed_users_count;
    }

    public void setPins_count(int pins_count) {
        this.pins_count = pins_count;
    }

    public void setPhotos_count(int photos_count) {
        this.photos_count = photos_count;
    }

    public void setSlides(ArrayList<String> slides) {
        this.slides = slides;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<String> getPhotos() {
        return photos;
    }

    // the same "photos" urls, as JsonPaser hands them over
    public String[] getPhotoUrlsOfAUser() {
        // Builds a new array on each call, so changing the array leaves the list alone; a null
        // list gives null.
        return photos == null ? null : photos.toArray(new String[photos.size()]);
    }

    public void setPhotoUrlsOfAUser(String[] photoUrlsOfAUser) {
        // Arrays.asList is fixed-size and backed by the array, so the ArrayList copy makes the
        // list growable and separate from the caller's array; null stays null.
        this.photos = photoUrlsOfAUser == null ? null : new ArrayList<String>(Arrays.asList(photoUrlsOfAUser));
    }
}

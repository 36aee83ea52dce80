/*
 * Read-only data of one activity entry: who (avatar, name, profile path), when, a title, like and
 * pin flags, and the track it concerns with its id, title, owner, image and size. There are no
 * setters and only the default constructor, so every value comes from code that writes the fields
 * directly, such as a JSON mapper; unset strings stay null, numbers 0 and flags false.
 */
package com.ixveto.object;

public class ActivityEntity {
    private String avatar_url;
    private String username;
    // "/users/<id>"
    private String user_url;
    private String created_at;
    private int width;
    private int height;
    private boolean like_status;
    private boolean pin_status;
    private String activity_title;
    private String track_id;
    private String track_title;
    private String track_owner_id;
    private String track_image;

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getUsername() {
        return username;
    }

    public String getUser_url() {
        return user_url;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isLike_status() {
        return like_status;
    }

    public boolean isPin_status() {
        return pin_status;
    }

    public String getActivity_title() {
        return activity_title;
    }

    public String getTrack_id() {
        return track_id;
    }

    public String getTrack_title() {
        return track_title;
    }

    public String getTrack_owner_id() {
        return track_owner_id;
    }

    public String getTrack_image() {
        return track_image;
    }
}

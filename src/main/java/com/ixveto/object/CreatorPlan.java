/*
 * Serializable, read-only data of a plan's creator: id, name, avatar, photo and follower counts,
 * and a list of photos. No serialVersionUID is declared, so Java derives one from the class's
 * shape.
 */
package com.ixveto.object;

import java.io.Serializable;
import java.util.List;

public class CreatorPlan implements Serializable {
    private String id;
    private String username;
    private String avatar_url;
    private int photos_count;
    private int followers_count;
    private List<Photo> photos;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public int getPhotos_count() {
        return photos_count;
    }

    public int getFollowers_count() {
        return followers_count;
    }

    public List<Photo> getPhotos() {
        return photos;
    }
}

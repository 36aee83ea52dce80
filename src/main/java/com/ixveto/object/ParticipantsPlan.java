package com.ixveto.object;

import java.io.Serializable;

/**
 * Serializable, read-only data of a plan participant: id and two avatar strings, with no setters.
 */
public class ParticipantsPlan implements Serializable {
    private String id;
    private String avatar;
    private String avatar_url;

    public String getId() {
        return id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatar_url() {
        return avatar_url;
    }
}

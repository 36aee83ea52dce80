/*
 * Serializable data of a user's comment: text, author id, name, avatar and creation time, all
 * strings. Only the text has a setter. The fixed serialVersionUID keeps serialized forms readable
 * while the fields keep their shape.
 */
package com.ixveto.object;

import java.io.Serializable;

public class Comment implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String comment;
    private String user_id;
    private String username;
    private String avatar_url;
    private String created_at;

    public String getId() {
        return id;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getCreated_at() {
        return created_at;
    }
}

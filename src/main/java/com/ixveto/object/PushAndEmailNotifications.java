/*
 * Holds the user's notification settings as eight independent boolean flags: four for push and
 * four matching email_ flags. There is one pair for each of pins, likes, follows and comments on
 * the user's photos. Every flag starts as false and has a plain setter and is-getter with no
 * checks.
 */
package com.ixveto.object;

public class PushAndEmailNotifications {
    private boolean pins_my_photo;
    private boolean likes_my_photo;
    private boolean follow_me;
    private boolean comments_my_photo;
    /**
     * Each email_ flag mirrors one push flag above, but setting one never changes its partner, so
     * each channel is switched separately.
     */
    private boolean email_pins_my_photo;
    private boolean email_likes_my_photo;
    private boolean email_follow_me;
    private boolean email_comments_my_photo;

    public void setEmail_pins_my_photo(boolean email_pins_my_photo) {
        this.email_pins_my_photo = email_pins_my_photo;
    }

    public void setEmail_likes_my_photo(boolean email_likes_my_photo) {
        this.email_likes_my_photo = email_likes_my_photo;
    }

    public void setEmail_follow_me(boolean email_follow_me) {
        this.email_follow_me = email_follow_me;
    }

    public void setEmail_comments_my_photo(boolean email_comments_my_photo) {
        this.email_comments_my_photo = email_comments_my_photo;
    }

    public boolean isEmail_pins_my_photo() {
        return email_pins_my_photo;
    }

    public boolean isEmail_likes_my_photo() {
        return email_likes_my_photo;
    }

    public boolean isEmail_follow_me() {
        return email_follow_me;
    }

    public boolean isEmail_comments_my_photo() {
        return email_comments_my_photo;
    }

    public void setPins_my_photo(boolean pins_my_photo) {
        this.pins_my_photo = pins_my_photo;
    }

    public void setLikes_my_photo(boolean likes_my_photo) {
        this.likes_my_photo = likes_my_photo;
    }

    public void setFollow_me(boolean follow_me) {
        this.follow_me = follow_me;
    }

    public void setComments_my_photo(boolean comments_my_photo) {
        this.comments_my_photo = comments_my_photo;
    }

    public boolean isPins_my_photo() {
        return pins_my_photo;
    }

    public boolean isLikes_my_photo() {
        return likes_my_photo;
    }

    public boolean isFollow_me() {
        return follow_me;
    }

    public boolean isComments_my_photo() {
        return comments_my_photo;
    }
}

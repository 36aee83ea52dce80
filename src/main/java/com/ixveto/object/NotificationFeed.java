/*
 * Holds one notification entry: its id and checked flag, the kind of feed item, a numeric target
 * type with the target's id, url, icon and image, the source's id and image, the creation time,
 * display text, and a width and height. feedable_type, target_url, created_at and target_icon have
 * setters only, so they can be stored but this class never returns them.
 */
package com.ixveto.object;

public class NotificationFeed {
    private String id;
    private boolean checked;
    private String feedable_type;
    // 1 photo, 2 user, 6 plan
    private int target_type;
    private String target_id;
    private String target_url;
    /**
     * A long with a setter only, so the creation time can be stored but is not read back here.
     */
    private long created_at;
    private String text;
    private String target_icon;
    private String target_image;
    private String source_id;
    private String source_image;
    /**
     * The width and height come as a pair of ints, each 0 until set.
     */
    private int width;
    private int height;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setFeedable_type(String feedable_type) {
        this.feedable_type = feedable_type;
    }

    /**
     * Returns the raw code; values other than those listed on the field pass through unchanged.
     */
    public int getTarget_type() {
        return target_type;
    }

    public void setTarget_type(int target_type) {
        this.target_type = target_type;
    }

    public String getTarget_id() {
        return target_id;
    }

    public void setTarget_id(String target_id) {
        this.target_id = target_id;
    }

    public void setTarget_url(String target_url) {
        this.target_url = target_url;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTarget_icon(String target_icon) {
        this.target_icon = target_icon;
    }

    public String getTarget_image() {
        return target_image;
    }

    public void setTarget_image(String target_image) {
        this.target_image = target_image;
    }

    public String getSource_id() {
        return source_id;
    }

    public void setSource_id(String source_id) {
        this.source_id = source_id;
    }

    public String getSource_image() {
        return source_image;
    }

    public void setSource_image(String source_image) {
        this.source_image = source_image;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}

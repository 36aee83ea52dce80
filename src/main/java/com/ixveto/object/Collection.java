/*
 * Data of a collection: id, name, description, tile image URL and photo count. Only name and
 * description have setters; the rest are only read here, with no constructor that sets them.
 */
package com.ixveto.object;

public class Collection {
    private String id;
    private String name;
    private String description;
    private String image_tile_url;
    private int photos_count;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage_tile_url() {
        return image_tile_url;
    }

    public int getPhotos_count() {
        return photos_count;
    }
}

/*
 * Serializable data of a plan: its maker, name, description, address in three variants, planned
 * time, coordinates, capacity, participant and comment counts, the viewer's join status and nested
 * participants, photos, comments and creator. Gson fills the coordinates from either of two key
 * names; the other fields take the key equal to their name. Only id, join status and section can
 * be changed here.
 */
package com.ixveto.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Plan implements Serializable {
    private String id;
    private String user_id;
    private String name;
    private String description;
    private String address;
    private String address_jp;
    private String address_cn;
    private String planed_at;
    // read as lat/lon (PlanAdapter, PlanDetailScreen) and latitude/longitude (PlanMap): one value each
    @SerializedName(value = "lat", alternate = {"latitude"})
    private double lat;
    /**
     * Gson reads "lon" or else "longitude"; with neither present the value stays 0.0, and if both
     * are present the last one read wins.
     */
    @SerializedName(value = "lon", alternate = {"longitude"})
    private double lon;
    private int capacity;
    private int participants_count;
    private int comments_count;
    private boolean join_status;
    // client only: first plan of a date group in the lists
    private boolean section;
    private List<ParticipantsPlan> participants;
    private List<Photo> photos;
    private ArrayList<Comment> comments;
    private CreatorPlan creator;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getAddress() {
        return address;
    }

    public String getAddress_jp() {
        return address_jp;
    }

    public String getAddress_cn() {
        return address_cn;
    }

    public String getPlaned_at() {
        return planed_at;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public double getLatitude() {
        return lat;
    }

    public double getLongitude() {
        return lon;
    }

    public int getCapacity() {
        return capacity;
    }

    public int getParticipants_count() {
        return participants_count;
    }

    public int getComments_count() {
        return comments_count;
    }

    public boolean isJoin_status() {
        return join_status;
    }

    /**
     * Changes only this object; nothing here sends it to the server.
     */
    public void setJoin_status(boolean join_status) {
        this.join_status = join_status;
    }

    public boolean isSection() {
        return section;
    }

    /**
     * Set by the list code when grouping by date; a plan read from JSON starts false unless the
     * JSON has a "section" key.
     */
    public void setSection(boolean section) {
        this.section = section;
    }

    public List<ParticipantsPlan> getParticipants() {
        return participants;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    /**
     * Returns the list itself, so a caller's changes show in the plan; null when the JSON had no
     * comments.
     */
    public ArrayList<Comment> getComments() {
        return comments;
    }

    public CreatorPlan getCreator() {
        return creator;
    }
}

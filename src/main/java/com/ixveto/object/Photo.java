/*
 * Holds one photo record, with a getter and setter for most fields, a map position for clustering,
 * and JSON caching in SharedPreferences. A photo is filled in one of three ways. Gson can fill the
 * fields by their JSON names, the ActivityEntity constructor can copy an activity's track fields,
 * or setPath can read EXIF tags from a local image file. Some getters change state when read:
 * getOwner builds and caches an Owner from the flat owner_* fields, and the location getters stamp
 * a level number on the Location they return. The static save and load methods turn the whole
 * object into JSON in one private preferences file, under either a fixed key or a key with a
 * caller's suffix.
 */
package com.ixveto.object;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.ExifInterface;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.maps.android.clustering.ClusterItem;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Photo implements Serializable, ClusterItem {
    /**
     * A fixed serialVersionUID lets Java-serialized copies still be read after edits that keep the
     * fields compatible.
     */
    private static final long serialVersionUID = -1802598378239967141L;
    /**
     * Field names keep their underscores because Gson matches JSON keys to field names unless a
     * field is annotated, as landmark is.
     */
    private String id;
    private String user_id;
    private String description;
    private String username;
    private String user_avatar;
    private String owner_id;
    private String owner_username;
    private String owner_avatar_url;
    private String avatar_url;
    private String avatar_mobile_url;
    private String avatar_list_url;
    private String avatar_tile_url;
    private String image_url;
    private String image_mobile_url;
    private String image_list_url;
    private String image_tile_url;
    private Owner target_owner;
    private Owner owner;
    private int likes_count;
    private int pins_count;
    private int comments_count;
    private int width;
    private int height;
    private String created_at;
    private double lat;
    private double lon;
    private String taken_on;
    private String title;
    private String altitude;
    private String location;
    private boolean like_status;
    private boolean pin_status;
    private String[] tags;
    private String source;
    private String avatar;
    private boolean follow_status;
    private String path;
    private Exif exif;
    private List<Tip> tips;
    private List<String> photos;
    private String fullname;
    private String activity_title;
    private boolean fb_share;
    /**
     * The JSON key "poi" fills this field, so a rename in Java does not change what Gson reads or
     * writes.
     */
    @SerializedName("poi") private Landmark landmark;
    private Location country;
    private Location state;
    private Location city;
    private String name;
    private String address;
    private ArrayList<Comment> comments;
    private List<PSDLUser> pining_users;
    private List<PSDLUser> liking_users;
    private int spot_id;

    /**
     * Boxed Boolean and Integer stay null when the JSON leaves them out, so an unknown answer can
     * be told apart from false or 0.
     */
    private Boolean tripod;
    private Boolean indoor;
    private Boolean is_paid;
    private Boolean is_crowded;
    private Boolean is_dangerous;
    private Boolean is_permission;
    private Boolean is_parking;
    private Integer difficulty;


    public int getSpot_id() {
        return spot_id;
    }

    public void setSpot_id(int spot_id) {
        this.spot_id = spot_id;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public List<PSDLUser> getPining_users() {
        return pining_users;
    }

    public void setPining_users(List<PSDLUser> pining_users) {
        this.pining_users = pining_users;
    }

    public List<PSDLUser> getLiking_users() {
        return liking_users;
    }

    public void setLiking_users(List<PSDLUser> liking_users) {
        this.liking_users = liking_users;
    }

    public Owner getTarget_owner() {
        return target_owner;
    }

    public void setTarget_owner(Owner target_owner) {
        this.target_owner = target_owner;
    }

    public String getAvatar_mobile_url() {
        return avatar_mobile_url;
    }

    public void setAvatar_mobile_url(String avatar_mobile_url) {
        this.avatar_mobile_url = avatar_mobile_url;
    }

    public String getActivity_title() {
        return activity_title;
    }

    public void setActivity_title(String activity_title) {
        this.activity_title = activity_title;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public Boolean getTripod() {
        return tripod;
    }

    public void setTripod(Boolean tripod) {
        this.tripod = tripod;
    }

    public Boolean getIndoor() {
        return indoor;
    }

    public void setIndoor(Boolean indoor) {
        this.indoor = indoor;
    }

    public Boolean getIs_crowded() {
        return is_crowded;
    }

    public void setIs_crowded(Boolean is_crowded) {
        this.is_crowded = is_crowded;
    }

    public Boolean getIs_paid() {
        return is_paid;
    }

    public void setIs_paid(Boolean is_paid) {
        this.is_paid = is_paid;
    }

    public Boolean getIs_permission() {
        return is_permission;
    }

    public void setIs_permission(Boolean is_permission) {
        this.is_permission = is_permission;
    }

    public Boolean getIs_parking() {
        return is_parking;
    }

    public void setIs_parking(Boolean is_parking) {
        this.is_parking = is_parking;
    }

    public Boolean getIs_dangerous() {
        return is_dangerous;
    }

    public void setIs_dangerous(Boolean is_dangerous) {
        this.is_dangerous = is_dangerous;
    }

    public Integer getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(Integer difficulty) {
        this.difficulty = difficulty;
    }

    /**
     * Builds a photo from an activity feed entry: the activity's user becomes target_owner, and
     * its track fields become this photo's id, title and owner id.
     */
    public Photo(ActivityEntity activity){

        Owner owner = new Owner();
        owner.setAvatar_url(activity.getAvatar_url());
        owner.setUsername(activity.getUsername());
        // Drops the first 7 characters of the user URL to get the id; a URL of 10 characters gives
        // its last 3, and one shorter than 7 throws StringIndexOutOfBoundsException.
        owner.setId(activity.getUser_url().substring(7));

        setTarget_owner(owner);
        setCreated_at(activity.getCreated_at());
        setHeight(activity.getHeight());
        setWidth(activity.getWidth());
        setLike_status(activity.isLike_status());
        setPin_status(activity.isPin_status());

        setActivity_title(activity.getActivity_title());

        setId(activity.getTrack_id());
        setTitle(activity.getTrack_title());
        setOwner_id(activity.getTrack_owner_id());

        // One track image fills the full, list and tile URLs alike, while image_mobile_url stays
        // null.
        setImage_url(activity.getTrack_image());
        setImage_list_url(activity.getTrack_image());
        setImage_tile_url(activity.getTrack_image());
    }

    /**
     * Leaves every field at its Java default, for Gson and for callers that set fields one at a
     * time.
     */
    public Photo() {

    }

    public List<Tip> getTips() {
        return tips;
    }

    public void setTips(List<Tip> tips) {
        this.tips = tips;
    }

    public boolean isFb_share() {
        return fb_share;
    }

    public void setFb_share(boolean fb_share) {
        this.fb_share = fb_share;
    }

    public String getPath() {
        return path;
    }

    /**
     * Stores the path and, if EXIF can be read, replaces exif, taken_on, width and height from the
     * file's tags. If reading fails, only path changes and the older values stay.
     */
    public void setPath(String path) {
        this.path = path;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (exif != null) {
            this.exif = new Exif(exif);
            setTaken_on(exif.getAttribute(ExifInterface.TAG_DATETIME));
            // getAttributeInt gives 0 when a tag is missing, so width and height become 0 rather
            // than keeping earlier values.
            setWidth(exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0));
            setHeight(exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0));

            // Fall back to the file's modification time when EXIF has no date
            if (this.taken_on == null) {
                // The null check above reads the field directly, because getTaken_on turns null
                // into "" and the fallback would never run.
                File file = new File(path);
                if (file.exists()) {
                    // Stores the modification time as milliseconds since the epoch in decimal
                    // text; if the file is missing, taken_on stays null.
                    setTaken_on(file.lastModified() + "");
                }
            }
        }
    }

    public void setFollow_status(boolean follow_status) {
        this.follow_status = follow_status;
    }

    public void setImage_mobile_url(String image_mobile_url) {
        this.image_mobile_url = image_mobile_url;
    }

    public boolean isFollow_status() {
        return follow_status;
    }

    public String getImage_mobile_url() {
        return image_mobile_url;
    }

    /**
     * Sets location_type 1 on the stored country object on each read; getState uses 2 and getCity
     * uses 3. The setters do not stamp a type, so the level is set only when read through these
     * getters.
     */
    public Location getCountry() {
        if (country != null)
            country.setLocation_type(1);
        return country;
    }

    public void setCountry(Location country) {
        this.country = country;
    }

    public Location getState() {
        if (state != null)
            state.setLocation_type(2);
        return state;
    }

    public void setState(Location state) {
        this.state = state;
    }

    public Location getCity() {
        if (city != null)
            city.setLocation_type(3);
        return city;
    }

    public void setCity(Location city) {
        this.city = city;
    }

    public void setOwner_username(String owner_username) {
        this.owner_username = owner_username;
    }

    public void setOwner_id(String owner_id) {
        this.owner_id = owner_id;
    }

    public void setOwner_avatar_url(String owner_avatar_url) {
        this.owner_avatar_url = owner_avatar_url;
    }

    public String getOwner_username() {
        return owner_username;
    }

    public String getOwner_avatar_url() {
        return owner_avatar_url;
    }

    public String getOwner_id() {
        return owner_id;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_list_url(String avatar_list_url) {
        this.avatar_list_url = avatar_list_url;
    }

    public void setAvatar_tile_url(String avatar_tile_url) {
        this.avatar_tile_url = avatar_tile_url;
    }

    public String getAvatar_list_url() {
        return avatar_list_url;
    }

    public String getAvatar_tile_url() {
        return avatar_tile_url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Gives static access to the serialization id; it is not tied to any instance state.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public String getUsername() {
        return username;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage_tile_url() {
        return image_tile_url;
    }

    public void setImage_tile_url(String image_tile_url) {
        this.image_tile_url = image_tile_url;
    }

    public String getImage_list_url() {
        return image_list_url;
    }

    public void setImage_list_url(String image_list_url) {
        this.image_list_url = image_list_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getLikes_count() {
        return likes_count;
    }

    public void setLikes_count(int likes_count) {
        this.likes_count = likes_count;
    }

    public int getPins_count() {
        return pins_count;
    }

    public void setPins_count(int pins_count) {
        this.pins_count = pins_count;
    }

    public int getComments_count() {
        return comments_count;
    }

    public void setComments_count(int comments_count) {
        this.comments_count = comments_count;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAltitude() {
        return altitude;
    }

    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }

    /**
     * Never returns null: an unset date comes back as "", so callers can use string methods
     * without a null check.
     */
    public String getTaken_on() {
        return taken_on == null ? "" : taken_on;
    }

    public void setTaken_on(String taken_on) {
        this.taken_on = taken_on;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public boolean isLike_status() {
        return like_status;
    }

    public void setLike_status(boolean like_status) {
        this.like_status = like_status;
    }

    public boolean isPin_status() {
        return pin_status;
    }

    public void setPin_status(boolean pin_status) {
        this.pin_status = pin_status;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * If no Owner was set, builds one from owner_id, owner_avatar_url and owner_username and
     * caches it. Later changes to those three fields do not reach the cached Owner unless
     * setOwner(null) clears it first.
     */
    public Owner getOwner() {
        if (owner == null) {
            owner = new Owner();
            owner.setId(getOwner_id());
            owner.setAvatar_url(getOwner_avatar_url());
            owner.setUsername(getOwner_username());
        }

        return owner;
    }

    public void setOwner(Owner owner) {
        this.owner = owner;
    }

    public Exif getExif() {
        return exif;
    }

    public void setExif(Exif exif) {
        this.exif = exif;
    }

    public ArrayList<Comment> getComments() {
        return comments;
    }

    public void setComments(ArrayList<Comment> comments) {
        this.comments = comments;
    }

    public Landmark getLandmark() {
        return landmark;
    }

    public void setLandmark(Landmark landmark) {
        this.landmark = landmark;
    }

    /**
     * Writes the photo as Gson JSON under the key "Photo" in the private "IxvetoPrefs" file,
     * replacing any earlier value. commit writes at once on the calling thread.
     */
    public static void saveTodayPhoto(Context context, Photo photo) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;

        settings = context.getSharedPreferences("IxvetoPrefs", Context.MODE_PRIVATE);
        editor = settings.edit();

        Gson gson = new Gson();
        String json = gson.toJson(photo);
        editor.putString(Photo.class.getSimpleName(), json);
        editor.commit();
    }

    /**
     * Reads the entry stored under "Photo" plus key. When nothing is stored, the default "" goes
     * to Gson, which gives null, so callers must handle a null photo.
     */
    public static Photo getPhotoCachedWithKey(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences("IxvetoPrefs", Context.MODE_PRIVATE);

        String photo = settings.getString(Photo.class.getSimpleName() + key, "");

        Gson gson = new Gson();
        Photo p = gson.fromJson(photo, Photo.class);

        return p;
    }

    /**
     * Stores under "Photo" plus key, so a key of "upload" writes "Photoupload". apply queues the
     * disk write in the background, so a read right after still sees the new value in memory.
     */
    public static void savePhotoWithKey(Context context, Photo photo, String key) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;

        settings = context.getSharedPreferences("IxvetoPrefs", Context.MODE_PRIVATE);
        editor = settings.edit();

        Gson gson = new Gson();
        String json = gson.toJson(photo);
        editor.putString(Photo.class.getSimpleName() + key, json);
        editor.apply();
    }

    /**
     * Reads back what saveTodayPhoto wrote under the bare key "Photo"; it returns null if that key
     * was never saved.
     */
    public static Photo getTodayPhoto(Context context) {
        SharedPreferences settings = context.getSharedPreferences("IxvetoPrefs", Context.MODE_PRIVATE);

        String photo = settings.getString(Photo.class.getSimpleName(), "");

        Gson gson = new Gson();
        Photo p = gson.fromJson(photo, Photo.class);

        return p;
    }

    /**
     * Shared string constant; passed as the key to the keyed methods, it selects the preferences
     * entry "Photoupload".
     */
    public static final String KEY_UPLOAD = "upload";

    /**
     * Gives the cluster manager a new LatLng from lat and lon on each call; a photo whose
     * coordinates were never set lands at 0,0.
     */
    @Override
    public LatLng getPosition() {
        return new LatLng(lat, lon);
    }
}

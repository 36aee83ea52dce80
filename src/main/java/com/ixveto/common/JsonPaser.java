/*
 * Turns JSON response text from the server into status fields, user, notification, location and
 * settings objects for an IxvetoActivity. The status parsers (parseResponse,
 * parseChangePwResponse, sessionsData) return a boolean and leave their outcome in the public
 * fields statusCode, result and errorDescriptions, so a caller reads those fields right after the
 * call and before parsing another response. The private error helpers clear result and fill
 * errorDescriptions with a localized message from the activity's resources. The object parsers
 * never throw: they log a JSONException and return whatever they built up to the failing point, or
 * a default.
 */
package com.ixveto.common;

import com.ixveto.app.R;
import com.ixveto.base.IxvetoActivity;
import com.ixveto.object.Location;
import com.ixveto.object.Notification;
import com.ixveto.object.NotificationFeed;
import com.ixveto.object.PSDLUser;
import com.ixveto.object.PushAndEmailNotifications;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonPaser {
    /**
     * HTTP-style code from the last response that had "status_code"; sessionsData and the object
     * parsers never touch it, so it can be stale.
     */
    public int statusCode;
    /**
     * Text of the "data" value from the last successful parseResponse, or null after any reported
     * error.
     */
    public String result;
    /**
     * Server "message" or a localized error from the helpers; on success it holds the server
     * message or the empty string.
     */
    public String errorDescriptions;
    private IxvetoActivity mActivity;
    /**
     * The activity supplies string resources for error text and receives the logout on 401 and the
     * saved-user and menu updates from sessionsData.
     */
    public JsonPaser(IxvetoActivity activity){
        mActivity = activity;
    }
    
    public boolean parseChangePwResponse(String response) {
        boolean success = false;
        try {
            JSONObject jObject = new JSONObject(response);
            // opt returns null only for an absent key, so a present "status_code" with JSON null
            // still gets here and getInt then throws into the catch.
            if(jObject.opt("status_code") != null){
                statusCode =  jObject.getInt("status_code");
                // Only 200 and 201 count as success; unlike parseResponse nothing is stored then,
                // so result and errorDescriptions keep the values of the previous call.
                if (statusCode == 200 || statusCode == 201) { 
                    success = true;
                } else if(jObject.opt("message") != null){
                    result = null;
                    errorDescriptions =  jObject.getString("message");
                } else {
                    // Example: {"status_code":500} with no message produces the server_error
                    // string formatted with 500.
                    serverError(statusCode);
                }
            } else {
                errorWhileParsingServerResponse();
            }            
        } catch (JSONException e) {
            e.printStackTrace();
            errorWhileParsingServerResponse();
        }        
        return success;
    }
    /**
     * Used for the common envelope {"status_code", "data", "message"}; true only when the code is
     * 200 or 201 and "data" is present.
     */
    public boolean parseResponse(String response) {
        boolean success = false;
        try {
            JSONObject jObject = new JSONObject(response);
            if(jObject.opt("status_code") != null){
                statusCode =  jObject.getInt("status_code");
                if (statusCode == 200 || statusCode == 201) {                    
                    // A success code without "data" is treated as unreadable, so the method still
                    // returns false.
                    if(jObject.opt("data") != null){
                        // getString yields the value as text, so nested data comes back as a
                        // string the caller has to parse again.
                        result = jObject.getString("data"); 
                        if(jObject.opt("message") != null){
                            errorDescriptions = jObject.getString("message");
                        } else {
                            // Reset to empty so a message from an earlier failure does not linger
                            // after a success.
                            errorDescriptions = "";
                        }                        
                        success = true;
                    } else {
                        errorWhileParsingServerResponse();
                    }
                } else if(jObject.opt("message") != null){
                    result = null;
                    errorDescriptions =  jObject.getString("message");
                    // Unauthorized: the session is no longer valid, so log the user out
                    if (statusCode == 401) {
                        mActivity.removeDBAndLogout();
                    }
                } else {
                    serverError(statusCode);
                }
            } else {
                errorWhileParsingServerResponse();
            }            
        } catch (Exception e) {
            e.printStackTrace();
            errorWhileParsingServerResponse();
        }        
        return success;
    }
    /**
     * Reads a login or session reply; it needs a non-empty "auth_token" and an "id", then stores
     * the user and refreshes the menu before returning true.
     */
    public boolean sessionsData(String response) {
        
        boolean success = false;
        try {
            JSONObject jObject = new JSONObject(response);
            if(jObject.opt("auth_token") != null){
                String auth_token = jObject.getString("auth_token");
                // An empty token is handled the same way as a missing one.
                if(auth_token.length() > 0){
                    String id = null;
                    String username = null;
                    String avatar = null;
                    if(jObject.opt("id") != null){
                        id = jObject.getString("id");
                        // Username and avatar are optional and stay null when absent, and those
                        // nulls are passed on to the saved user and the menu.
                        if(jObject.opt("username") != null){
                            username = jObject.getString("username");                                 
                        }       
                        if(jObject.opt("avatar")!= null) avatar =  jObject.getString("avatar");
                        PSDLUser user = new PSDLUser();
                        user.setId(id);
                        user.setUsername(username);
                        user.setAvatar(avatar);
                        user.setAuth_token(auth_token);
                        // The user is persisted before the menu is updated, so the stored session
                        // exists even if the menu call fails.
                        PSDLUser.save(mActivity, user);
                        
                        mActivity.getMenu().setUserNameAndAvatarOfCurrentUser(id, username, avatar);
                        success = true;

                    } else {
                        cantGetUserIDFromServer();
                    }

                } else {
                    cantGetAuthTokenKey();                    
                }                
            } else {
                cantGetAuthTokenKey();
            }
        } catch (Exception e) {
            // Any exception, whether from JSON, saving or the menu, is reported as the auth-token
            // message and the method returns false.
            cantGetAuthTokenKey();
        }        
        return success;
    }
    private void cantGetUserIDFromServer(){
        result = null;
        errorDescriptions = mActivity.getResources().getString(R.string.cant_get_user_id_from_server);
    }
    private void cantGetAuthTokenKey(){
        result = null;
        errorDescriptions = mActivity.getResources().getString(R.string.cant_get_auth_token_key);
    }
    /**
     * The status code is passed as a format argument to the resource string.
     */
    private void serverError(int statusCode){
        result = null;
        errorDescriptions = mActivity.getResources().getString(R.string.server_error, statusCode);
    }
    private void errorWhileParsingServerResponse(){
        result = null;
        errorDescriptions = mActivity.getResources().getString(R.string.error_while_parsing_server_response);
    }
    /**
     * Expects an object with a "users" array and returns one PSDLUser per element that is an
     * object; a missing array gives an empty list.
     */
    public List<PSDLUser> getListUser(String json){
        List<PSDLUser> listUserLikedAPhoto = new ArrayList<PSDLUser>();

        try {
            JSONObject jObject = new JSONObject(json);
            JSONArray jArrayUser = jObject.optJSONArray("users");
            
            if(jArrayUser != null) {
                for(int i=0; i<jArrayUser.length();i++){
                    // Elements that are not JSON objects are skipped without a placeholder.
                    JSONObject jObjectUser = jArrayUser.optJSONObject(i);
                    if(jObjectUser != null){
                        PSDLUser userLikedAPhoto = new PSDLUser();
                        // The opt getters fill defaults for missing keys: empty strings, 0
                        // followers and false follow_status.
                        userLikedAPhoto.setId(jObjectUser.optString("id"));                            
                        userLikedAPhoto.setUsername(jObjectUser.optString("username"));
                        userLikedAPhoto.setAvatar_url(jObjectUser.optString("avatar_url"));  
                        userLikedAPhoto.setAvatar(jObjectUser.optString("avatar"));
                        userLikedAPhoto.setFollowers_count(jObjectUser.optInt("followers_count"));                
                        userLikedAPhoto.setFollow_status(jObjectUser.optBoolean("follow_status"));
                        userLikedAPhoto.setLocation(jObjectUser.optString("location"));
                        JSONArray photos_url = jObjectUser.optJSONArray("photos") ;

                        if(photos_url != null){
                            String[] listPhotos = new String[photos_url.length()];
                            for(int j=0; j<listPhotos.length; j++){
                                // getString throws for an out-of-range or missing element, and
                                // then the catch returns only the users added before this one.
                                listPhotos[j] = photos_url.getString(j);
                            }

                            userLikedAPhoto.setPhotoUrlsOfAUser(listPhotos);
                        }
                        listUserLikedAPhoto.add(userLikedAPhoto);                                  
                    }
                }
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listUserLikedAPhoto;
    }
    /**
     * Returns a PSDLUser filled from the nested "user" object; with no "user" key the result is a
     * fresh PSDLUser with no field set.
     */
    public PSDLUser getUserInfo(String res){
        PSDLUser psdlUser = new PSDLUser();
        try{
            JSONObject jsonObject = new JSONObject(res);
            if(jsonObject.opt("user") != null){
                JSONObject js = jsonObject.getJSONObject("user");
                if(js.opt("username") != null){
                    psdlUser.setUsername(js.getString("username"));
                }
                // isNull is true for an absent key and for JSON null alike, so numeric and boolean
                // fields skip both, while the opt checks on string fields skip only absent keys.
                if(!js.isNull("pins_count")){
                    psdlUser.setPins_count(js.getInt("pins_count"));
                }
                if(!js.isNull("photos_count")){
                    psdlUser.setPhotos_count(js.getInt("photos_count"));
                }              
                if(js.opt("avatar") != null){
                    psdlUser.setAvatar(js.getString("avatar"));
                }
                if(js.opt("avatar_url") != null){
                    psdlUser.setAvatar_url(js.getString("avatar_url"));
                }
                if(!js.isNull("followers_count")){
                    psdlUser.setFollowers_count(js.getInt("followers_count"));
                }
                if(!js.isNull("followed_users_count")){
                    psdlUser.setFollowed_users_count(js.getInt("followed_users_count"));
                }
                if(js.opt("description") != null){
                    psdlUser.setDescription(js.getString("description"));
                }
                if(js.opt("address") != null){
                    psdlUser.setAddress(js.getString("address"));
                }
                if(js.opt("interests") != null){
                    psdlUser.setInterests(js.getString("interests"));
                }
                if(js.opt("photo_level") != null){
                    psdlUser.setPhoto_level(js.getString("photo_level"));
                }
                if(!js.isNull("follow_status")){
                    psdlUser.setFollow_status(js.getBoolean("follow_status"));
                }
                if(js.opt("btn_photo_spot") != null){
                    psdlUser.setBtn_photo_spot(js.getString("btn_photo_spot"));
                }
                if(js.opt("btn_pin") != null){
                    psdlUser.setBtn_pin(js.getString("btn_pin"));
                }
                if(js.opt("btn_follower") != null){
                    psdlUser.setBtn_follower(js.getString("btn_follower"));
                }    
                if(js.opt("btn_following") != null){
                    psdlUser.setBtn_following(js.getString("btn_following"));
                }     
                if(js.opt("email") != null){
                    psdlUser.setEmail(js.getString("email"));
                }
                if(js.opt("first_name") != null){
                    psdlUser.setFirst_name(js.getString("first_name"));
                }
                if(js.opt("last_name") != null){
                    psdlUser.setLast_name(js.getString("last_name"));
                }
                if(js.opt("phone") != null){
                    psdlUser.setPhone(js.getString("phone"));
                }
                if(js.opt("sex") != null){
                    psdlUser.setSex(js.getString("sex"));
                }
                if(js.opt("country_id") != null){
                    psdlUser.setCountry_id(js.getString("country_id"));
                }
                if(js.opt("country_name") != null){
                    psdlUser.setCountry_name(js.getString("country_name"));
                }
                if(js.opt("state_id") != null){
                    psdlUser.setState_id(js.getString("state_id"));
                }
                if(js.opt("state_name") != null){
                    psdlUser.setState_name(js.getString("state_name"));
                }
                if(js.opt("location") != null){
                    psdlUser.setLocation(js.getString("location"));
                }
                // Each slide must be an object with "image_list_url"; if one fails, setSlides is
                // never reached, but the fields set above stay on the returned user.
                if(js.opt("slides") != null){
                    JSONArray jSlides = js.getJSONArray("slides");
                    ArrayList<String> slides = new ArrayList<String>();
                    for(int i=0; i<jSlides.length();i++){
                        slides.add(jSlides.getJSONObject(i).getString("image_list_url"));
                    }
                    psdlUser.setSlides(slides);
                }
            }       
        }
        catch (Exception ex){
            // On any exception the partly filled user is returned instead of null.
            ex.printStackTrace();
        }
        return psdlUser;
    }    
    /**
     * Builds a Notification from an optional "count" and an optional "feeds" array, mapping each
     * feed object to a NotificationFeed.
     */
    public Notification getNotificationsOfUser(String json){
        
           Notification notification = new Notification();
           try {
               JSONObject jObject = new JSONObject(json);
               if(jObject.opt("count") != null){
                   int count = jObject.getInt("count");
                   notification.setCount(count);
               }
               if(jObject.opt("feeds") != null){
                   JSONArray jNotificationFeeds = jObject.getJSONArray("feeds");
                   ArrayList<NotificationFeed> notificationFeeds = new ArrayList<NotificationFeed>();
                   for(int i=0; i<jNotificationFeeds.length(); i++){
                       // getJSONObject throws for a non-object element, which aborts the whole
                       // loop.
                       JSONObject jN = jNotificationFeeds.getJSONObject(i);
                       NotificationFeed nf = new NotificationFeed();
                       if(jN.opt("id") != null){
                           nf.setId(jN.getString("id"));
                       }
                       if(jN.opt("checked") != null){
                           nf.setChecked(jN.getBoolean("checked"));
                       }
                       if(jN.opt("feedable_type") != null){
                           nf.setFeedable_type(jN.getString("feedable_type"));
                       }
                       if(jN.opt("target_type") != null){
                           nf.setTarget_type(jN.getInt("target_type"));
                       }
                       if(jN.opt("target_id") != null){
                           nf.setTarget_id(jN.getString("target_id"));
                       }
                       if(jN.opt("target_url") != null){
                           nf.setTarget_url(jN.getString("target_url"));
                       }
                       if(jN.opt("created_at") != null){
                           // created_at is read as a long number, not as a date string.
                           nf.setCreated_at(jN.getLong("created_at"));
                       }
                       if(jN.opt("text") != null){
                           nf.setText(jN.getString("text"));
                       }
                       if(jN.opt("target_icon") != null){
                           nf.setTarget_icon(jN.getString("target_icon"));
                       }
                       if(jN.opt("target_image") != null){
                           nf.setTarget_image(jN.getString("target_image"));
                       }                      
                       if(jN.opt("source_id") != null){
                           nf.setSource_id(jN.getString("source_id"));
                       }
                       if(jN.opt("source_image") != null){
                           nf.setSource_image(jN.getString("source_image"));
                       }                
                       if(jN.opt("width") != null){
                           // optInt turns a non-numeric width or height into 0, whereas the get
                           // calls above throw on a bad value.
                           nf.setWidth(jN.optInt("width"));
                       }
                       if(jN.opt("height") != null){
                           nf.setHeight(jN.optInt("height"));
                       }
                       notificationFeeds.add(nf);
                   }
                   // The feed list is attached only after the loop finishes, so any failure inside
                   // it drops every feed but keeps the count set earlier.
                   notification.setNotificationFeeds(notificationFeeds);
               }                              
               
               
           } catch (Exception e) {
               e.printStackTrace();
           }
           return notification;        
    }
    /**
     * Never returns less than 1 for a missing key, an unreadable body or a zero value, so callers
     * can loop pages from 1 without guarding.
     */
    public int getTotalPages(String data){
        int total_pages = 1;
        try {
            JSONObject jsObject = new JSONObject(data);
            if(jsObject.opt("total_pages")!=null){
                // optInt gives 0 for a non-numeric value; example: "total_pages":"abc" gives 0,
                // which the next check turns into 1.
                total_pages = jsObject.optInt("total_pages");
                if(total_pages == 0){
                    total_pages = 1;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return total_pages;
    }
    /**
     * Parses a top-level JSON array of {"id","name"} items; getCountry picks country fields when
     * true and state fields when false, so one parser serves both lists.
     */
    public List<Location> getCountries(String data, boolean getCountry){
        List<Location> listCountries = new ArrayList<Location>();
        try {
            JSONArray jsonArr = new JSONArray(data);
            for(int i =0; i < jsonArr.length(); i++){
                JSONObject jObj = jsonArr.getJSONObject(i);
                // A Location is added for every element even when both keys are missing, so list
                // positions match the array.
                Location country = new Location();
                if(jObj.opt("id") != null){
                    if(getCountry){
                        country.setId(jObj.optInt("id"));
                    } else {
                        country.setStateId(jObj.optInt("id"));
                    }
                }
                if(jObj.opt("name") != null){
                    if(getCountry){
                        country.setName(jObj.optString("name"));
                    } else {
                        country.setStateName(jObj.optString("name"));
                    }
                }
                listCountries.add(country);
            }
        } catch (JSONException e) {
            // A non-object element stops parsing, and only the locations before it are returned.
            e.printStackTrace();
        }        
        return listCountries;
    }
    
    /**
     * Returns null only when the top-level text is not a JSON object; once that parses, a settings
     * object is always returned.
     */
    public PushAndEmailNotifications getNotificationSettings(String data){
        PushAndEmailNotifications returnedValue = null;
        try {
            JSONObject jObj = new JSONObject(data);
            returnedValue = new PushAndEmailNotifications();
            if(jObj.opt("notifications") != null){
                // The nested value is read as a string and parsed again, which accepts either a
                // JSON object or a string holding JSON; a malformed one throws to the catch after
                // some flags may already be set.
                JSONObject jsonObj = new JSONObject(jObj.optString("notifications"));  
                // Each flag is set only when present, so absent keys keep whatever defaults
                // PushAndEmailNotifications has.
                if(jsonObj.opt("follow_me") != null){
                    returnedValue.setFollow_me(jsonObj.optBoolean("follow_me"));
                }
                if(jsonObj.opt("pins_my_photo") != null){
                    returnedValue.setPins_my_photo(jsonObj.optBoolean("pins_my_photo"));
                }
                if(jsonObj.opt("likes_my_photo") != null){
                    returnedValue.setLikes_my_photo(jsonObj.optBoolean("likes_my_photo"));
                }
                if(jsonObj.opt("comments_my_photo") != null){
                    returnedValue.setComments_my_photo(jsonObj.optBoolean("comments_my_photo"));
                }
            }
            
            if(jObj.opt("email_notifications") != null){
                // The same four keys as the push block, routed to the Email_ setters.
                JSONObject jsonObj = new JSONObject(jObj.optString("email_notifications"));  
                if(jsonObj.opt("follow_me") != null){
                    returnedValue.setEmail_follow_me(jsonObj.optBoolean("follow_me"));
                }
                if(jsonObj.opt("pins_my_photo") != null){
                    returnedValue.setEmail_pins_my_photo(jsonObj.optBoolean("pins_my_photo"));
                }
                if(jsonObj.opt("likes_my_photo") != null){
                    returnedValue.setEmail_likes_my_photo(jsonObj.optBoolean("likes_my_photo"));
                }
                if(jsonObj.opt("comments_my_photo") != null){
                    returnedValue.setEmail_comments_my_photo(jsonObj.optBoolean("comments_my_photo"));
                }
            }            
                                    
        } catch (JSONException e) {
            e.printStackTrace();
        }        
        // After a failure in the second block the push flags already set are still returned.
        return returnedValue;
    }
    
}

/*
 * Wraps the app's REST calls: each public method builds a list of name-value pairs, hands it to
 * requestHTTP with a method code, a path group and an endpoint name, then usually passes the raw
 * reply through the shared JsonPaser. requestHTTP joins SERVER_ADDRESS, the group and the endpoint
 * into a URL, appends a locale pair, sends the request with headers from setHeadersForHttpRequest
 * and returns the body as a string, or a localized message when anything throws. Each call blocks
 * until the server answers or the timeout expires. The psdlUser field is reloaded from
 * PSDLUser.get before it is read, so it keeps no user state between calls.
 */
package com.ixveto.network;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.crittercism.app.Crittercism;
import com.facebook.Session;
import com.ixveto.app.R;
import com.ixveto.base.IxvetoActivity;
import com.ixveto.common.JsonPaser;
import com.ixveto.object.PSDLUser;
import com.ixveto.tech.Util;
import com.urbanairship.push.PushManager;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;

/**
 * One instance is bound to a single IxvetoActivity, which supplies resources, the connectivity
 * service, the stored user and the cached login session; no method is synchronized, and psdlUser
 * is overwritten by each header build.
 */
public class ApiManager {

    // CONSTANT
	
    public static final String SERVER_ADDRESS = System.getProperty("ixveto.server", "https://192.168.1.18/api/v1/");
    /**
     * Milliseconds, applied to both the connection timeout and the socket read timeout, so a
     * stalled request can wait up to 90 seconds in each phase before failing into the catch
     * branch.
     */
    public final int 		SERVER_TIMEOUT = 90000;

    /**
     * Method codes switched on in requestHTTP; a value outside these four leaves the response
     * null, so reading the body throws and the catch branch returns the error text instead.
     */
    private final int		    METHOD_GET = 1;
    private final int 	        METHOD_POST = 2;
    private final int 			METHOD_DEL = 3;
    private final int			METHOD_PUT = 4;

    /**
     * Path prefixes placed between SERVER_ADDRESS and the endpoint name; all but GROUP_SEARCH end
     * in a slash, so searchUser supplies the slash itself in its endpoint "/users.json".
     */
    private final String GROUP_PHOTOS = "photos/";
    private final String GROUP_USERS = "users/";
    private final String GROUP_PROFILES = "profiles/";
    private final String GROUP_TRENDINGS = "trendings/";
    private final String GROUP_NOTIFICATIONS = "notifications/";
    private final String GROUP_SEARCH = "search";
    private final String GROUP_FB = "facebook/";
    private final String GROUP_TAG = "tags/";


    /**
     * Header names filled in by setHeadersForHttpRequest; the public ones can also be read by
     * other classes.
     */
    public static final String X_AUTH_TOKEN = "X-AUTH-TOKEN";
    private final String X_DEVICE_TOKEN = "X-DEVICE-TOKEN";
    private final String X_FB_AUTH_TOKEN = "X-FB-AUTH-TOKEN";
    private final String X_DEVICE_PLATFORM = "X-DEVICE-PLATFORM";
    public static final String HTTP_ACCEPT_LANGUAGE = "HTTP_ACCEPT_LANGUAGE";
    public static final String LOCATION_COUNTRY = "countries";
    public static final String LOCATION_STATES = "states";
    public static final String LOCATION_CITY = "cities";
    public static final String LOCATION_LANDMARKS = "landmarks";


    /**
     * Log tag built from the runtime class, so a subclass instance logs under the subclass's full
     * name.
     */
    public final String TAG = this.getClass().getName().toString();
    private IxvetoActivity shlFrgAtv;
    /**
     * Reloaded from PSDLUser.get on each header build and in checkNewNotificationUnRead, so its
     * value reflects only the most recent of those calls.
     */
    private PSDLUser psdlUser;
    /**
     * Parser shared by every call; parseResponse and parseChangePwResponse read its result or
     * errorDescriptions fields right after each parse call.
     */
    private JsonPaser jsonPaser;


    /**
     * Constructer
     *
     * @param shl
     */
    public ApiManager(IxvetoActivity shl) {
        shlFrgAtv = shl;
        // The parser is built once per ApiManager with the same activity.
        this.jsonPaser = new JsonPaser(shlFrgAtv);
    }

    /**
     * Request function, used to make a HTTP Request to the server
     *
     * @param mothodHTTP
     * @param nameAPI
     * @param nameGroup
     * @param params
     * @param reqEntity
     * @return String
     */
    private String requestHTTP(int mothodHTTP, String nameAPI, String nameGroup, List<NameValuePair> params, MultipartEntity reqEntity) {
        String mResulfRequest;

        try {

            // A new client is created per request, so no connections or cookies carry over between
            // calls.
            HttpClient httpclient = new DefaultHttpClient();
            HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), SERVER_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpclient.getParams(), SERVER_TIMEOUT);
            // A null group means a top-level endpoint; for example group "users/" and name
            // "check_email.json" give SERVER_ADDRESS + "users/check_email.json". Only this base
            // URL, without a query, is logged here.
            String strUrl = SERVER_ADDRESS + (nameGroup == null ? "" : nameGroup) + nameAPI;
            Log.i(TAG, strUrl);

            // A null list is replaced so the locale pair can always be added; a caller's own list
            // is modified in place, and since params is non-null from here on, every branch below
            // sends at least the locale pair.
            if (params == null) params = new ArrayList<NameValuePair>();
            // Language code of the default locale, such as "en", sent on every request in addition
            // to the HTTP_ACCEPT_LANGUAGE header.
            params.add(new BasicNameValuePair("locale", Locale.getDefault().getLanguage()));

            HttpResponse response = null;

            switch (mothodHTTP) {
                case METHOD_POST: {

                    HttpPost httppost = new HttpPost(strUrl);
                    if (params != null)
                        httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

                    // A multipart body replaces the URL-encoded form set just above, so on uploads
                    // the params, including locale, are not in the body.
                    if (reqEntity != null) {
                        httppost.setEntity(reqEntity);
                    }

                    setHeadersForHttpRequest(httppost, null, null, null);
                    response = httpclient.execute(httppost);
                    break;
                }

                // Parameters go into the query string; for checkUsername("bob") the URL ends with
                // "users/check_username.json?username=bob&locale=en", pairs in list order with the
                // locale last.
                case METHOD_GET: {

                    // query parameters may carry access tokens, so the full URL is not logged
                    if (params != null) {
                        strUrl = strUrl + getStrParam(params, nameAPI);
                    }

                    HttpGet httpget = new HttpGet(strUrl);
                    setHeadersForHttpRequest(null, httpget, null, null);
                    response = httpclient.execute(httpget);
                    break;
                }

                // The DELETE calls in this class pass no params, so the query here carries only
                // the locale pair, for example "sessions/0.json?locale=en"; unlike GET, this full
                // URL is logged.
                case METHOD_DEL: {

                    if (params != null) {
                        strUrl = strUrl + getStrParam(params, null);
                        Log.i(TAG, strUrl);
                    }

                    HttpDelete httpdel = new HttpDelete(strUrl);
                    setHeadersForHttpRequest(null, null, httpdel, null);
                    response = httpclient.execute(httpdel);
                    break;
                }

                // PUT sends params as a UTF-8 URL-encoded form body, as POST does, but has no
                // multipart path.
                case METHOD_PUT: {

                    HttpPut httpput = new HttpPut(strUrl);
                    if (params != null)
                        httpput.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

                    setHeadersForHttpRequest(null, null, null, httpput);
                    response = httpclient.execute(httpput);
                    break;
                }

            }

            // The whole body is buffered in memory and decoded with the platform default charset;
            // the HTTP status is not checked, so an error page is returned like any other body.
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            response.getEntity().writeTo(outputStream);
            mResulfRequest = outputStream.toString();

        } catch (Exception ex) {
            // Any failure here, such as a timeout, an I/O error or a missing response, becomes a
            // localized message: the no-network text if the device reports no connected network,
            // otherwise the server-timeout text, so callers receive a string rather than an
            // exception.
            ex.printStackTrace();
            if (isNotNetwork()) mResulfRequest = shlFrgAtv.getResources().getString(R.string.unable_connect_to_network);
            else mResulfRequest = shlFrgAtv.getResources().getString(R.string.server_time_out);
        }

        // the answer may carry session tokens: only its length is logged
        Log.i(TAG, "answer of " + mResulfRequest.length() + " characters");

        // Never null: either the response body or one of the two messages.
        return mResulfRequest;
    }

    /**
     * This function set all headers for http request
     *
     * @param httppost
     * @param httpget
     * @param httpdelete
     * @param httpput
     */
    public void setHeadersForHttpRequest(HttpPost httppost, HttpGet httpget, HttpDelete httpdelete, HttpPut httpput) {
        // The user is re-read each time so headers follow the latest stored auth token;
        // getAuth_token is called without a null check, so PSDLUser.get must return a user.
        psdlUser = null;
        psdlUser = PSDLUser.get(shlFrgAtv);
        String accept_language = Locale.getDefault().getLanguage();
        String authToken = psdlUser.getAuth_token();
        // Device push identifier; a null or empty value is skipped below, like the other two
        // tokens.
        String deviceToken = PushManager.shared().getAPID();
        String fbAuthToken = null;
        // If reading the cached session throws for any reason, fbAuthToken stays null and no
        // Facebook header is sent.
        try {
            Session session = Session.openActiveSessionFromCache(shlFrgAtv);
            fbAuthToken = session.getAccessToken();
        } catch (Exception ex) {
        }

        // Only the first non-null request argument is filled; every branch sets the same headers,
        // the three tokens only when non-empty, so a caller passes exactly one request and nulls
        // for the rest.
        if (httppost != null) {
            if (authToken != null && authToken.length() > 0)
                httppost.setHeader(X_AUTH_TOKEN, authToken);
            if (deviceToken != null && deviceToken.length() > 0)
                httppost.setHeader(X_DEVICE_TOKEN, deviceToken);
            if (fbAuthToken != null && fbAuthToken.length() > 0)
                httppost.setHeader(X_FB_AUTH_TOKEN, fbAuthToken);
            httppost.setHeader(X_DEVICE_PLATFORM, "Android");
            httppost.setHeader(HTTP_ACCEPT_LANGUAGE, accept_language);
        } else if (httpget != null) {
            if (authToken != null && authToken.length() > 0)
                httpget.setHeader(X_AUTH_TOKEN, authToken);
            if (deviceToken != null && deviceToken.length() > 0)
                httpget.setHeader(X_DEVICE_TOKEN, deviceToken);
            if (fbAuthToken != null && fbAuthToken.length() > 0)
                httpget.setHeader(X_FB_AUTH_TOKEN, fbAuthToken);
            httpget.setHeader(X_DEVICE_PLATFORM, "Android");
            httpget.setHeader(HTTP_ACCEPT_LANGUAGE, accept_language);
        } else if (httpdelete != null) {
            if (authToken != null && authToken.length() > 0)
                httpdelete.setHeader(X_AUTH_TOKEN, authToken);
            if (deviceToken != null && deviceToken.length() > 0)
                httpdelete.setHeader(X_DEVICE_TOKEN, deviceToken);
            if (fbAuthToken != null && fbAuthToken.length() > 0)
                httpdelete.setHeader(X_FB_AUTH_TOKEN, fbAuthToken);
            httpdelete.setHeader(X_DEVICE_PLATFORM, "Android");
            httpdelete.setHeader(HTTP_ACCEPT_LANGUAGE, accept_language);
        } else if (httpput != null) {
            if (authToken != null && authToken.length() > 0)
                httpput.setHeader(X_AUTH_TOKEN, authToken);
            if (deviceToken != null && deviceToken.length() > 0)
                httpput.setHeader(X_DEVICE_TOKEN, deviceToken);
            if (fbAuthToken != null && fbAuthToken.length() > 0)
                httpput.setHeader(X_FB_AUTH_TOKEN, fbAuthToken);
            httpput.setHeader(X_DEVICE_PLATFORM, "Android");
            httpput.setHeader(HTTP_ACCEPT_LANGUAGE, accept_language);
        }
    }

    /**
     * check network connection
     */
    private boolean isNotNetwork() {
        // Reports no network unless an active network exists and is both connected and available;
        // requestHTTP uses it only to pick which error message to return.
        ConnectivityManager cm = (ConnectivityManager) shlFrgAtv.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isNetwork = activeNetwork != null && activeNetwork.isConnected() && activeNetwork.isAvailable();
        return !isNetwork;
    }

    /**
     * get string Url
     *
     * @param nameParams
     * @return list params request
     */
    private String getStrParam(List<NameValuePair> nameParams, String nameAPI) {
        // Builds "?" plus the pairs form-encoded as UTF-8 and joined with "&"; for example term "a
        // b" and page 2 give "?term=a+b&page=2&locale=en".
        StringBuilder sbParam = new StringBuilder();
        sbParam.append("?");
        sbParam.append(URLEncodedUtils.format(nameParams, "utf8"));
        return sbParam.toString();
    }

    private String parseChangePwResponse(String jsonStr) {
        // Returns the literal "success" when the parser accepts the reply, otherwise the parser's
        // error text.
        return (jsonPaser.parseChangePwResponse(jsonStr)) ? "success" : jsonPaser.errorDescriptions;
    }

    /**
     * Returns the parsed result on success or the error descriptions otherwise, so callers get a
     * string either way and must tell the cases apart by its content.
     */
    private String parseResponse(String jsonStr) {
        return (jsonPaser.parseResponse(jsonStr)) ? jsonPaser.result : jsonPaser.errorDescriptions;
    }

    /**
     * login user with username and password
     */
    public String loginWithUserNameAndPassword(String username, String password) {

        String mResponse;
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("username", username));
        params.add(new BasicNameValuePair("password", password));
        // Credentials travel in a POST form body to the top-level "sessions.json", not in the URL.
        mResponse = requestHTTP(METHOD_POST, "sessions.json", null, params, null);
        return parseResponse(mResponse);
    }

    /**
     * login or signup using Facebook
     */
    public String loginOrSignUpWithFB(String fb_access_token) {

        String mResponse;
        List<NameValuePair> params = new ArrayList<NameValuePair>(1);
        params.add(new BasicNameValuePair("fb_access_token", fb_access_token));
        // Sent as GET, so the Facebook token is placed in the query string next to the locale.
        mResponse = requestHTTP(METHOD_GET, "facebook_auth_token.json", null, params, null);
        return parseResponse(mResponse);
    }


    /**
     * check notification of user un read
     */
    public String checkNewNotificationUnRead() {

        String mResponse;
        psdlUser = null;
        psdlUser = PSDLUser.get(shlFrgAtv);
        // With no stored user id the method returns null without making a request; otherwise it
        // targets "users/<id>/unread_news.json".
        if (psdlUser.getId() != null && psdlUser.getId().length() > 0) {
            // FLAG_DEBUGGABLE is set for debuggable builds; the user id is passed to the crash
            // reporter only when it is clear.
            boolean isDebuggable = (0 != (shlFrgAtv.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
            if (!isDebuggable)
                Crittercism.setUsername(psdlUser.getId());
            mResponse = requestHTTP(METHOD_GET, "unread_news.json", GROUP_USERS + psdlUser.getId() + "/", null, null);
        } else return null;
        return parseResponse(mResponse);
    }

    /**
     * check username available
     *
     * @param username
     * @return
     */
    public String checkUsername(String username) {

        String mResponse;
        List<NameValuePair> params = new ArrayList<NameValuePair>(1);
        params.add(new BasicNameValuePair("username", username));
        mResponse = requestHTTP(METHOD_GET, "check_username.json", GROUP_USERS, params, null);
        return parseResponse(mResponse);
    }

    /**
     * check email available
     *
     * @param email
     * @return
     */
    public String checkEmail(String email) {

        String mResponse;
        List<NameValuePair> params = new ArrayList<NameValuePair>(1);
        params.add(new BasicNameValuePair("email", email));
        mResponse = requestHTTP(METHOD_GET, "check_email.json", GROUP_USERS, params, null);
        return parseResponse(mResponse);
    }

    /**
     * register account with email and password
     *
     * @param username
     * @param email
     * @param password
     * @param password_confirmation
     * @return
     */
    public String registerUserWithEmail(String username, String email,
                                        String password, String password_confirmation, String phone) {

        String mResponse;
        List<NameValuePair> params = new ArrayList<NameValuePair>(5);
        // Bracketed names place each field under a user key in the POST form body.
        params.add(new BasicNameValuePair("[user]username", username));
        params.add(new BasicNameValuePair("[user]email", email));
        params.add(new BasicNameValuePair("[user]password", password));
        params.add(new BasicNameValuePair("[user]password_confirmation", password_confirmation));
        params.add(new BasicNameValuePair("[user]phone", phone));
        mResponse = requestHTTP(METHOD_POST, "users.json", null, params, null);
        return parseResponse(mResponse);
    }

    /**
     * Follow or Unfollow User
     */
    public String followOrUnfollow(String userID) {

        String mResponse;
        // No params are given, so the POST body holds only the locale pair and the target user id
        // travels in the path.
        mResponse = requestHTTP(METHOD_POST, userID + "/follow_unfollow.json", GROUP_USERS, null, null);
        return parseResponse(mResponse);
    }

    /**
     * Delete Comment
     */
    public String deleteComment(String photoID, String commentID) {

        String mResponse;
        // Builds "photos/<photoID>/comments/<commentID>.json", with both ids inserted into the
        // path as given.
        mResponse = requestHTTP(METHOD_DEL, photoID + "/comments/" + commentID + ".json", GROUP_PHOTOS, null, null);
        return parseResponse(mResponse);
    }

    /**
     * call api Services for log out current user
     *
     * @return
     */
    public String logOut() {

        String mResponse;
        String GROUP_SESSIONS = "sessions/";
        // Sends DELETE to "sessions/0.json"; besides the path, only the headers and the locale
        // query pair go out.
        mResponse = requestHTTP(METHOD_DEL, "0.json", GROUP_SESSIONS, null, null);
        return parseResponse(mResponse);
    }


    /**
     * get information notification
     *
     * @return
     */
    public String getNotificationInfo() {

        String mResponse;
        mResponse = requestHTTP(METHOD_GET, "notifications.json", null, null, null);
        return parseResponse(mResponse);
    }


    /**
     * update notification
     *
     * @return
     */
    public String putNotification(String id, String photo_id) {

        String mResponse;
        List<NameValuePair> params;
        // With a null photo_id no params are passed, and requestHTTP then sends only the locale
        // pair in the PUT body.
        if (photo_id == null) params = null;
        else {
            params = new ArrayList<NameValuePair>(1);
            params.add(new BasicNameValuePair("photo_id", photo_id));
        }

        mResponse = requestHTTP(METHOD_PUT, id + ".json", GROUP_NOTIFICATIONS, params, null);
        return parseResponse(mResponse);
    }


    /**
     * put profile information
     *
     * @return
     */
    public String putProfileInfo(String userid, String email, String first_name, String last_name, String description,
                                 String phone, String sex, String country_id, String state_id,
                                 String location, String photo_level, String interests) {

        String mResponse;
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // Email is left out when null; every other field is added whatever its value, so a caller
        // supplies the full profile on each update.
        if (email != null) params.add(new BasicNameValuePair("[user]email", email));
        params.add(new BasicNameValuePair("[user]first_name", first_name));
        params.add(new BasicNameValuePair("[user]last_name", last_name));
        params.add(new BasicNameValuePair("[user]description", description));
        params.add(new BasicNameValuePair("[user]phone", phone));
        params.add(new BasicNameValuePair("[user]sex", sex));

        // Country, state and location are nested one level deeper, under profile_attributes inside
        // the user key.
        params.add(new BasicNameValuePair("[user][profile_attributes]country_id", country_id));
        params.add(new BasicNameValuePair("[user][profile_attributes]state_id", state_id));
        params.add(new BasicNameValuePair("[user][profile_attributes]location", location));

        params.add(new BasicNameValuePair("[user]photo_level", photo_level));
        params.add(new BasicNameValuePair("[user]interests", interests));

        mResponse = requestHTTP(METHOD_PUT, userid + ".json", GROUP_USERS, params, null);
        return parseResponse(mResponse);
    }

    /**
     * like or unlike photo
     */
    public String likeOrUnlikePhoto(String photo_id) {

        String mResponse;
        // Unlike the other calls, the raw reply, or the error message, is returned without going
        // through parseResponse.
        mResponse = requestHTTP(METHOD_POST, photo_id + "/like_unlike.json", GROUP_PHOTOS, null, null);
        return mResponse;
    }

    /**
     * get profile of user
     */
    public String getProfileOfUser(String userID) {

        String mResponse;
        mResponse = requestHTTP(METHOD_GET, userID + "/edit.json", GROUP_USERS, null, null);
        return parseResponse(mResponse);
    }


    /**
     * get list countries
     */
    public String getCountries() {

        String mResponse;
        mResponse = requestHTTP(METHOD_GET, "get_countries.json", GROUP_PROFILES, null, null);
        return parseResponse(mResponse);
    }

    /**
     * get list states
     */
    public String getStates(int countryId) {

        String mResponse;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The id is sent as its decimal text, so 12 becomes "country_id=12" in the query.
        params.add(new BasicNameValuePair("country_id", Integer.toString(countryId)));
        mResponse = requestHTTP(METHOD_GET, "get_states.json", GROUP_PROFILES, params, null);
        return parseResponse(mResponse);
    }

    /**
     * get Notification  Settings
     */
    public String getNotificationSettings(String userid) {
        String mResponse;
        mResponse = requestHTTP(METHOD_GET, userid + "/edit_notifications.json", GROUP_USERS, null, null);
        return parseResponse(mResponse);
    }


    /**
     * put Notification  Settings
     */
    public String putNotificationSettings(String userid, boolean follow_me, boolean email_follow_me,
                                          boolean pins_my_photo, boolean email_pins_my_photo,
                                          boolean likes_my_photo, boolean email_likes_my_photo,
                                          boolean comments_my_photo, boolean email_comments_my_photo) {
        String mResponse;
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // Each pair of lines sends one event twice: the push setting under notification_attributes
        // and the email setting under email_notification_attributes, each as "true" or "false".
        params.add(new BasicNameValuePair("[user][notification_attributes]follow_me", String.valueOf(follow_me)));
        params.add(new BasicNameValuePair("[user][email_notification_attributes]follow_me", String.valueOf(email_follow_me)));

        params.add(new BasicNameValuePair("[user][notification_attributes]pins_my_photo", String.valueOf(pins_my_photo)));
        params.add(new BasicNameValuePair("[user][email_notification_attributes]pins_my_photo", String.valueOf(email_pins_my_photo)));

        params.add(new BasicNameValuePair("[user][notification_attributes]likes_my_photo", String.valueOf(likes_my_photo)));
        params.add(new BasicNameValuePair("[user][email_notification_attributes]likes_my_photo", String.valueOf(email_likes_my_photo)));

        params.add(new BasicNameValuePair("[user][notification_attributes]comments_my_photo", String.valueOf(comments_my_photo)));
        params.add(new BasicNameValuePair("[user][email_notification_attributes]comments_my_photo", String.valueOf(email_comments_my_photo)));

        // Same endpoint and method as putProfileInfo, so profile and notification updates differ
        // only in the fields sent.
        mResponse = requestHTTP(METHOD_PUT, userid + ".json", GROUP_USERS, params, null);

        return parseResponse(mResponse);
    }

    /**
     * put Password
     */
    public String putPassword(String currentPw, String newPw, String confirmPw) {

        String mResponse;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("[user]current_password", currentPw));
        params.add(new BasicNameValuePair("[user]password", newPw));
        params.add(new BasicNameValuePair("[user]password_confirmation", confirmPw));
        // No user id appears in the path, only "users/password.json"; the reply goes through
        // parseChangePwResponse, so success yields "success" instead of a parsed result.
        mResponse = requestHTTP(METHOD_PUT, "password.json", GROUP_USERS, params, null);
        return parseChangePwResponse(mResponse);
    }

    /**
     * search User
     *
     * @return
     */
    public String searchUser(String textSearch, int pageIndex) {

        String mResponse;
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // term and page go into the query string ahead of locale; pageIndex is sent exactly as
        // given, with no offset applied.
        params.add(new BasicNameValuePair("term", textSearch));
        params.add(new BasicNameValuePair("page", String.valueOf(pageIndex)));

        mResponse = requestHTTP(METHOD_GET, "/users.json", GROUP_SEARCH, params, null);
        return parseResponse(mResponse);
    }


    /**
     * upload Avatar User
     *
     * @return
     */
    public String uploadAvatar(String userID, String path) {
        String mResponse = "";
        try {

            MultipartEntity reqEntity = new MultipartEntity();
            Util util = new Util();
            // The image at path is converted to base64 text by Util and sent as a single text part
            // named "file"; requestHTTP then posts this multipart body in place of the form
            // fields.
            reqEntity.addPart("file", new StringBody(util.convertToBase64AndScaleImg(path, 70, false)));
            mResponse = requestHTTP(METHOD_POST, userID + "/upload_avatar.json", GROUP_USERS, null, reqEntity);

        } catch (UnsupportedEncodingException exc) {
        }
        return parseResponse(mResponse);
    }


}

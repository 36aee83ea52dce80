/*
 * Holds the fixed strings the app reports to Google Analytics: screen names, event names and
 * slash-prefixed view suffixes. GAUtil reads EVENT_LIKE from here and sends it as the category,
 * action and label of a like event. The other values are plain strings that can be passed as the
 * view or event text to GAUtil's methods. Reports show these values, not the constant names.
 */
package com.ixveto.googleanalytics;

/**
 * Every field is a static final String literal, so Java inlines it as a compile-time constant into
 * each class that reads it. A changed value only takes effect in classes that are recompiled.
 */
public class GAConstants {
	
	// Main screens
	public static final String MAIN_MENU				= "Main Menu";
	public static final String NEARBY_NEW 				= "Nearby New";
	public static final String NEARBY_POPULAR 			= "Nearby Popular";
	public static final String MY_PHOTOS				= "My Photos";
	public static final String USER_PHOTOS 				= "User Photos";
	/**
	 * Values are reported exactly as written, apostrophe and capitals included, so a screen's hits
	 * are grouped under the exact text "Tag's Photos".
	 */
	public static final String TAGS_PHOTOS 				= "Tag's Photos";
	public static final String USER_PINS 				= "User Pins";
	public static final String MY_PINS 					= "My Pins";
	public static final String MY_FOLLOWINGS 			= "My Followings";
	public static final String USER_FOLLOWINGS 			= "User Followings";
	public static final String MY_FOLLOWERS 			= "My Followers";
	public static final String USER_FOLLOWERS 			= "User Followers";
	public static final String HOT_FEATURED 			= "Hot Featured";
	public static final String HOT_UPCOMING 			= "Hot Upcoming";
	public static final String TAGS_USERS 				= "Tag's Users";
	public static final String PHOTO_PINS 				= "Photo Pins";
	public static final String MAP_TOOLS				= "Map Tools";
	public static final String ABOUT 					= "About";
	public static final String EDIT_MY_PROFILE 			= "Edit My Profile";
	public static final String EDIT_MY_COUNTRY 			= "Edit My Country";
	public static final String EDIT_MY_STATE 			= "Edit My State";
	public static final String NOTIFICATIONS 			= "Notifications";
	public static final String SEARCH_USERS 			= "Search Users";
	public static final String MY_SETTINGS 				= "My Settings";
	public static final String MY_NOTIFICATIONS_SETTINGS= "My Notifications Settings";
	public static final String EDIT_UPLOAD_TAGS 		= "Edit Upload Tags";
	public static final String SPLASH_VIEW 				= "Splash View";
	public static final String MAIN_SEARCH 				= "Main Search";
	public static final String NEARBY_WANNA_SNAPS 		= "Nearby wanna-snaps";
	public static final String WHATS_NEW_FEED 			= "What's New Feed";
	public static final String WHATS_NEW_GLOBAL 		= "What's New Global";
	/**
	 * NEARBY, PHOTO, USER and POI are bare names. Appending a VIEW_EXTRA suffix builds a longer
	 * name; for example, NEARBY + VIEW_EXTRA_MAP gives "Nearby/Map".
	 */
	public static final String NEARBY 					= "Nearby";
	public static final String PHOTO 					= "Photo";
	public static final String USER 					= "User";
	public static final String POI 						= "POI";
	public static final String INVITE_FACEBOOK_FRIENDS 	= "Invite Facebook Friends";
	public static final String EDIT_PHOTO 				= "Edit Photo";
	public static final String NEARBY_PINS_SETUP 		= "Nearby pins setup";
	
	public static final String LOGIN 					= "Login";
	public static final String SIGNUP 					= "Signup";
	public static final String PHOTO_COMMENTS 			= "Photo Comments";
	public static final String CAMERA 					= "Camera";
	public static final String PHOTO_FILTER 			= "Photo Filter";
	public static final String PHOTO_UPLOAD 			= "Photo Upload";
	public static final String PHOTO_SHARE 				= "Photo Share";
	public static final String POI_FOLLOWERS 			= "POI Followers";
	public static final String SELECT_LANDMARK 			= "Select Landmark";
	public static final String PHOTO_EXIF_INFO 			= "Photo EXIF Info";
	public static final String PHOTO_FULLSIZE_VIEW 		= "Photo Fullsize View";
	public static final String PHOTO_LOCATION_SELECT 	= "Photo Location Select";
	public static final String PHOTO_MAP 				= "Photo Map";
	/**
	 * The value is the singular "Photo Like" even though the constant name is plural; reports show
	 * the value.
	 */
	public static final String PHOTO_LIKES 				= "Photo Like";
	public static final String PHOTO_NEARBY 			= "Photo Nearby";
	public static final String POI_INFO 				= "POI Info View";
	public static final String POI_REVIEWS 				= "POI Reviews";
	public static final String PHOTO_TAG 				= "Photo Tag";
	public static final String PHOTO_LIST_SWIPE 		= "Photo List Swipe";
	
	// Actions
	public static final String EVENT_LOGIN_WITH_FACEBOOK = "Login with Facebook";
	/**
	 * This constant holds "Signup with Facebook", while EVENT_SIGNUP_WITH_FACEBOOK further down
	 * holds "Login with Facebook (Sign up with Facebook)". Choose between them by the value
	 * needed, not by the name.
	 */
	public static final String EVENT_LOGIN_SIGNUP_WITH_FACEBOOK = "Signup with Facebook";
	public static final String EVENT_LOGIN_WITH_USERNAME_AND_PASSWORD = "Login with username and password";
	public static final String EVENT_SIGNUP_WITH_EMAIL = "Signup with email";
	
	public static final String EVENT_SHOW_MENU = "Show menu";
	
	public static final String EVENT_PIN = "Pin";
	/**
	 * GAUtil.sendLikeEvent passes this single value as the event category, action and label.
	 */
	public static final String EVENT_LIKE = "Like";
	public static final String EVENT_FOLLOW_ITEM = "Follow item";
	public static final String EVENT_UNFOLLOW_ITEM = "Unfollow item";
	/**
	 * This value and the two search values below end with a space. The space is part of the
	 * reported string, so it differs from the same text without it.
	 */
	public static final String EVENT_SEARCH_USERS = "Search users ";
	public static final String EVENT_PHOTO_WAS_SELECTED_FROM_LIBRARY = "Photo was selected from library";
	public static final String EVENT_PHOTO_WAS_TAKEN = "Photo was taken";
	public static final String EVENT_ADDED_COMMENT_TO_THE_PHOTO = "Added comment to the photo";
	/**
	 * The text in parentheses is part of the reported string, not a separate field.
	 */
	public static final String EVENT_PHOTO_EDIT = "Photo edit (after finish edit photo)";
	public static final String EVENT_CHANGE_ACCOUNT_INFO = "Change account info (when click finish)";
	public static final String EVENT_SIGNUP_WITH_FACEBOOK = "Login with Facebook (Sign up with Facebook)";
	public static final String EVENT_OPEN_PHOTO_ALBUM = "Open Photo Album";
	public static final String EVENT_SEARCH_PLACE = "Search Place ";
	public static final String EVENT_SEARCH_PHOTOS = "Search photos ";
	public static final String EVENT_CREATE_ROUTE_TO_PHOTO = "Create route to photo (click route photo)";
	
	public static final String EVENT_SHARE_PHOTO_TWITTER = "Share Photo Twitter";
	public static final String EVENT_SHARE_PHOTO_FACEBOOK = "Share Photo Facebook";
	
	/**
	 * Each suffix starts with a slash, so appending one to a screen name gives a path-like name
	 * such as "Photo/Grid".
	 */
	public static final String VIEW_EXTRA_MAP = "/Map";
	public static final String VIEW_EXTRA_TITLE = "/Title";
	public static final String VIEW_EXTRA_LIST = "/List";
	public static final String VIEW_EXTRA_GRID = "/Grid";
}

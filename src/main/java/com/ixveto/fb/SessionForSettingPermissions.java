package com.ixveto.fb;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;

import java.util.List;

/**
 * Session subclass that only adds the two static openActiveSession helpers; neither helper creates
 * an instance of this class, since both build a plain Session.
 */
public class SessionForSettingPermissions extends Session {
	
	private static final long serialVersionUID = 1L;

	public SessionForSettingPermissions(Context currentContext) {
        super(currentContext);
    }
	/**
     * Opens a new Facebook Session for the active Activity and saves it in activeSession static 
     * variable. If allowLoginUI is true then it may result in the login dialog popping up if there is no 
     * cached token.
     * 
     * @param currentActivity
     *            The current Activity that the Session creation should be associated with.
     * @param allowLoginUI
     *            If true, then a ui will be shown to prompt the user for login information if necessary                  
     * @param callback
     *            A callback to notify for session state changes, can be null.           
     * @param permissions
     *            A non-null list of permissions to request for the user.
     * @return Session
     *            The newly created Facebook Session if one was created, otherwise null.           
     */
    public static Session openActiveSession(Activity currentActivity,
						    		      boolean allowLoginUI,
						    		      StatusCallback  callback,
						    		      List<String> permissions) {
        // Single sign-on is suppressed and the request code is -1, so login goes through the SDK's
        // own dialog rather than another installed app.
        OpenRequest openSessionRequest = new OpenRequest(currentActivity)
        		.setPermissions(permissions)
                .setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO)
                .setRequestCode(-1)
                .setCallback(callback);
        Session session = new Session.Builder(currentActivity).build();
        // A session is opened only when a cached token was loaded or the caller allows login UI;
        // otherwise null is returned and the active session is left as it was.
        if (SessionState.CREATED_TOKEN_LOADED.equals(session.getState()) || allowLoginUI) {
            // The active session is replaced before opening, so it stays set even if opening then
            // fails.
            Session.setActiveSession(session);
            session.openForRead(openSessionRequest);
        }
        else {
        	session = null;
        }
         
        return session;	
    }
    
    
    

    /**
     * Opens a new Facebook Session for the given Fragment and saves it in activeSession static 
     * variable. If allowLoginUI is true then it may result in the login dialog popping up if there is no 
     * cached token.
     * 
     * @param currentContext
     *            The Context used to build the Session.
     * @param currentFragment
     *            The current Fragment that the Session creation should be associated with.
     * @param allowLoginUI
     *            If true, then a ui will be shown to prompt the user for login information if necessary                  
     * @param callback
     *            A callback to notify for session state changes, can be null.           
     * @param permissions
     *            A non-null list of permissions to request for the user.
     * @return Session
     *            The newly created Facebook Session if one was created, otherwise null.           
     */
    public static Session openActiveSession(Context currentContext,
    								      Fragment currentFragment,
    								      boolean allowLoginUI,
    								      StatusCallback  callback,
    								      List<String> permissions) {
        // Unlike the Activity overload, login behavior and request code keep the library defaults
        // here.
        OpenRequest openSessionRequest = new OpenRequest(currentFragment)
        		.setPermissions(permissions)
                .setCallback(callback);
        // Built from currentContext, not from the fragment; the fragment only receives the login
        // result.
        Session session = new Session.Builder(currentContext).build();
        if (SessionState.CREATED_TOKEN_LOADED.equals(session.getState()) || allowLoginUI) {
            setActiveSession(session);
            session.openForRead(openSessionRequest);
        }
        else {
        	session = null;
        }
        
        return session;	
    }
}

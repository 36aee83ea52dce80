/*
 * Sends screen views and events to Google Analytics through the EasyTracker instance for the given
 * Context. Setting "&cd" stores the screen name on that tracker, so later hits sent through it
 * carry that name.
 */
package com.ixveto.googleanalytics;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

public class GAUtil {
	

	public static void sendTrackerView(Context activity, String view_name) {
		
	Tracker easyTracker = EasyTracker.getInstance(activity);

	// "&cd" is the screen name field
	easyTracker.set("&cd", view_name);
	easyTracker.send(MapBuilder.createAppView().build());

	}
	
	public static void sendEvent(Context activity,  String view, String category, String label, String action) {
		Tracker easyTracker = EasyTracker.getInstance(activity);
		easyTracker.set("&cd", view);
		// The screen name is set before delegating, so it stays set even when the delegate drops
		// the event.
		sendEvent(activity, category, label, action);	
		
	}

	public static void sendEvent(Context activity,  String category, String label, String action) {
			
		// A null category or action drops the event silently; a null label is allowed. Arguments
		// arrive as category, label, action, but createEvent takes category, action, label, value,
		// and the value is sent as null.
		if(category != null && action != null) {
			
		    Tracker easyTracker = EasyTracker.getInstance(activity);
		    easyTracker.send(MapBuilder.createEvent(category,  action, label, null).build());		    
		   
		}		
	}
	public static void sendLikeEvent(Context activity, String view) {
		
	    Tracker easyTracker = EasyTracker.getInstance(activity);
	    easyTracker.set("&cd", view);
	    
	    easyTracker.send(MapBuilder.createEvent(GAConstants.EVENT_LIKE,  GAConstants.EVENT_LIKE, GAConstants.EVENT_LIKE, null).build()); 	    
	}

}

package com.ixveto.object;

import java.util.ArrayList;

/**
 * Holds an unread count and a feed list; the list is null until setNotificationFeeds() is called.
 */
public class Notification {

	private int count;
	private ArrayList<NotificationFeed> notificationFeeds;

	/**
	 * @return the count
	 */
	public int getCount() {
		return count;
	}

	/**
	 * @param count
	 *            the count to set
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * @return the notificationFeeds
	 */
	public ArrayList<NotificationFeed> getNotificationFeeds() {
		return notificationFeeds;
	}

	/**
	 * @param notificationFeeds
	 *            the notificationFeeds to set
	 */
	public void setNotificationFeeds(ArrayList<NotificationFeed> notificationFeeds) {
		this.notificationFeeds = notificationFeeds;
	}

}

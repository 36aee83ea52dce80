package com.ixveto.interfaces;

/**
 * onChange takes no arguments, so the receiver has to read the new following state elsewhere.
 */
public interface FollowingUserInterface {
	
	/**
	 * The function which called when Following to user was changed.
	 */
	public void onChange();
}

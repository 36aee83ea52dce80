/*
 * Single callback that passes the new following state as a boolean.
 */
package com.ixveto.interfaces;

public interface FollowingBtn {
	void follow(boolean following);
}

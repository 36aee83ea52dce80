package com.ixveto.interfaces;

import com.ixveto.object.Owner;

/**
 * Callbacks for a user screen, passing the Owner and text changes by position.
 */
public interface UserListener {
	
	public void setUserInfo(Owner userInfo);
	
	public void onChangeText(int position, String content);
	
	/**
	 * 
	 * @param isVisibleImageBackground - It's a boolean and indicates the visible image 
	 * @param isUpdated - It's a boolean and indicates updated fragment.  
	 * @param isThereImages - If list is empty or user has no images  this attribute is false. If list has images this attribute is true   
	 * @param isTabFlower - It's a boolean and indicates follower tab.
	 */
	public void onRefresh(boolean isVisibleImageBackground, boolean isUpdated, boolean isThereImages, boolean isTabFlower);
}

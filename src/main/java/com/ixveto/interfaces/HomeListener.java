package com.ixveto.interfaces;

/**
 * position is the index of the tab that is now selected.
 */
public interface HomeListener {
	
	/**
	 * The function which called when tab was changed.
	 * @param position - position tab  .
	 * @param isVisibleImage - It's a boolean and indicates the visible image .
	 */
	public void onChangeTab(int position, boolean isVisibleImage);
	
}

/*
 * Single callback, OnCLickItemListView, that receives two strings named KEY and TYPE.
 */
package com.ixveto.interfaces;

public interface IOnItemClickUserList {
	public void OnCLickItemListView(String KEY, String TYPE);
}

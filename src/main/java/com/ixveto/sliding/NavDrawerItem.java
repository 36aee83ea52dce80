package com.ixveto.sliding;

public class NavDrawerItem {

	private String title;
	// an avatar url for the user item, the icon-font text for the others
	private String url_icon;
	private String count = "0";

	public NavDrawerItem(String title, String url_icon) {
		this.title = title;
		this.url_icon = url_icon;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl_icon() {
		return url_icon;
	}

	public void setUrl_icon(String url_icon) {
		this.url_icon = url_icon;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	// the counter shows while there is something to count
	public boolean getCounterVisibility() {
		return count != null && count.length() > 0 && !"0".equals(count);
	}
}

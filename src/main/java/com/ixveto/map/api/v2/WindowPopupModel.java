package com.ixveto.map.api.v2;

/**
 * Mutable holder for one map popup. No field is validated: counts may be any int, and null strings
 * are stored as given.
 */
public class WindowPopupModel {

	private String key;
	private String image_tile_url;
	private int likes_count;
	private int pins_count;
	private String title;
	private double lon;
	private double lat;
	private int position;

	/**
	 * Info view in the popup
	 * @param pKey - key of the item
	 * @param pImage_tile_url - link to users image
	 * @param likes_count - the number of likes
	 * @param pins_count - the total number of pins
	 * @param pTitle - title popup
	 * @param pLon - longitude
	 * @param pLat - Latitude
	 * @param pPosition - location in the list photos
	 */
	public WindowPopupModel(String pKey, String pImage_tile_url ,int likes_count, int pins_count, String pTitle, double pLon, double pLat, int pPosition) {
		this.key = pKey;
		this.image_tile_url = pImage_tile_url;
		this.likes_count = likes_count;
		this.pins_count = pins_count;
		this.title = pTitle;
		this.lon = pLon;
		this.lat = pLat;
		this.position = pPosition;
	}
	
	/**
	 * Info view in the popup
	 * @param pKey - key of the item
	 * @param pImage_tile_url - link to users image
	 * @param likes_count - the number of likes
	 * @param pins_count - the total number of pins
	 * @param pTitle - title popup
	 * @param pLon - longitude
	 * @param pLat - Latitude
	 */
	public WindowPopupModel(String pKey, String pImage_tile_url, int likes_count, int pins_count, String pTitle, double pLon, double pLat) {
		this.key = pKey;
		this.image_tile_url = pImage_tile_url;
		this.likes_count = likes_count;
		this.pins_count = pins_count;
		this.title = pTitle;
		this.lon = pLon;
		this.lat = pLat;

	}
	
	public String getImage_tile_url() {
		return image_tile_url;
	}

	public void setImage_tile_url(String image_tile_url) {
		this.image_tile_url = image_tile_url;
	}

	public int getLikes_count() {
		return likes_count;
	}

	public void setLikes_count(int likes_count) {
		this.likes_count = likes_count;
	}

	public int getPins_count() {
		return pins_count;
	}

	public void setPins_count(int pins_count) {
		this.pins_count = pins_count;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * Should stay in step with the index of the photo in the list this popup came from.
	 */
	public void setPosition(int position) {
		this.position = position;
	}

}

/*
 * Part of the server stand-in (stubs/server), which stands in for the Ixveto backend and the outside services
 * the app calls. This file: the in-memory data (users, tokens, follows, photos, likes, collections and pins,
 * comments, notifications, plans, places and landmarks, images, reports) and the queries derived from it.
 * Counts are derived from the data, never stored twice. Callers hold the store's lock (IxvetoServer does).
 */
package com.ixveto.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Store {

	static final String[] NOTIFICATION_KEYS = {"follow_me", "pins_my_photo", "likes_my_photo", "comments_my_photo"};
	static final String[] EXIF_KEYS = {"focal_length", "shutter_speed_value", "aperture_value", "iso_speed_ratings", "make",
			"camera_model", "lens_brand", "lens_model", "filter_brand", "filter_model"};
	static final String[] TIP_KEYS = {"tripod", "is_crowded", "is_parking", "is_dangerous", "indoor", "is_permission", "is_paid"};

	/** Photos without a landmark belong to the nearest city within this distance. */
	static final double CITY_RADIUS_KM = 50;

	final String imagesBase;
	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, String> tokens = new HashMap<String, String>();
	final Map<String, String[]> facebookTokens = new HashMap<String, String[]>();
	final Map<String, Image> images = new HashMap<String, Image>();
	final Map<String, Photo> photos = new LinkedHashMap<String, Photo>();
	final List<Like> likes = new ArrayList<Like>();
	final List<Follow> follows = new ArrayList<Follow>();
	final Map<String, Collection> collections = new LinkedHashMap<String, Collection>();
	final Map<String, Comment> photoComments = new LinkedHashMap<String, Comment>();
	final Map<String, Comment> planComments = new LinkedHashMap<String, Comment>();
	final Map<String, Notification> notifications = new LinkedHashMap<String, Notification>();
	final Map<String, Plan> plans = new LinkedHashMap<String, Plan>();
	final List<Report> reports = new ArrayList<Report>();
	final List<String[]> feedbacks = new ArrayList<String[]>();
	final Map<Integer, Place> countries = new LinkedHashMap<Integer, Place>();
	final Map<Integer, Place> states = new LinkedHashMap<Integer, Place>();
	final Map<Integer, Place> cities = new LinkedHashMap<Integer, Place>();
	final Map<String, Landmark> landmarks = new LinkedHashMap<String, Landmark>();

	private final Map<String, Integer> sequences = new HashMap<String, Integer>();
	private final SecureRandom random = new SecureRandom();
	private long lastTime;

	Store(String imagesBase) {
		this.imagesBase = imagesBase;
		loadPlaces();
		sequences.put("landmark", 5000);
	}

	// ---------------------------------------------------------------------------------------------
	// The data

	static final class User {
		String id;
		String username;
		String email;
		String salt;
		String passwordHash;
		String firstName;
		String lastName;
		String description;
		String phone;
		String sex;
		String photoLevel;
		String interests;
		String location;
		Integer countryId;
		Integer stateId;
		String avatarUrl;
		long createdAt;
		final Map<String, Boolean> pushSettings = new LinkedHashMap<String, Boolean>();
		final Map<String, Boolean> emailSettings = new LinkedHashMap<String, Boolean>();
	}

	static final class Image {
		String id;
		byte[] bytes;
		int width;
		int height;
	}

	static final class Photo {
		String id;
		String ownerId;
		String imageId;
		String title;
		String description;
		List<String> tags = new ArrayList<String>();
		double lat;
		double lon;
		String poiId;
		Integer cityId;
		/** The shooting time as "yyyy-MM-dd HH:mm:ss" (camera local time), or null when unknown. */
		String takenOn;
		int width;
		int height;
		final Map<String, String> exif = new LinkedHashMap<String, String>();
		final Map<String, Boolean> tips = new LinkedHashMap<String, Boolean>();
		Integer difficulty;
		boolean fbShare;
		boolean featured;
		long createdAt;
	}

	static final class Like {
		String userId;
		String photoId;
		long at;
	}

	static final class Follow {
		String followerId;
		String followeeId;
		long at;
	}

	static final class Pin {
		String photoId;
		long at;
	}

	static final class Collection {
		String id;
		String ownerId;
		String name;
		String description;
		long createdAt;
		final List<Pin> pins = new ArrayList<Pin>();
	}

	/** A comment on a photo or on a plan (parentId). */
	static final class Comment {
		String id;
		String parentId;
		String userId;
		String text;
		String replyToUserId;
		long createdAt;
	}

	static final class Notification {
		String id;
		String userId;
		String sourceId;
		String kind;
		int targetType;
		String targetId;
		String text;
		boolean checked;
		long createdAt;
	}

	static final class Plan {
		String id;
		String creatorId;
		String name;
		String description;
		String address;
		String addressJp;
		String addressCn;
		double lat;
		double lon;
		/** As given by the creator; planedAtMillis is its parsed value. */
		String planedAt;
		long planedAtMillis;
		int capacity;
		final List<String> participantIds = new ArrayList<String>();
		final List<String> photoIds = new ArrayList<String>();
		long createdAt;
	}

	static final class Report {
		String userId;
		String photoId;
		int reason;
		long at;
	}

	/** A country, state or city of the places file. */
	static final class Place {
		String type;
		int id;
		String name;
		String nameJp;
		double lat;
		double lon;
		Integer parentId;
	}

	static final class Landmark {
		String id;
		String name;
		String nameJp;
		String description;
		double lat;
		double lon;
		Integer cityId;
		String creatorId;
		long createdAt;
	}

	/** Something a user did to a photo (derived from uploads, likes, comments and pins). */
	static final class Activity {
		final User actor;
		final Photo photo;
		final String title;
		final long at;

		Activity(User actor, Photo photo, String title, long at) {
			this.actor = actor;
			this.photo = photo;
			this.title = title;
			this.at = at;
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Ids, time, secrets

	String nextId(String kind) {
		int next = sequences.getOrDefault(kind, 0) + 1;
		sequences.put(kind, next);
		return String.valueOf(next);
	}

	/** Milliseconds, strictly increasing, so that "newest first" is well defined. */
	long now() {
		lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
		return lastTime;
	}

	String newSecret() {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	static String hash(String salt, String password) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte[] bytes = digest.digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : bytes) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The value, or a 404 error naming what was not found. */
	static <T> T found(T value, String what) throws IxvetoServer.ApiError {
		if (value == null) {
			throw IxvetoServer.ApiError.notFound(what);
		}
		return value;
	}

	// ---------------------------------------------------------------------------------------------
	// Users and sessions

	User createUser(String username, String email, String password) {
		User user = new User();
		user.id = nextId("user");
		user.username = username;
		user.email = email;
		setPassword(user, password);
		user.createdAt = now();
		for (String key : NOTIFICATION_KEYS) {
			user.pushSettings.put(key, true);
			user.emailSettings.put(key, false);
		}
		users.put(user.id, user);
		return user;
	}

	void setPassword(User user, String password) {
		user.salt = newSecret();
		user.passwordHash = hash(user.salt, password);
	}

	boolean checkPassword(User user, String password) {
		return password != null && user.passwordHash.equals(hash(user.salt, password));
	}

	String issueToken(User user) {
		String token = newSecret() + newSecret();
		tokens.put(token, user.id);
		return token;
	}

	User userByToken(String token) {
		String id = token == null ? null : tokens.get(token);
		return id == null ? null : users.get(id);
	}

	User userByLogin(String login) {
		if (login == null) {
			return null;
		}
		for (User user : users.values()) {
			if (user.username.equalsIgnoreCase(login) || (user.email != null && user.email.equalsIgnoreCase(login))) {
				return user;
			}
		}
		return null;
	}

	User userByName(String username) {
		for (User user : users.values()) {
			if (user.username.equalsIgnoreCase(username)) {
				return user;
			}
		}
		return null;
	}

	User userByEmail(String email) {
		for (User user : users.values()) {
			if (user.email != null && user.email.equalsIgnoreCase(email)) {
				return user;
			}
		}
		return null;
	}

	static String fullName(User user) {
		String name = ((user.firstName == null ? "" : user.firstName) + " " + (user.lastName == null ? "" : user.lastName)).trim();
		return name.isEmpty() ? null : name;
	}

	/** The user's home as text: city, state, country as far as known. */
	String address(User user) {
		List<String> parts = new ArrayList<String>();
		if (user.location != null && !user.location.isEmpty()) {
			parts.add(user.location);
		}
		Place state = user.stateId == null ? null : states.get(user.stateId);
		if (state != null && !parts.contains(state.name)) {
			parts.add(state.name);
		}
		Place country = user.countryId == null ? null : countries.get(user.countryId);
		if (country != null) {
			parts.add(country.name);
		}
		return String.join(", ", parts);
	}

	// ---------------------------------------------------------------------------------------------
	// Follows

	Follow follow(String followerId, String followeeId) {
		for (Follow follow : follows) {
			if (follow.followerId.equals(followerId) && follow.followeeId.equals(followeeId)) {
				return follow;
			}
		}
		return null;
	}

	boolean isFollowing(User viewer, String userId) {
		return viewer != null && follow(viewer.id, userId) != null;
	}

	/** The users following this one, newest follow first. */
	List<User> followers(String userId) {
		List<User> result = new ArrayList<User>();
		for (int i = follows.size() - 1; i >= 0; i--) {
			if (follows.get(i).followeeId.equals(userId)) {
				result.add(users.get(follows.get(i).followerId));
			}
		}
		return result;
	}

	/** The users this one follows, newest follow first. */
	List<User> followings(String userId) {
		List<User> result = new ArrayList<User>();
		for (int i = follows.size() - 1; i >= 0; i--) {
			if (follows.get(i).followerId.equals(userId)) {
				result.add(users.get(follows.get(i).followeeId));
			}
		}
		return result;
	}

	// ---------------------------------------------------------------------------------------------
	// Photos, likes, pins, comments

	static final Comparator<Photo> NEWEST = Comparator.comparingLong((Photo p) -> p.createdAt).reversed();

	Comparator<Photo> popular() {
		return Comparator.comparingInt((Photo p) -> likers(p.id).size()).thenComparingInt(p -> pinners(p.id).size())
				.thenComparingLong(p -> p.createdAt).reversed();
	}

	String imageUrl(Photo photo) {
		return imagesBase + photo.imageId + ".jpg";
	}

	/** Newest first. */
	List<Photo> photosOf(String userId) {
		List<Photo> result = new ArrayList<Photo>();
		for (Photo photo : photos.values()) {
			if (photo.ownerId.equals(userId)) {
				result.add(photo);
			}
		}
		result.sort(NEWEST);
		return result;
	}

	Like like(String userId, String photoId) {
		for (Like like : likes) {
			if (like.userId.equals(userId) && like.photoId.equals(photoId)) {
				return like;
			}
		}
		return null;
	}

	boolean likes(User viewer, String photoId) {
		return viewer != null && like(viewer.id, photoId) != null;
	}

	/** Newest like first. */
	List<User> likers(String photoId) {
		List<User> result = new ArrayList<User>();
		for (int i = likes.size() - 1; i >= 0; i--) {
			if (likes.get(i).photoId.equals(photoId)) {
				result.add(users.get(likes.get(i).userId));
			}
		}
		return result;
	}

	List<Collection> collectionsOf(String userId) {
		List<Collection> result = new ArrayList<Collection>();
		for (Collection collection : collections.values()) {
			if (collection.ownerId.equals(userId)) {
				result.add(collection);
			}
		}
		return result;
	}

	static Pin pin(Collection collection, String photoId) {
		for (Pin pin : collection.pins) {
			if (pin.photoId.equals(photoId)) {
				return pin;
			}
		}
		return null;
	}

	/** A photo is pinned by a user when it is in one of the user's collections. */
	boolean pins(User viewer, String photoId) {
		if (viewer == null) {
			return false;
		}
		for (Collection collection : collectionsOf(viewer.id)) {
			if (pin(collection, photoId) != null) {
				return true;
			}
		}
		return false;
	}

	/** The users who pinned the photo, latest pin first. */
	List<User> pinners(String photoId) {
		Map<String, Long> latest = new HashMap<String, Long>();
		for (Collection collection : collections.values()) {
			Pin pin = pin(collection, photoId);
			if (pin != null) {
				latest.merge(collection.ownerId, pin.at, Math::max);
			}
		}
		List<String> ids = new ArrayList<String>(latest.keySet());
		ids.sort(Comparator.comparingLong((String id) -> latest.get(id)).reversed());
		List<User> result = new ArrayList<User>();
		for (String id : ids) {
			result.add(users.get(id));
		}
		return result;
	}

	/** The photos in the user's collections, latest pin first. */
	List<Photo> pinnedPhotos(String userId) {
		Map<String, Long> latest = new HashMap<String, Long>();
		for (Collection collection : collectionsOf(userId)) {
			for (Pin pin : collection.pins) {
				latest.merge(pin.photoId, pin.at, Math::max);
			}
		}
		List<String> ids = new ArrayList<String>(latest.keySet());
		ids.sort(Comparator.comparingLong((String id) -> latest.get(id)).reversed());
		List<Photo> result = new ArrayList<Photo>();
		for (String id : ids) {
			result.add(photos.get(id));
		}
		return result;
	}

	/** Newest first. */
	static List<Comment> commentsOn(Map<String, Comment> comments, String parentId) {
		List<Comment> result = new ArrayList<Comment>();
		for (Comment comment : comments.values()) {
			if (comment.parentId.equals(parentId)) {
				result.add(comment);
			}
		}
		result.sort(Comparator.comparingLong((Comment c) -> c.createdAt).reversed());
		return result;
	}

	/** Removes a photo and everything hanging on it. */
	void deletePhoto(Photo photo) {
		photos.remove(photo.id);
		likes.removeIf(like -> like.photoId.equals(photo.id));
		for (Collection collection : collections.values()) {
			collection.pins.removeIf(pin -> pin.photoId.equals(photo.id));
		}
		photoComments.values().removeIf(comment -> comment.parentId.equals(photo.id));
		notifications.values().removeIf(n -> n.targetType == 1 && n.targetId.equals(photo.id));
		reports.removeIf(report -> report.photoId.equals(photo.id));
		for (Plan plan : plans.values()) {
			plan.photoIds.remove(photo.id);
		}
	}

	/** What the user did to photos: uploads, likes, comments and pins, newest first. */
	List<Activity> activitiesOf(User actor) {
		List<Activity> result = new ArrayList<Activity>();
		for (Photo photo : photosOf(actor.id)) {
			result.add(new Activity(actor, photo, actor.username + " posted a photo", photo.createdAt));
		}
		for (Like like : likes) {
			if (like.userId.equals(actor.id)) {
				result.add(new Activity(actor, photos.get(like.photoId), actor.username + " liked a photo", like.at));
			}
		}
		for (Comment comment : photoComments.values()) {
			if (comment.userId.equals(actor.id)) {
				result.add(new Activity(actor, photos.get(comment.parentId), actor.username + " commented on a photo",
						comment.createdAt));
			}
		}
		for (Collection collection : collectionsOf(actor.id)) {
			for (Pin pin : collection.pins) {
				result.add(new Activity(actor, photos.get(pin.photoId),
						actor.username + " added a photo to " + collection.name, pin.at));
			}
		}
		result.sort(Comparator.comparingLong((Activity a) -> a.at).reversed());
		return result;
	}

	static final DateTimeFormatter TAKEN_ON = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ROOT);

	/** When the photo was shot (camera local time), or its upload time in this zone when unknown. */
	static LocalDateTime shotAt(Photo photo) {
		if (photo.takenOn != null) {
			return LocalDateTime.parse(photo.takenOn, TAKEN_ON);
		}
		return LocalDateTime.ofInstant(Instant.ofEpochMilli(photo.createdAt), ZoneId.systemDefault());
	}

	// ---------------------------------------------------------------------------------------------
	// Notifications

	/** Raises a notification for someone else's action; nothing for one's own. */
	void notify(String recipientId, User source, String kind, int targetType, String targetId, String text) {
		if (recipientId == null || recipientId.equals(source.id)) {
			return;
		}
		Notification notification = new Notification();
		notification.id = nextId("notification");
		notification.userId = recipientId;
		notification.sourceId = source.id;
		notification.kind = kind;
		notification.targetType = targetType;
		notification.targetId = targetId;
		notification.text = text;
		notification.createdAt = now();
		notifications.put(notification.id, notification);
	}

	/** Newest first. */
	List<Notification> notificationsOf(String userId) {
		List<Notification> result = new ArrayList<Notification>();
		for (Notification notification : notifications.values()) {
			if (notification.userId.equals(userId)) {
				result.add(0, notification);
			}
		}
		return result;
	}

	int unreadCount(String userId) {
		int count = 0;
		for (Notification notification : notifications.values()) {
			if (notification.userId.equals(userId) && !notification.checked) {
				count++;
			}
		}
		return count;
	}

	// ---------------------------------------------------------------------------------------------
	// Places and landmarks

	/** Great-circle distance in kilometres. */
	static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371.0088 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	Place nearestCity(double lat, double lon, double maxKm) {
		Place best = null;
		double bestKm = maxKm;
		for (Place city : cities.values()) {
			double km = distanceKm(lat, lon, city.lat, city.lon);
			if (km <= bestKm) {
				best = city;
				bestKm = km;
			}
		}
		return best;
	}

	/** The city of a photo: its landmark's city, else the nearest city within CITY_RADIUS_KM. */
	Integer cityOf(Photo photo) {
		Landmark poi = photo.poiId == null ? null : landmarks.get(photo.poiId);
		if (poi != null && poi.cityId != null) {
			return poi.cityId;
		}
		Place city = nearestCity(photo.lat, photo.lon, CITY_RADIUS_KM);
		return city == null ? null : city.id;
	}

	Place stateOf(Integer cityId) {
		Place city = cityId == null ? null : cities.get(cityId);
		return city == null ? null : states.get(city.parentId);
	}

	Place countryOf(Integer cityId) {
		Place state = stateOf(cityId);
		return state == null ? null : countries.get(state.parentId);
	}

	/** countries, states and cities from the places file; null for other types. */
	Map<Integer, Place> placesOfType(String type) {
		switch (type) {
			case "countries":
				return countries;
			case "states":
				return states;
			case "cities":
				return cities;
			default:
				return null;
		}
	}

	/** Whether a city lies in the place of this type and id ("countries", "states" or "cities"). */
	boolean cityIn(Integer cityId, String type, int id) {
		if (cityId == null) {
			return false;
		}
		switch (type) {
			case "cities":
				return cityId == id;
			case "states":
				return stateOf(cityId) != null && stateOf(cityId).id == id;
			case "countries":
				return countryOf(cityId) != null && countryOf(cityId).id == id;
			default:
				return false;
		}
	}

	/** The photos of a place ("countries", "states", "cities" or "landmarks"), in upload order. */
	List<Photo> photosIn(String type, String id) {
		List<Photo> result = new ArrayList<Photo>();
		for (Photo photo : photos.values()) {
			if (type.equals("landmarks") ? id.equals(photo.poiId) : cityIn(photo.cityId, type, Integer.parseInt(id))) {
				result.add(photo);
			}
		}
		return result;
	}

	List<Landmark> landmarksIn(String type, int id) {
		List<Landmark> result = new ArrayList<Landmark>();
		for (Landmark landmark : landmarks.values()) {
			if (cityIn(landmark.cityId, type, id)) {
				result.add(landmark);
			}
		}
		return result;
	}

	/** The distinct owners of these photos, most photos first. */
	List<User> photographersOf(List<Photo> list) {
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (Photo photo : list) {
			counts.merge(photo.ownerId, 1, Integer::sum);
		}
		List<String> ids = new ArrayList<String>(counts.keySet());
		ids.sort(Comparator.comparingInt((String id) -> counts.get(id)).reversed());
		List<User> result = new ArrayList<User>();
		for (String id : ids) {
			result.add(users.get(id));
		}
		return result;
	}

	/** "Landmark, City, State, Country" as far as known, repeated names once. */
	String addressOf(Landmark landmark, Integer cityId) {
		Set<String> parts = new LinkedHashSet<String>();
		if (landmark != null) {
			parts.add(landmark.name);
		}
		Place city = cityId == null ? null : cities.get(cityId);
		if (city != null) {
			parts.add(city.name);
			parts.add(stateOf(cityId).name);
			parts.add(countryOf(cityId).name);
		}
		return String.join(", ", parts);
	}

	Landmark createLandmark(String name, String description, double lat, double lon, User creator) {
		Landmark landmark = new Landmark();
		landmark.id = nextId("landmark");
		landmark.name = name;
		landmark.nameJp = name;
		landmark.description = description;
		landmark.lat = lat;
		landmark.lon = lon;
		Place city = nearestCity(lat, lon, 100);
		landmark.cityId = city == null ? null : city.id;
		landmark.creatorId = creator.id;
		landmark.createdAt = now();
		landmarks.put(landmark.id, landmark);
		return landmark;
	}

	/** Tags in use, most used first. */
	List<String> tagsInUse() {
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		Map<String, String> spelling = new HashMap<String, String>();
		for (Photo photo : photos.values()) {
			for (String tag : photo.tags) {
				String key = tag.toLowerCase(Locale.ROOT);
				spelling.putIfAbsent(key, tag);
				counts.merge(key, 1, Integer::sum);
			}
		}
		List<String> keys = new ArrayList<String>(counts.keySet());
		keys.sort(Comparator.comparingInt((String key) -> counts.get(key)).reversed());
		List<String> result = new ArrayList<String>();
		for (String key : keys) {
			result.add(spelling.get(key));
		}
		return result;
	}

	static boolean hasTag(Photo photo, String tag) {
		for (String t : photo.tags) {
			if (t.equalsIgnoreCase(tag)) {
				return true;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------------------------------------
	// The places file

	private void loadPlaces() {
		JsonObject root = JsonParser.parseString(readPlacesFile()).getAsJsonObject();
		for (JsonElement c : root.getAsJsonArray("countries")) {
			Place country = place("countries", c.getAsJsonObject(), null, countries);
			for (JsonElement s : c.getAsJsonObject().getAsJsonArray("states")) {
				Place state = place("states", s.getAsJsonObject(), country.id, states);
				for (JsonElement t : s.getAsJsonObject().getAsJsonArray("cities")) {
					Place city = place("cities", t.getAsJsonObject(), state.id, cities);
					JsonArray list = t.getAsJsonObject().getAsJsonArray("landmarks");
					for (JsonElement l : list) {
						JsonObject json = l.getAsJsonObject();
						Landmark landmark = new Landmark();
						landmark.id = json.get("id").getAsString();
						landmark.name = json.get("name").getAsString();
						landmark.nameJp = json.get("name_jp").getAsString();
						landmark.description = "";
						landmark.lat = json.get("latitude").getAsDouble();
						landmark.lon = json.get("longitude").getAsDouble();
						landmark.cityId = city.id;
						landmarks.put(landmark.id, landmark);
					}
				}
			}
		}
	}

	private static Place place(String type, JsonObject json, Integer parentId, Map<Integer, Place> into) {
		Place place = new Place();
		place.type = type;
		place.id = json.get("id").getAsInt();
		place.name = json.get("name").getAsString();
		place.nameJp = json.get("name_jp").getAsString();
		place.lat = json.get("latitude").getAsDouble();
		place.lon = json.get("longitude").getAsDouble();
		place.parentId = parentId;
		into.put(place.id, place);
		return place;
	}

	/** places.json beside this class: from the class path when it is there, else from the source tree. */
	private static String readPlacesFile() {
		try (InputStream in = Store.class.getResourceAsStream("places.json")) {
			if (in != null) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		String[] bases = {System.getProperty("basedir"), System.getProperty("user.dir")};
		for (String base : bases) {
			if (base == null) {
				continue;
			}
			Path file = Paths.get(base, "stubs", "server", "com", "ixveto", "server", "places.json");
			if (Files.isReadable(file)) {
				try {
					return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		throw new IllegalStateException("places.json of the server stand-in not found (stubs/server/com/ixveto/server)");
	}

	static Set<String> idsOf(List<User> list) {
		Set<String> ids = new HashSet<String>();
		for (User user : list) {
			ids.add(user.id);
		}
		return ids;
	}
}

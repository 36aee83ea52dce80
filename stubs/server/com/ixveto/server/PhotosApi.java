/*
 * Part of the server stand-in (stubs/server), which stands in for the Ixveto backend. This file: photos -
 * the public lists (popular, new, featured, by tag), explore and nearby search (keyword, distance, date and
 * time of shooting, sort), the photo of the day, detail and status, creating a photo from an image on the
 * image host, editing, deleting, reporting, likes, collections and pins, recommended tags and comments.
 */
package com.ixveto.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import com.ixveto.server.IxvetoServer.ApiError;
import com.ixveto.server.IxvetoServer.Request;

final class PhotosApi {

	private final Store store;
	private final Views views;
	private final Comments comments;

	PhotosApi(Store store) {
		this.store = store;
		this.views = new Views(store);
		this.comments = new Comments(store, store.photoComments, "comment");
	}

	void register(IxvetoServer server) {
		server.api("GET", "trendings.json", request -> views.photoPage(request, popular(new ArrayList<Store.Photo>(store.photos.values()))));
		server.api("GET", "upcomings.json", request -> views.photoPage(request, newest(new ArrayList<Store.Photo>(store.photos.values()))));
		server.api("GET", "trendings/featured.json", this::featured);
		server.api("GET", "tags.json", this::tagged);
		server.api("GET", "nearby.json", this::search);
		server.api("GET", "search.json", this::search);
		server.api("GET", "photos/photo_of_day.json", this::photoOfDay);
		server.api("GET", "photos/status.json", this::status);
		server.api("GET", "photos/recommended_tag.json", this::recommendedTags);
		server.api("POST", "photos.json", this::create);
		server.api("GET", "photos/{id}.json", request -> Views.obj("photo", views.photoDetail(photo(request), request.user)));
		server.api("PUT", "photos/{id}.json", this::edit);
		server.api("DELETE", "photos/{id}.json", this::delete);
		server.api("POST", "photos/{id}/report.json", this::report);
		server.api("POST", "photos/{id}/like_unlike.json", this::likeUnlike);
		server.api("POST", "photos/{id}/pin_unpin.json", this::pinUnpin);
		server.api("GET", "collections.json", this::collections);
		server.api("POST", "collections.json", this::createCollection);
		server.api("POST", "collections/{id}/add_remove_photo.json", this::addRemovePhoto);
		server.api("GET", "photos/{id}/comments.json", request -> comments.list(request, photo(request).id));
		server.api("POST", "photos/{id}/comments.json", this::comment);
		server.api("PUT", "photos/{id}/comments/{comment}.json", request -> comments.edit(request, photo(request).id));
		server.api("DELETE", "photos/{id}/comments/{comment}.json", request -> comments.delete(request, photo(request).id));
	}

	private Store.Photo photo(Request request) throws ApiError {
		return Store.found(store.photos.get(request.pathVar("id")), "Photo");
	}

	private List<Store.Photo> popular(List<Store.Photo> photos) {
		photos.sort(store.popular());
		return photos;
	}

	private static List<Store.Photo> newest(List<Store.Photo> photos) {
		photos.sort(Store.NEWEST);
		return photos;
	}

	// ---------------------------------------------------------------------------------------------
	// Lists and search

	private JsonElement featured(Request request) {
		List<Store.Photo> photos = new ArrayList<Store.Photo>();
		for (Store.Photo photo : store.photos.values()) {
			if (photo.featured) {
				photos.add(photo);
			}
		}
		return views.photoPage(request, newest(photos));
	}

	private JsonElement tagged(Request request) {
		String tag = request.param("tag") == null ? "" : request.param("tag").trim().replaceFirst("^#", "");
		List<Store.Photo> photos = new ArrayList<Store.Photo>();
		for (Store.Photo photo : store.photos.values()) {
			if (Store.hasTag(photo, tag)) {
				photos.add(photo);
			}
		}
		return views.photoPage(request, newest(photos));
	}

	/**
	 * nearby.json and search.json: query (keyword, "*" for all), lat/lon/range (km), date_from/date_to
	 * (days as (month+1)*31+day of the shooting date), time_from/time_to (minutes after midnight), user_id,
	 * sort (date, popular, distance), page and per.
	 */
	private JsonElement search(Request request) {
		String query = request.param("query") == null ? "" : request.param("query").trim().toLowerCase(Locale.ROOT);
		Double lat = request.doubleParam("lat");
		Double lon = request.doubleParam("lon");
		Double range = request.doubleParam("range");
		double km = range == null ? 500 : range;
		int dateFrom = request.intParam("date_from", 0);
		int dateTo = request.intParam("date_to", 0);
		int timeFrom = request.intParam("time_from", -1);
		int timeTo = request.intParam("time_to", -1);
		String userId = request.param("user_id");
		List<Store.Photo> found = new ArrayList<Store.Photo>();
		for (Store.Photo photo : store.photos.values()) {
			if (userId != null && !photo.ownerId.equals(userId)) {
				continue;
			}
			if (lat != null && lon != null && Store.distanceKm(lat, lon, photo.lat, photo.lon) > km) {
				continue;
			}
			if (!query.isEmpty() && !query.equals("*") && !matches(photo, query)) {
				continue;
			}
			LocalDateTime shot = Store.shotAt(photo);
			int days = shot.getMonthValue() * 31 + shot.getDayOfMonth();
			if (dateFrom != 0 && !within(days, dateFrom, dateTo)) {
				continue;
			}
			int minutes = shot.getHour() * 60 + shot.getMinute();
			if (timeFrom != -1 && !within(minutes, timeFrom, timeTo)) {
				continue;
			}
			found.add(photo);
		}
		String sort = request.param("sort") == null ? "date" : request.param("sort");
		if (sort.equals("popular")) {
			popular(found);
		} else if (sort.equals("distance") && lat != null && lon != null) {
			found.sort(Comparator.comparingDouble(photo -> Store.distanceKm(lat, lon, photo.lat, photo.lon)));
		} else {
			newest(found);
		}
		return views.photoPage(request, found);
	}

	/** from..to inclusive; a range that wraps (from > to) covers the end and the start. */
	private static boolean within(int value, int from, int to) {
		return from <= to ? value >= from && value <= to : value >= from || value <= to;
	}

	private boolean matches(Store.Photo photo, String query) {
		String tag = query.replaceFirst("^#", "");
		Store.Landmark poi = photo.poiId == null ? null : store.landmarks.get(photo.poiId);
		String text = (photo.title + " " + photo.description + " " + store.addressOf(poi, photo.cityId) + " "
				+ store.users.get(photo.ownerId).username).toLowerCase(Locale.ROOT);
		return text.contains(query) || Store.hasTag(photo, tag);
	}

	/** The best photo uploaded on or before the date (featured first, then most liked); {} when there is none. */
	private JsonElement photoOfDay(Request request) {
		LocalDate date = parseDate(request.param("date"));
		long end = date.plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
		Comparator<Store.Photo> best = Comparator.comparing((Store.Photo photo) -> !photo.featured).thenComparing(store.popular());
		Store.Photo chosen = null;
		for (Store.Photo photo : store.photos.values()) {
			if (photo.createdAt < end && (chosen == null || best.compare(photo, chosen) < 0)) {
				chosen = photo;
			}
		}
		return chosen == null ? new JsonObject() : Views.obj("photo", views.photoDetail(chosen, request.user));
	}

	/** The date as the client sends it (yyyy-MM-dd; a few other usual forms); today when absent or unreadable. */
	private static LocalDate parseDate(String text) {
		if (text != null) {
			for (String pattern : new String[] {"yyyy-MM-dd", "yyyy/MM/dd", "dd-MM-yyyy", "dd/MM/yyyy", "yyyyMMdd", "MM/dd/yyyy"}) {
				try {
					return LocalDate.parse(text.trim().length() > 10 ? text.trim().substring(0, 10) : text.trim(),
							DateTimeFormatter.ofPattern(pattern, Locale.ROOT));
				} catch (DateTimeParseException e) {
					// next pattern
				}
			}
		}
		return LocalDate.now();
	}

	private JsonElement status(Request request) {
		JsonArray photos = new JsonArray();
		String ids = request.param("photo_ids") == null ? "" : request.param("photo_ids");
		for (String id : ids.split(",")) {
			Store.Photo photo = store.photos.get(id.trim());
			if (photo != null) {
				photos.add(views.photo(photo, request.user));
			}
		}
		return Views.obj("photos", photos);
	}

	/** Tags in use that contain the text, those starting with it first. */
	private JsonElement recommendedTags(Request request) {
		String text = request.param("tag") == null ? "" : request.param("tag").trim().replaceFirst("^#", "").toLowerCase(Locale.ROOT);
		List<String> found = new ArrayList<String>();
		for (String tag : store.tagsInUse()) {
			if (tag.toLowerCase(Locale.ROOT).contains(text)) {
				found.add(tag);
			}
		}
		found.sort(Comparator.comparing((String tag) -> !tag.toLowerCase(Locale.ROOT).startsWith(text)));
		JsonArray tags = new JsonArray();
		for (String tag : found.subList(0, Math.min(20, found.size()))) {
			tags.add(Views.obj("name", tag));
		}
		return Views.obj("tag_list", tags);
	}

	// ---------------------------------------------------------------------------------------------
	// Creating, editing, deleting, reporting

	/** POST photos.json after the image upload: photo[image_id] is the image host's public_id. */
	private JsonElement create(Request request) throws ApiError {
		Store.User user = request.requireUser();
		String imageId = request.param("photo", "image_id");
		if (imageId == null || imageId.isEmpty()) {
			throw ApiError.invalid("image_id can't be blank");
		}
		Store.Image image = store.images.get(imageId);
		if (image == null) {
			throw ApiError.invalid("image_id is invalid");
		}
		for (Store.Photo existing : store.photos.values()) {
			if (existing.imageId.equals(imageId) && existing.ownerId.equals(user.id)) {
				return Views.obj("photo", views.photoDetail(existing, user));
			}
		}
		Store.Photo photo = new Store.Photo();
		photo.id = store.nextId("photo");
		photo.ownerId = user.id;
		photo.imageId = imageId;
		photo.title = "";
		photo.description = "";
		photo.fbShare = "true".equals(request.param("photo", "fb_share"));
		photo.takenOn = normaliseTakenOn(request.param("photo", "taken_on"));
		photo.width = request.intParam("photo[width]", 0) > 0 ? request.intParam("photo[width]", 0) : image.width;
		photo.height = request.intParam("photo[height]", 0) > 0 ? request.intParam("photo[height]", 0) : image.height;
		for (String key : Store.EXIF_KEYS) {
			String value = request.param("photo", "exif_attributes", key);
			if (value != null) {
				photo.exif.put(key, value);
			}
		}
		if (!photo.exif.containsKey("aperture_value") && request.has("photo", "exif_attributes", "f_number")) {
			photo.exif.put("aperture_value", request.param("photo", "exif_attributes", "f_number"));
		}
		apply(request, photo);
		photo.createdAt = store.now();
		store.photos.put(photo.id, photo);
		request.status = 201;
		return Views.obj("photo", views.photoDetail(photo, user));
	}

	/** The fields create and edit share: title, description, tags, position, landmark and tips. */
	private void apply(Request request, Store.Photo photo) throws ApiError {
		if (request.has("photo", "poi_id")) {
			String poiId = request.param("photo", "poi_id").trim();
			if (!poiId.isEmpty() && !poiId.equals("null") && !store.landmarks.containsKey(poiId)) {
				throw ApiError.invalid("poi is invalid");
			}
			photo.poiId = poiId.isEmpty() || poiId.equals("null") ? null : poiId;
		}
		if (request.has("photo", "title")) {
			photo.title = request.param("photo", "title");
		}
		if (request.has("photo", "description")) {
			photo.description = request.param("photo", "description");
		}
		if (request.has("photo", "tag_list")) {
			photo.tags.clear();
			for (String tag : request.param("photo", "tag_list").split(",")) {
				String name = tag.trim().replaceFirst("^#", "");
				if (!name.isEmpty() && !Store.hasTag(photo, name)) {
					photo.tags.add(name);
				}
			}
		}
		Double lat = request.doubleParam("photo", "latitude") != null ? request.doubleParam("photo", "latitude") : request.doubleParam("lat");
		Double lon = request.doubleParam("photo", "longitude") != null ? request.doubleParam("photo", "longitude") : request.doubleParam("lon");
		if (lat != null && lon != null) {
			photo.lat = lat;
			photo.lon = lon;
		}
		for (String key : Store.TIP_KEYS) {
			String value = request.param("photo", key);
			if (value != null) {
				photo.tips.put(key, value.equals("1") || value.equalsIgnoreCase("true"));
			}
		}
		if (request.has("photo", "difficulty")) {
			int difficulty = request.intParam("photo[difficulty]", 0);
			photo.difficulty = difficulty >= 1 && difficulty <= 3 ? difficulty : null;
		}
		photo.cityId = store.cityOf(photo);
	}

	/** The shooting time as "yyyy-MM-dd HH:mm:ss": from EXIF "yyyy:MM:dd HH:mm:ss", epoch milliseconds or ISO text. */
	static String normaliseTakenOn(String text) {
		if (text == null || text.trim().isEmpty() || text.trim().equals("unavailable")) {
			return null;
		}
		String value = text.trim();
		try {
			if (value.matches("\\d{10,}")) {
				long millis = Long.parseLong(value);
				return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()).format(Store.TAKEN_ON);
			}
			if (value.matches("\\d{4}:\\d{2}:\\d{2} \\d{2}:\\d{2}:\\d{2}")) {
				return LocalDateTime.parse(value, DateTimeFormatter.ofPattern("yyyy:MM:dd HH:mm:ss", Locale.ROOT)).format(Store.TAKEN_ON);
			}
			if (value.matches("\\d{4}-\\d{2}-\\d{2}")) {
				return LocalDate.parse(value).atStartOfDay().format(Store.TAKEN_ON);
			}
			String local = value.replace(' ', 'T').replaceFirst("(Z|[+-]\\d{2}:?\\d{2})$", "");
			return LocalDateTime.parse(local.length() > 19 ? local.substring(0, 19) : local).format(Store.TAKEN_ON);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private Store.Photo ownPhoto(Request request) throws ApiError {
		Store.User user = request.requireUser();
		Store.Photo photo = photo(request);
		if (!photo.ownerId.equals(user.id)) {
			throw ApiError.forbidden();
		}
		return photo;
	}

	private JsonElement edit(Request request) throws ApiError {
		Store.Photo photo = ownPhoto(request);
		apply(request, photo);
		return Views.obj("photo", views.photoDetail(photo, request.user));
	}

	private JsonElement delete(Request request) throws ApiError {
		store.deletePhoto(ownPhoto(request));
		return new JsonObject();
	}

	private JsonElement report(Request request) throws ApiError {
		Store.User user = request.requireUser();
		Store.Photo photo = photo(request);
		for (Store.Report report : store.reports) {
			if (report.userId.equals(user.id) && report.photoId.equals(photo.id)) {
				throw ApiError.invalid("You have already reported this photo");
			}
		}
		Store.Report report = new Store.Report();
		report.userId = user.id;
		report.photoId = photo.id;
		report.reason = request.intParam("reason", 0);
		report.at = store.now();
		store.reports.add(report);
		request.status = 201;
		return new JsonObject();
	}

	// ---------------------------------------------------------------------------------------------
	// Likes, collections and pins

	private JsonElement likeUnlike(Request request) throws ApiError {
		Store.User user = request.requireUser();
		Store.Photo photo = photo(request);
		Store.Like like = store.like(user.id, photo.id);
		if (like != null) {
			store.likes.remove(like);
		} else {
			like = new Store.Like();
			like.userId = user.id;
			like.photoId = photo.id;
			like.at = store.now();
			store.likes.add(like);
			store.notify(photo.ownerId, user, "Like", 1, photo.id, user.username + " liked your photo");
		}
		return Views.obj("like_status", store.likes(user, photo.id), "likes_count", store.likers(photo.id).size());
	}

	private void addPin(Store.Collection collection, Store.Photo photo, Store.User user) {
		Store.Pin pin = new Store.Pin();
		pin.photoId = photo.id;
		pin.at = store.now();
		collection.pins.add(pin);
		store.notify(photo.ownerId, user, "Pin", 1, photo.id, user.username + " added your photo to a collection");
	}

	private JsonObject pinState(Store.Photo photo, Store.User user) {
		return Views.obj("pin_status", store.pins(user, photo.id), "pins_count", store.pinners(photo.id).size());
	}

	/** Unpins from all the user's collections when pinned; else pins into the user's first collection. */
	private JsonElement pinUnpin(Request request) throws ApiError {
		Store.User user = request.requireUser();
		Store.Photo photo = photo(request);
		List<Store.Collection> mine = store.collectionsOf(user.id);
		if (store.pins(user, photo.id)) {
			for (Store.Collection collection : mine) {
				collection.pins.removeIf(pin -> pin.photoId.equals(photo.id));
			}
		} else {
			addPin(mine.isEmpty() ? newCollection(user, "Wanna shoot", "") : mine.get(0), photo, user);
		}
		return pinState(photo, user);
	}

	private Store.Collection newCollection(Store.User user, String name, String description) {
		Store.Collection collection = new Store.Collection();
		collection.id = store.nextId("collection");
		collection.ownerId = user.id;
		collection.name = name;
		collection.description = description == null ? "" : description;
		collection.createdAt = store.now();
		store.collections.put(collection.id, collection);
		return collection;
	}

	/** The user's collections, newest first, under "others" (the only key the client reads). */
	private JsonElement collections(Request request) throws ApiError {
		Store.User user = request.requireUser();
		List<Store.Collection> mine = store.collectionsOf(user.id);
		mine.sort(Comparator.comparingLong((Store.Collection c) -> c.createdAt).reversed());
		return Views.obj("others", Views.array(mine, views::collection));
	}

	private JsonElement createCollection(Request request) throws ApiError {
		Store.User user = request.requireUser();
		String name = request.param("photo_collection", "name");
		if (name == null || name.trim().isEmpty()) {
			throw ApiError.invalid("name can't be blank");
		}
		Store.Photo photo = null;
		if (request.has("photo_id")) {
			photo = store.photos.get(request.param("photo_id"));
			if (photo == null) {
				throw ApiError.notFound("Photo");
			}
		}
		Store.Collection collection = newCollection(user, name.trim(), request.param("photo_collection", "description"));
		if (photo != null) {
			addPin(collection, photo, user);
		}
		request.status = 201;
		JsonObject json = photo == null ? new JsonObject() : pinState(photo, user);
		json.add("collection", views.collection(collection));
		return json;
	}

	/** Puts the photo into the collection, or takes it out when it is there. */
	private JsonElement addRemovePhoto(Request request) throws ApiError {
		Store.User user = request.requireUser();
		Store.Collection collection = store.collections.get(request.pathVar("id"));
		if (collection == null) {
			throw ApiError.notFound("Collection");
		}
		if (!collection.ownerId.equals(user.id)) {
			throw ApiError.forbidden();
		}
		Store.Photo photo = store.photos.get(request.param("photo_id"));
		if (photo == null) {
			throw ApiError.notFound("Photo");
		}
		Store.Pin pin = Store.pin(collection, photo.id);
		if (pin != null) {
			collection.pins.remove(pin);
		} else {
			addPin(collection, photo, user);
		}
		JsonObject json = pinState(photo, user);
		json.add("collection", views.collection(collection));
		return json;
	}

	// ---------------------------------------------------------------------------------------------
	// Comments

	/** A comment; reply_to_id (a user id, as the client sends it) makes it a reply to that user. */
	private JsonElement comment(Request request) throws ApiError {
		Store.Photo photo = photo(request);
		Store.Comment comment = comments.add(request, photo.id);
		String replyTo = request.param("reply_to_id");
		comment.replyToUserId = replyTo != null && store.users.containsKey(replyTo) ? replyTo : null;
		Store.User user = request.user;
		store.notify(photo.ownerId, user, "Comment", 1, photo.id, user.username + " commented on your photo: " + comment.text);
		if (comment.replyToUserId != null && !comment.replyToUserId.equals(photo.ownerId)) {
			store.notify(comment.replyToUserId, user, "Comment", 1, photo.id, user.username + " replied to your comment: " + comment.text);
		}
		return Views.obj("comment", views.comment(comment));
	}
}

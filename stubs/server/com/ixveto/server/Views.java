/*
 * Part of the server stand-in (stubs/server), which stands in for the Ixveto backend. This file: the JSON of
 * each object exactly as the client reads it (its Gson models and JsonPaser), and the paging fields.
 * "viewer" is the signed-in user the answer is for (null when anonymous): it decides like_status,
 * pin_status, follow_status and join_status.
 */
package com.ixveto.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.function.Function;

final class Views {

	static final int PER_PAGE = 20;

	private final Store store;

	Views(Store store) {
		this.store = store;
	}

	// ---------------------------------------------------------------------------------------------
	// Building blocks

	/** An object from key/value pairs; null values become JSON null. */
	static JsonObject obj(Object... keyValues) {
		JsonObject json = new JsonObject();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			json.add((String) keyValues[i], value(keyValues[i + 1]));
		}
		return json;
	}

	static JsonElement value(Object value) {
		if (value == null) {
			return JsonNull.INSTANCE;
		}
		if (value instanceof JsonElement) {
			return (JsonElement) value;
		}
		if (value instanceof Number) {
			return new JsonPrimitive((Number) value);
		}
		if (value instanceof Boolean) {
			return new JsonPrimitive((Boolean) value);
		}
		return new JsonPrimitive(value.toString());
	}

	static <T> JsonArray array(List<T> items, Function<T, ? extends JsonElement> render) {
		JsonArray array = new JsonArray();
		for (T item : items) {
			array.add(render.apply(item));
		}
		return array;
	}

	static JsonArray strings(List<String> items) {
		JsonArray array = new JsonArray();
		for (String item : items) {
			array.add(item);
		}
		return array;
	}

	/** Rails' JSON time: "2015-01-01T06:00:00Z" (UTC). */
	static String time(long millis) {
		return Instant.ofEpochMilli(millis).truncatedTo(ChronoUnit.SECONDS).toString();
	}

	static int page(IxvetoServer.Request request) {
		return Math.max(1, request.intParam("page", 1));
	}

	static int per(IxvetoServer.Request request, int fallback) {
		return Math.min(1000, Math.max(1, request.intParam("per", fallback)));
	}

	/** One page of the list under "key", with page, total_pages and total_count. */
	static <T> JsonObject paged(IxvetoServer.Request request, List<T> all, String key, Function<T, ? extends JsonElement> render) {
		return paged(request, all, key, render, per(request, PER_PAGE));
	}

	static <T> JsonObject paged(IxvetoServer.Request request, List<T> all, String key, Function<T, ? extends JsonElement> render,
			int per) {
		int page = page(request);
		int from = Math.min(all.size(), (page - 1) * per);
		int to = Math.min(all.size(), from + per);
		JsonObject json = new JsonObject();
		json.add(key, array(all.subList(from, to), render));
		json.addProperty("page", page);
		json.addProperty("total_pages", Math.max(1, (all.size() + per - 1) / per));
		json.addProperty("total_count", all.size());
		return json;
	}

	/** A page of photos (list items) under "photos". */
	JsonObject photoPage(IxvetoServer.Request request, List<Store.Photo> photos) {
		return paged(request, photos, "photos", photo -> photo(photo, request.user));
	}

	/** A page of users (list items) under "users". */
	JsonObject userPage(IxvetoServer.Request request, List<Store.User> users) {
		return paged(request, users, "users", user -> userItem(user, request.user));
	}

	// ---------------------------------------------------------------------------------------------
	// Users

	/** The answer of sessions.json, facebook_auth_token.json and users.json (JsonPaser.sessionsData). */
	JsonObject session(Store.User user, String token) {
		return obj("auth_token", token, "id", user.id, "username", user.username, "avatar", user.avatarUrl, "email", user.email);
	}

	/** A user as an Owner (data.user of the profile and photo lists, photo.owner). */
	JsonObject owner(Store.User user, Store.User viewer) {
		int followings = store.followings(user.id).size();
		return obj("id", user.id, "username", user.username, "full_name", Store.fullName(user), "avatar", user.avatarUrl,
				"avatar_url", user.avatarUrl, "address", store.address(user), "follow_status", store.isFollowing(viewer, user.id),
				"photos_count", store.photosOf(user.id).size(), "pins_count", store.pinnedPhotos(user.id).size(),
				"followers_count", store.followers(user.id).size(), "followings_count", followings,
				"followed_users_count", followings, "description", user.description, "interests", user.interests);
	}

	/** An owner with up to three of the user's newest photos (the organiser card of a photo). */
	JsonObject ownerWithPhotos(Store.User user, Store.User viewer) {
		JsonObject json = owner(user, viewer);
		List<Store.Photo> photos = store.photosOf(user.id);
		json.add("photos", array(photos.subList(0, Math.min(3, photos.size())), this::miniPhoto));
		return json;
	}

	/** A user in a user list (PSDLUser via Gson, JsonPaser.getListUser): photos are up to four thumbnail URLs. */
	JsonObject userItem(Store.User user, Store.User viewer) {
		JsonArray thumbnails = new JsonArray();
		List<Store.Photo> photos = store.photosOf(user.id);
		for (Store.Photo photo : photos.subList(0, Math.min(4, photos.size()))) {
			thumbnails.add(store.imageUrl(photo));
		}
		return obj("id", user.id, "username", user.username, "avatar", user.avatarUrl, "avatar_url", user.avatarUrl,
				"location", store.address(user), "follow_status", store.isFollowing(viewer, user.id),
				"followers_count", store.followers(user.id).size(), "followed_users_count", store.followings(user.id).size(),
				"photos_count", photos.size(), "pins_count", store.pinnedPhotos(user.id).size(), "photos", thumbnails);
	}

	/** The user of users/{id}/edit.json and the avatar upload (JsonPaser.getUserInfo). */
	JsonObject editableUser(Store.User user) {
		Store.Place country = user.countryId == null ? null : store.countries.get(user.countryId);
		Store.Place state = user.stateId == null ? null : store.states.get(user.stateId);
		JsonArray slides = new JsonArray();
		List<Store.Photo> photos = store.photosOf(user.id);
		for (Store.Photo photo : photos.subList(0, Math.min(5, photos.size()))) {
			slides.add(obj("image_list_url", store.imageUrl(photo)));
		}
		return obj("id", user.id, "username", user.username, "email", user.email, "first_name", user.firstName,
				"last_name", user.lastName, "phone", user.phone, "sex", user.sex, "photo_level", user.photoLevel,
				"description", user.description, "interests", user.interests, "address", store.address(user),
				"location", user.location, "country_id", country == null ? null : String.valueOf(country.id),
				"country_name", country == null ? null : country.name, "state_id", state == null ? null : String.valueOf(state.id),
				"state_name", state == null ? null : state.name, "avatar", user.avatarUrl, "avatar_url", user.avatarUrl,
				"pins_count", store.pinnedPhotos(user.id).size(), "photos_count", photos.size(),
				"followers_count", store.followers(user.id).size(), "followed_users_count", store.followings(user.id).size(),
				"follow_status", false, "slides", slides);
	}

	// ---------------------------------------------------------------------------------------------
	// Photos

	/** The few fields of a photo inside another object (an owner's or a plan's photos). */
	JsonObject miniPhoto(Store.Photo photo) {
		String url = store.imageUrl(photo);
		return obj("id", photo.id, "spot_id", Integer.parseInt(photo.id), "owner_id", photo.ownerId, "title", photo.title,
				"image_url", url, "image_mobile_url", url, "image_list_url", url, "image_tile_url", url,
				"width", photo.width, "height", photo.height, "lat", photo.lat, "lon", photo.lon,
				"taken_on", photo.takenOn == null ? "unavailable" : photo.takenOn, "created_at", time(photo.createdAt));
	}

	/** A photo in a list (no exif: the client fetches the detail for that). */
	JsonObject photo(Store.Photo photo, Store.User viewer) {
		Store.User owner = store.users.get(photo.ownerId);
		Store.Landmark poi = photo.poiId == null ? null : store.landmarks.get(photo.poiId);
		JsonObject json = miniPhoto(photo);
		json.addProperty("user_id", owner.id);
		json.addProperty("username", owner.username);
		json.addProperty("owner_username", owner.username);
		json.add("owner_avatar_url", value(owner.avatarUrl));
		json.add("avatar", value(owner.avatarUrl));
		json.addProperty("description", photo.description);
		json.addProperty("location", store.addressOf(poi, photo.cityId));
		json.addProperty("likes_count", store.likers(photo.id).size());
		json.addProperty("pins_count", store.pinners(photo.id).size());
		json.addProperty("comments_count", Store.commentsOn(store.photoComments, photo.id).size());
		json.addProperty("like_status", store.likes(viewer, photo.id));
		json.addProperty("pin_status", store.pins(viewer, photo.id));
		json.addProperty("follow_status", store.isFollowing(viewer, owner.id));
		json.addProperty("fb_share", photo.fbShare);
		json.add("tags", strings(photo.tags));
		json.add("owner", owner(owner, viewer));
		json.add("poi", poi == null ? JsonNull.INSTANCE : landmark(poi));
		Store.Place city = photo.cityId == null ? null : store.cities.get(photo.cityId);
		json.add("country", city == null ? JsonNull.INSTANCE : placeRef(store.countryOf(photo.cityId)));
		json.add("state", city == null ? JsonNull.INSTANCE : placeRef(store.stateOf(photo.cityId)));
		json.add("city", city == null ? JsonNull.INSTANCE : placeRef(city));
		return json;
	}

	/** photos/{id}.json: the list fields plus exif, tips, the organiser's photos, comments, likers and pinners. */
	JsonObject photoDetail(Store.Photo photo, Store.User viewer) {
		JsonObject json = photo(photo, viewer);
		json.add("owner", ownerWithPhotos(store.users.get(photo.ownerId), viewer));
		JsonObject exif = new JsonObject();
		for (String key : Store.EXIF_KEYS) {
			String value = photo.exif.get(key);
			exif.addProperty(key, value == null ? "" : value);
		}
		json.add("exif", exif);
		for (String key : Store.TIP_KEYS) {
			json.add(key, value(photo.tips.get(key)));
		}
		json.add("difficulty", value(photo.difficulty));
		List<Store.Comment> comments = Store.commentsOn(store.photoComments, photo.id);
		json.add("comments", array(comments.subList(0, Math.min(3, comments.size())), this::comment));
		json.add("liking_users", array(store.likers(photo.id), user -> userItem(user, viewer)));
		json.add("pining_users", array(store.pinners(photo.id), user -> userItem(user, viewer)));
		return json;
	}

	JsonObject comment(Store.Comment comment) {
		Store.User user = store.users.get(comment.userId);
		return obj("id", comment.id, "comment", comment.text, "user_id", user.id, "username", user.username,
				"avatar_url", user.avatarUrl, "avatar", user.avatarUrl, "reply_to_id", comment.replyToUserId,
				"created_at", time(comment.createdAt));
	}

	JsonObject collection(Store.Collection collection) {
		String tile = null;
		long latest = -1;
		for (Store.Pin pin : collection.pins) {
			if (pin.at > latest) {
				latest = pin.at;
				tile = store.imageUrl(store.photos.get(pin.photoId));
			}
		}
		return obj("id", collection.id, "name", collection.name, "description", collection.description,
				"image_tile_url", tile, "photos_count", collection.pins.size());
	}

	/** An item of activities/index_v2.json (ActivityEntity). */
	JsonObject activity(Store.Activity activity, Store.User viewer) {
		String url = store.imageUrl(activity.photo);
		return obj("avatar_url", activity.actor.avatarUrl, "username", activity.actor.username,
				"user_url", "/users/" + activity.actor.id, "created_at", time(activity.at), "width", activity.photo.width,
				"height", activity.photo.height, "like_status", store.likes(viewer, activity.photo.id),
				"pin_status", store.pins(viewer, activity.photo.id), "activity_title", activity.title,
				"track_id", activity.photo.id, "track_title", activity.photo.title, "track_owner_id", activity.photo.ownerId,
				"track_image", url);
	}

	// ---------------------------------------------------------------------------------------------
	// Notifications

	JsonObject notification(Store.Notification notification) {
		Store.User source = store.users.get(notification.sourceId);
		Store.Photo photo = notification.targetType == 1 ? store.photos.get(notification.targetId) : null;
		String url = notification.targetType == 1 ? "/photos/" : notification.targetType == 2 ? "/users/" : "/plans/";
		return obj("id", notification.id, "checked", notification.checked, "feedable_type", notification.kind,
				"target_type", notification.targetType, "target_id", notification.targetId,
				"target_url", url + notification.targetId, "created_at", notification.createdAt / 1000,
				"text", notification.text, "target_icon", "", "target_image", photo == null ? null : store.imageUrl(photo),
				"source_id", source.id, "source_image", source.avatarUrl, "width", photo == null ? 0 : photo.width,
				"height", photo == null ? 0 : photo.height);
	}

	/** {"count": unread, "feeds": [...]} (JsonPaser.getNotificationsOfUser). */
	JsonObject notifications(Store.User user) {
		return obj("count", store.unreadCount(user.id), "feeds", array(store.notificationsOf(user.id), this::notification));
	}

	// ---------------------------------------------------------------------------------------------
	// Places

	/** A country, state or city inside a photo or an info answer (Location). */
	static JsonObject placeRef(Store.Place place) {
		return obj("id", place.id, "name", place.name, "name_jp", place.nameJp, "latitude", place.lat, "longitude", place.lon);
	}

	/** The image of a place: its most popular photo, or null when it has none. */
	String avatarOf(List<Store.Photo> photos) {
		if (photos.isEmpty()) {
			return null;
		}
		Store.Photo best = photos.get(0);
		for (Store.Photo photo : photos) {
			if (store.popular().compare(photo, best) < 0) {
				best = photo;
			}
		}
		return store.imageUrl(best);
	}

	/** A landmark (Landmark: pois[], photo.poi, landmarks.json). Without photos its image URL says "placeholder". */
	JsonObject landmark(Store.Landmark landmark) {
		List<Store.Photo> photos = store.photosIn("landmarks", landmark.id);
		String avatar = avatarOf(photos);
		if (avatar == null) {
			avatar = store.imagesBase + "placeholder.png";
		}
		int photographers = store.photographersOf(photos).size();
		return obj("id", landmark.id, "name", landmark.name, "name_jp", landmark.nameJp, "description", landmark.description,
				"latitude", landmark.lat, "longitude", landmark.lon, "avatar_list_url", avatar, "avatar_tile_url", avatar,
				"avatar_mobile_url", avatar, "photos_count", photos.size(), "photographers_count", photographers,
				"photosgraphers_count", photographers);
	}

	// ---------------------------------------------------------------------------------------------
	// Plans

	JsonObject plan(Store.Plan plan, Store.User viewer) {
		Store.User creator = store.users.get(plan.creatorId);
		JsonArray participants = new JsonArray();
		for (String id : plan.participantIds) {
			Store.User user = store.users.get(id);
			participants.add(obj("id", user.id, "username", user.username, "avatar", user.avatarUrl, "avatar_url", user.avatarUrl));
		}
		JsonArray photos = new JsonArray();
		for (String id : plan.photoIds) {
			photos.add(miniPhoto(store.photos.get(id)));
		}
		List<Store.Comment> comments = Store.commentsOn(store.planComments, plan.id);
		List<Store.Photo> creatorPhotos = store.photosOf(creator.id);
		JsonObject creatorJson = obj("id", creator.id, "username", creator.username, "avatar_url", creator.avatarUrl,
				"photos_count", creatorPhotos.size(), "followers_count", store.followers(creator.id).size(),
				"photos", array(creatorPhotos.subList(0, Math.min(3, creatorPhotos.size())), this::miniPhoto));
		return obj("id", plan.id, "user_id", plan.creatorId, "name", plan.name, "description", plan.description,
				"address", plan.address, "address_jp", plan.addressJp, "address_cn", plan.addressCn, "lat", plan.lat,
				"lon", plan.lon, "latitude", plan.lat, "longitude", plan.lon, "planed_at", plan.planedAt,
				"capacity", plan.capacity, "participants_count", plan.participantIds.size(), "participants", participants,
				"photos", photos, "comments", array(comments.subList(0, Math.min(3, comments.size())), this::comment),
				"comments_count", comments.size(), "creator", creatorJson,
				"join_status", viewer != null && plan.participantIds.contains(viewer.id), "created_at", time(plan.createdAt));
	}
}

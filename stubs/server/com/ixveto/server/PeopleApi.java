/*
 * Part of the server stand-in (stubs/server), which stands in for the Ixveto backend. This file: people -
 * profiles (one's own and others', with their photos and pins), follow/unfollow, the user lists (followers,
 * followings, likers, pinners, users of a tag), the feed of followed users or the top 100 users, the
 * activities of followed users (or the top 100) and the notifications list with read marks.
 */
package com.ixveto.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import com.ixveto.server.IxvetoServer.ApiError;
import com.ixveto.server.IxvetoServer.Request;

final class PeopleApi {

	private final Store store;
	private final Views views;

	PeopleApi(Store store) {
		this.store = store;
		this.views = new Views(store);
	}

	void register(IxvetoServer server) {
		server.api("GET", "users/{id}.json", this::profile);
		server.api("POST", "users/{id}/follow_unfollow.json", this::followUnfollow);
		server.api("GET", "users/{id}/pinned_photos.json", request -> views.photoPage(request, store.pinnedPhotos(user(request).id)));
		server.api("GET", "users/{id}/user_relations.json", request -> views.userPage(request, store.followers(user(request).id)));
		server.api("GET", "profiles.json", request -> Views.obj("user", views.owner(request.requireUser(), request.user)));
		server.api("GET", "profiles/photos.json", this::myPhotos);
		server.api("GET", "profiles/pins.json", request -> views.photoPage(request, store.pinnedPhotos(request.requireUser().id)));
		server.api("GET", "profiles/followers.json", request -> views.userPage(request, store.followers(request.requireUser().id)));
		server.api("GET", "profiles/followed_users.json", request -> views.userPage(request, store.followings(request.requireUser().id)));
		server.api("GET", "photos/{id}/liking_users.json", request -> views.userPage(request, store.likers(photo(request).id)));
		server.api("GET", "photos/{id}/pinned_users.json", request -> views.userPage(request, store.pinners(photo(request).id)));
		server.api("GET", "tags/followers.json", this::tagUsers);
		server.api("GET", "followings.json", this::feed);
		server.api("GET", "activities/index_v2.json", this::activities);
		server.api("GET", "notifications.json", request -> views.notifications(request.requireUser()));
		server.api("PUT", "notifications/{id}.json", this::read);
	}

	private Store.User user(Request request) throws ApiError {
		return Store.found(store.users.get(request.pathVar("id")), "User");
	}

	private Store.Photo photo(Request request) throws ApiError {
		return Store.found(store.photos.get(request.pathVar("id")), "Photo");
	}

	/** users/{id}.json: the user (as ProfileService and PhotoSpotOfUser read it) and a page of their photos. */
	private JsonElement profile(Request request) throws ApiError {
		Store.User user = user(request);
		JsonObject json = views.photoPage(request, store.photosOf(user.id));
		JsonObject owner = views.owner(user, request.user);
		owner.add("total_pages", json.get("total_pages"));
		owner.add("total_count", json.get("total_count"));
		json.add("user", owner);
		return json;
	}

	private JsonElement myPhotos(Request request) throws ApiError {
		Store.User user = request.requireUser();
		JsonObject json = views.photoPage(request, store.photosOf(user.id));
		json.add("user", views.owner(user, user));
		return json;
	}

	private JsonElement followUnfollow(Request request) throws ApiError {
		Store.User me = request.requireUser();
		Store.User user = user(request);
		if (user.id.equals(me.id)) {
			throw ApiError.invalid("You can't follow yourself");
		}
		Store.Follow follow = store.follow(me.id, user.id);
		if (follow != null) {
			store.follows.remove(follow);
		} else {
			follow = new Store.Follow();
			follow.followerId = me.id;
			follow.followeeId = user.id;
			follow.at = store.now();
			store.follows.add(follow);
			store.notify(user.id, me, "Follow", 2, me.id, me.username + " started following you");
		}
		return Views.obj("follow_status", store.isFollowing(me, user.id), "followers_count", store.followers(user.id).size());
	}

	/** The people who posted photos with the tag, most such photos first. */
	private JsonElement tagUsers(Request request) {
		String tag = request.param("tag") == null ? "" : request.param("tag").trim().replaceFirst("^#", "");
		List<Store.Photo> tagged = new ArrayList<Store.Photo>();
		for (Store.Photo photo : store.photos.values()) {
			if (Store.hasTag(photo, tag)) {
				tagged.add(photo);
			}
		}
		return views.userPage(request, store.photographersOf(tagged));
	}

	/**
	 * followings.json: the photos of the people one follows, newest first; when one follows nobody, the top
	 * 100 users (most followers, then most photos) under "users" instead.
	 */
	private JsonElement feed(Request request) throws ApiError {
		Store.User me = request.requireUser();
		List<Store.User> followings = store.followings(me.id);
		if (followings.isEmpty()) {
			return topUsers(request, me);
		}
		Set<String> ids = Store.idsOf(followings);
		List<Store.Photo> photos = new ArrayList<Store.Photo>();
		for (Store.Photo photo : store.photos.values()) {
			if (ids.contains(photo.ownerId)) {
				photos.add(photo);
			}
		}
		photos.sort(Store.NEWEST);
		return views.photoPage(request, photos);
	}

	/** The top 100 users (most followers, then most photos) under "users", for one who follows nobody. */
	private JsonElement topUsers(Request request, Store.User me) {
		List<Store.User> top = new ArrayList<Store.User>(store.users.values());
		top.remove(me);
		top.sort(Comparator.comparingInt((Store.User user) -> store.followers(user.id).size())
				.thenComparingInt(user -> store.photosOf(user.id).size()).reversed()
				.thenComparing(user -> user.username));
		return Views.paged(request, top.subList(0, Math.min(100, top.size())), "users", user -> views.userItem(user, me), 100);
	}

	/**
	 * What the people one follows did to photos (posted, liked, commented, collected), newest first; when one
	 * follows nobody, the top 100 users instead, as followings.json.
	 */
	private JsonElement activities(Request request) throws ApiError {
		Store.User me = request.requireUser();
		List<Store.User> followings = store.followings(me.id);
		if (followings.isEmpty()) {
			return topUsers(request, me);
		}
		List<Store.Activity> activities = new ArrayList<Store.Activity>();
		for (Store.User user : followings) {
			activities.addAll(store.activitiesOf(user));
		}
		activities.sort(Comparator.comparingLong((Store.Activity activity) -> activity.at).reversed());
		return Views.paged(request, activities, "activities", activity -> views.activity(activity, me));
	}

	/** Marks one of the user's notifications read; answers the list again. */
	private JsonElement read(Request request) throws ApiError {
		Store.User me = request.requireUser();
		Store.Notification notification = store.notifications.get(request.pathVar("id"));
		if (notification == null || !notification.userId.equals(me.id)) {
			throw ApiError.notFound("Notification");
		}
		notification.checked = true;
		return views.notifications(me);
	}
}

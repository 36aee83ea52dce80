/*
 * Part of the server stand-in (stubs/server), which stands in for the Ixveto backend. This file: shooting
 * plans - creating one (POST plans.json: the app has no screen for it, tests call it through
 * IxvetoServer.request), the upcoming / new / my plan lists, a plan's detail and participants, joining and
 * leaving, and plan comments.
 */
package com.ixveto.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import com.ixveto.server.IxvetoServer.ApiError;
import com.ixveto.server.IxvetoServer.Request;

final class PlansApi {

	/** Without photo_ids a plan shows the photos taken nearest to it, within this distance. */
	private static final double PHOTOS_RADIUS_KM = 50;

	private final Store store;
	private final Views views;
	private final Comments comments;

	PlansApi(Store store) {
		this.store = store;
		this.views = new Views(store);
		this.comments = new Comments(store, store.planComments, "plan_comment");
	}

	void register(IxvetoServer server) {
		server.api("POST", "plans.json", this::create);
		server.api("GET", "plans/upcoming.json", this::list);
		server.api("GET", "plans/{id}.json", request -> views.plan(plan(request), request.user));
		server.api("POST", "plans/{id}/join_unjoin.json", this::joinUnjoin);
		server.api("GET", "plans/{id}/participants.json", this::participants);
		server.api("GET", "plans/{id}/comments.json", this::comments);
		server.api("POST", "plans/{id}/comments.json", request -> Views.obj("comment", views.comment(comments.add(request, plan(request).id))));
		server.api("PUT", "plans/{id}/comments/{comment}.json", request -> comments.edit(request, plan(request).id));
		server.api("DELETE", "plans/{id}/comments/{comment}.json", request -> comments.delete(request, plan(request).id));
	}

	private Store.Plan plan(Request request) throws ApiError {
		return Store.found(store.plans.get(request.pathVar("id")), "Plan");
	}

	/**
	 * POST plans.json with plan[name], plan[description], plan[address] (and plan[address_jp],
	 * plan[address_cn]), plan[lat] / plan[lon] (or plan[latitude] / plan[longitude]), plan[planed_at]
	 * (kept as sent), plan[capacity] and plan[photo_ids] (comma-separated). The whole data is the plan.
	 */
	private JsonElement create(Request request) throws ApiError {
		Store.User user = request.requireUser();
		String name = request.param("plan", "name");
		if (name == null || name.trim().isEmpty()) {
			throw ApiError.invalid("name can't be blank");
		}
		Double lat = request.doubleParam("plan", "lat") != null ? request.doubleParam("plan", "lat") : request.doubleParam("plan", "latitude");
		Double lon = request.doubleParam("plan", "lon") != null ? request.doubleParam("plan", "lon") : request.doubleParam("plan", "longitude");
		if (lat == null || lon == null) {
			throw ApiError.invalid("lat and lon can't be blank");
		}
		String planedAt = request.param("plan", "planed_at");
		Long millis = parseTime(planedAt);
		if (millis == null) {
			throw ApiError.invalid("planed_at is invalid");
		}
		Store.Plan plan = new Store.Plan();
		plan.id = store.nextId("plan");
		plan.creatorId = user.id;
		plan.name = name.trim();
		plan.description = orEmpty(request.param("plan", "description"));
		plan.address = orEmpty(request.param("plan", "address"));
		plan.addressJp = request.has("plan", "address_jp") ? request.param("plan", "address_jp") : plan.address;
		plan.addressCn = request.has("plan", "address_cn") ? request.param("plan", "address_cn") : plan.address;
		plan.lat = lat;
		plan.lon = lon;
		plan.planedAt = planedAt.trim();
		plan.planedAtMillis = millis;
		plan.capacity = Math.max(1, request.intParam("plan[capacity]", 10));
		String photoIds = request.param("plan", "photo_ids");
		if (photoIds != null && !photoIds.trim().isEmpty()) {
			for (String id : photoIds.split(",")) {
				if (!store.photos.containsKey(id.trim())) {
					throw ApiError.invalid("photo " + id.trim() + " not found");
				}
				plan.photoIds.add(id.trim());
			}
		} else {
			List<Store.Photo> near = new ArrayList<Store.Photo>();
			for (Store.Photo photo : store.photos.values()) {
				if (Store.distanceKm(lat, lon, photo.lat, photo.lon) <= PHOTOS_RADIUS_KM) {
					near.add(photo);
				}
			}
			near.sort(Comparator.comparingDouble(photo -> Store.distanceKm(lat, lon, photo.lat, photo.lon)));
			for (Store.Photo photo : near.subList(0, Math.min(4, near.size()))) {
				plan.photoIds.add(photo.id);
			}
		}
		plan.createdAt = store.now();
		store.plans.put(plan.id, plan);
		request.status = 201;
		return views.plan(plan, user);
	}

	private static String orEmpty(String value) {
		return value == null ? "" : value;
	}

	/** Epoch milliseconds of an ISO date-time (with or without zone), "yyyy-MM-dd HH:mm[:ss]", a date or epoch ms. */
	static Long parseTime(String text) {
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		String value = text.trim();
		if (value.matches("\\d{10,}")) {
			return Long.valueOf(value);
		}
		try {
			return OffsetDateTime.parse(value.replace(' ', 'T')).toInstant().toEpochMilli();
		} catch (DateTimeParseException e) {
			// without a zone
		}
		try {
			return Instant.parse(value.replace(' ', 'T')).toEpochMilli();
		} catch (DateTimeParseException e) {
			// without a zone
		}
		for (String pattern : new String[] {"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
				"yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm"}) {
			try {
				LocalDateTime time = LocalDateTime.parse(value.length() > 19 ? value.substring(0, 19) : value,
						DateTimeFormatter.ofPattern(pattern, Locale.ROOT));
				return time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
			} catch (DateTimeParseException e) {
				// next pattern
			}
		}
		try {
			return LocalDate.parse(value).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
		} catch (DateTimeParseException e) {
			return null;
		}
	}

	/**
	 * plans/upcoming.json: plans still to come, soonest first; sort=new: newest created first;
	 * my_plan=true: my upcoming plans (created or joined); my_plan=all: all my plans, by date.
	 */
	private JsonElement list(Request request) throws ApiError {
		String myPlan = request.param("my_plan");
		Store.User me = myPlan != null ? request.requireUser() : request.user;
		long now = System.currentTimeMillis();
		List<Store.Plan> plans = new ArrayList<Store.Plan>();
		for (Store.Plan plan : store.plans.values()) {
			boolean mine = me != null && (plan.creatorId.equals(me.id) || plan.participantIds.contains(me.id));
			if (myPlan != null && !mine) {
				continue;
			}
			if (!"all".equals(myPlan) && plan.planedAtMillis < now) {
				continue;
			}
			plans.add(plan);
		}
		if ("new".equals(request.param("sort"))) {
			plans.sort(Comparator.comparingLong((Store.Plan plan) -> plan.createdAt).reversed());
		} else {
			plans.sort(Comparator.comparingLong((Store.Plan plan) -> plan.planedAtMillis));
		}
		return Views.paged(request, plans, "plans", plan -> views.plan(plan, request.user), Views.per(request, 15));
	}

	private JsonElement joinUnjoin(Request request) throws ApiError {
		Store.User user = request.requireUser();
		Store.Plan plan = plan(request);
		if (plan.creatorId.equals(user.id)) {
			throw ApiError.invalid("You are the organizer of this plan");
		}
		if (plan.participantIds.contains(user.id)) {
			plan.participantIds.remove(user.id);
		} else {
			if (plan.participantIds.size() >= plan.capacity) {
				throw ApiError.invalid("This plan is full");
			}
			plan.participantIds.add(user.id);
			store.notify(plan.creatorId, user, "Join", 6, plan.id, user.username + " joined your plan " + plan.name);
		}
		return Views.obj("join_status", plan.participantIds.contains(user.id), "participants_count", plan.participantIds.size());
	}

	private JsonElement participants(Request request) throws ApiError {
		List<Store.User> users = new ArrayList<Store.User>();
		for (String id : plan(request).participantIds) {
			users.add(store.users.get(id));
		}
		return views.userPage(request, users);
	}

	/** The comments with total_count, total_pages and the current page under "pages" (what CommentPlanService reads) and "page". */
	private JsonElement comments(Request request) throws ApiError {
		JsonObject json = comments.list(request, plan(request).id);
		json.add("pages", json.get("page"));
		return json;
	}
}

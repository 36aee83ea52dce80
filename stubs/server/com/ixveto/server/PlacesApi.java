/*
 * Part of the server stand-in (stubs/server), which stands in for the Ixveto backend. This file: places -
 * countries, states, cities (from places.json) and landmarks (from places.json and created by users): a
 * place's detail, info (photo counts by month and by hour of shooting), photos, photographers and
 * landmarks, landmarks near a point by distance, and creating a landmark.
 */
package com.ixveto.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.ixveto.server.IxvetoServer.ApiError;
import com.ixveto.server.IxvetoServer.Request;

final class PlacesApi {

	private final Store store;
	private final Views views;

	PlacesApi(Store store) {
		this.store = store;
		this.views = new Views(store);
	}

	void register(IxvetoServer server) {
		server.api("GET", "gtags/near.json", this::near);
		server.api("POST", "landmarks.json", this::createLandmark);
		server.api("GET", "{type}/{id}.json", this::detail);
		server.api("GET", "{type}/{id}/info.json", this::info);
		server.api("GET", "{type}/{id}/photos.json", this::photos);
		server.api("GET", "{type}/{id}/photographers.json", this::photographers);
		server.api("GET", "{type}/{id}/landmarks.json", this::landmarks);
	}

	/** A place of the path: a country, state or city (Store.Place) or a landmark (Store.Landmark). */
	private Object place(Request request) throws ApiError {
		String type = request.pathVar("type");
		String id = request.pathVar("id");
		if (type.equals("landmarks")) {
			Store.Landmark landmark = store.landmarks.get(id);
			if (landmark != null) {
				return landmark;
			}
		} else {
			Map<Integer, Store.Place> places = store.placesOfType(type);
			if (places != null && id.matches("\\d{1,9}") && places.containsKey(Integer.valueOf(id))) {
				return places.get(Integer.valueOf(id));
			}
		}
		throw ApiError.notFound("Place");
	}

	private List<Store.Photo> photosOf(Request request) throws ApiError {
		place(request);
		return store.photosIn(request.pathVar("type"), request.pathVar("id"));
	}

	private List<Store.Landmark> landmarksIn(Object place) {
		if (place instanceof Store.Place) {
			Store.Place p = (Store.Place) place;
			List<Store.Landmark> list = store.landmarksIn(p.type, p.id);
			list.sort(Comparator.comparingInt((Store.Landmark l) -> store.photosIn("landmarks", l.id).size()).reversed()
					.thenComparing(l -> l.name));
			return list;
		}
		return new ArrayList<Store.Landmark>();
	}

	/** {type}/{id}.json: the whole data is the place (Location), with its popular photos, landmarks and photographers. */
	private JsonElement detail(Request request) throws ApiError {
		Object place = place(request);
		List<Store.Photo> photos = photosOf(request);
		photos.sort(store.popular());
		List<Store.User> photographers = store.photographersOf(photos);
		int friends = 0;
		for (Store.User user : photographers) {
			if (store.isFollowing(request.user, user.id)) {
				friends++;
			}
		}
		JsonObject json = location(place, photos);
		json.addProperty("snapped_friends_count", friends);
		json.add("popular_photos", Views.array(photos.subList(0, Math.min(10, photos.size())), photo -> views.photo(photo, request.user)));
		List<Store.Landmark> landmarks = landmarksIn(place);
		JsonArray popularLandmarks = new JsonArray();
		for (Store.Landmark landmark : landmarks.subList(0, Math.min(5, landmarks.size()))) {
			JsonObject item = views.landmark(landmark);
			item.addProperty("lat", landmark.lat);
			item.addProperty("lon", landmark.lon);
			popularLandmarks.add(item);
		}
		json.add("popular_landmarks", popularLandmarks);
		JsonArray photographerItems = new JsonArray();
		for (Store.User user : photographers.subList(0, Math.min(10, photographers.size()))) {
			photographerItems.add(Views.obj("id", user.id, "username", user.username, "avatar_url", user.avatarUrl,
					"avatar", user.avatarUrl));
		}
		json.add("photographers", photographerItems);
		return json;
	}

	/** A place as a Location with its counts. */
	private JsonObject location(Object place, List<Store.Photo> photos) {
		JsonObject json;
		int landmarksCount;
		int usersCount = 0;
		if (place instanceof Store.Place) {
			Store.Place p = (Store.Place) place;
			json = Views.placeRef(p);
			landmarksCount = store.landmarksIn(p.type, p.id).size();
			for (Store.User user : store.users.values()) {
				boolean lives = p.type.equals("countries") ? Integer.valueOf(p.id).equals(user.countryId)
						: p.type.equals("states") ? Integer.valueOf(p.id).equals(user.stateId)
						: p.name.equalsIgnoreCase(user.location);
				if (lives) {
					usersCount++;
				}
			}
		} else {
			Store.Landmark l = (Store.Landmark) place;
			json = Views.obj("id", Integer.valueOf(l.id), "name", l.name, "name_jp", l.nameJp, "latitude", l.lat, "longitude", l.lon);
			landmarksCount = 0;
			usersCount = store.photographersOf(photos).size();
		}
		json.add("avatar", Views.value(views.avatarOf(photos)));
		json.addProperty("landmarks_count", landmarksCount);
		json.addProperty("photos_count", photos.size());
		json.addProperty("photographers_count", store.photographersOf(photos).size());
		json.addProperty("users_count", usersCount);
		return json;
	}

	/** {type}/{id}/info.json: country, state and city of the place and its photos counted by month and by hour. */
	private JsonElement info(Request request) throws ApiError {
		Object place = place(request);
		Integer cityId = null;
		Store.Place state = null;
		Store.Place country = null;
		if (place instanceof Store.Landmark) {
			cityId = ((Store.Landmark) place).cityId;
		} else {
			Store.Place p = (Store.Place) place;
			if (p.type.equals("cities")) {
				cityId = p.id;
			} else if (p.type.equals("states")) {
				state = p;
				country = store.countries.get(p.parentId);
			} else {
				country = p;
			}
		}
		if (cityId != null) {
			state = store.stateOf(cityId);
			country = store.countryOf(cityId);
		}
		JsonObject json = new JsonObject();
		json.add("country", country == null ? null : location(country, store.photosIn("countries", String.valueOf(country.id))));
		json.add("state", state == null ? null : location(state, store.photosIn("states", String.valueOf(state.id))));
		json.add("city", cityId == null ? null : location(store.cities.get(cityId), store.photosIn("cities", String.valueOf(cityId))));
		int[] months = new int[12];
		int[] hours = new int[24];
		for (Store.Photo photo : photosOf(request)) {
			LocalDateTime shot = Store.shotAt(photo);
			months[shot.getMonthValue() - 1]++;
			hours[shot.getHour()]++;
		}
		json.add("photos_count_each_month", counts(months));
		json.add("photos_count_each_time", counts(hours));
		return json;
	}

	private static JsonArray counts(int[] values) {
		JsonArray array = new JsonArray();
		for (int value : values) {
			array.add(value);
		}
		return array;
	}

	/** {type}/{id}/photos.json: popular by default; sort=newest; sort=next30days (shot in the coming 30 days of the year). */
	private JsonElement photos(Request request) throws ApiError {
		List<Store.Photo> photos = photosOf(request);
		String sort = request.param("sort") == null ? "" : request.param("sort");
		if (sort.equals("newest")) {
			photos.sort(Store.NEWEST);
		} else if (sort.equals("next30days")) {
			LocalDate today = LocalDate.now();
			List<Store.Photo> coming = new ArrayList<Store.Photo>();
			for (Store.Photo photo : photos) {
				if (daysAhead(today, photo) <= 30) {
					coming.add(photo);
				}
			}
			coming.sort(Comparator.comparingInt((Store.Photo photo) -> daysAhead(today, photo)).thenComparing(store.popular()));
			photos = coming;
		} else {
			photos.sort(store.popular());
		}
		return views.photoPage(request, photos);
	}

	/** Days from today to the next anniversary of the photo's shooting day. */
	private static int daysAhead(LocalDate today, Store.Photo photo) {
		LocalDate next = Store.shotAt(photo).toLocalDate().withYear(today.getYear());
		if (next.isBefore(today)) {
			next = next.plusYears(1);
		}
		return (int) (next.toEpochDay() - today.toEpochDay());
	}

	private JsonElement photographers(Request request) throws ApiError {
		List<Store.User> users = store.photographersOf(photosOf(request));
		return views.userPage(request, users);
	}

	/** {type}/{id}/landmarks.json: the landmarks of a country, state or city, most photographed first. */
	private JsonElement landmarks(Request request) throws ApiError {
		Object place = place(request);
		if (!(place instanceof Store.Place)) {
			throw ApiError.notFound("Place");
		}
		return Views.paged(request, landmarksIn(place), "pois", views::landmark);
	}

	/** gtags/near.json: landmarks within range km of lat/lon, nearest first. */
	private JsonElement near(Request request) throws ApiError {
		Double lat = request.doubleParam("lat");
		Double lon = request.doubleParam("lon");
		if (lat == null || lon == null) {
			throw ApiError.invalid("lat and lon are required");
		}
		Double range = request.doubleParam("range");
		double km = range == null ? 100 : range;
		List<Store.Landmark> found = new ArrayList<Store.Landmark>();
		for (Store.Landmark landmark : store.landmarks.values()) {
			if (Store.distanceKm(lat, lon, landmark.lat, landmark.lon) <= km) {
				found.add(landmark);
			}
		}
		found.sort(Comparator.comparingDouble(landmark -> Store.distanceKm(lat, lon, landmark.lat, landmark.lon)));
		return Views.paged(request, found, "pois", views::landmark);
	}

	/** POST landmarks.json: the whole data is the new landmark. */
	private JsonElement createLandmark(Request request) throws ApiError {
		Store.User user = request.requireUser();
		String name = request.param("landmarks", "name");
		Double lat = request.doubleParam("landmarks", "latitude");
		Double lon = request.doubleParam("landmarks", "longitude");
		if (name == null || name.trim().isEmpty()) {
			throw ApiError.invalid("name can't be blank");
		}
		if (lat == null || lon == null || Math.abs(lat) > 90 || Math.abs(lon) > 180) {
			throw ApiError.invalid("latitude and longitude are invalid");
		}
		String description = request.param("landmarks", "description");
		Store.Landmark landmark = store.createLandmark(name.trim(), description == null ? "" : description, lat, lon, user);
		request.status = 201;
		return views.landmark(landmark);
	}
}

/*
 * Part of the server stand-in (stubs/server). This file stands in for Google Places (autocomplete, details),
 * Google Geocoding and Google Static Maps, answering from the same places as the backend (places.json and
 * the landmarks users created). GoogleMapsClient sends its requests as POST, so GET and POST are accepted.
 */
package com.ixveto.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import com.ixveto.server.IxvetoServer.Raw;
import com.ixveto.server.IxvetoServer.Request;

final class GoogleApi {

	private final Store store;

	GoogleApi(Store store) {
		this.store = store;
	}

	void register(IxvetoServer server) {
		server.raw("GET|POST", IxvetoServer.GOOGLE_PATH + "place/autocomplete/json", this::autocomplete);
		server.raw("GET|POST", IxvetoServer.GOOGLE_PATH + "place/details/json", this::details);
		server.raw("GET|POST", IxvetoServer.GOOGLE_PATH + "geocode/json", this::geocode);
		server.raw("GET|HEAD|POST", IxvetoServer.GOOGLE_PATH + "staticmap", this::staticMap);
	}

	/** A country, state, city or landmark as Google names it; the reference is "<type>-<id>". */
	private static final class Entry {
		final String reference;
		final String name;
		final String address;
		final double lat;
		final double lon;
		final String[] types;
		/** Landmarks before cities before states before countries when names match equally. */
		final int rank;

		Entry(String type, String id, String name, String address, double lat, double lon, int rank, String... types) {
			this.reference = type + "-" + id;
			this.name = name;
			this.address = address;
			this.lat = lat;
			this.lon = lon;
			this.rank = rank;
			this.types = types;
		}
	}

	private List<Entry> entries() {
		List<Entry> entries = new ArrayList<Entry>();
		for (Store.Landmark landmark : store.landmarks.values()) {
			entries.add(new Entry("landmarks", landmark.id, landmark.name, store.addressOf(landmark, landmark.cityId),
					landmark.lat, landmark.lon, 0, "point_of_interest", "establishment"));
		}
		for (Store.Place city : store.cities.values()) {
			entries.add(new Entry("cities", String.valueOf(city.id), city.name, store.addressOf(null, city.id), city.lat,
					city.lon, 1, "locality", "political"));
		}
		for (Store.Place state : store.states.values()) {
			entries.add(new Entry("states", String.valueOf(state.id), state.name,
					state.name + ", " + store.countries.get(state.parentId).name, state.lat, state.lon, 2,
					"administrative_area_level_1", "political"));
		}
		for (Store.Place country : store.countries.values()) {
			entries.add(new Entry("countries", String.valueOf(country.id), country.name, country.name, country.lat,
					country.lon, 3, "country", "political"));
		}
		return entries;
	}

	/**
	 * How well the text names the entry: 0 exact name or address, 1 the address starts with it, 2 the name
	 * starts with it, 3 a word of the name starts with it, 4 the address contains it; -1 no match.
	 */
	private static int match(Entry entry, String text) {
		String name = entry.name.toLowerCase(Locale.ROOT);
		String address = entry.address.toLowerCase(Locale.ROOT);
		if (name.equals(text) || address.equals(text)) {
			return 0;
		}
		if (address.startsWith(text)) {
			return 1;
		}
		if (name.startsWith(text)) {
			return 2;
		}
		if (name.contains(" " + text) || name.contains("-" + text)) {
			return 3;
		}
		return address.contains(text) ? 4 : -1;
	}

	/** The entries the text names, best first. */
	private List<Entry> find(String text) {
		String query = text == null ? "" : text.trim().toLowerCase(Locale.ROOT).replaceAll("\\s+", " ");
		List<Entry> found = new ArrayList<Entry>();
		if (query.isEmpty()) {
			return found;
		}
		for (Entry entry : entries()) {
			if (match(entry, query) >= 0) {
				found.add(entry);
			}
		}
		found.sort(Comparator.comparingInt((Entry entry) -> match(entry, query)).thenComparingInt(entry -> entry.rank)
				.thenComparing(entry -> entry.name));
		return found;
	}

	private static JsonArray types(Entry entry) {
		JsonArray types = new JsonArray();
		for (String type : entry.types) {
			types.add(type);
		}
		return types;
	}

	private static JsonObject geometry(Entry entry) {
		return Views.obj("location", Views.obj("lat", entry.lat, "lng", entry.lon), "location_type", "APPROXIMATE");
	}

	private static Raw status(String status) {
		return Raw.json(Views.obj("status", status));
	}

	/** place/autocomplete/json?input=...: up to five predictions (description, reference). */
	private Raw autocomplete(Request request) {
		if (request.param("input") == null) {
			return status("INVALID_REQUEST");
		}
		List<Entry> found = find(request.param("input"));
		JsonArray predictions = new JsonArray();
		for (Entry entry : found.subList(0, Math.min(5, found.size()))) {
			predictions.add(Views.obj("description", entry.address, "reference", entry.reference, "place_id", entry.reference,
					"id", entry.reference, "types", types(entry)));
		}
		return Raw.json(Views.obj("predictions", predictions, "status", found.isEmpty() ? "ZERO_RESULTS" : "OK"));
	}

	/** place/details/json?reference=...: the place's position and formatted address. */
	private Raw details(Request request) {
		String reference = request.param("reference") != null ? request.param("reference") : request.param("placeid");
		if (reference == null) {
			return status("INVALID_REQUEST");
		}
		for (Entry entry : entries()) {
			if (entry.reference.equals(reference.trim())) {
				JsonObject result = Views.obj("formatted_address", entry.address, "geometry", geometry(entry), "name", entry.name,
						"place_id", entry.reference, "reference", entry.reference, "types", types(entry));
				return Raw.json(Views.obj("html_attributions", new JsonArray(), "result", result, "status", "OK"));
			}
		}
		return status("NOT_FOUND");
	}

	/** geocode/json?address=...: the best matching place first. */
	private Raw geocode(Request request) {
		if (request.param("address") == null) {
			return status("INVALID_REQUEST");
		}
		List<Entry> found = find(request.param("address"));
		JsonArray results = new JsonArray();
		for (Entry entry : found.subList(0, Math.min(5, found.size()))) {
			results.add(Views.obj("formatted_address", entry.address, "geometry", geometry(entry), "place_id", entry.reference,
					"types", types(entry)));
		}
		return Raw.json(Views.obj("results", results, "status", found.isEmpty() ? "ZERO_RESULTS" : "OK"));
	}

	/** staticmap?center=..&zoom=..&size=WxH[&markers=..]: a plain map-coloured PNG of that size (at most 640), a dot for a marker. */
	private Raw staticMap(Request request) {
		int width = 320;
		int height = 180;
		String size = request.param("size");
		if (size != null && size.matches("\\d+x\\d+")) {
			width = Math.min(640, Math.max(1, Integer.parseInt(size.substring(0, size.indexOf('x')))));
			height = Math.min(640, Math.max(1, Integer.parseInt(size.substring(size.indexOf('x') + 1))));
		}
		return new Raw(200, "image/png", ImagesApi.png(width, height, 0xE5E3DF, request.has("markers")));
	}
}

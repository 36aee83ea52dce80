/*
 * Part of the server stand-in (stubs/server), which stands in for the Ixveto backend. This file: accounts and
 * sessions (login by username or e-mail, Facebook token, sign-up with the client's exact messages, logout),
 * username/e-mail checks, password change, profile editing and avatar upload, countries and states,
 * notification settings, user search, the deactivation feedback and the unread-news count.
 */
package com.ixveto.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import com.ixveto.server.IxvetoServer.ApiError;
import com.ixveto.server.IxvetoServer.Request;

final class AccountApi {

	// The exact texts the client compares (object/SignUp.java).
	static final String USERNAME_TAKEN = "The username is already taken";
	static final String EMAIL_TAKEN = "The email is already taken";
	static final String EMAIL_TAKEN_SIGN_UP = "email has already been taken";
	static final String EMAIL_INVALID = "email is invalid";
	static final String USERNAME_FORMAT = "username translation missing: en.validation.format_error";

	private static final Pattern USERNAME = Pattern.compile("[A-Za-z0-9_]{1,30}");
	private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

	private final Store store;
	private final Views views;

	AccountApi(Store store) {
		this.store = store;
		this.views = new Views(store);
	}

	void register(IxvetoServer server) {
		server.api("POST", "sessions.json", this::login);
		server.api("GET", "facebook_auth_token.json", this::facebook);
		server.api("DELETE", "sessions/{id}.json", this::logout);
		server.api("GET", "users/check_username.json", this::checkUsername);
		server.api("GET", "users/check_email.json", this::checkEmail);
		server.api("POST", "users.json", this::signUp);
		server.api("PUT", "users/password.json", this::changePassword);
		server.api("GET", "users/{id}/edit.json", this::edit);
		server.api("PUT", "users/{id}.json", this::update);
		server.api("POST", "users/{id}/upload_avatar.json", this::uploadAvatar);
		server.api("GET", "users/{id}/edit_notifications.json", this::notificationSettings);
		server.api("GET", "users/{id}/unread_news.json", this::unreadNews);
		server.api("GET", "profiles/get_countries.json", this::countries);
		server.api("GET", "profiles/get_states.json", this::states);
		server.api("GET", "search/users.json", this::searchUsers);
		server.api("POST", "users/deactive_feed_back.json", this::feedback);
	}

	private JsonElement login(Request request) throws ApiError {
		Store.User user = store.userByLogin(request.param("username"));
		if (user == null || !store.checkPassword(user, request.param("password"))) {
			throw ApiError.invalid("Invalid username or password");
		}
		return views.session(user, store.issueToken(user));
	}

	/** Signs in the person of a registered Facebook token, signing them up on first use. */
	private JsonElement facebook(Request request) throws ApiError {
		String[] person = store.facebookTokens.get(request.param("fb_access_token"));
		if (person == null) {
			throw ApiError.invalid("Invalid Facebook access token");
		}
		Store.User user = store.userByEmail(person[0]);
		if (user == null) {
			String base = person[1] == null ? "" : person[1].trim().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "_")
					.replaceAll("^_+|_+$", "");
			if (base.isEmpty()) {
				base = "user";
			}
			base = base.substring(0, Math.min(24, base.length()));
			String username = base;
			for (int i = 2; store.userByName(username) != null; i++) {
				username = base + i;
			}
			user = store.createUser(username, person[0], store.newSecret());
			if (person[1] != null) {
				String[] names = person[1].trim().split("\\s+", 2);
				user.firstName = names[0];
				user.lastName = names.length > 1 ? names[1] : null;
			}
			request.status = 201;
		}
		return views.session(user, store.issueToken(user));
	}

	private JsonElement logout(Request request) throws ApiError {
		request.requireUser();
		store.tokens.remove(request.token);
		return new JsonObject();
	}

	private JsonElement checkUsername(Request request) throws ApiError {
		String username = request.param("username");
		if (username != null && store.userByName(username) != null) {
			throw ApiError.invalid(USERNAME_TAKEN);
		}
		return new JsonObject();
	}

	private JsonElement checkEmail(Request request) throws ApiError {
		String email = request.param("email");
		if (email != null && store.userByEmail(email) != null) {
			throw ApiError.invalid(EMAIL_TAKEN);
		}
		return new JsonObject();
	}

	/** users.json: the errors joined as the client expects them (e-mail first, then username). */
	private JsonElement signUp(Request request) throws ApiError {
		String username = request.param("user", "username");
		String email = request.param("user", "email");
		String password = request.param("user", "password");
		String confirmation = request.param("user", "password_confirmation");
		List<String> errors = new ArrayList<String>();
		if (email == null || !EMAIL.matcher(email).matches()) {
			errors.add(EMAIL_INVALID);
		} else if (store.userByEmail(email) != null) {
			errors.add(EMAIL_TAKEN_SIGN_UP);
		}
		if (username == null || !USERNAME.matcher(username).matches()) {
			errors.add(USERNAME_FORMAT);
		} else if (store.userByName(username) != null) {
			errors.add(USERNAME_TAKEN);
		}
		errors.addAll(passwordErrors(password, confirmation));
		if (!errors.isEmpty()) {
			throw ApiError.invalid(String.join(", ", errors));
		}
		Store.User user = store.createUser(username, email, password);
		String phone = request.param("user", "phone");
		user.phone = phone == null || phone.isEmpty() ? null : phone;
		request.status = 201;
		return views.session(user, store.issueToken(user));
	}

	private static List<String> passwordErrors(String password, String confirmation) {
		List<String> errors = new ArrayList<String>();
		if (password == null || password.length() < 6) {
			errors.add("password is too short (minimum is 6 characters)");
		} else if (confirmation != null && !confirmation.equals(password)) {
			errors.add("password_confirmation doesn't match Password");
		}
		return errors;
	}

	private JsonElement changePassword(Request request) throws ApiError {
		Store.User user = request.requireUser();
		if (!store.checkPassword(user, request.param("user", "current_password"))) {
			throw ApiError.invalid("current_password is invalid");
		}
		List<String> errors = passwordErrors(request.param("user", "password"), request.param("user", "password_confirmation"));
		if (!errors.isEmpty()) {
			throw ApiError.invalid(String.join(", ", errors));
		}
		store.setPassword(user, request.param("user", "password"));
		return new JsonObject();
	}

	/** The signed-in user, who must be the user of the path. */
	private Store.User self(Request request) throws ApiError {
		Store.User user = request.requireUser();
		if (!user.id.equals(request.pathVar("id"))) {
			if (!store.users.containsKey(request.pathVar("id"))) {
				throw ApiError.notFound("User");
			}
			throw ApiError.forbidden();
		}
		return user;
	}

	private JsonElement edit(Request request) throws ApiError {
		return Views.obj("user", views.editableUser(self(request)));
	}

	/** PUT users/{id}.json: notification settings when their keys are sent, else the profile. */
	private JsonElement update(Request request) throws ApiError {
		Store.User user = self(request);
		boolean settings = request.hasGroup("user", "notification_attributes")
				|| request.hasGroup("user", "email_notification_attributes");
		if (settings) {
			for (String key : Store.NOTIFICATION_KEYS) {
				if (request.has("user", "notification_attributes", key)) {
					user.pushSettings.put(key, "true".equals(request.param("user", "notification_attributes", key)));
				}
				if (request.has("user", "email_notification_attributes", key)) {
					user.emailSettings.put(key, "true".equals(request.param("user", "email_notification_attributes", key)));
				}
			}
			return Views.obj("user", views.editableUser(user), "notifications", settings(user.pushSettings),
					"email_notifications", settings(user.emailSettings));
		}
		String email = request.param("user", "email");
		if (email != null && !email.equalsIgnoreCase(user.email)) {
			if (!EMAIL.matcher(email).matches()) {
				throw ApiError.invalid(EMAIL_INVALID);
			}
			if (store.userByEmail(email) != null) {
				throw ApiError.invalid(EMAIL_TAKEN_SIGN_UP);
			}
			user.email = email;
		}
		user.firstName = text(request, user.firstName, "user", "first_name");
		user.lastName = text(request, user.lastName, "user", "last_name");
		user.description = text(request, user.description, "user", "description");
		user.phone = text(request, user.phone, "user", "phone");
		user.sex = text(request, user.sex, "user", "sex");
		user.photoLevel = text(request, user.photoLevel, "user", "photo_level");
		user.interests = text(request, user.interests, "user", "interests");
		user.location = text(request, user.location, "user", "profile_attributes", "location");
		if (request.has("user", "profile_attributes", "country_id")) {
			Integer countryId = number(request.param("user", "profile_attributes", "country_id"));
			if (countryId != null && !store.countries.containsKey(countryId)) {
				throw ApiError.invalid("country is invalid");
			}
			user.countryId = countryId;
		}
		if (request.has("user", "profile_attributes", "state_id")) {
			Integer stateId = number(request.param("user", "profile_attributes", "state_id"));
			Store.Place state = stateId == null ? null : store.states.get(stateId);
			if (stateId != null && state == null) {
				throw ApiError.invalid("state is invalid");
			}
			user.stateId = state != null && state.parentId.equals(user.countryId) ? stateId : null;
		}
		return Views.obj("user", views.editableUser(user));
	}

	/** A sent text field, "" and "null" meaning none; the old value when not sent. */
	private static String text(Request request, String old, String... keys) {
		if (!request.has(keys)) {
			return old;
		}
		String value = request.param(keys).trim();
		return value.isEmpty() || value.equals("null") ? null : value;
	}

	private static Integer number(String value) {
		try {
			return value == null || value.trim().isEmpty() || value.equals("null") ? null : Integer.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The multipart part "file" holds the image as base64 text. */
	private JsonElement uploadAvatar(Request request) throws ApiError {
		Store.User user = self(request);
		String file = request.param("file");
		byte[] bytes;
		try {
			bytes = file == null ? null : Base64.getMimeDecoder().decode(file.trim());
		} catch (IllegalArgumentException e) {
			bytes = null;
		}
		if (bytes == null || bytes.length == 0) {
			throw ApiError.invalid("file is invalid");
		}
		Store.Image image = ImagesApi.save(store, bytes);
		user.avatarUrl = store.imagesBase + image.id + ".jpg";
		return Views.obj("user", views.editableUser(user));
	}

	private static JsonObject settings(java.util.Map<String, Boolean> values) {
		JsonObject json = new JsonObject();
		for (String key : Store.NOTIFICATION_KEYS) {
			json.addProperty(key, values.get(key));
		}
		return json;
	}

	private JsonElement notificationSettings(Request request) throws ApiError {
		Store.User user = self(request);
		return Views.obj("notifications", settings(user.pushSettings), "email_notifications", settings(user.emailSettings));
	}

	private JsonElement unreadNews(Request request) throws ApiError {
		return Views.obj("count", store.unreadCount(self(request).id));
	}

	/** An array, as JsonPaser.getCountries parses it. */
	private JsonElement countries(Request request) {
		List<Store.Place> list = new ArrayList<Store.Place>(store.countries.values());
		list.sort(Comparator.comparing((Store.Place place) -> place.name));
		return Views.array(list, place -> Views.obj("id", place.id, "name", place.name));
	}

	private JsonElement states(Request request) throws ApiError {
		Integer countryId = number(request.param("country_id"));
		if (countryId == null || !store.countries.containsKey(countryId)) {
			throw ApiError.notFound("Country");
		}
		JsonArray list = new JsonArray();
		for (Store.Place state : store.states.values()) {
			if (state.parentId.equals(countryId)) {
				list.add(Views.obj("id", state.id, "name", state.name));
			}
		}
		return list;
	}

	/** Users whose username or name contains the term; the best matches (name starts with it) first. */
	private JsonElement searchUsers(Request request) {
		String term = request.param("term") == null ? "" : request.param("term").trim().toLowerCase(Locale.ROOT);
		List<Store.User> found = new ArrayList<Store.User>();
		for (Store.User user : store.users.values()) {
			String name = Store.fullName(user) == null ? "" : Store.fullName(user).toLowerCase(Locale.ROOT);
			if (user.username.toLowerCase(Locale.ROOT).contains(term) || name.contains(term)) {
				found.add(user);
			}
		}
		found.sort(Comparator.comparing((Store.User user) -> !user.username.toLowerCase(Locale.ROOT).startsWith(term))
				.thenComparing(user -> -store.followers(user.id).size()).thenComparing(user -> user.username.toLowerCase(Locale.ROOT)));
		return views.userPage(request, found);
	}

	private JsonElement feedback(Request request) {
		store.feedbacks.add(new String[] {request.user == null ? null : request.user.id, request.param("body")});
		return new JsonObject();
	}
}

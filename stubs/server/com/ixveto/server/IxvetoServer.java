/*
 * Part of the server stand-in (stubs/server). It stands in for the Ixveto backend (api/v1), Google Places /
 * Geocoding / Static Maps, Weather Underground forecast10day and the image host (Cloudinary), none of which
 * can be had: one in-memory HTTP server (JDK com.sun.net.httpserver) on a loopback port, run in-process by
 * the tests and the start command.
 *
 * This file: start and stop, routing, the response envelope, request parsing and the few hooks for tests.
 */
package com.ixveto.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IxvetoServer {

	static final String API_PATH = "api/v1/";
	static final String GOOGLE_PATH = "maps/api/";
	static final String WEATHER_PATH = "weather/forecast10day/q/";
	static final String IMAGES_PATH = "images/";

	private final HttpServer httpServer;
	private final ExecutorService executor;
	private final String root;
	private final Store store;
	private final List<Route> routes = new ArrayList<Route>();
	private volatile String failing;

	private IxvetoServer() throws IOException {
		httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		root = "http://127.0.0.1:" + httpServer.getAddress().getPort() + "/";
		store = new Store(root + IMAGES_PATH);
		new AccountApi(store).register(this);
		new PhotosApi(store).register(this);
		new PeopleApi(store).register(this);
		new PlacesApi(store).register(this);
		new PlansApi(store).register(this);
		new GoogleApi(store).register(this);
		new WeatherApi().register(this);
		new ImagesApi(store).register(this);
		executor = Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, "ixveto-server");
			thread.setDaemon(true);
			return thread;
		});
		httpServer.setExecutor(executor);
		httpServer.createContext("/", this::handle);
	}

	/**
	 * Starts a server with empty data (apart from the places file) on a free loopback port and points the
	 * app at it through the system properties ixveto.server, ixveto.google, ixveto.weather and ixveto.images.
	 */
	public static IxvetoServer start() {
		try {
			IxvetoServer server = new IxvetoServer();
			server.httpServer.start();
			server.pointTheAppHere();
			return server;
		} catch (IOException e) {
			throw new IllegalStateException("cannot start the server stand-in", e);
		}
	}

	/**
	 * Points the app at this server (the system properties are the JVM's: a server started in another
	 * class loader, such as another Robolectric sandbox, points them away).
	 */
	public void pointTheAppHere() {
		System.setProperty("ixveto.server", root + API_PATH);
		System.setProperty("ixveto.google", root + GOOGLE_PATH);
		System.setProperty("ixveto.weather", root + WEATHER_PATH);
		System.setProperty("ixveto.images", root + IMAGES_PATH);
	}

	public void stop() {
		httpServer.stop(0);
		executor.shutdownNow();
	}

	// ---------------------------------------------------------------------------------------------
	// Hooks for tests

	/**
	 * Calls one of the server's own api/v1 endpoints over HTTP, as the client would: path relative to
	 * ixveto.server (e.g. "photos/3/comments.json"), the token sent as X-AUTH-TOKEN (null for none), the
	 * pairs sent in the query (GET, DELETE) or as a url-encoded form (POST, PUT). Returns the body.
	 */
	public String request(String method, String path, String authToken, String... keyValuePairs) {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i + 1 < keyValuePairs.length; i += 2) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(keyValuePairs[i], StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(keyValuePairs[i + 1], StandardCharsets.UTF_8));
		}
		String verb = method.toUpperCase(Locale.US);
		boolean hasBody = verb.equals("POST") || verb.equals("PUT");
		String url = root + API_PATH + path;
		if (!hasBody && form.length() > 0) {
			url += (path.contains("?") ? "&" : "?") + form;
		}
		Map<String, String> headers = new HashMap<String, String>();
		if (authToken != null) {
			headers.put("X-AUTH-TOKEN", authToken);
		}
		if (hasBody) {
			headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		}
		byte[] body = hasBody ? form.toString().getBytes(StandardCharsets.UTF_8) : null;
		return new String(call(verb, url, headers, body), StandardCharsets.UTF_8);
	}

	/** Puts an image on the image host, as the Cloudinary stand-in does, and returns its public_id. */
	public String uploadImage(byte[] jpeg) {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/octet-stream");
		byte[] answer = call("POST", root + IMAGES_PATH + "upload", headers, jpeg);
		return JsonParser.parseString(new String(answer, StandardCharsets.UTF_8)).getAsJsonObject()
				.get("public_id").getAsString();
	}

	/** Makes facebook_auth_token.json accept this access token for this person (signs them up on first use). */
	public void registerFacebookUser(String fbAccessToken, String email, String name) {
		synchronized (store) {
			store.facebookTokens.put(fbAccessToken, new String[] {email, name});
		}
	}

	/** The deactivation feedbacks received (users/deactive_feed_back.json), each {user id or null, body}. */
	public List<String[]> feedbacks() {
		synchronized (store) {
			return new ArrayList<String[]>(store.feedbacks);
		}
	}

	/** Marks a photo featured (trendings/featured.json) or not. */
	public void setFeatured(String photoId, boolean featured) {
		synchronized (store) {
			Store.Photo photo = store.photos.get(photoId);
			if (photo == null) {
				throw new IllegalArgumentException("no photo " + photoId);
			}
			photo.featured = featured;
		}
	}

	/**
	 * While set, every request whose path contains this text is answered 503 Service Unavailable, as by a server
	 * or host out of reach (e.g. "images/", "photos/12.json"); null answers them again.
	 */
	public void setFailing(String pathPart) {
		failing = pathPart;
	}

	private static byte[] call(String method, String url, Map<String, String> headers, byte[] body) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method);
			for (Map.Entry<String, String> header : headers.entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
			if (body != null) {
				connection.setDoOutput(true);
				try (OutputStream out = connection.getOutputStream()) {
					out.write(body);
				}
			}
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			try (InputStream stream = in) {
				return stream == null ? new byte[0] : stream.readAllBytes();
			}
		} catch (IOException e) {
			throw new IllegalStateException(method + " " + url + " failed", e);
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Routing

	/** An own-backend endpoint: returns the "data" of the envelope (an object; an array only where the client parses one). */
	interface ApiHandler {
		JsonElement handle(Request request) throws ApiError;
	}

	/** An outside service (Google, weather, images): answers its own format. */
	interface RawHandler {
		Raw handle(Request request) throws ApiError;
	}

	static final class Raw {
		final int status;
		final String contentType;
		final byte[] body;

		Raw(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}

		static Raw json(JsonElement json) {
			return new Raw(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	/** An error answer: the real status goes into status_code, the text into message. */
	static final class ApiError extends Exception {
		private static final long serialVersionUID = 1L;

		final int code;

		ApiError(int code, String message) {
			super(message);
			this.code = code;
		}

		static ApiError notFound(String what) {
			return new ApiError(404, what + " not found");
		}

		static ApiError forbidden() {
			return new ApiError(403, "You are not allowed to do this");
		}

		static ApiError invalid(String message) {
			return new ApiError(422, message);
		}
	}

	private static final class Route {
		final List<String> methods;
		final Pattern pattern;
		final List<String> names = new ArrayList<String>();
		final int literalLength;
		final ApiHandler api;
		final RawHandler raw;

		Route(String methods, String template, ApiHandler api, RawHandler raw) {
			this.methods = Arrays.asList(methods.split("\\|"));
			this.api = api;
			this.raw = raw;
			StringBuilder regex = new StringBuilder();
			Matcher matcher = Pattern.compile("\\{(\\w+)\\}").matcher(template);
			int last = 0;
			int literal = 0;
			while (matcher.find()) {
				regex.append(Pattern.quote(template.substring(last, matcher.start()))).append("([^/]+?)");
				literal += matcher.start() - last;
				names.add(matcher.group(1));
				last = matcher.end();
			}
			regex.append(Pattern.quote(template.substring(last)));
			literal += template.length() - last;
			this.literalLength = literal;
			this.pattern = Pattern.compile(regex.toString());
		}
	}

	/** Registers an own-backend endpoint; the template is relative to api/v1/, "{name}" matches one path segment. */
	void api(String methods, String template, ApiHandler handler) {
		routes.add(new Route(methods, API_PATH + template, handler, null));
	}

	/** Registers an outside-service endpoint; the template is relative to the server root. */
	void raw(String methods, String template, RawHandler handler) {
		routes.add(new Route(methods, template, null, handler));
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			Request request = new Request(exchange);
			String failing = this.failing;
			if (failing != null && request.path.contains(failing)) {
				send(exchange, new Raw(503, "text/plain; charset=utf-8", "Service Unavailable".getBytes(StandardCharsets.UTF_8)));
				return;
			}
			Route best = null;
			Matcher bestMatch = null;
			boolean pathKnown = false;
			for (Route route : routes) {
				Matcher matcher = route.pattern.matcher(request.path);
				if (!matcher.matches()) {
					continue;
				}
				pathKnown = true;
				if (route.methods.contains(request.method) && (best == null || route.literalLength > best.literalLength)) {
					best = route;
					bestMatch = matcher;
				}
			}
			if (best != null) {
				for (int i = 0; i < best.names.size(); i++) {
					request.pathVars.put(best.names.get(i), bestMatch.group(i + 1));
				}
			}
			if (best != null && best.raw != null) {
				Raw raw;
				try {
					synchronized (store) {
						raw = best.raw.handle(request);
					}
				} catch (ApiError e) {
					raw = new Raw(e.code, "text/plain; charset=utf-8", e.getMessage().getBytes(StandardCharsets.UTF_8));
				}
				send(exchange, raw);
				return;
			}
			JsonObject envelope;
			if (best == null) {
				envelope = envelope(pathKnown ? 405 : 404, null, pathKnown ? "Method not allowed" : "Not found");
			} else {
				try {
					JsonElement data;
					synchronized (store) {
						request.user = store.userByToken(request.token);
						data = best.api.handle(request);
					}
					envelope = envelope(request.status, data, null);
				} catch (ApiError e) {
					envelope = envelope(e.code, null, e.getMessage());
				}
			}
			send(exchange, Raw.json(envelope));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, Raw.json(envelope(500, null, "Internal server error: " + e)));
		}
	}

	/** {"status_code": code, "data": {...}, "message": "..."}; always sent with HTTP 200, no trailing newline. */
	private static JsonObject envelope(int code, JsonElement data, String message) {
		JsonObject envelope = new JsonObject();
		envelope.addProperty("status_code", code);
		if (data != null) {
			envelope.add("data", data);
		}
		envelope.addProperty("message", message != null ? message : "");
		return envelope;
	}

	private static void send(HttpExchange exchange, Raw raw) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", raw.contentType);
		boolean head = exchange.getRequestMethod().equalsIgnoreCase("HEAD");
		exchange.sendResponseHeaders(raw.status, head || raw.body.length == 0 ? -1 : raw.body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			if (!head) {
				out.write(raw.body);
			}
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Requests

	/** One request: method, path (relative to the root, "//" as "/"), parameters under Rack-normalised keys, the body, the user. */
	static final class Request {
		final String method;
		final String path;
		final String token;
		final byte[] body;
		final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
		final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		final Map<String, String> pathVars = new HashMap<String, String>();
		Store.User user;
		int status = 200;

		Request(HttpExchange exchange) throws IOException {
			method = exchange.getRequestMethod().toUpperCase(Locale.US);
			URI uri = exchange.getRequestURI();
			String decoded = uri.getPath() == null ? "" : uri.getPath();
			path = decoded.replaceAll("/{2,}", "/").replaceFirst("^/", "");
			token = exchange.getRequestHeaders().getFirst("X-AUTH-TOKEN");
			try (InputStream in = exchange.getRequestBody()) {
				body = in.readAllBytes();
			}
			parseForm(uri.getRawQuery());
			String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			if (contentType != null) {
				String lower = contentType.toLowerCase(Locale.US);
				if (lower.startsWith("application/x-www-form-urlencoded")) {
					parseForm(new String(body, StandardCharsets.UTF_8));
				} else if (lower.startsWith("multipart/form-data")) {
					Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
					if (boundary.find()) {
						parseMultipart(boundary.group(1));
					}
				}
			}
		}

		String pathVar(String name) {
			return pathVars.get(name);
		}

		/** The first value under a key, given as Rails would see it: param("user", "password") is user[password]. */
		String param(String... keys) {
			List<String> values = params.get(canonical(Arrays.asList(keys)));
			return values == null || values.isEmpty() ? null : values.get(0);
		}

		boolean has(String... keys) {
			return param(keys) != null;
		}

		/** True when some key starts with this prefix, e.g. "user[notification_attributes]". */
		boolean hasGroup(String... keys) {
			String prefix = canonical(Arrays.asList(keys)) + "[";
			for (String key : params.keySet()) {
				if (key.startsWith(prefix)) {
					return true;
				}
			}
			return false;
		}

		int intParam(String key, int fallback) {
			String value = param(key);
			if (value == null) {
				return fallback;
			}
			try {
				return (int) Double.parseDouble(value.trim());
			} catch (NumberFormatException e) {
				return fallback;
			}
		}

		/** A number parameter, or null when absent, empty or not a number. */
		Double doubleParam(String... keys) {
			String value = param(keys);
			if (value == null) {
				return null;
			}
			try {
				return Double.valueOf(value.trim());
			} catch (NumberFormatException e) {
				return null;
			}
		}

		Store.User requireUser() throws ApiError {
			if (user == null) {
				throw new ApiError(401, "You need to sign in or sign up before continuing.");
			}
			return user;
		}

		private void add(String rawKey, String value) {
			String key = normalise(rawKey);
			if (key == null) {
				return;
			}
			List<String> values = params.get(key);
			if (values == null) {
				values = new ArrayList<String>();
				params.put(key, values);
			}
			values.add(value);
		}

		private void parseForm(String form) {
			if (form == null || form.isEmpty()) {
				return;
			}
			for (String pair : form.split("&")) {
				if (pair.isEmpty()) {
					continue;
				}
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				try {
					add(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
				} catch (IllegalArgumentException e) {
					add(key, value);
				}
			}
		}

		private void parseMultipart(String boundary) {
			byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int start = indexOf(body, delimiter, 0);
			while (start >= 0) {
				int partStart = start + delimiter.length;
				if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
					break;
				}
				partStart = skipLineBreak(partStart);
				int next = indexOf(body, delimiter, partStart);
				if (next < 0) {
					break;
				}
				int partEnd = next;
				if (partEnd >= 2 && body[partEnd - 2] == '\r' && body[partEnd - 1] == '\n') {
					partEnd -= 2;
				}
				int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
				if (headerEnd >= 0 && headerEnd < partEnd) {
					String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.ISO_8859_1);
					byte[] content = Arrays.copyOfRange(body, headerEnd + 4, partEnd);
					Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
					if (name.find()) {
						String key = name.group(1);
						files.put(key, content);
						add(key, new String(content, StandardCharsets.UTF_8));
					}
				}
				start = next;
			}
		}

		private int skipLineBreak(int index) {
			if (index < body.length && body[index] == '\r') {
				index++;
			}
			if (index < body.length && body[index] == '\n') {
				index++;
			}
			return index;
		}

		private static int indexOf(byte[] data, byte[] pattern, int from) {
			outer:
			for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
				for (int j = 0; j < pattern.length; j++) {
					if (data[i + j] != pattern[j]) {
						continue outer;
					}
				}
				return i;
			}
			return -1;
		}

		private static final Pattern SEGMENT = Pattern.compile("\\A[\\[\\]]*([^\\[\\]]+)\\]*");

		/**
		 * Rack's normalize_params: a leading bracket group is the root, stray brackets are dropped, so
		 * "[user]username", "user[username]" and "[user]username]" all become "user[username]", and
		 * "[photo_id]" becomes "photo_id".
		 */
		static String normalise(String key) {
			List<String> segments = new ArrayList<String>();
			String rest = key;
			while (!rest.isEmpty()) {
				Matcher matcher = SEGMENT.matcher(rest);
				if (!matcher.find()) {
					break;
				}
				segments.add(matcher.group(1));
				rest = rest.substring(matcher.end());
			}
			return segments.isEmpty() ? null : canonical(segments);
		}

		private static String canonical(List<String> segments) {
			StringBuilder key = new StringBuilder(segments.get(0));
			for (int i = 1; i < segments.size(); i++) {
				key.append('[').append(segments.get(i)).append(']');
			}
			return key.toString();
		}
	}
}

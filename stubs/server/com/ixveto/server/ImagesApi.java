/*
 * Part of the server stand-in (stubs/server). This file stands in for the image host (Cloudinary): POST
 * images/upload with the raw image bytes answers {"public_id", "url", "secure_url", "width", "height",
 * "format", "bytes"}; GET images/<public_id>.jpg gives the bytes back. It also serves a plain generated
 * images/placeholder.png (the image URL of a landmark without photos) and makes the plain PNGs.
 */
package com.ixveto.server;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import com.ixveto.server.IxvetoServer.ApiError;
import com.ixveto.server.IxvetoServer.Raw;
import com.ixveto.server.IxvetoServer.Request;

final class ImagesApi {

	private final Store store;

	ImagesApi(Store store) {
		this.store = store;
	}

	void register(IxvetoServer server) {
		server.raw("POST", IxvetoServer.IMAGES_PATH + "upload", this::upload);
		server.raw("GET|HEAD", IxvetoServer.IMAGES_PATH + "placeholder.png",
				request -> new Raw(200, "image/png", png(200, 200, 0xDDDDDD, false)));
		server.raw("GET|HEAD", IxvetoServer.IMAGES_PATH + "{id}.jpg", this::image);
	}

	/** Keeps the bytes under a new public_id; width and height when javax.imageio can decode them, else 0. */
	static Store.Image save(Store store, byte[] bytes) {
		Store.Image image = new Store.Image();
		image.id = store.newSecret().substring(0, 20);
		image.bytes = bytes;
		try {
			BufferedImage decoded = ImageIO.read(new ByteArrayInputStream(bytes));
			if (decoded != null) {
				image.width = decoded.getWidth();
				image.height = decoded.getHeight();
			}
		} catch (IOException | RuntimeException e) {
			// not an image javax.imageio knows: no size
		}
		store.images.put(image.id, image);
		return image;
	}

	/** The raw body is the image (a multipart part "file" is taken too). */
	private Raw upload(Request request) throws ApiError {
		byte[] bytes = request.files.containsKey("file") ? request.files.get("file") : request.body;
		if (bytes.length == 0) {
			throw new ApiError(400, "Empty file");
		}
		Store.Image image = save(store, bytes);
		String url = store.imagesBase + image.id + ".jpg";
		JsonObject json = Views.obj("public_id", image.id, "url", url, "secure_url", url, "width", image.width,
				"height", image.height, "format", "jpg", "bytes", image.bytes.length);
		return Raw.json(json);
	}

	private Raw image(Request request) throws ApiError {
		Store.Image image = store.images.get(request.pathVar("id"));
		if (image == null) {
			throw new ApiError(404, "Resource not found");
		}
		return new Raw(200, "image/jpeg", image.bytes);
	}

	/** A PNG of one colour, with a red dot in the middle when marker is set. */
	static byte[] png(int width, int height, int background, boolean marker) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		int radius = Math.max(2, Math.min(width, height) / 20);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int dx = x - width / 2;
				int dy = y - height / 2;
				image.setRGB(x, y, marker && dx * dx + dy * dy <= radius * radius ? 0xD32F2F : background);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}

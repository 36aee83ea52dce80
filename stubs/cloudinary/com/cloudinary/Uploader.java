// Stand-in for com.cloudinary.Uploader (part of the Cloudinary stand-in).
// upload POSTs the image's bytes (application/octet-stream) to the image host and returns the JSON it answers
// ({"public_id", "url", "secure_url", "width", "height", "format", "bytes"}).
package com.cloudinary;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class Uploader {

	private final String mUploadUrl;

	Uploader(String uploadUrl) {
		mUploadUrl = uploadUrl;
	}

	@SuppressWarnings("rawtypes")
	public JSONObject upload(InputStream file, Map options) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(mUploadUrl).openConnection();
		try {
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/octet-stream");
			OutputStream out = connection.getOutputStream();
			copy(file, out);
			out.close();
			int status = connection.getResponseCode();
			if (status / 100 != 2) {
				throw new IOException("upload failed: HTTP " + status);
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = connection.getInputStream();
			copy(in, body);
			in.close();
			return new JSONObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
		} finally {
			connection.disconnect();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
	}
}

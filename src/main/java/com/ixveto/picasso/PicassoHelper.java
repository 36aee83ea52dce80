package com.ixveto.picasso;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ixveto.app.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

/**
 * Loads pictures from URLs into image views with Picasso. A null or empty URL loads nothing: the view shows the
 * placeholder, if any, or nothing. A progress bar given is hidden once the picture is in, or has failed.
 */
public class PicassoHelper {

	public static void loadImage(Context context, String url, ImageView imageView, ProgressBar progressBar) {
		into(request(context, url), url, imageView, progressBar);
	}

	/** Loads the picture resized to width x height pixels (centre-cropped). */
	public static void loadImage(Context context, String url, ImageView imageView, int width, int height, ProgressBar progressBar) {
		into(request(context, url).resize(width, height).centerCrop(), url, imageView, progressBar);
	}

	/** Loads the picture through a transformation (may be null), showing the placeholder meanwhile. */
	public static void loadImage(Context context, String url, ImageView imageView, Transformation transformation, int placeholderRes) {
		RequestCreator request = request(context, url).placeholder(placeholderRes);
		if (transformation != null) {
			request.transform(transformation);
		}
		into(request, url, imageView, null);
	}

	/** Loads a user's avatar; the default avatar shows meanwhile and when there is none. */
	public static void loadAvatar(Context context, String url, ImageView imageView) {
		loadAvatar(context, url, imageView, null);
	}

	public static void loadAvatar(Context context, String url, ImageView imageView, ProgressBar progressBar) {
		into(request(context, url).placeholder(R.drawable.item_listview_of_mtl_avatar), url, imageView, progressBar);
	}

	private static boolean hasUrl(String url) {
		return url != null && url.length() > 0;
	}

	private static RequestCreator request(Context context, String url) {
		return Picasso.with(context).load(hasUrl(url) ? url : null);
	}

	private static void into(RequestCreator request, String url, ImageView imageView, final ProgressBar progressBar) {
		if (!hasUrl(url)) {
			// Picasso only clears the view (or shows the placeholder) and calls back nothing.
			request.into(imageView);
			hide(progressBar);
			return;
		}
		request.into(imageView, new Callback() {
			@Override
			public void onSuccess() {
				hide(progressBar);
			}

			@Override
			public void onError() {
				hide(progressBar);
			}
		});
	}

	private static void hide(ProgressBar progressBar) {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}
}

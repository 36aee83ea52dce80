package com.ixveto.imagechooser;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.webkit.MimeTypeMap;

import com.ixveto.imagechooser.threads.ImageProcessorListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick an image from the gallery ({@link ChooserType#PICK_FROM_FILE}) or take one with the camera
 * ({@link ChooserType#PICK_FROM_CAMERA}), then hands it over as a {@link ChosenImage} in a folder of the external
 * storage.
 * <ol>
 * <li>{@link #choose()} starts the gallery or camera activity through the fragment or activity given, with the
 * chooser type as request code;</li>
 * <li>its result goes to {@link #submit(int, Intent, ProgressDialog)}, which copies the image into the folder on a
 * worker thread and reports it to the {@link ImageChooserListener} (from that thread).</li>
 * </ol>
 */
public class ImageChooserManager implements ImageProcessorListener {

	private final Fragment fragment;
	private final Activity activity;
	private final int type;
	private final String folderName;
	private ImageChooserListener listener;
	/** The camera's output file. */
	private String filePathOriginal;

	public ImageChooserManager(Fragment fragment, int chooserType, String folderName, boolean shouldCreateThumbnails) {
		this(fragment, null, chooserType, folderName);
	}

	public ImageChooserManager(Activity activity, int chooserType, String folderName, boolean shouldCreateThumbnails) {
		this(null, activity, chooserType, folderName);
	}

	private ImageChooserManager(Fragment fragment, Activity activity, int chooserType, String folderName) {
		this.fragment = fragment;
		this.activity = activity;
		this.type = chooserType;
		this.folderName = folderName;
	}

	public void setImageChooserListener(ImageChooserListener listener) {
		this.listener = listener;
	}

	/**
	 * Starts the gallery or the camera. Returns the file the camera will write, null for the gallery.
	 */
	public String choose() throws Exception {
		// Checked before any activity starts, because submit() reports to the listener without a
		// null check.
		if (listener == null) {
			throw new IllegalArgumentException("ImageChooserListener cannot be null. Forgot to set ImageChooserListener???");
		}
		switch (type) {
		case ChooserType.PICK_FROM_FILE:
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			startActivity(pick);
			return null;
		case ChooserType.PICK_FROM_CAMERA:
			// The name is the current time in milliseconds, e.g. "1234567890123.jpg".
			File file = new File(folder(), System.currentTimeMillis() + ".jpg");
			// Kept so that submit() can find the camera's file. It is lost if the process dies
			// while the camera is open, and reinitialize() puts it back.
			filePathOriginal = file.getAbsolutePath();
			Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivity(capture);
			// The caller keeps this across a restart to hand to reinitialize().
			return filePathOriginal;
		default:
			throw new IllegalArgumentException("Unknown chooser type " + type);
		}
	}

	/** After the app was restarted while the camera was open: the camera's output file that choose() returned. */
	public void reinitialize(String path) {
		filePathOriginal = path;
	}

	/**
	 * Takes the result of the gallery or camera activity: copies the image into the folder on a worker thread,
	 * dismisses the progress dialog (if given) and reports the image or the error.
	 */
	public void submit(final int requestCode, final Intent data, final ProgressDialog progressDialog) {
		// Taken on the calling thread. A fragment that is detached later would give null from
		// getActivity().
		final Context context = fragment != null ? fragment.getActivity() : activity;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String path = null;
				String error = null;
				try {
					// startActivity() uses the chooser type as the request code, so a result
					// started under another code is refused.
					if (requestCode != type) {
						error = "The result is not for this chooser";
					} else if (type == ChooserType.PICK_FROM_CAMERA) {
						// The camera may come back without writing. File.length() is 0 for a
						// missing file too, so both count as no picture.
						if (filePathOriginal != null && new File(filePathOriginal).length() > 0) {
							path = filePathOriginal;
						} else {
							error = "The camera gave no picture";
						}
					} else if (data == null || data.getData() == null) {
						error = "No picture was picked";
					} else {
						// The gallery gives a Uri, which is copied so that the listener always
						// gets a file path.
						path = copy(context.getContentResolver(), data.getData());
					}
				} catch (IOException e) {
					// An IOException from folder() or from the copy becomes the error text.
					error = "The picture could not be read: " + e.getMessage();
				}
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// Exactly one of onImageChosen and onError is called per submit, from this worker
				// thread.
				if (path != null) {
					onProcessedImage(new ChosenImage(path));
				} else {
					onError(error);
				}
			}
		}).start();
	}

	@Override
	public void onProcessedImage(ChosenImage image) {
		listener.onImageChosen(image);
	}

	@Override
	public void onError(String reason) {
		listener.onError(reason);
	}

	private void startActivity(Intent intent) {
		if (fragment != null) {
			// The chooser type doubles as the request code that submit() checks.
			fragment.startActivityForResult(intent, type);
		} else {
			activity.startActivityForResult(intent, type);
		}
	}

	/** The folder of the chosen images on the external storage. */
	private File folder() throws IOException {
		File folder = new File(Environment.getExternalStorageDirectory(), folderName);
		// mkdirs() returns false for a folder that already exists, so isDirectory() goes first to
		// keep that from being an error.
		if (!folder.isDirectory() && !folder.mkdirs()) {
			throw new IOException("Cannot make " + folder);
		}
		return folder;
	}

	/** Copies the picked image (a content or file Uri) into the folder; returns the copy's path. */
	private String copy(ContentResolver resolver, Uri uri) throws IOException {
		// The extension comes from the MIME type (image/png gives png), else from the Uri's text,
		// else falls back to jpg.
		String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
		if (extension == null) {
			extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
		}
		if (extension == null || extension.length() == 0) {
			extension = "jpg";
		}
		File file = new File(folder(), System.currentTimeMillis() + "." + extension);
		InputStream in = resolver.openInputStream(uri);
		// A provider may give no stream. This becomes an IOException, which submit() reports.
		if (in == null) {
			throw new IOException("Cannot open " + uri);
		}
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
		return file.getAbsolutePath();
	}
}

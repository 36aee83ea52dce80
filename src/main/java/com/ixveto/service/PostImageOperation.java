/*
 * Uploads an image file to Cloudinary on a background thread, then on the main thread saves the
 * returned public id in shared preferences and goes on to post the cached photo. doInBackground
 * yields null on any failure, and onPostExecute uses that null to cancel the upload service
 * instead of posting the photo.
 */
package com.ixveto.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.cloudinary.Cloudinary;
import com.facebook.Session;
import com.ixveto.app.R;
import com.ixveto.object.Photo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.json.JSONObject;

public class PostImageOperation  extends AsyncTask<String, Void, String>{
	private Context context;
	private UploadService uploadService;
	private Session session;
	
	public PostImageOperation(UploadService service, Context context, Session session){
		this.uploadService = service;
		this.context = context;
		this.session = session;
		
	}
	@Override
	protected String doInBackground(String... params) {
		String public_id=null;
		try {
		    Cloudinary cloudinary = new Cloudinary(context);  
		    // params[0] is the path of the file to upload.
		    InputStream is= new FileInputStream(new File(params[0]));
		    @SuppressWarnings("rawtypes")
			JSONObject response;
		    try {
		    	// The finally block closes the stream even when the upload throws.
		    	response = cloudinary.uploader().upload(is, Cloudinary.emptyMap());
		    } finally {
		    	is.close();
		    }
	        public_id = response.getString("public_id");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return public_id;
	}
	@Override
	protected void onPreExecute() {
		
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		
	}

	@Override
	protected void onPostExecute(String public_id) {
		SharedPreferences settings = context.getSharedPreferences("IxvetoPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// The id is stored before the null check, so a failed upload writes null under
		// "public_id".
		editor.putString("public_id", public_id);
		editor.commit();
		if (public_id == null) {
			// the image did not reach the image host: no photo without its image
			Toast.makeText(context, R.string.connect_error, Toast.LENGTH_LONG).show();
			uploadService.cancelAll();
			return;
		}
		// The photo to post is read from the cache under the key "upload"; if none is cached,
		// nothing further happens.
		Photo photoStored = Photo.getPhotoCachedWithKey(context, "upload");
		if(photoStored != null)
			uploadService.uploadPhoto(photoStored, session);
	}
}

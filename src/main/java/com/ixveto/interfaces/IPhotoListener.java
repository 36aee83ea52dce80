package com.ixveto.interfaces;

import android.graphics.Rect;
import android.util.SparseArray;
import android.widget.ImageView;

import com.ixveto.object.Photo;

import java.util.List;

/**
 * startIndex indexes photos. thumbViewsMap is a SparseArray with int keys, so its views are looked
 * up by index, not by Photo.
 */
public interface IPhotoListener {
	
	/**
	 * The function which called when any item in the list view was selected.
	 * @param photos - The list of photos
	 * @param thumbViewsMap - The list of images
	 * @param startIndex - Index of a selected element.
	 * @param totalCount - The total number of photos.
	 * @param startBounds - Coordinates
	 * @param finalBounds - Coordinates
	 * @param startScale - Start scale
	 */
	public void onClick(List<Photo> photos, SparseArray<ImageView> thumbViewsMap,
			int startIndex, int totalCount, Rect startBounds,
			Rect finalBounds, float startScale);
}

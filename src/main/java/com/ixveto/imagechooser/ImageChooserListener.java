/*
 * Callback pair reporting either a chosen image or an error reason.
 */
package com.ixveto.imagechooser;

public interface ImageChooserListener {

	void onImageChosen(ChosenImage image);
	
	void onError(String reason);
}

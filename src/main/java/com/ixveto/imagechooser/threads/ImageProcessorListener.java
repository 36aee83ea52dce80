/*
 * Callback pair returning either a processed ChosenImage or an error reason.
 */
package com.ixveto.imagechooser.threads;

import com.ixveto.imagechooser.ChosenImage;

public interface ImageProcessorListener {
	 
	void onProcessedImage(ChosenImage image);
	void onError(String reason);
}

package com.ixveto.imagechooser;

/**
 * An image the user picked or took, copied into the chooser's folder.
 */
public class ChosenImage {

	private final String filePathOriginal;

	/**
	 * Package-private, so only the chooser makes these, from a file it has written or checked.
	 */
	ChosenImage(String filePathOriginal) {
		this.filePathOriginal = filePathOriginal;
	}

	/** Path of the image file in the chooser's folder. */
	public String getFilePathOriginal() {
		return filePathOriginal;
	}
}

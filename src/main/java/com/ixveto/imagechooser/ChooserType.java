/*
 * Holds two distinct int codes, one for each way of choosing an image.
 */
package com.ixveto.imagechooser;

public interface ChooserType {
	
	public static final int PICK_FROM_FILE = 291;
	public static final int PICK_FROM_CAMERA = 294;
}

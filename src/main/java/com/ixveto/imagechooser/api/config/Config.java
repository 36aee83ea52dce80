/*
 * Holds one compile-time DEBUG flag, set to false, so checks against it are false.
 */
package com.ixveto.imagechooser.api.config;

public interface Config {
	
	/*########################################
	################# D e BUG ################
	##########################################*/
	public static final boolean DEBUG = false;
}

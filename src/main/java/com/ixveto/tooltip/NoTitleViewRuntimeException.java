/*
 * Unchecked exception whose fixed message reports that a title view could not be found.
 */
package com.ixveto.tooltip;

public class NoTitleViewRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 4099317303106616984L;

	public NoTitleViewRuntimeException() {
		super("No title View found. Are you sure it exists?");
	}
}

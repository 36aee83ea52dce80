/*
 * Unchecked exception whose fixed message reports that no view matched a given resource id.
 */
package com.ixveto.tooltip;

public class ViewNotFoundRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 8737727382811116464L;

	public ViewNotFoundRuntimeException() {
		super("View not found for this resource id. Are you sure it exists?");
	}
}

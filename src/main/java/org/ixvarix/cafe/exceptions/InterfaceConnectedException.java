/*
 * Checked exception with no state of its own; its four constructors only forward an optional
 * message and cause to Exception.
 */
package org.ixvarix.cafe.exceptions;

public class InterfaceConnectedException extends Exception {

	private static final long serialVersionUID = 3906368242368198452L;

	public InterfaceConnectedException() {
		super();
	}

	public InterfaceConnectedException(String message) {
		super(message);
	}

	public InterfaceConnectedException(Throwable cause) {
		super(cause);
	}

	public InterfaceConnectedException(String message, Throwable cause) {
		super(message, cause);
	}
	

}

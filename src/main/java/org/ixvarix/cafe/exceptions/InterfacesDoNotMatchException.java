/*
 * Checked exception with no state of its own; each of its four constructors hands its message or
 * cause unchanged to Exception.
 */
package org.ixvarix.cafe.exceptions;

public class InterfacesDoNotMatchException extends Exception {

	private static final long serialVersionUID = 3257009860569610296L;

	public InterfacesDoNotMatchException() {
		super();
	}

	public InterfacesDoNotMatchException(String message) {
		super(message);
	}

	public InterfacesDoNotMatchException(Throwable cause) {
		super(cause);
	}

	public InterfacesDoNotMatchException(String message, Throwable cause) {
		super(message, cause);
	}

}

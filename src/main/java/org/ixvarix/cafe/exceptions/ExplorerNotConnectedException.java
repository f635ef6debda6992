/*
 * Checked exception thrown by CAFEditor.getExplorer() when no explorer is connected; its four
 * constructors pass message and cause straight to Exception.
 */
package org.ixvarix.cafe.exceptions;

public class ExplorerNotConnectedException extends Exception {

	private static final long serialVersionUID = 3978710597015778360L;

	public ExplorerNotConnectedException() {
		super();
	}

	public ExplorerNotConnectedException(String message) {
		super(message);
	}

	public ExplorerNotConnectedException(String message, Throwable cause) {
		super(message, cause);
	}

	public ExplorerNotConnectedException(Throwable cause) {
		super(cause);
	}
	

}

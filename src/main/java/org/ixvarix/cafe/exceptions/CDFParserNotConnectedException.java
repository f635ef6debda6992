/*
 * Checked exception thrown by CAFEditor.getCDFParser() when no parser is connected; its four
 * constructors pass message and cause straight to Exception.
 */
package org.ixvarix.cafe.exceptions;

public class CDFParserNotConnectedException extends Exception {

	private static final long serialVersionUID = 3978710597015778360L;

	public CDFParserNotConnectedException() {
		super();
	}

	public CDFParserNotConnectedException(String message) {
		super(message);
	}

	public CDFParserNotConnectedException(String message, Throwable cause) {
		super(message, cause);
	}

	public CDFParserNotConnectedException(Throwable cause) {
		super(cause);
	}
	

}

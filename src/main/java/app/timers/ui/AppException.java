/*
 * Checked app exception, built either without detail or with a message string.
 */
package app.timers.ui;

/** Generic app-specific exception */
public final class AppException extends Exception {
	public AppException() {
		super();
	}

	public AppException( final String s ) {
		super(s);
	}
}

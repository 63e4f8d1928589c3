/*
 * Checked, message-only exception that DbAccessor throws on connection and SQL failures.
 */
package it.belvafen.jfc.dbUtil;

@SuppressWarnings("serial")
public class DbAccessorException extends Exception {
	public DbAccessorException () {
		super ();
	}
	public DbAccessorException (String msg) {
		super (msg);
	}
}

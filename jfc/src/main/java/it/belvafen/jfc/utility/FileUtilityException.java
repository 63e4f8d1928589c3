/*
 * Checked exception; the message constructor also prints the message to standard error.
 */
package it.belvafen.jfc.utility;

public class FileUtilityException extends Exception
{
	public FileUtilityException()
        {

	}
	
	public FileUtilityException(String msg)
        {
		super(msg);
		System.err.println(msg);
	}
}

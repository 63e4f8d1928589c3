/*
 * Converts between strings and java.sql Date or Timestamp values, using a SimpleDateFormat pattern
 * built anew on each call.
 */
package it.belvafen.jfc.utility;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;

public class DateSqlUtility {

	public static Date toDate(String dataStr, String formato) {
		SimpleDateFormat formatter;
		// The ParsePosition form of parse reports failure by returning null rather than throwing.
		// It also ignores text left after the match, so "01/02/2003xyz" parses with "dd/MM/yyyy".
		formatter = new SimpleDateFormat(formato);
		// null se la stringa non rispetta il formato
		java.util.Date data = formatter.parse(dataStr, new ParsePosition(0));
		return data == null ? null : new java.sql.Date(data.getTime());
	}
	
	public static Timestamp toTimestamp(String dataStr, String formato) {
		SimpleDateFormat formatter;
		formatter = new SimpleDateFormat(formato);
		// null se la stringa non rispetta il formato
		java.util.Date data = formatter.parse(dataStr, new ParsePosition(0));
		return data == null ? null : new Timestamp(data.getTime());
	}

	public static String toChar(Date data, String formato) {
		SimpleDateFormat formatter;
		formatter = new SimpleDateFormat(formato);
		return formatter.format(data);
	}

	public static String toChar(Timestamp data, String formato) {
		SimpleDateFormat formatter;
		formatter = new SimpleDateFormat(formato);
		// SimpleDateFormat works in milliseconds, so any nanoseconds beyond the millisecond are
		// not shown.
		return formatter.format(data);
	}

	
}

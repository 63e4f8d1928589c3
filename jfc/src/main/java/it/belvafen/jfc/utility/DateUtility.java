package it.belvafen.jfc.utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

 public class DateUtility {
	/**
	 * Costruisce un'istanza di java.util.Date a partire da una stringa
	 * contenente la data nel formato specificato. Se la stringa non puo'
	 * essere interpretata nel formato indicato la funzione ritorna null.
	 * Esempio:
	 * getDate("01/01/2001", "dd/MM/yyyy"); --> 01 Gennaio 2001
	 * 
	 * @param d       la stringa contenente la data
	 * @param format  il formato della data, del tipo indicato dalla classe
	 *                SimpleDateFormat 
	 * @return un'istanza di java.util.Date se l'operazione ha successo,
	 *         null in caso di fallimento. 
	 */
	public static Date getDate(String d, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		try {
			// Parsing is lenient and stops after the pattern, so out-of-range fields roll over and
			// trailing text is ignored.
			return sdf.parse(d);
		} catch (Exception e) {
			return null;
		}
	}
 
	/**
	 * Returns null when formatting throws, e.g. for a null date; an invalid pattern still throws
	 * from the constructor.
	 */
	public static String getDateString(Date d, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		try {
			return sdf.format(d);
		} catch (Exception e) {
			return null;
		}
	}
 
	/**
	 * Round-trips through the format to drop fields it lacks; with "dd/MM/yyyy" the result is
	 * today at midnight.
	 */
	public static Date getTodayDate(String format) {
		Date today = new Date();
		String sToday = getDateString(today, format);
		today = getDate(sToday, format);
		return today;
	}
 
	public static String getTodayStringDate(String format) {
		Date d = new Date();
		return getDateString(d, format);
	}
 
	/**
	 * Months are zero-based Calendar values (0 = January), and the time of day comes from the
	 * clock, not zero.
	 */
	public static boolean isDatesInRightOrder(
		int gIn, int mIn, int aIn, int gFin, int mFin, int aFin) {
		Calendar dataIn = Calendar.getInstance();
		dataIn.set(aIn, mIn, gIn);
		Calendar dataFin = Calendar.getInstance();
		dataFin.set(aFin, mFin, gFin);
		return dataIn.before(dataFin);
	}

	/**
	 * Century years must divide by 400: 1900 is not leap, while 2000 and 2004 are.
	 */
	public static boolean isLeapYear(int y) {
		if (y%100 == 0) 
			return y%400 == 0;
		else 
			return y%4 == 0;
	}

	public static String reformatDateString(
		String sData, String format1, String format2) {
		
		SimpleDateFormat dateFormatter1 = new SimpleDateFormat(format1); 
		SimpleDateFormat dateFormatter2 = new SimpleDateFormat(format2); 
		String result = null;
		try {
			result = dateFormatter2.format(dateFormatter1.parse(sData));
		} catch (Exception e) {
			return null;
		};
		return result;
	}

	/**
	 * Valid only if formatting the parsed date gives back the exact input, which rejects roll-over
	 * such as 31/02 and unpadded 1/1/2001 for dd/MM/yyyy.
	 */
	public static boolean isDateValid(String date, String format) {

	  SimpleDateFormat sdf = new SimpleDateFormat(format);  
	  try {
	    Date d = sdf.parse(date);
	    String convDate = sdf.format(d);
	    if (convDate.equals(date))
	      return true;
	    else
	      return false;
	  }
	  catch (Exception e) {
	    return false;
	  }
	}

}

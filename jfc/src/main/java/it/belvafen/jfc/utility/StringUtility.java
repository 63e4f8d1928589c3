/*
 * Static string helpers: grouping the integer digits of a decimal string in threes with commas,
 * comparing string arrays for equality, extracting text between two characters, URL-encoding,
 * padding, plain substring replacement and trimming of spaces only. The methods are independent of
 * one another, except that getDottedNumber calls itself once to set aside a leading sign.
 */
package it.belvafen.jfc.utility;

import java.net.URLEncoder;

public class StringUtility {

    /**
     * Float.valueOf only validates the input and rethrows NumberFormatException. The integer
     * digits are then grouped in threes from the right and the fraction is appended unchanged. For
     * example, "1234567.89" gives intera 7, resto 1 and gruppi 2, so the result is "1,234,567.89".
     */
    public static String getDottedNumber(String sNumber) {
        try {
            Float.valueOf(sNumber);
        } catch (NumberFormatException nfe) {
            throw nfe;
        }
        // il segno resta davanti alle cifre raggruppate
        if (sNumber.startsWith("-") || sNumber.startsWith("+"))
            return sNumber.charAt(0) + getDottedNumber(sNumber.substring(1));
        // intera counts the integer digits; when there is no dot, it is the whole length.
        int intera = sNumber.length();
        int decimale = 0;
        String parteDecimale = "";
        int pIndex = sNumber.indexOf(".");
        if (pIndex >= 0) {
            decimale = intera - pIndex;
            parteDecimale = sNumber.substring(pIndex);
            intera = pIndex;
        }
        // At most three integer digits needs no separator, so "999.5" comes back unchanged.
        if (intera <= 3) {
            return sNumber;
        } else {
            int gruppi = intera / 3;
            int resto = intera % 3;
            StringBuffer result = new StringBuffer();
            // A leading short group exists only when the digit count is not a multiple of three,
            // so "123456" gives "123,456" with no leading comma.
            if (resto > 0) {
                result.append(sNumber.substring(0, resto)).append(",");
            }
            int start = resto;
            for (int c = 1; c <= gruppi; c++) {
                result.append(sNumber.substring(start, start + 3));
                start += 3;
                if (c != gruppi) {
                    result.append(",");
                }
            }

            result.append(parteDecimale);
            return result.toString();
        }
    }

    // restituisce 0 se gli array sono uguali
    public static int compareStringArrays(String[] first, String[] second) {

        // Returns -1 for different lengths and 1 at the first element that differs by compareTo,
        // so the result says nothing about ordering.
        int i = first.length;
        int j = second.length;
        if (i != j) {
            return -1;
        } // si potrebbe mettere dalla dim. minore...

        for (int c = 0; c < i; c++) {
            if (first[c].compareTo(second[c]) != 0) {
                return 1;
            }
        }

        return 0;

    } // compareStringArrays()

    /**
     * Returns the text strictly between the first c1 and the next c2 after it, or "" when either
     * is missing. For example, ("a[bc]d", '[', ']') gives "bc".
     */
    public static String find1stSubStrBetween(String s, char c1, char c2) {

        int i = s.indexOf(c1);
        if (i == -1) {
            return "";
        }
        int j = s.indexOf(c2, i + 1);
        if (j == -1) {
            return "";
        }

        return s.substring(i + 1, j);

    } // find1stSubStrBetween

    /**
     * Uses the single-argument URLEncoder.encode, which applies the platform default charset; if
     * encoding throws, the original string is returned.
     */
    public static String jspSafeParameter(String s) {

        try {
            s = URLEncoder.encode(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;

    }

    /**
     * Left-pads with fill up to len; a longer string keeps only its last len characters. For
     * example, ("12345", '0', 3) gives diff -2 and returns "345".
     */
    public static String lpad(String buf, char fill, int len) {
        StringBuffer sb = new StringBuffer();
        int l = buf.length();
        int diff = len - l;
        if (diff > 0) {
            for (int i = 0; i < diff; i++) {
                sb.append(fill);
            }
        }
        sb.append(buf);
        if (diff < 0) {
            return sb.toString().substring(-diff);
        } else {
            return sb.toString();
        }
    }

    /**
     * Each search runs only on the remainder after the last replacement, so inserted sub2 text is
     * never rescanned. For example, ("aXbX", "X", "-") gives "a-b-".
     */
    public static String replace(String s1, String sub1, String sub2) {
        int i = s1.indexOf(sub1);
        StringBuffer result = new StringBuffer();
        while (i >= 0) {
            result.append(s1.substring(0, i));
            result.append(sub2);
            s1 = s1.substring(i + sub1.length(), s1.length());
            i = s1.indexOf(sub1);
        }
        result.append(s1.substring(0, s1.length()));
        return result.toString();
    }

    public static String replace1st(String s1, String s2, String s3) {
        int i = s1.indexOf(s2);
        if (i < 0) {
            return s1;
        }
        return s1.substring(0, i) + s3 + s1.substring(i + s2.length(), s1.length());
    }

    /**
     * Unlike lpad, a string already at least len long is returned untouched.
     */
    public static String rpad(String buf, char fill, int len) {
        if (buf.length() >= len) {
            return buf;
        }
        int l = buf.length();
        for (int i = 0; i < len - l; i++) {
            buf = buf + fill;
        }
        return buf;
    }

    /**
     * Only the ' ' character counts as blank; tabs and other whitespace are kept.
     */
    public static String trim(String buf) {
        int begin = 0;
        int end = buf.length();
        boolean foundBegin = false;
        boolean foundEnd = false;
        for (int i = 0; i < buf.length(); i++) {
            if (buf.charAt(i) != ' ') {
                foundBegin = true;
                begin = i;
                // Moving i past the end stops the loop at the first non-space character.
                i = buf.length() + 1;
            }
        }
        for (int i = buf.length() - 1; i >= 0; i--) {
            if (buf.charAt(i) != ' ') {
                foundEnd = true;
                end = i + 1;
                i = -1;
            }
        }
        // Both flags stay false only when the string is empty or all spaces.
        if (!foundBegin && !foundEnd) {
            return "";
        }
        return buf.substring(begin, end);
    }
}

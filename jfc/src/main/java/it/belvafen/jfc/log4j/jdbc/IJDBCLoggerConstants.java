/*
 * Shared constants for the JDBC logger classes: a default sequence name, a default insert
 * statement written as a log4j pattern, and integer log levels with their names.
 */
package it.belvafen.jfc.log4j.jdbc;

public interface IJDBCLoggerConstants {

    public static final String       LOG_DEFAULT_SEQUENCE = "KEEL_SQ";

    /**
     * The %d, %c, %p and %m tokens are log4j layout conversions filled per event, and the message
     * sits inside single quotes in the SQL.
     */
    public static final String       LOG_DEFAULT_SQLSTMT =
        "INSERT INTO KEY_ERROR_LOG (ERROR_ID, ERROR_DATE, ERROR_TEXT) VALUES (KEEL_SQ.nextval, TO_DATE(' %d{dd/MM/yyyy kk:mm:ss} ','DD/MM/YYYY HH24:MI:SS'), '[%c] - %p - %m')";

    //  Levels to use in log4j logger
    public static final int          LOG_OFF     = 0;
    /**
     * Levels run from 0 to 5 in order and match positions in LOG_LEVEL_NAMES, so LOG_WARN = 3
     * pairs with "WARN".
     */
    public static final int          LOG_DEBUG   = 1;
    public static final int          LOG_INFO    = 2;
    public static final int          LOG_WARN    = 3;
    public static final int          LOG_ERROR   = 4;
    public static final int          LOG_FATAL   = 5;

    // Default log level to use in log4j logger
    public static final int          LOG_DEFAULT_LEVEL = LOG_ERROR;

    // String codes for the levels
    public static final String[]     LOG_LEVEL_NAMES = new String[]{"OFF",
                                                                    "DEBUG",
                                                                    "INFO",
                                                                    "WARN",
                                                                    "ERROR",
                                                                    "FATAL"};


}

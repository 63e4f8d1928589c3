package it.belvafen.jfc.log4j.jdbc;

import java.sql.Connection;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.ThrowableInformation;

/**
 * Subclass of log4j.JDBCAppender whose connection can be set from outside
 * through a public setConnection method.
 */

public class JDBCAppender extends org.apache.log4j.jdbc.JDBCAppender 
                          implements IJDBCLoggerConstants {
    
    /**
     * Uses the default INSERT statement of IJDBCLoggerConstants with a PatternLayout using its
     * default pattern.
     */
    public JDBCAppender(Connection newConnection) {
        // First sets the connection
        setConnection(newConnection);
        
        // Sets the layout
        this.setLayout(new PatternLayout());
        
        // Sets the default SQL statement
        this.setSql(LOG_DEFAULT_SQLSTMT);        
    } 
    
    public JDBCAppender(Connection newConnection, String newSqlStmt) {
        // First sets the connection
        setConnection(newConnection);
        
        // Sets the layout
        this.setLayout(new PatternLayout());
        
        // Sets the SQL statement
        this.setSql(newSqlStmt);        
    } 

    /**
     * Method used to set the connection object
     * @param newConnection Connection object to set to JDBCAppender
     */
    public void setConnection(Connection newConnection) {
        // The connection must be set before the first event is appended, because the statements
        // run on it.
        this.connection = newConnection;
    }

    /**
     * Builds the SQL statement for the event, doubling the single quotes
     * of the message so that it stays inside its SQL string literal.
     */
    protected String getLogStatement(LoggingEvent event) {
        String message = event.getRenderedMessage();
        // A message with no single quote goes through unchanged, and no copy of the event is made.
        if (message == null || message.indexOf('\'') < 0) {
            return super.getLogStatement(event);
        }
        ThrowableInformation ti = event.getThrowableInformation();
        // The copy keeps logger, level, time and throwable of the original; only the message
        // changes, e.g. "it's" becomes "it''s".
        LoggingEvent quoted = new LoggingEvent(event.fqnOfCategoryClass,
                                               event.getLogger(),
                                               event.timeStamp,
                                               event.getLevel(),
                                               message.replaceAll("'", "''"),
                                               ti == null ? null : ti.getThrowable());
        return super.getLogStatement(quoted);
    }
           
    
}

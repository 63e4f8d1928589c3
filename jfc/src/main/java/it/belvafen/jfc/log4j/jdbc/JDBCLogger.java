package it.belvafen.jfc.log4j.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Use this class to create a log4j logger directly connected to a jdbc storing interface.
 *
 * The appender uses the connection set through setLogConn: if that connection is closed,
 * a new one must be set.
 */
public class JDBCLogger implements IJDBCLoggerConstants {

    protected Connection    logConn = null;
    protected int           logLevel = LOG_DEFAULT_LEVEL;
    protected String        logSequenceName = LOG_DEFAULT_SEQUENCE; //Sequence name

    protected String        logSqlStmt = LOG_DEFAULT_SQLSTMT;  //SQL Statement

    protected Logger        logger = null;
    protected JDBCAppender  jdbcAppender = null;

/**
 * Method used to set the connection used to make the log
 */
    public void setLogConn(Connection newLogConn) {
        logConn = newLogConn;
        
        //Se l'appender esiste già, ne setto la connessione
        if (jdbcAppender != null) {
            // Switches an appender that already exists, so a logger already handed out writes to
            // the new connection.
            jdbcAppender.setConnection(logConn);
        }
    }
    
    /**
     * Gets the log connection object
     */
    public Connection getLogConn() {
        return logConn;
    }
    
    /**
     * Used to set the logger level; it is applied at once if the logger
     * already exists, otherwise when the logger is created
     */
    public void setLogLevel(int newLogLevel) {
        // Stores the logLevel
        logLevel = newLogLevel; 

        // Applies the logLevel to the logger, if present
        setLogLevel();
    }
 
    /**
     * Without a logger the level is only stored; getLogger applies it when it creates the logger.
     */
    private void setLogLevel() {
        // Sets the logging level to that selected
        if (logger != null)
        {
            switch (logLevel) {
                case LOG_OFF:
                    logger.setLevel(Level.OFF);
                    break;
                case LOG_DEBUG:
                    logger.setLevel(Level.DEBUG);
                    break;
                case LOG_INFO:
                    logger.setLevel(Level.INFO);
                    break;
                case LOG_WARN:
                    logger.setLevel(Level.WARN);
                    break;
                case LOG_ERROR:
                    logger.setLevel(Level.ERROR);
                    break;
                case LOG_FATAL:
                    logger.setLevel(Level.FATAL);
                    break;
                // Values outside the LOG_ constants fall back to ERROR.
                default:
                    logger.setLevel(Level.ERROR);
                    break;
            } 
        } 
    }
    
    /**
     * Gets the logger level
     */
    public int getLogLevel() {
        return logLevel;
    }

    /**
     * Used to set the logger SQL Statement; it is applied at once if the appender
     * already exists, otherwise when the logger is created
     */
    public void setLogSqlStmt(String newLogSqlStmt) {
        logSqlStmt = newLogSqlStmt;

        //Se l'appender esiste già, ne setto lo statement
        if (jdbcAppender != null) {
            jdbcAppender.setSql(logSqlStmt);
        }
    } 

    /**
     * Gets the SQL statement
     */
    public String getLogSqlStmt() {
        return logSqlStmt;
    }

    /**
     * Returns an instance of org.apache.log4j.Logger to use with the jdbc appender.
     * You must already provide a valid connection with method setLogConn(Connection)
     */
    public Logger getLogger() {
        // Get a logger instance
        return getLogger(getClass());
    } 

    /**
     * Returns an instance of org.apache.log4j.Logger to use with the jdbc appender.
     * You must already provide a valid connection with method setLogConn(Connection)
     */
    public Logger getLogger(Class newClass) {
        
        // Only the first call builds the appender and logger; later calls return that same logger
        // whatever class is passed.
        if (logger == null) 
        {
            // Setta l'appender
            jdbcAppender = new JDBCAppender(logConn, logSqlStmt);
            
            // Gets the class logger instance
            logger = Logger.getLogger(newClass);

            // Sets the logging level to that selected
            setLogLevel();
            
            // Sets the appender
            logger.addAppender(jdbcAppender);
        }
                
        return logger;
    }

    /**
     * Gets the apache.log4j.Appender object for performing the action
     */
    public Appender getAppender() {
        // null until getLogger has been called.
        return jdbcAppender;
    }
    

/**
 * Method used to create a connection
 */
    public Connection createConnection(String dbDriver, String dbConnect)
        throws SQLException, ClassNotFoundException    
    {
        // Class.forName loads the driver class so that DriverManager can find a driver for the
        // URL.
        Connection conn = null;
        
        //Load the jdbc driver
        Class.forName(dbDriver);
        
        //Create the connection
        conn = DriverManager.getConnection( dbConnect );

        return conn;
    }    

/**
 * Uses this method to get a string containing a key from a sequence statement.
 */
    public String getNextKeyStmt(String newSequenceName) {
        // Builds the sequence next-value expression for use inside the insert; e.g. "LOG_SEQ"
        // gives "LOG_SEQ.nextval".
        return new StringBuffer()
                            .append(newSequenceName)
                            .append(".nextval")
                            .toString();
    }    
    

}

package it.belvafen.jfc.log4j.jdbc;

import java.sql.Connection;

import org.apache.log4j.Logger;

public class TestJDBCLogger implements IJDBCLoggerConstants {
    
    Logger log1;
    Logger log2;

    public TestJDBCLogger() { 
    }

    public void eseguiTest () {
        JDBCLogger jdbcLogger1 = new JDBCLogger();
        JDBCLogger jdbcLogger2 = new JDBCLogger();
        
        String dbDriver = "oracle.jdbc.driver.OracleDriver";
        String dbConnect1 = "jdbc:oracle:thin:USER1/PASSWORD1@db.example:1521:ORCL";
        String dbConnect2 = "jdbc:oracle:thin:USER2/PASSWORD2@db.example:1521:ORCL";
        
        Connection conn1 = null;
        Connection conn2 = null;
        
        // The %d{...}, %c, %p and %m placeholders are written in log4j pattern syntax: date,
        // category, priority and message.
        String stmt1 = new StringBuffer()
                .append("INSERT INTO KEY_ERROR_LOG (ERROR_ID, ERROR_DATE, ERROR_TEXT) VALUES (")
                .append(jdbcLogger1.getNextKeyStmt(LOG_DEFAULT_SEQUENCE))
                .append(", TO_DATE(' %d{dd/MM/yyyy kk:mm:ss} ','DD/MM/YYYY HH24:MI:SS'), '[%c] - %p - %m')")
                .toString();

        String stmt2 = new StringBuffer()
                .append("INSERT INTO ETOSCANA_LOG_RICHIESTE (ETOSCANA_LOG_RICHIESTA, LOG_TIME, ACK) VALUES (")
                .append(jdbcLogger1.getNextKeyStmt("RICHIESTE_SEQUENCE"))
                .append(", TO_DATE(' %d{dd/MM/yyyy kk:mm:ss} ','DD/MM/YYYY HH24:MI:SS'), '[%c] - %p - %m')")
                .toString();

        Class c1 = null;
        Class c2 = null;
        
        try {
            // createConnection uses no instance state, so both connections can be opened through
            // jdbcLogger1.
            conn1 = jdbcLogger1.createConnection(dbDriver, dbConnect1);
            conn2 = jdbcLogger1.createConnection(dbDriver, dbConnect2);
        }
        catch (Exception e) {
            System.out.println("EXCEPTION nella creazione della connessione!");
            e.printStackTrace();
            // Any failure here ends the program with exit status 0.
            System.exit(0);
        }
        
        try {
            c1 = Class.forName("it.belvafen.jfc.log4j.jdbc.TestJDBCLogger");
            c2 = Class.forName("it.belvafen.jfc.log4j.jdbc.JDBCLogger");
        }
        catch (Exception e) {
            System.out.println("EXCEPTION nella creazione della classe per il log!");
            e.printStackTrace();
            System.exit(0);
        }

        /* Imposto la connessione con la quale voglio fare il log */
        jdbcLogger1.setLogConn(conn1);
        
        // Setto il livello minimo di log da utilizzare
        jdbcLogger1.setLogLevel(LOG_DEBUG);
        
        //Setto la SQL Statement che devo usare
        //Se non viene impostata viene utilizzata quella di default
        //definita in IJDBCLoggerConstants
        jdbcLogger1.setLogSqlStmt(stmt1);
        
        // Connection, level and statement are set first, so the appender is created with them.
        log1 = jdbcLogger1.getLogger(c1);
        
        // log di debug e fatal con debug level = LOG_DEBUG       
        log1.debug("LOG_1 - msg di debug con LOG_DEBUG");
        log1.fatal("LOG_1 - msg di fatal con LOG_DEBUG");
        
        // Cambia solo il livello. log di debug e fatal
        jdbcLogger1.setLogLevel(LOG_FATAL);
        
        // non visualizza il log di debug, il log di fatal si!
        log1.debug("LOG_1 - msg di debug con LOG_FATAL");
        // The debug call just above is filtered out by the FATAL level; only this one reaches the
        // appender.
        log1.fatal("LOG_1 - msg di fatal con LOG_FATAL");

        // prova a cambiare anche la connesione !!
        jdbcLogger1.setLogConn(conn2);
        // Written through conn2, because setLogConn updated the appender already attached to log1.
        log1.debug("LOG_1 - msg di debug cambiata connessione");
        log1.fatal("LOG_1 - msg di fatal cambiata connessione");

        // prova a cambiare anche lo stmt !!
        jdbcLogger1.setLogSqlStmt(stmt2);
        // Now inserted with stmt2, which setLogSqlStmt pushed to the existing appender.
        log1.debug("LOG_1 - msg di debug cambiato stmt");
        log1.fatal("LOG_1 - msg di fatal cambiato stmt");

        // LOGGER #2 - *****************************************************************************
        // Test su logger2
        // log di debug e fatal con debug level = LOG_DEBUG
        
        jdbcLogger2.setLogConn(conn1);
        jdbcLogger2.setLogLevel(LOG_DEBUG);
        jdbcLogger2.setLogSqlStmt(stmt1);
        // c2 is a different class from c1, so log4j gives a separate logger and the two appenders
        // stay apart.
        log2 = jdbcLogger2.getLogger(c2);
        
        log2.debug("LOG_2 - msg di debug con LOG_DEBUG");
        log2.fatal("LOG_2 - msg di fatal con LOG_DEBUG");

        // Cambia solo il livello. log di debug e fatal
        jdbcLogger2.setLogLevel(LOG_FATAL);
        
        // non visualizza il log di debug, il log di fatal si!
        log2.debug("LOG_2 - msg di debug con LOG_FATAL");
        log2.fatal("LOG_2 - msg di fatal con LOG_FATAL");

        // prova a cambiare anche la connesione !!
        jdbcLogger2.setLogConn(conn2);
        log2.debug("LOG_2 - msg di debug cambiata connessione");
        log2.fatal("LOG_2 - msg di fatal cambiata connessione");

        // prova a cambiare anche lo stmt !!
        jdbcLogger2.setLogSqlStmt(stmt2);
        log2.debug("LOG_2 - msg di debug cambiato stmt");
        log2.fatal("LOG_2 - msg di fatal cambiato stmt");

        try {
            // Closed only after all logging, since both appenders still hold these connections.
            conn1.close();
            conn2.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
    }

    public static void main(String[] args) {
        
        TestJDBCLogger test = new TestJDBCLogger();
        
        test.eseguiTest();
        
    }


}

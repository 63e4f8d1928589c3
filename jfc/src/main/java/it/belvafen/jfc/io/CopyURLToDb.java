/*
 * Copies the body of an HTTP resource into a BLOB, CLOB or LONG RAW column of the rows selected by
 * a where clause. Both convenience overloads end in the Connection overload, which reads through
 * LetturaScritturaFileURL and writes through LetturaScritturaFileDB. The overloads differ only in
 * where the connection comes from and how the transaction ends. The credentials overload opens a
 * thin connection and commits, while the default-connection overload leaves committing to its
 * caller.
 */
package it.belvafen.jfc.io;

import java.io.InputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;

import oracle.jdbc.driver.OracleDriver;

public class CopyURLToDb {

    public static void copy(String url, String user, String password, String server, int port,
        String sid, String tableName, String columnName, String whereClause) 
        throws Exception {
        DriverManager.registerDriver (new OracleDriver());
        // connessione thin al database server:port:sid; url e' il file da copiare
        Connection con = DriverManager.getConnection("jdbc:oracle:thin:@" + server + ":" + port + ":" + sid, user, password);
        try {
            copy(con, url, tableName, columnName, whereClause);
            // The commit runs only after the write has returned; if the write fails, the finally
            // block closes the connection without committing.
            con.commit();
        } finally {
            con.close();
        }
    }
     
    public static void copy(String url, String tableName, String columnName, String whereClause) 
        throws Exception {
        Connection con = new OracleDriver().defaultConnection();
        boolean commitStatus = con.getAutoCommit();
        con.setAutoCommit(false);
        copy(con, url, tableName, columnName, whereClause);
        // Restores the caller's auto-commit setting; under JDBC, turning auto-commit back on
        // commits the pending update.
        con.setAutoCommit(commitStatus);
    }
        
    public static void copy(Connection con, String url, String tableName, String columnName, String whereClause) 
        throws Exception {
        LetturaScritturaFileURL reader = new LetturaScritturaFileURL(new URL(url));
        LetturaScritturaFileDB writer = new LetturaScritturaFileDB(con,  tableName, columnName, whereClause);
        InputStream is = reader.leggiFile();
        try {
            writer.scriviFile(is);
        } finally {
            is.close();
        }
    }
    
    public static void main(String[] args) throws Exception {
        Class.forName("oracle.jdbc.driver.OracleDriver");
     	Connection con = DriverManager.getConnection ("jdbc:oracle:thin:user/password@db.example:1521:svi");
      	copy(con, "http://files.example/sta_P00/CED7052200412DIC.PDF", "REPOSITORY_DOCUMENTI", "DOCUMENTO", "where ci=6146 and chiave='ANNO=2005'");
      	
        con.commit();
    }

}

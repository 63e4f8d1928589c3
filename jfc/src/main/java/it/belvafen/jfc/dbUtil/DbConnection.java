/*
 * Shares one JDBC connection among DbOperation objects and releases it when the last of them
 * finishes. One constructor path takes the connection from the SessioneDb pool and remembers
 * driver, DSN, user and password to hand it back. The other takes a caller's connection and leaves
 * those fields null. Both register the first operation. closeIfLast removes an operation; when the
 * list empties it returns a pooled connection and nulls conn and operazioni, so the instance must
 * not be used after that. Transaction and liveness calls go straight to conn.
 */
package it.belvafen.jfc.dbUtil;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;

public class DbConnection {

	/**
	 * Matches by identity, not equals; with duplicates the last matching index is removed, and an
	 * unknown operation changes nothing. When dsnDb is null, as after the Connection constructor,
	 * the connection is only dropped, not freed or closed.
	 */
	public void closeIfLast(DbOperation son) throws Exception {

	    int i, foundIndex = -1;
	    DbOperation opTemp = null;
	    for (i = 0; i < operazioni.size(); i++) {
	        opTemp = (DbOperation) operazioni.get(i);
	        if (opTemp == son) {
	            foundIndex = i;
	        }
	    }
	    if (foundIndex != -1) {
	        operazioni.remove(foundIndex);
	        if (operazioni.size() == 0) {
	            // ultima operazione: la connessione torna al pool
	            if (dsnDb != null) {
	                SessioneDb sess = SessioneDb.getInstance();
	                sess.freeConnection(conn, dsnDb, userDb, passwdDb, driverDb);
	            }

	            operazioni = null;
	            conn = null;
	        }
	    }
	}

	private String driverDb;
	private String dsnDb;
	private String userDb;
	private String passwdDb;
	protected Connection conn;
	public ArrayList operazioni;

	public DbConnection(String dbDriver, String dsn, String user, String password, DbOperation dbop) throws Exception {
	    // The pool size defaults to the value SessioneDb reports.
	    this(dbDriver, dsn, user, password, dbop, SessioneDb.getInstance().getMaxConnDef());
	}

	public DbConnection(String dbDriver, String dsn, String user, String password, DbOperation dbop, int maxConn) throws Exception {
	    /*
	     * Connessione al db usando il pool di connessioni per evitare di gestirla ad ogni utilizzo
	     */
	    SessioneDb sess = SessioneDb.getInstance();
	    conn = sess.getConnessioneDb(dbDriver, dsn, user, password, maxConn);

	    driverDb = dbDriver;
	    dsnDb = dsn;
	    userDb = user;
	    passwdDb = password;
	    operazioni = new ArrayList();
	    addOperation(dbop);
	}

	public DbConnection(Connection pConn, DbOperation dbOp) {
	    conn = pConn;
	    driverDb = null;
	    dsnDb = null;
	    userDb = null;
	    passwdDb = null;
	    operazioni = new ArrayList();
	    addOperation(dbOp);
	}

	public void addOperation(DbOperation dbOp) {
	    operazioni.add(dbOp);
	}

	public Connection getConn() {
	    return conn;
	}

	public void setAutocommit(boolean ac) throws Exception {
	    conn.setAutoCommit(ac);
	}

	public void commit() throws Exception {
	    conn.commit();
	}

	public void rollback() throws Exception {
	    conn.rollback();
	}

	public String getDriverDb() {
	    return driverDb;
	}

	public String getDsnDb() {
	    return dsnDb;
	}

	public String getPasswdDb() {
	    return passwdDb;
	}

	public String getUserDb() {
	    return userDb;
	}

	/**
	 * Returns normally when the test query runs; otherwise it closes the statement and rethrows
	 * the same exception.
	 */
	public void isConnAlive() throws Exception {
	    Statement s = conn.createStatement();
	    try {
	        s.execute(getStringDbTest());
	    } catch (Exception e) {
	        s.close();
	        s = null;
	        throw e;
	    }
	    s.close();
	    s = null;
	}

	/**
	 * A driver name containing "oracle." wins first, then the DSN markers; anything else,
	 * including the case where both are null, falls back to the dual query.
	 */
	private String getStringDbTest() {
	    if (driverDb != null && driverDb.indexOf("oracle.") > -1) {
	        return "select 1 from dual";
	    } else if (dsnDb != null && dsnDb.indexOf(":sqlserver:") > -1) {
	        return "select * from dbo.sysfiles";
	    } else if (dsnDb != null && dsnDb.indexOf(":postgresql:") > -1) {
	        return "select 1";
	    }
	    return "select 1 from dual";
	}
}

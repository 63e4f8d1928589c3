/*
 * Keeps one shared SessioneDb that maps a key built from dsn, user, password and driver to a
 * ConnectionPool, plus a table that turns driver aliases into driver class names. getConnessioneDb
 * finds or creates the pool for a key and borrows a connection from it. freeConnection rolls the
 * connection back and hands it to the pool under the same key, so callers must pass the same four
 * values they borrowed with. The release and setMaxConnection methods act on one pool or on all of
 * them. The createIDbOperationSQL factories pick an Oracle, PostgreSQL or generic operation, and
 * those taking an alias, a JNDI string or an older operation also switch autocommit off.
 */
package it.belvafen.jfc.dbUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class SessioneDb {
	/**
	 * Set only by getInstance in this class, but being public it can also be read or replaced
	 * directly by any code.
	 */
	public static   SessioneDb instance = null;
	public static long contaOpen = 0;
	public static long contaClose = 0;
	public static boolean testOC = false;
	/**
	 * Maps alias name to driver class name; it is read only when a pool is first created, so an
	 * alias added later leaves existing pools on their old driver.
	 */
	protected   Properties alias = new Properties(); 
	protected   Hashtable connPool         = new Hashtable();
	/**
	 * Size used by the four-argument getConnessioneDb; setMaxConnection overwrites it.
	 */
	protected   int maxConnDef = 110;

	/**
	 * Synchronized so that two threads calling for the first time cannot each create their own
	 * instance.
	 */
	public static synchronized SessioneDb getInstance() throws Exception {
	    if(instance == null) {
	        instance = new SessioneDb();
	    }
	    return instance;
	}
	
	private SessioneDb() throws Exception { 
	}

	// Pooling delle connessioni: un ConnectionPool per ogni chiave dsn@user@password@driver
	protected synchronized Connection getConnessioneDb ( String pDriver ,
														 String pDsn    ,
														 String pUser   ,
														 String pPasswd,
														 int maxConnection)  throws Exception {
		ConnectionPool cp = null;
		String effDriver = null;
		String keyPool   = null;
		// A null dsn gives a null key, so the method returns null instead of throwing.
		keyPool = buildKeyPool(pDsn, pUser, pPasswd, pDriver);
		if(keyPool == null) return null;
		cp = (ConnectionPool)connPool.get(keyPool);
		// A pool is built only on the first request for a key, so maxConnection and the alias
		// lookup apply only then; later calls with a different maximum reuse the existing pool.
		if(cp== null) {
			effDriver = alias.getProperty(pDriver) ;
			if ( effDriver == null )  effDriver = pDriver;
			cp = new ConnectionPool(effDriver, pDsn, pUser, pPasswd, maxConnection);
			connPool.put(keyPool, cp);
		}
		return cp.getConnection(10000);
	}	

	protected synchronized Connection getConnessioneDb ( String pDriver , 
			 											 String pDsn    , 
			 											 String pUser   , 
			 											 String pPasswd)  throws Exception {
		return getConnessioneDb( pDriver, pDsn, pUser, pPasswd, maxConnDef);
	}
	
	protected synchronized void freeConnection(Connection con,
											   String  pDsn    ,
											   String  pUser   ,
											   String  pPasswd,
											   String  driverDb)  throws Exception {
		
		ConnectionPool cp = null;
		try {	
			// Rolling back uncommitted work keeps the next borrower of this connection from
			// inheriting it.
			if (! con.getAutoCommit())
				con.rollback();
		} catch (SQLException e) {
			// non ci interessa controllare l'errore perchè
			// la free viene chiamata proprio in presenza di
			// problemi della connessione al db, quindi non
			// ci resta che lasciar scorrere perchè
			// comunque il problema lo troveremo da altre
			// parti
		}
		// The key must equal the one used when borrowing, otherwise no pool is found and the
		// exception below is thrown.
		String keyPool = buildKeyPool(pDsn, pUser, pPasswd, driverDb);
		if(keyPool != null) {
			cp = (ConnectionPool)connPool.get(keyPool);
			if(cp== null) {
				throw new Exception("ERRORE NELLA FREE: CONNECTION NON TROVATO CON CHIAVE "+keyPool);
			}
			cp.freeConnection(con);
		}else{
			throw new Exception("ERRORE NELLA FREE: CHIAVE NULLA");
		}
	}
	/**
	 * Each part is appended only while all earlier parts are non-null, e.g. dsn "db", user "u",
	 * passwd null, driver "d" gives "db@u" and the driver is left out.
	 */
	private String buildKeyPool(String dsn, String user, String passwd, String driverDb) {
		String keyPool =null;
		if(dsn != null) {
			keyPool= dsn;
			if(user != null) {
				keyPool += '@'+user;
				if(passwd != null) {
					keyPool += '@'+passwd;
					if(driverDb != null) {
						keyPool += '@'+driverDb;
					}
				}
			}
		}
		return keyPool;
	}

	public void addAlias( final String aliasName, final String driverName) {
			alias.setProperty( aliasName, driverName);
	}

	/**
	 * Calls releaseFree on every pool; the pools themselves stay in the map.
	 */
	public synchronized void closeFreeConnection() throws Exception {
		ConnectionPool con    = null;
		Enumeration e = connPool.elements();
		while(e.hasMoreElements())
		{
			con = (ConnectionPool)e.nextElement();
			con.releaseFree();
		} 
	}

	/**
	 * Applies to pools already created and, through maxConnDef, to pools created later by the
	 * four-argument getConnessioneDb.
	 */
	public synchronized void setMaxConnection(int maxConn) {
		Enumeration e = connPool.elements();
		while(e.hasMoreElements()) {
			ConnectionPool con = (ConnectionPool)e.nextElement();
			con.setMaxConn(maxConn);
		}
		maxConnDef=maxConn;
	}

	public int getMaxConnDef() {
		return maxConnDef;
	}
	/**
	 * One line per pool in the Hashtable's enumeration order; an empty string when no pool exists.
	 */
	public String describePool() {
		String retStr = "";
		Enumeration e = connPool.elements();
		while(e.hasMoreElements()) {
			ConnectionPool con = (ConnectionPool)e.nextElement();
			retStr += con.describePool()+"\n";
		}
		return retStr;
	}
	/**
	 * Does nothing when the key is null or no pool matches it.
	 */
	public synchronized void releaseFreeConnPool(String dbDriver, String pDsn, String pUser, String pPasswd) throws Exception {
		ConnectionPool cp = null;
		String keyPool = buildKeyPool(pDsn, pUser, pPasswd, dbDriver);
		if(keyPool != null) {
			cp = (ConnectionPool)connPool.get(keyPool);
			if (cp != null)
				cp.releaseFree();
		}
	}
	public synchronized void releaseFreeConnPool(DbOperation dbOp) throws Exception {
		releaseFreeConnPool(dbOp.getDriver(), dbOp.getDsn(), dbOp.getUser(), dbOp.getPassword());
	}
	
	public synchronized void releaseAllConnPool(String dbDriver, String pDsn, String pUser, String pPasswd) throws Exception {
		ConnectionPool cp = null;
		String keyPool = buildKeyPool(pDsn, pUser, pPasswd, dbDriver);
		if(keyPool != null) {
			cp = (ConnectionPool)connPool.get(keyPool);
			if (cp != null)
				cp.releaseAll();
		}
	}
	public synchronized void releaseAllConnPool(DbOperation dbOp) throws Exception {
		releaseAllConnPool(dbOp.getDriver(), dbOp.getDsn(), dbOp.getUser(), dbOp.getPassword());
	}

	/**
	 * Returns null when no pool matches; it never creates one.
	 */
	public synchronized ConnectionPool getConnPool(String dbDriver, String pDsn, String pUser, String pPasswd) throws Exception {
		ConnectionPool cp = null;
		String keyPool = buildKeyPool(pDsn, pUser, pPasswd, dbDriver);
		if(keyPool != null) {
			cp = (ConnectionPool)connPool.get(keyPool);
		}
		return cp;
	}
	public synchronized ConnectionPool getConnPool(DbOperation dbOp) throws Exception {
		return getConnPool(dbOp.getDriver(), dbOp.getDsn(), dbOp.getUser(), dbOp.getPassword());
	}

	public synchronized IDbOperationSQL createIDbOperationSQL(Connection conn) {
		IDbOperationSQL dbRet = null;

		dbRet = new it.belvafen.jfc.dbUtil.DbOperation(conn);
		return dbRet;
	}	
	/**
	 * Type 0 gives Oracle, 1 PostgreSQL and any other value the generic operation; a construction
	 * failure is printed and null is returned.
	 */
	public synchronized IDbOperationSQL createIDbOperationSQL(Connection conn, int typeDb) {
		IDbOperationSQL dbRet = null;
		try {
			if(typeDb == 0) {
				dbRet = new it.belvafen.jfc.dbUtil.DbOperationOracle(conn);
			} else if (typeDb == 1) {
				dbRet = new it.belvafen.jfc.dbUtil.DbOperationPostgresql(conn);
			} else {
				dbRet = new it.belvafen.jfc.dbUtil.DbOperation(conn);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dbRet;
	}	
	
	
	public synchronized IDbOperationSQL createIDbOperationSQL(String dbDriverAlias, String dsn) { 
		try {
			IDbOperationSQL dbRet = null;
			// indexOf equal to 0 means the alias starts with the prefix, so "oracle." or
			// "oracle.x" both pick Oracle; a null alias throws inside the try and yields null.
			if(dbDriverAlias.indexOf("oracle.") == 0) {
				dbRet = new DbOperationOracle(dbDriverAlias,dsn);
			} else if(dbDriverAlias.indexOf("postgres.") == 0) {
					dbRet = new DbOperationPostgresql(dbDriverAlias,dsn);
			} else {
				dbRet = new DbOperation(dbDriverAlias,dsn);
			}
    
			// With autocommit off the caller must commit; a failure to switch is ignored and the
			// operation is still returned.
			try {
                dbRet.getConn().setAutoCommit(false);
			} catch(Exception e) {};
      
			return dbRet;
		} catch(Exception e) {
			e.printStackTrace();
			return null; 		}
	}
  
	public synchronized IDbOperationSQL createIDbOperationSQL(String dbDriverAlias, 
                                                              String dsn , 
                                                              String user, 
                                                              String password) { 
		try {
			IDbOperationSQL dbRet = null;
			if(dbDriverAlias.indexOf("oracle.") == 0) {
				dbRet = new DbOperationOracle(dbDriverAlias,dsn, user, password); 
			} else if(dbDriverAlias.indexOf("postgres.") == 0) {
				dbRet = new DbOperationPostgresql(dbDriverAlias,dsn, user, password); 
			} else {
				dbRet = new DbOperation(dbDriverAlias,dsn, user, password); 
			}
      
			try {
                dbRet.getConn().setAutoCommit(false);
			} catch(Exception e) {};
      
			return dbRet;
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Same type codes as the Connection variant: 0 Oracle, 1 PostgreSQL, other generic.
	 */
	public synchronized IDbOperationSQL createIDbOperationSQL(String jndiStr, int tipo) { 
		try {
			IDbOperationSQL dbRet = null;
			if(tipo == 0) {
				dbRet= new DbOperationOracle(jndiStr);
			} else if(tipo == 1) {
				dbRet= new DbOperationPostgresql(jndiStr);    
			} else {
				dbRet= new DbOperation(jndiStr);
			}
			try {
                dbRet.getConn().setAutoCommit(false);
			} catch(Exception e) {};
                      
			return dbRet;
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}
  
	/**
	 * The new operation reuses the old one's connection; a null argument fails at getTipoDb before
	 * the try, so that exception propagates instead of null being returned.
	 */
	public synchronized IDbOperationSQL createIDbOperationSQL(IDbOperationSQL oldDbOperation) { 
		int tipo = oldDbOperation.getTipoDb();
		IDbOperationSQL dbRet = null;
		try {
			if(tipo == 0) {
				dbRet = new DbOperationOracle(oldDbOperation.getConn());
			} else if(tipo == 1) {
				dbRet=new DbOperationPostgresql(oldDbOperation.getConn());
			} else {
				dbRet=new DbOperation(oldDbOperation.getConn());
			}
			try {
				dbRet.getConn().setAutoCommit(false);
			} catch(Exception e) {};
     	
			return dbRet;
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

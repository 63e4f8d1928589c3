/*
 * Keeps JDBC connections for one database and user, reusing freed ones and capping how many are
 * open at once. getConnection first takes the most recently freed connection that is still open,
 * then opens a new one while fewer than maxConn are in use, and otherwise waits. freeConnection,
 * releaseAll and setMaxConn wake waiting callers. Every public method is synchronized on the pool,
 * which guards the two lists and the limit.
 */
package it.belvafen.jfc.dbUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Pool di connessioni per una chiave dsn@user@password@driver (vedi SessioneDb).
 * Le connessioni liberate vengono riutilizzate; oltre il numero massimo
 * si attende che ne venga liberata una, fino al time-out.
 */
public class ConnectionPool {
	private String dsn;
	private String user;
	private String password;
	private int maxConn;
	/**
	 * Connections handed out and not yet freed; only these count toward maxConn.
	 */
	private ArrayList inUso = new ArrayList();
	/**
	 * Freed connections waiting for reuse, taken from the end of the list.
	 */
	private ArrayList libere = new ArrayList();

	public ConnectionPool(String driver, String pDsn, String pUser, String pPassword, int pMaxConn) throws Exception {
		Class.forName(driver);
		dsn = pDsn;
		user = pUser;
		password = pPassword;
		maxConn = pMaxConn;
	}

	/**
	 * For example, with a timeout of 200 and maxConn 1 already in use, the caller waits up to 200
	 * ms and then gets the Time-out exception.
	 */
	public synchronized Connection getConnection(long timeout) throws SQLException {
		long limite = System.currentTimeMillis() + timeout;
		while (true) {
			// Closed connections are taken off the list and dropped, so they are neither returned
			// nor counted.
			while (!libere.isEmpty()) {
				Connection con = (Connection) libere.remove(libere.size() - 1);
				if (!con.isClosed()) {
					inUso.add(con);
					return con;
				}
			}
			if (inUso.size() < maxConn) {
				// With a null user, the credentials are expected inside the dsn itself.
				Connection con = (user == null) ? DriverManager.getConnection(dsn)
						: DriverManager.getConnection(dsn, user, password);
				inUso.add(con);
				return con;
			}
			// The time left is worked out again on each pass, so spurious or early wakeups do not
			// stretch the total wait.
			long attesa = limite - System.currentTimeMillis();
			if (attesa <= 0)
				throw new SQLException("Time-out: nessuna connessione libera per " + dsn
						+ " (massimo " + maxConn + " connessioni)");
			try {
				wait(attesa);
			} catch (InterruptedException e) {
				throw new SQLException("Attesa di una connessione interrotta");
			}
		}
	}

	/**
	 * Only a connection found in inUso moves to the free list, and waiters are notified in every
	 * case.
	 */
	public synchronized void freeConnection(Connection con) {
		if (inUso.remove(con))
			libere.add(con);
		notifyAll();
	}

	public synchronized void releaseFree() {
		chiudi(libere);
	}

	/**
	 * In-use connections are closed too and inUso is emptied, so woken waiters can open new ones.
	 */
	public synchronized void releaseAll() {
		chiudi(libere);
		chiudi(inUso);
		notifyAll();
	}

	/**
	 * A connection that fails to close is skipped, and the list is cleared anyway.
	 */
	private void chiudi(ArrayList connessioni) {
		for (int i = 0; i < connessioni.size(); i++) {
			try {
				((Connection) connessioni.get(i)).close();
			} catch (SQLException e) {
				// connessione gia' inutilizzabile
			}
		}
		connessioni.clear();
	}

	/**
	 * Raising the limit wakes waiters, so they can open the extra connections it now allows.
	 */
	public synchronized void setMaxConn(int pMaxConn) {
		maxConn = pMaxConn;
		notifyAll();
	}

	public synchronized String describePool() {
		return "dsn=" + dsn + " user=" + user + " in uso=" + inUso.size() + " libere=" + libere.size()
				+ " massimo=" + maxConn;
	}
}

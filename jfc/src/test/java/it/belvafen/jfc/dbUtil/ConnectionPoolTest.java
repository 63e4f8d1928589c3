/*
 * Tests the connection pool through SessioneDb and on its own. It checks reuse of freed
 * connections, closing of free ones, operations whose connection was closed, and the wait before a
 * timeout when the limit is reached. A separate thread checks that a waiting caller gets the
 * connection another caller frees. The @After method puts the limit back and closes every pooled
 * connection, so each test starts with an empty pool.
 */
package it.belvafen.jfc.dbUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.belvafen.jfc.TestDb;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** Il pool di connessioni dietro SessioneDb */
public class ConnectionPoolTest {
	private static SessioneDb sess;

	@BeforeClass
	public static void setUp() throws Exception {
		sess = SessioneDb.getInstance();
		sess.addAlias("postgres.", TestDb.PG_DRIVER);
	}

	@After
	public void liberaTutto() throws Exception {
		// The limit goes back to 110 before the release, undoing setMaxConnection(1) from the
		// timeout test.
		sess.setMaxConnection(110);
		sess.releaseAllConnPool("postgres.", TestDb.PG_URL, TestDb.PG_USER, TestDb.PG_PASSWORD);
	}

	private static IDbOperationSQL apri() {
		return sess.createIDbOperationSQL("postgres.", TestDb.PG_URL, TestDb.PG_USER, TestDb.PG_PASSWORD);
	}

	@Test
	public void freedConnectionIsReusedAndReleased() throws Exception {
		IDbOperationSQL op1 = apri();
		IDbOperationSQL op2 = apri();
		Connection c1 = op1.getConn();
		assertNotSame(c1, op2.getConn());
		// The pool is shared for this URL and user, so two open operations show two in use and
		// none free.
		assertTrue(sess.describePool(), sess.describePool().contains("user=" + TestDb.PG_USER + " in uso=2 libere=0"));
		op1.close();
		IDbOperationSQL op3 = apri();
		// The connection freed last is handed out first, so op3 reuses c1.
		assertSame(c1, op3.getConn());
		op3.close();
		op2.close();
		assertTrue(sess.describePool(), sess.describePool().contains("in uso=0 libere=2"));

		// Closes only the free connections; a later apri must open a new one.
		sess.releaseFreeConnPool("postgres.", TestDb.PG_URL, TestDb.PG_USER, TestDb.PG_PASSWORD);
		assertTrue(c1.isClosed());
		IDbOperationSQL op4 = apri();
		Connection c4 = op4.getConn();
		assertNotSame(c1, c4);
		op4.close();
		sess.closeFreeConnection();
		assertTrue(c4.isClosed());
	}

	@Test
	public void brokenConnectionGoesBackToThePool() throws Exception {
		IDbOperationSQL op = apri();
		// The connection is closed under the operation; close must still take it off the in-use
		// count.
		op.getConn().close();
		op.close();
		assertTrue(sess.describePool(), sess.describePool().contains("in uso=0"));
	}

	@Test
	public void maximumReachedGivesTimeOut() throws Exception {
		IDbOperationSQL op1 = apri();
		sess.setMaxConnection(1);
		long inizio = System.currentTimeMillis();
		// At the limit, apri returns null instead of throwing, after waiting at least 10 seconds.
		assertNull(apri());
		assertTrue(System.currentTimeMillis() - inizio >= 10000);
		op1.close();
		IDbOperationSQL op2 = apri();
		assertFalse(op2.getConn().isClosed());
		op2.close();
	}

	@Test
	public void waitingCallerGetsTheFreedConnection() throws Exception {
		final ConnectionPool cp = new ConnectionPool(TestDb.PG_DRIVER, TestDb.PG_URL, TestDb.PG_USER, TestDb.PG_PASSWORD, 1);
		Connection c1 = cp.getConnection(1000);
		try {
			// With the single connection taken, a 200 ms wait ends in the Time-out exception.
			cp.getConnection(200);
			fail("attesa oltre il massimo");
		} catch (SQLException e) {
			assertTrue(e.getMessage().startsWith("Time-out"));
		}
		final AtomicReference<Connection> ottenuta = new AtomicReference<Connection>();
		Thread t = new Thread() {
			public void run() {
				try {
					ottenuta.set(cp.getConnection(5000));
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		};
		t.start();
		// Gives the thread time to start waiting before the connection is freed.
		Thread.sleep(300);
		// freeConnection's notifyAll wakes the waiting thread, which takes c1 from the free list.
		cp.freeConnection(c1);
		t.join(5000);
		assertSame(c1, ottenuta.get());
		// The thread now holds c1, so one connection is in use and none is free.
		assertEquals("dsn=" + TestDb.PG_URL + " user=" + TestDb.PG_USER + " in uso=1 libere=0 massimo=1", cp.describePool());
		// releaseAll also closes c1, even though it is in use.
		cp.releaseAll();
		assertTrue(c1.isClosed());
	}
}

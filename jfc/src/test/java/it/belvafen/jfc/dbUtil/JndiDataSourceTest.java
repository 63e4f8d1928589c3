/*
 * Tests that database operations built from a JNDI name reach a PostgreSQL data source that the
 * test registers itself. setUp puts a PGSimpleDataSource into NOMI under the name and points the
 * initial-context-factory system property at ContestoDiProva. Its proxy Context answers lookups
 * from that map, so every InitialContext created during the tests resolves names through NOMI. One
 * test writes two rows with DbOperation, then reads them back through SessioneDb and
 * DbOperationSQL, including a large object. The other test expects an unbound name to fail.
 */
package it.belvafen.jfc.dbUtil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.belvafen.jfc.TestDb;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.spi.InitialContextFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.postgresql.ds.PGSimpleDataSource;

/** Operazioni su un DataSource JNDI: il test fa la parte del container che lo registra */
public class JndiDataSourceTest {
	/**
	 * Static so that ContestoDiProva, which JNDI instantiates by class name, can reach the
	 * bindings that setUp stores here.
	 */
	static final Map<String, Object> NOMI = new HashMap<String, Object>();
	private static final String JNDI = "java:comp/env/jdbc/jfcTest";

	public static class ContestoDiProva implements InitialContextFactory {
		public Context getInitialContext(Hashtable<?, ?> env) {
			return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class[] { Context.class },
					(proxy, metodo, args) -> {
						if (metodo.getName().equals("lookup") && NOMI.containsKey(String.valueOf(args[0])))
							return NOMI.get(String.valueOf(args[0]));
						if (metodo.getName().equals("lookup"))
							throw new NameNotFoundException(String.valueOf(args[0]));
						return null;
					});
		}
	}

	@BeforeClass
	public static void setUp() throws Exception {
		PGSimpleDataSource ds = new PGSimpleDataSource();
		ds.setUrl(TestDb.PG_URL);
		ds.setUser(TestDb.PG_USER);
		ds.setPassword(TestDb.PG_PASSWORD);
		NOMI.put(JNDI, ds);
		// Set after the binding is stored, so the first lookup already finds it; tearDown clears
		// it so later test classes do not inherit this factory.
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, ContestoDiProva.class.getName());
		try (Connection c = TestDb.pg()) {
			TestDb.run(c, "drop table if exists jn_riga", "create table jn_riga (id int, nome text)");
		}
	}

	@AfterClass
	public static void tearDown() {
		System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
	}

	@Test
	public void operationsOnBoundDataSource() throws Exception {
		DbOperation op = new DbOperation(JNDI);
		// With autocommit off, the two inserts become visible to the other connections used below
		// only after the commit.
		op.autoCommitOff();
		op.setStatement("INSERT INTO jn_riga VALUES (:id, :nome)");
		// The same statement is reused with new parameter values on each pass, inserting (1, 'r1')
		// and (2, 'r2').
		for (int i = 1; i <= 2; i++) {
			op.setParameter(":id", i);
			op.setParameter(":nome", "r" + i);
			op.execute();
		}
		op.commit();
		// The connection is captured before close so the test can check that close also closed it.
		Connection c = op.getConn();
		op.close();
		assertTrue(c.isClosed());

		IDbOperationSQL sql = SessioneDb.getInstance().createIDbOperationSQL(JNDI, 1);
		assertTrue(sql instanceof DbOperationPostgresql);
		sql.setStatement("SELECT count(*) FROM jn_riga");
		sql.execute();
		sql.next();
		assertEquals(2, sql.getRstSet().getInt(1));
		// large object letto anche con l'operazione costruita sul nome JNDI
		sql.setStatement("SELECT lo_from_bytea(0, '\\x010203'::bytea)");
		sql.execute();
		sql.next();
		assertArrayEquals(new byte[] { 1, 2, 3 }, sql.readBlob(1).readAllBytes());
		byte[] letti = new byte[3];
		// The same large object is read a second way, through the raw large-object handle wrapped
		// in a DbPosStream; exactly 3 bytes must come back.
		assertEquals(3, new DbPosStream(((DbOperationPostgresql) sql).getLobj(1)).read(letti));
		assertArrayEquals(new byte[] { 1, 2, 3 }, letti);
		sql.close();

		DbOperationSQL tipo = new DbOperationSQL(JNDI, 1);
		tipo.setStatement("SELECT nome FROM jn_riga WHERE id = :id");
		tipo.setParameter(":id", 2);
		tipo.execute();
		tipo.next();
		assertEquals("r2", tipo.getRstSet().getString(1));
		tipo.close();
	}

	/**
	 * The lookup throws NameNotFoundException, and the constructor is expected to surface it as a
	 * RuntimeException.
	 */
	@Test(expected = RuntimeException.class)
	public void unboundNameFails() throws Exception {
		new DbOperation("java:comp/env/jdbc/nessuno");
	}
}

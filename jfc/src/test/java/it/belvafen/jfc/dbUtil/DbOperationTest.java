/*
 * Tests DbOperation and DbOperationSQL against PostgreSQL, mostly through SessioneDb. It covers
 * inserting, selecting, updating and deleting with :name parameters, commit and rollback, repeated
 * and unknown names, and the written-out SQL. It also covers XML results, batches, row counts and
 * RsVector. setUp recreates op_voce, and the batch test calls it again after dropping the table.
 * inserisci is the shared helper that fills every column of one row.
 */
package it.belvafen.jfc.dbUtil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import it.belvafen.jfc.TestDb;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.sql.Types;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Operazioni con parametri :nome sul PostgreSQL locale */
public class DbOperationTest {

	@BeforeClass
	public static void setUp() throws Exception {
		// The alias is registered before any operation is created for "postgres.".
		SessioneDb.getInstance().addAlias("postgres.", TestDb.PG_DRIVER);
		try (Connection c = TestDb.pg()) {
			TestDb.run(c, "drop table if exists op_voce",
					"create table op_voce (id int, nome varchar(40), quanti bigint, prezzo double precision,"
							+ " importo numeric(10,2), giorno date, istante timestamp, dati bytea, nota varchar(40))");
		}
	}

	@AfterClass
	public static void tearDown() throws Exception {
		// Closes the free pooled connections left after the operations in this class were closed.
		SessioneDb.getInstance().closeFreeConnection();
	}

	private static IDbOperationSQL apri() throws Exception {
		return SessioneDb.getInstance().createIDbOperationSQL("postgres.", TestDb.PG_URL, TestDb.PG_USER, TestDb.PG_PASSWORD);
	}

	/**
	 * Binds a value of every type; id 1 gives quanti 10000000001, prezzo 1.5 and giorno
	 * 2024-02-01. The date only works for single-digit ids. It returns the update count, 1 for
	 * each insert.
	 */
	private static int inserisci(IDbOperationSQL op, int id, String nome) throws Exception {
		op.setStatement("INSERT INTO op_voce (id, nome, quanti, prezzo, importo, giorno, istante, dati, nota)"
				+ " VALUES (:id, :nome, :quanti, :prezzo, :importo, :giorno, :istante, :dati, :nota)");
		op.setParameter(":id", id);
		op.setParameter(":nome", nome);
		op.setParameter(":quanti", 10000000000L + id);
		op.setParameter(":prezzo", id + 0.5);
		op.setParameter(":importo", new BigDecimal("12.34"));
		op.setParameter(":giorno", Date.valueOf("2024-02-0" + id));
		op.setParameter(":istante", Timestamp.valueOf("2024-02-01 10:11:12"));
		op.setParameter(":dati", new byte[] { 1, 2, (byte) id });
		// A typed null, since there is no value to infer the type from.
		op.setNull(":nota", Types.VARCHAR);
		op.execute();
		return op.getExecInt();
	}

	@Test
	public void insertSelectUpdateDeleteThroughSessioneDb() throws Exception {
		IDbOperationSQL op = apri();
		assertTrue(op instanceof DbOperationPostgresql);
		assertTrue(op.isAlive());
		// Empties op_voce, so the row order and counts below depend only on this test.
		op.cleanTable("op_voce");
		assertEquals(1, inserisci(op, 1, "uno"));
		assertEquals(1, inserisci(op, 2, "due"));
		op.commit();

		op.setStatement("UPDATE op_voce SET nome = :nome WHERE id = :id");
		op.setParameter(":nome", "DUE");
		op.setParameter(":id", 2);
		op.execute();
		assertEquals(1, op.getExecInt());

		op.setStatement("SELECT id, nome, quanti, prezzo, importo, giorno, istante, dati, nota FROM op_voce ORDER BY id");
		op.execute();
		// op.next() moves this same ResultSet, so rs follows each call.
		ResultSet rs = op.getRstSet();
		assertTrue(op.next());
		assertEquals("uno", rs.getString("nome"));
		assertEquals(10000000001L, rs.getLong("quanti"));
		assertEquals(1.5, rs.getDouble("prezzo"), 0.0);
		assertEquals(new BigDecimal("12.34"), rs.getBigDecimal("importo"));
		assertEquals(Date.valueOf("2024-02-01"), rs.getDate("giorno"));
		assertEquals(Timestamp.valueOf("2024-02-01 10:11:12"), rs.getTimestamp("istante"));
		assertArrayEquals(new byte[] { 1, 2, 1 }, rs.getBytes("dati"));
		assertEquals(null, rs.getString("nota"));
		assertTrue(op.next());
		assertEquals("DUE", rs.getString("nome"));
		assertFalse(op.next());

		// Undoes the uncommitted UPDATE, which is why the last select reads "due" and not "DUE".
		op.rollback();
		op.setStatement("DELETE FROM op_voce WHERE id = :id");
		op.setParameter(":id", 1);
		op.execute();
		assertEquals(1, op.getExecInt());
		op.commit();
		op.setStatement("SELECT nome FROM op_voce");
		op.execute();
		assertTrue(op.next());
		assertEquals("due", op.getRstSet().getString(1));
		assertFalse(op.next());
		op.close();
	}

	@Test
	public void plainDriverNameWithDbOperationSQL() throws Exception {
		// The driver class name is given directly, and the credentials travel in the URL.
		DbOperationSQL op = new DbOperationSQL(TestDb.PG_DRIVER,
				TestDb.PG_URL + "?user=" + TestDb.PG_USER + "&password=" + TestDb.PG_PASSWORD);
		// The test expects type code 2 for this PostgreSQL connection.
		assertEquals(2, op.getTipoDb());
		assertNotNull(op.getSysdate());
		op.cleanTable("op_voce");
		inserisci(op, 3, "tre");
		inserisci(op, 4, "quattro");
		op.commit();
		op.setStatement("SELECT nome FROM op_voce WHERE id >= :id AND nome <> :nome ORDER BY id");
		op.setParameter(":id", 3);
		op.setParameter(":nome", "tre");
		op.execute();
		assertTrue(op.next());
		assertEquals("quattro", op.getRstSet().getString(1));
		assertFalse(op.next());
		// con uno statement in corso la data viene letta da un'operazione a parte
		assertNotNull(op.getSysdate());
		op.setStatement("SELECT dati FROM op_voce WHERE id = 4");
		op.execute();
		assertTrue(op.next());
		// The bytea written by inserisci is 3 bytes long.
		assertEquals(3, op.sizeBlob("dati"));
		op.close();
		// operazione su una connessione qualunque
		try (Connection c = TestDb.my()) {
			// Built on a MariaDB connection, with no alias or driver name.
			assertTrue(new DbOperation(c).isAlive());
		}
	}

	@Test
	public void nameUsedTwiceAndUnknownName() throws Exception {
		IDbOperationSQL op = apri();
		op.setStatement("SELECT :v || '-' || :v, 'a:b' FROM op_voce WHERE 1 = :uno LIMIT 1");
		// Each use of :v gets its own ?, and the quoted 'a:b' is left alone.
		assertEquals("SELECT ? || '-' || ?, 'a:b' FROM op_voce WHERE 1 = ? LIMIT 1", op.getPrepString());
		// 0 when the name is in the statement, -1 when it is not; both uses of :v are bound.
		assertEquals(0, op.setParameter(":v", "x"));
		assertEquals(-1, op.setParameter(":sconosciuto", "y"));
		op.setParameter(":uno", 1);
		op.execute();
		assertTrue(op.next());
		assertEquals("x-x", op.getRstSet().getString(1));
		assertEquals("a:b", op.getRstSet().getString(2));

		// null in ogni posizione del nome; il nome finisce anche a fine riga e al punto e virgola
		op.setStatement("SELECT coalesce(:v, 'n') || coalesce(:v, 'n')\nWHERE 1 = :uno\nLIMIT :max;");
		assertEquals("SELECT coalesce(?, 'n') || coalesce(?, 'n')\nWHERE 1 = ?\nLIMIT ?;", op.getPrepString());
		op.setParameter(":v", "x");
		// A later call for the same name replaces the earlier value, so "x" is lost.
		op.setParameter(":v", (String) null);
		op.setParameter(":uno", 1);
		op.setParameter(":max", 1);
		// A null value is shown as NULL in every position where :v appears.
		assertEquals("SELECT coalesce(NULL, 'n') || coalesce(NULL, 'n')\nWHERE 1 = 1\nLIMIT 1;", op.getValorizedSQL());
		op.execute();
		assertTrue(op.next());
		assertEquals("nn", op.getRstSet().getString(1));
		op.close();
	}

	@Test
	public void valorizedSQLQuotesStringsAndShowsNulls() throws Exception {
		IDbOperationSQL op = apri();
		op.setStatement("UPDATE op_voce SET nome = :nome, prezzo = :prezzo, nota = :nota, giorno = :giorno WHERE id = :id");
		op.setParameter(":nome", "abc");
		op.setParameter(":prezzo", 2.5);
		op.setNull(":nota", Types.VARCHAR);
		op.setParameter(":giorno", Date.valueOf("2024-03-01"));
		op.setParameter(":id", 7);
		// Strings are quoted, numbers are written plainly, nulls show as NULL and dates appear in
		// square brackets.
		assertEquals("UPDATE op_voce SET nome = 'abc', prezzo = 2.5, nota = NULL, giorno = [2024-03-01] WHERE id = 7",
				op.getValorizedSQL());
		op.close();
	}

	@Test
	public void xmlResultOfSelectAndOfUpdate() throws Exception {
		IDbOperationSQL op = apri();
		op.cleanTable("op_voce");
		inserisci(op, 1, "uno");
		inserisci(op, 2, "due");
		op.setStatement("SELECT id, nome FROM op_voce ORDER BY id");
		op.execute();
		String xml = op.getXMLResult();
		// rowcount numbers rows from 0, and each column appears as a ROWITEM with its name and
		// database type.
		assertTrue(xml, xml.contains("<ROW rowcount=\"0\"><ROWITEM nome=\"id\" tipo=\"int4\">1</ROWITEM><ROWITEM nome=\"nome\" tipo=\"varchar\">uno</ROWITEM></ROW>"));
		assertTrue(xml, xml.contains("<ROWITEM nome=\"nome\" tipo=\"varchar\">due</ROWITEM></ROW><ROWCOUNT numero=\"2\"/>"));
		op.setStatement("UPDATE op_voce SET nota = 'n'");
		op.execute();
		// For an update, ROWCOUNT gives the rows changed: both rows.
		assertTrue(op.getXMLResult().contains("<ROWCOUNT numero=\"2\"/>"));
		// Rolled back, so the note is not saved.
		op.rollback();
		op.close();
	}

	@Test
	public void batchOfPlainDbOperation() throws Exception {
		try (Connection c = TestDb.pg()) {
			TestDb.run(c, "delete from op_voce");
			// A plain connection gives a plain DbOperation.
			DbOperation op = (DbOperation) SessioneDb.getInstance().createIDbOperationSQL(c);
			for (int i = 1; i <= 3; i++) {
				// The statement is set again on each pass, before its parameters are bound and
				// added to the batch.
				op.setStatementBatch("INSERT INTO op_voce (id, nome) VALUES (:id, :nome)");
				op.setParameter(":id", i);
				op.setParameter(":nome", "b" + i);
				op.addStatementBatch();
			}
			assertArrayEquals(new int[] { 1, 1, 1 }, op.executeBatch());
			// A scrollable result set, so countRow can count rows and next still starts from the
			// first.
			op.setTypeResultSet(ResultSet.TYPE_SCROLL_INSENSITIVE);
			op.setStatement("SELECT nome FROM op_voce ORDER BY id");
			op.execute();
			assertEquals(3, op.countRow());
			assertTrue(op.next());
			assertEquals("b1", op.getRstSet().getString(1));
			// The table is dropped here, and the finally block rebuilds it with setUp for the
			// other tests.
			op.dropTable("op_voce");
			op.close();
		} finally {
			setUp();
		}
	}

	@Test
	public void rsVectorGivesMatrixWithNulls() throws Exception {
		IDbOperationSQL op = apri();
		op.cleanTable("op_voce");
		inserisci(op, 1, "uno");
		inserisci(op, 2, null);
		op.setStatement("SELECT id, nome, nota FROM op_voce ORDER BY id");
		op.execute();
		RsVector v = new RsVector(2, 2, op.getRstSet());
		assertEquals(2, v.getRowCount());
		assertEquals(3, v.getColumnCount());
		// Columns come back as strings, and SQL nulls stay null; row 2 has no name and no note.
		assertArrayEquals(new String[][] { { "1", "uno", null }, { "2", null, null } }, v.getMatrix());
		op.rollback();
		op.close();
	}
}

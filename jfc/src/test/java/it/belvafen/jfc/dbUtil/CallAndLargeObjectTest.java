/*
 * Tests calls to PostgreSQL functions through DbOperationSQL and DbAccessor, with :name parameters
 * or literals. It also checks large objects written from streams and read back by column name or
 * index, sequences, the database clock, and copying an operation through SessioneDb. setUp makes
 * the functions, tables and sequence, and most tests open their own DbOperationSQL with apriSQL.
 */
package it.belvafen.jfc.dbUtil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import it.belvafen.jfc.TestDb;
import it.belvafen.jfc.io.CopyTo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.Timestamp;
import java.sql.Types;

import org.junit.BeforeClass;
import org.junit.Test;

/** Funzioni, procedure, large object, sequenze e data di sistema sul PostgreSQL locale */
public class CallAndLargeObjectTest {

	@BeforeClass
	public static void setUp() throws Exception {
		SessioneDb.getInstance().addAlias("postgres.", TestDb.PG_DRIVER);
		try (Connection c = TestDb.pg()) {
			// cl_concat appends a + 1 to b, so (41, "n") gives "n42" and (1, 'a') gives "a2";
			// cl_num returns its argument as text.
			TestDb.run(c, "create or replace function cl_concat(a int, b text) returns text as $$"
					+ " begin return b || (a + 1); end $$ language plpgsql",
					"create or replace function cl_num(x double precision) returns text as $$ select x::text $$ language sql",
					"drop table if exists cl_doc", "create table cl_doc (id int, contenuto oid, copia oid)",
					"drop table if exists cl_riga", "create table cl_riga (nome text)",
					"drop sequence if exists cl_seq", "create sequence cl_seq");
		}
	}

	private static DbOperationSQL apriSQL() throws Exception {
		return new DbOperationSQL("postgres.", TestDb.PG_URL, TestDb.PG_USER, TestDb.PG_PASSWORD);
	}

	@Test
	public void functionCallWithNamedParameters() throws Exception {
		DbOperationSQL op = apriSQL();
		// The return type has to be set before the call, since it fills the leading ? of the call.
		op.setTypeRetFunction(Types.VARCHAR);
		op.setCallFunc("cl_concat(:a, :b)");
		// The return value takes the first placeholder, and each :name becomes one ? in order.
		assertEquals("{ ? = call cl_concat(?, ?) }", op.getPrepString());
		op.setParameter(":a", 41);
		op.setParameter(":b", "n");
		op.execute();
		// Index 1 is the function's return value in the call syntax.
		assertEquals("n42", op.getCallSql().getString(1));
		op.close();
	}

	@Test
	public void dbAccessorCommandQueryAndExecute() throws Exception {
		try (Connection c = TestDb.pg()) {
			DbAccessor dba = new DbAccessor(c);
			// Called with true, the command is run as a function call whose result is then read
			// with getOutParameter.
			dba.executeCommand("cl_concat(1,'a')", true);
			assertEquals("a2", dba.getOutParameter());
			dba.executeCommand("cl_num(12345.6789)", true);
			assertEquals("12345.6789", dba.getOutParameter());
			// la lettura di un parametro non cambia la chiamata
			ExecInfo ei = new ExecInfo("cl_concat(1,'a')", true);
			// Parameter 1 is the literal 1, and getCall still shows every argument as ?.
			assertEquals("1", ei.getValueParameter(1));
			assertEquals("{? = call cl_concat(?,?)}", ei.getCall());
			dba.execute("insert into cl_riga values ('x'), ('y')");
			// setUp recreates cl_riga, so the count only includes the two rows inserted here.
			assertEquals("2", dba.getFirstRsElement(dba.query("select count(*) from cl_riga")));
			try {
				dba.query("select * from cl_nessuna");
				throw new AssertionError("query su tabella inesistente");
			} catch (DbAccessorException e) {
				// 42P01 is PostgreSQL's SQLState for a missing table, carried into the
				// DbAccessorException message.
				assertTrue(e.getMessage(), e.getMessage().contains("42P01"));
			}
		}
	}

	@Test(timeout = 60000)
	public void largeObjectWrittenAndReadBack() throws Exception {
		byte[] dati = new byte[5000];
		for (int i = 0; i < dati.length; i++)
			dati[i] = (byte) (i * 7);
		DbOperationSQL op = apriSQL();
		op.cleanTable("cl_doc");
		// Row 1 stores 4999 bytes and row 2 stores 4998, so the lengths tell the rows apart.
		for (int id = 1; id <= 2; id++) {
			op.setStatement("INSERT INTO cl_doc (id, contenuto) VALUES (:id, :contenuto)");
			op.setParameter(":id", id);
			// Returns 0 when the name was found; the given length limits how many bytes are
			// stored.
			assertEquals(0, op.setParameter(":contenuto", new ByteArrayInputStream(dati, 0, dati.length - id), dati.length - id));
			op.execute();
		}
		op.commit();

		op.setStatement("SELECT contenuto FROM cl_doc WHERE id = :id");
		op.setParameter(":id", 2);
		op.execute();
		assertTrue(op.next());
		// Row 2 holds dati.length - 2 = 4998 bytes.
		assertEquals(dati.length - 2, op.sizeBlob("contenuto"));
		InputStream is = op.readBlob("contenuto");
		byte[] letti = is.readAllBytes();
		byte[] attesi = new byte[dati.length - 2];
		System.arraycopy(dati, 0, attesi, 0, attesi.length);
		assertArrayEquals(attesi, letti);
		ByteArrayOutputStream copia = new ByteArrayOutputStream();
		// Reads by column index; CopyTo.copy closes both streams when it is done.
		CopyTo.copy(op.readBlob(1), copia);
		assertArrayEquals(attesi, copia.toByteArray());

		// lo stesso nome in due posizioni: un solo large object con i dati
		op.setStatement("UPDATE cl_doc SET contenuto = :contenuto, copia = :contenuto WHERE id = 1");
		op.setParameter(":contenuto", new ByteArrayInputStream(attesi), attesi.length);
		op.execute();
		op.setStatement("SELECT copia FROM cl_doc WHERE id = 1");
		op.execute();
		assertTrue(op.next());
		// Reading copia gives the same bytes as contenuto.
		assertArrayEquals(attesi, op.readBlob(1).readAllBytes());
		// un large object vuoto si legge fino alla fine
		op.setStatement("SELECT lo_from_bytea(0, ''::bytea)");
		op.execute();
		assertTrue(op.next());
		assertEquals(0, op.readBlob(1).readAllBytes().length);
		op.close();
	}

	@Test
	public void sequenceSysdateAndCopyOfOperation() throws Exception {
		DbOperationSQL op = apriSQL();
		// The key is only taken as a base, since earlier runs may have advanced the sequence.
		int primo = op.getNextKeyFromSequence("cl_seq");
		op.setStatement("SELECT 1");
		// Setting a statement in between does not skip or repeat a sequence value.
		assertEquals(primo + 1, op.getNextKeyFromSequence("cl_seq"));
		assertEquals("now()", op.getSysdateCommand());
		Timestamp adesso = op.getSysdate();
		assertTrue(Math.abs(adesso.getTime() - System.currentTimeMillis()) < 60000);
		op.close();

		IDbOperationSQL pg = SessioneDb.getInstance().createIDbOperationSQL("postgres.", TestDb.PG_URL, TestDb.PG_USER, TestDb.PG_PASSWORD);
		// A copy of a PostgreSQL operation is also a DbOperationPostgresql on the same database,
		// so it reads the next value, primo + 2.
		IDbOperationSQL copia = SessioneDb.getInstance().createIDbOperationSQL(pg);
		assertTrue(copia instanceof DbOperationPostgresql);
		assertEquals(primo + 2, copia.getNextKeyFromSequence("cl_seq"));
		assertNotNull(((DbOperationPostgresql) copia).getLobjMgr());
		pg.close();
	}
}

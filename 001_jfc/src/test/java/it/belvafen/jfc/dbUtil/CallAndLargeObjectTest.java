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
			TestDb.run(c, "create or replace function cl_concat(a int, b text) returns text as $$"
					+ " begin return b || (a + 1); end $$ language plpgsql",
					"drop table if exists cl_doc", "create table cl_doc (id int, contenuto oid)",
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
		op.setTypeRetFunction(Types.VARCHAR);
		op.setCallFunc("cl_concat(:a, :b)");
		assertEquals("{ ? = call cl_concat(?, ?) }", op.getPrepString());
		op.setParameter(":a", 41);
		op.setParameter(":b", "n");
		op.execute();
		assertEquals("n42", op.getCallSql().getString(1));
		op.close();
	}

	@Test
	public void dbAccessorCommandQueryAndExecute() throws Exception {
		try (Connection c = TestDb.pg()) {
			DbAccessor dba = new DbAccessor(c);
			dba.executeCommand("cl_concat(1,'a')", true);
			assertEquals("a2", dba.getOutParameter());
			dba.execute("insert into cl_riga values ('x'), ('y')");
			assertEquals("2", dba.getFirstRsElement(dba.query("select count(*) from cl_riga")));
			try {
				dba.query("select * from cl_nessuna");
				throw new AssertionError("query su tabella inesistente");
			} catch (DbAccessorException e) {
				assertTrue(e.getMessage(), e.getMessage().contains("42P01"));
			}
		}
	}

	@Test
	public void largeObjectWrittenAndReadBack() throws Exception {
		byte[] dati = new byte[5000];
		for (int i = 0; i < dati.length; i++)
			dati[i] = (byte) (i * 7);
		DbOperationSQL op = apriSQL();
		op.cleanTable("cl_doc");
		for (int id = 1; id <= 2; id++) {
			op.setStatement("INSERT INTO cl_doc (id, contenuto) VALUES (:id, :contenuto)");
			op.setParameter(":id", id);
			assertEquals(0, op.setParameter(":contenuto", new ByteArrayInputStream(dati, 0, dati.length - id), dati.length - id));
			op.execute();
		}
		op.commit();

		op.setStatement("SELECT contenuto FROM cl_doc WHERE id = :id");
		op.setParameter(":id", 2);
		op.execute();
		assertTrue(op.next());
		assertEquals(dati.length - 2, op.sizeBlob("contenuto"));
		InputStream is = op.readBlob("contenuto");
		byte[] letti = is.readAllBytes();
		byte[] attesi = new byte[dati.length - 2];
		System.arraycopy(dati, 0, attesi, 0, attesi.length);
		assertArrayEquals(attesi, letti);
		ByteArrayOutputStream copia = new ByteArrayOutputStream();
		CopyTo.copy(op.readBlob(1), copia);
		assertArrayEquals(attesi, copia.toByteArray());
		op.close();
	}

	@Test
	public void sequenceSysdateAndCopyOfOperation() throws Exception {
		DbOperationSQL op = apriSQL();
		int primo = op.getNextKeyFromSequence("cl_seq");
		op.setStatement("SELECT 1");
		assertEquals(primo + 1, op.getNextKeyFromSequence("cl_seq"));
		assertEquals("now()", op.getSysdateCommand());
		Timestamp adesso = op.getSysdate();
		assertTrue(Math.abs(adesso.getTime() - System.currentTimeMillis()) < 60000);
		op.close();

		IDbOperationSQL pg = SessioneDb.getInstance().createIDbOperationSQL("postgres.", TestDb.PG_URL, TestDb.PG_USER, TestDb.PG_PASSWORD);
		IDbOperationSQL copia = SessioneDb.getInstance().createIDbOperationSQL(pg);
		assertTrue(copia instanceof DbOperationPostgresql);
		assertEquals(primo + 2, copia.getNextKeyFromSequence("cl_seq"));
		assertNotNull(((DbOperationPostgresql) copia).getLobjMgr());
		pg.close();
	}
}

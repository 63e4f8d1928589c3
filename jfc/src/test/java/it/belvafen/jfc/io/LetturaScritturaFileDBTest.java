/*
 * Tests reading and writing one binary column of the single row picked by a table, a column and a
 * WHERE clause, on PostgreSQL bytea and on MariaDB longblob. Each reader or writer is built on an
 * already open connection. When the clause matches several rows or none, leggiFile must throw a
 * BelvafenIOException, and assertErrore checks the start of its message.
 */
package it.belvafen.jfc.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.belvafen.jfc.TestDb;

import java.io.ByteArrayInputStream;
import java.sql.Connection;

import org.junit.Test;

/** Lettura e scrittura di una colonna binaria: bytea su PostgreSQL, LONGBLOB (LONG RAW) su MariaDB */
public class LetturaScritturaFileDBTest {

	@Test
	public void readByteaColumnRowByRow() throws Exception {
		try (Connection c = TestDb.pg()) {
			// In Java source '\\x0102' becomes the bytea hex literal \x0102, that is bytes 1 and
			// 2.
			TestDb.run(c, "drop table if exists fdb_doc", "create table fdb_doc (id int, dati bytea)",
					"insert into fdb_doc values (1, '\\x0102'::bytea), (2, '\\x030405'::bytea)");
			assertArrayEquals(new byte[] { 1, 2 }, new LetturaScritturaFileDB(c, "fdb_doc", "dati", "where id = 1").leggiFile().readAllBytes());
			assertArrayEquals(new byte[] { 3, 4, 5 }, new LetturaScritturaFileDB(c, "fdb_doc", "dati", "where id = 2").leggiFile().readAllBytes());
			// piu' righe o nessuna riga: errore
			assertErrore(BelvafenIOException.WHERE_CLAUSE_SBAGLIATA, new LetturaScritturaFileDB(c, "fdb_doc", "dati", ""));
			// With no matching row, the message is expected to start with SQLSTATE 24000, invalid
			// cursor state.
			assertErrore("24000", new LetturaScritturaFileDB(c, "fdb_doc", "dati", "where id = 9"));
		}
	}

	@Test
	public void writeAndReadLongblobColumn() throws Exception {
		try (Connection c = TestDb.my()) {
			TestDb.run(c, "drop table if exists fdb_doc", "create table fdb_doc (id int, dati longblob)",
					"insert into fdb_doc values (1, null), (2, null)");
			byte[] uno = "primo documento".getBytes();
			// 70000 bytes is more than the 65,535 a MariaDB BLOB holds, so the longblob column is
			// needed; i % 251 fills it with a repeating pattern from 0 to 250.
			byte[] due = new byte[70000];
			for (int i = 0; i < due.length; i++)
				due[i] = (byte) (i % 251);
			new LetturaScritturaFileDB(c, "fdb_doc", "dati", "where id = 1").scriviFile(new ByteArrayInputStream(uno));
			new LetturaScritturaFileDB(c, "fdb_doc", "dati", "where id = 2").scriviFile(new ByteArrayInputStream(due));
			c.commit();
			assertArrayEquals(uno, new LetturaScritturaFileDB(c, "fdb_doc", "dati", "where id = 1").leggiFile().readAllBytes());
			assertArrayEquals(due, new LetturaScritturaFileDB(c, "fdb_doc", "dati", "where id = 2").leggiFile().readAllBytes());
			// id > 0 matches both rows, the same error as an empty clause.
			assertErrore(BelvafenIOException.WHERE_CLAUSE_SBAGLIATA, new LetturaScritturaFileDB(c, "fdb_doc", "dati", "where id > 0"));
		}
	}

	/**
	 * Passes only when leggiFile throws a BelvafenIOException whose message starts with the given
	 * prefix; a successful read fails the test, and any other exception propagates.
	 */
	private static void assertErrore(String inizio, LetturaScritturaFileDB lettore) {
		try {
			lettore.leggiFile();
			fail("colonna letta");
		} catch (BelvafenIOException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith(inizio));
		}
	}
}

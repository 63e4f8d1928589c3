/*
 * Tests JDBCLogger, which turns log4j events into rows through a configurable INSERT pattern on a
 * given connection, filtered by a threshold level. Changing the level, the connection and the
 * statement on the same instance redirects later events, while rows already written stay where
 * they are.
 */
package it.belvafen.jfc.log4j.jdbc;

import static org.junit.Assert.assertEquals;

import it.belvafen.jfc.TestDb;
import it.belvafen.jfc.dbUtil.DbAccessor;

import java.sql.Connection;

import org.apache.log4j.Logger;
import org.junit.Test;

/** Log su tabella PostgreSQL attraverso log4j */
public class JDBCLoggerTest {

	/**
	 * Joins level:text of every row in id order, separated by '|'; coalesce turns the null that
	 * string_agg gives for an empty table into an empty string.
	 */
	private static String righe(Connection c, String tabella) throws Exception {
		return new DbAccessor(c).getFirstRsElement(new DbAccessor(c).query(
				"select coalesce(string_agg(livello || ':' || testo, '|' order by id), '') from " + tabella));
	}

	@Test
	public void levelConnectionStatementAndQuotes() throws Exception {
		try (Connection c1 = TestDb.pg(); Connection c2 = TestDb.pg()) {
			TestDb.run(c1, "drop table if exists log_uno", "drop table if exists log_due",
					"create table log_uno (id serial, livello text, testo text)",
					"create table log_due (id serial, livello text, testo text, categoria text)");
			JDBCLogger jl = new JDBCLogger();
			jl.setLogConn(c1);
			jl.setLogLevel(IJDBCLoggerConstants.LOG_WARN);
			// %p is replaced by the level and %m by the message; both sit inside quoted SQL
			// literals.
			jl.setLogSqlStmt("INSERT INTO log_uno (livello, testo) VALUES ('%p', '%m')");
			Logger log = jl.getLogger(JDBCLoggerTest.class);
			// INFO is below the WARN threshold, so no row is written.
			log.info("non scritto");
			log.warn("attenzione");
			// The apostrophe in the message must reach the table intact, so the substituted text
			// cannot break the surrounding quoted literal.
			log.error("l'errore");
			assertEquals("WARN:attenzione|ERROR:l'errore", righe(c1, "log_uno"));

			jl.setLogLevel(IJDBCLoggerConstants.LOG_DEBUG);
			jl.setLogConn(c2);
			// %c adds the logger name, which is checked below to equal this class's name.
			jl.setLogSqlStmt("INSERT INTO log_due (livello, testo, categoria) VALUES ('%p', '%m', '%c')");
			log.debug("dopo");
			assertEquals("DEBUG:dopo", righe(c2, "log_due"));
			assertEquals(JDBCLoggerTest.class.getName(), new DbAccessor(c2).getFirstRsElement(
					new DbAccessor(c2).query("select categoria from log_due")));
			// log_uno is unchanged after the switch, so the DEBUG event went only to the new
			// connection and table.
			assertEquals("WARN:attenzione|ERROR:l'errore", righe(c1, "log_uno"));
		}
	}
}

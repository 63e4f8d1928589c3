package it.belvafen.jfc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Impostazioni dei database di prova, in un solo punto: proprieta' di sistema
 * jfc.pg.* e jfc.my.* con i valori predefiniti su localhost.
 */
public class TestDb {
	/**
	 * Properties are read once, when the class loads. For example, -Djfc.pg.url overrides the URL
	 * for the whole run.
	 */
	public static final String PG_DRIVER = "org.postgresql.Driver";
	public static final String PG_URL = System.getProperty("jfc.pg.url", "jdbc:postgresql://localhost:5432/jfctest");
	public static final String PG_USER = System.getProperty("jfc.pg.user", "jfc");
	public static final String PG_PASSWORD = System.getProperty("jfc.pg.password", "jfc");
	public static final String MY_URL = System.getProperty("jfc.my.url", "jdbc:mariadb://localhost:3306/jfctest");
	public static final String MY_USER = System.getProperty("jfc.my.user", "jfc");
	public static final String MY_PASSWORD = System.getProperty("jfc.my.password", "jfc");

	/**
	 * Each call opens a new connection, which the caller must close.
	 */
	public static Connection pg() throws SQLException {
		return DriverManager.getConnection(PG_URL, PG_USER, PG_PASSWORD);
	}

	public static Connection my() throws SQLException {
		return DriverManager.getConnection(MY_URL, MY_USER, MY_PASSWORD);
	}

	/** Esegue le istruzioni, una dopo l'altra, in autocommit */
	public static void run(Connection c, String... sql) throws SQLException {
		// Stops at the first failing statement; the statements before it stay applied.
		try (Statement st = c.createStatement()) {
			for (String s : sql)
				st.execute(s);
		}
	}
}

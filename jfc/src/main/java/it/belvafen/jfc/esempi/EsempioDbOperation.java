/*
 * Shows how to use SessioneDb with PostgreSQL. It registers the "postgres." alias and gets an
 * operation for the URL and credentials from system properties. It then creates and empties a
 * table, inserts three rows with :name parameters, commits and reads them back.
 * closeFreeConnection then closes the pooled connections that close has freed.
 */
package it.belvafen.jfc.esempi;

import it.belvafen.jfc.dbUtil.IDbOperationSQL;
import it.belvafen.jfc.dbUtil.SessioneDb;

import java.sql.Date;

/**
 * Esempio d'uso: una DbOperationSQL ottenuta da SessioneDb sul PostgreSQL locale,
 * inserimento di righe con parametri :nome e rilettura.
 * Connessione: proprieta' di sistema jfc.pg.url, jfc.pg.user, jfc.pg.password.
 */
public class EsempioDbOperation {

	public static void main(String[] args) throws Exception {
		String url = System.getProperty("jfc.pg.url", "jdbc:postgresql://localhost:5432/jfctest");
		String user = System.getProperty("jfc.pg.user", "jfc");
		String password = System.getProperty("jfc.pg.password", "jfc");

		SessioneDb sessione = SessioneDb.getInstance();
		// The alias must be registered before createIDbOperationSQL can resolve "postgres." to a
		// driver.
		sessione.addAlias("postgres.", "org.postgresql.Driver");
		IDbOperationSQL dbOp = sessione.createIDbOperationSQL("postgres.", url, user, password);

		dbOp.setStatement("CREATE TABLE IF NOT EXISTS esempio_persone (id int, nome varchar(40), nato date)");
		dbOp.execute();
		// Emptied first, so repeated runs always print just three rows.
		dbOp.cleanTable("esempio_persone");

		String[] nomi = { "Mario Rossi", "Anna Bianchi", "Luca Verdi" };
		dbOp.setStatement("INSERT INTO esempio_persone (id, nome, nato) VALUES (:id, :nome, :nato)");
		for (int i = 0; i < nomi.length; i++) {
			dbOp.setParameter(":id", i + 1);
			dbOp.setParameter(":nome", nomi[i]);
			// For i = 0 this is 1970-05-01; for i = 2 it is 1990-05-03.
			dbOp.setParameter(":nato", Date.valueOf((1970 + 10 * i) + "-05-0" + (i + 1)));
			// Prints the statement with the current values written in, before it is run.
			System.out.println(dbOp.getValorizedSQL());
			dbOp.execute();
		}
		dbOp.commit();

		dbOp.setStatement("SELECT id, nome, nato FROM esempio_persone WHERE id >= :da ORDER BY id");
		dbOp.setParameter(":da", 1);
		dbOp.execute();
		// next moves the same ResultSet that getRstSet returns.
		while (dbOp.next()) {
			System.out.println(dbOp.getRstSet().getInt("id") + " | " + dbOp.getRstSet().getString("nome")
					+ " | " + dbOp.getRstSet().getDate("nato"));
		}
		dbOp.close();
		sessione.closeFreeConnection();
	}
}

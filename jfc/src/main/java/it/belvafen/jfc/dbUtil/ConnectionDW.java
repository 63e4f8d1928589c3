package it.belvafen.jfc.dbUtil;

import it.belvafen.jfc.naming.ConnectionFactory;

import java.sql.Connection;

/**
 * Connessione ottenuta dal DataSource registrato nel servizio JNDI,
 * caricata per nome da DbOperation(String jndiStr).
 */
public class ConnectionDW implements IConnectionDW {
	private Connection conn = null;

	/**
	 * Each call replaces conn without closing the previous one. Lookup failures become a
	 * RuntimeException that carries the name.
	 */
	public Connection getDWConnection(String nomeStaging) {
		try {
			conn = ConnectionFactory.getConnection(nomeStaging);
		} catch (Exception e) {
			throw new RuntimeException("Connessione JNDI " + nomeStaging + " non disponibile: " + e.getMessage(), e);
		}
		return conn;
	}

	/**
	 * A second call does nothing, because conn is null after the first.
	 */
	public void closeWConnection() {
		try {
			if (conn != null)
				conn.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		conn = null;
	}
}

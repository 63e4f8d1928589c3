package it.belvafen.jfc.dbUtil;

import java.io.Serializable;

/**
 * Dati di connessione ad un database: nome del database, utente e password.
 */
public class ConnectionData implements Serializable {
	private String database;
	private String username;
	private String password;

	/**
	 * The password is stored as given. UploadDownload passes the already decoded one.
	 */
	public ConnectionData(String newDatabase, String newUsername, String newPassword) {
		database = newDatabase;
		username = newUsername;
		password = newPassword;
	}

	public String getDatabase() {
		return database;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}
}

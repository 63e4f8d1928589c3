/*
 * Contract for obtaining a JDBC Connection by staging name and closing it.
 */
package it.belvafen.jfc.dbUtil;

import java.sql.Connection;

public interface IConnectionDW  {

	public Connection getDWConnection(String nomeStaging);
	public void closeWConnection();
}

package it.belvafen.jfc.naming;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Connessioni ottenute dai DataSource registrati nel servizio JNDI.
 */
public class ConnectionFactory implements IConnectionFactory
{
	/**
	 * Restituisce una connessione del DataSource registrato con il nome JNDI indicato
	 */
	public static Connection getConnection(String dataSource) throws NamingException, SQLException
	{
		// A new InitialContext is created on every call. The name must be bound to a DataSource,
		// otherwise the cast fails.
		DataSource ds = (DataSource) new InitialContext().lookup(dataSource);
		return ds.getConnection();
	}

	public Connection getConnectionFromInstance(String instanceName) throws Exception
	{
		// The instance name is used directly as the JNDI name.
		return getConnection(instanceName);
	}
}

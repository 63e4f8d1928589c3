/*
 * Declares one lookup that returns a JDBC connection for a named instance and may throw any
 * exception.
 */
package it.belvafen.jfc.naming;

import java.sql.Connection;

public interface IConnectionFactory 
{
 public Connection getConnectionFromInstance(String instanceName) throws Exception ;
}

/*
 * Wraps one JDBC connection to run plain SQL, parameterised procedure or function calls and
 * queries, turning each SQLException into a DbAccessorException that carries the SQL state and
 * message. The connection is supplied through a constructor or setConnection, or opened by the
 * three-argument constructor from a thin-driver URL. Each executing method except getDbSessionId
 * first checks that connection for null. executeCommand parses its call text through ExecInfo and
 * binds each value by the form of its text; when asked, it stores a VARCHAR result that
 * getOutParameter returns later. execute, executeCommand and query are synchronized on the
 * instance.
 */
package it.belvafen.jfc.dbUtil;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DbAccessor {
	private final static String DRIVER_CLASS = 
			"oracle.jdbc.driver.OracleDriver";
	private final static String JDBC_DRIVER = 
			"jdbc:oracle:thin";
	private Connection connection;
	
  /**
   * Holds the VARCHAR read by the last executeCommand run with returnOutParameter true; other
   * calls leave it unchanged.
   */
  private String outParameter;
	
	public DbAccessor () { }
	
	public DbAccessor (Connection con) {
		setConnection (con);
	}
	
	public DbAccessor (String username, String password, String database) throws DbAccessorException {
		// Builds jdbc:oracle:thin:user/password@database, e.g. user app, password pw and database
		// host:1521:sid give jdbc:oracle:thin:app/pw@host:1521:sid.
		String jdbcURL = new StringBuffer()
					.append (JDBC_DRIVER)
					.append (":")
					.append (username)
					.append ("/")
					.append (password)
					.append ("@")
					.append (database)
					.toString();
		// In a new instance the field is still null here, so the driver class is always loaded and
		// a connection opened; both failure kinds are rethrown keeping only their message.
		if (connection == null)
			try {
			 	Class.forName (DRIVER_CLASS);
				connection = DriverManager.getConnection (jdbcURL);
			} catch (SQLException sqle) {
				throw new DbAccessorException (sqle.getMessage());
			} catch (ClassNotFoundException cnfe) {
				throw new DbAccessorException (cnfe.getMessage());
			}
	}
	
	public void setConnection (java.sql.Connection newConn) {
		connection = newConn;
	}
	
	public Connection getConnection () {
		return connection;
	}

	/**
	 * Closes the result set on both paths; any SQLException gives null instead of an exception,
	 * and the result of next is not checked.
	 */
	public String getFirstRsElement (ResultSet rs) {

		try {
			// Si posiziona sul primo record
			rs.next ();
			// Recupera la prima colonna
			String s = rs.getString (1);
			rs.close ();
			return s;
		} catch (SQLException e) {
			try { rs.close (); } catch (SQLException e1) { }
			return null;
		}
	}
	
	public String getOutParameter () {
		return outParameter;
	}

	/**
	 * Does nothing when no connection is set; the field keeps its reference after closing.
	 */
	public void closeConnection() throws DbAccessorException {
		try {
			if (connection != null)
				connection.close ();
		} catch (Exception e) {
			throw new DbAccessorException (e.getMessage());
		}
	}

	/**
	 * Runs one statement and ignores any result; the statement is closed in finally whether or not
	 * execution fails, and errors from close are swallowed.
	 */
	public synchronized void execute(String command)
		throws DbAccessorException {
			
		if (connection == null)
			throw new DbAccessorException ("\nDbAccessor#execute : Connessione assente.");
			
		Statement s = null;
		try {
			s = connection.createStatement();
			s.execute(command);
		} catch (SQLException e) {
			throw new DbAccessorException (
				new StringBuffer ()
					.append ("DbAccessor#execute : Impossibile eseguire il comando.\n")
					.append (reportSQLException (e))
					.toString());
		} finally {
			try { if (s != null) s.close(); } catch (SQLException e1) { }
		}
	}

       /**
        * When returnOutParameter is true, index 1 holds the VARCHAR out value, so every input
        * binding moves one place right; e.g. with three inputs they bind to indexes 2, 3 and 4.
        */
       public synchronized void executeCommand(String sql,boolean returnOutParameter)
                throws DbAccessorException {
		
		int shiftParameterNum=0;
                ExecInfo ei=new ExecInfo(sql,returnOutParameter);
		int numeroParametri=ei.getNumParameter();

                if (connection == null)
                        throw new DbAccessorException ("\nDbAccessor#executeCommand : Connessione assente.");

                CallableStatement cstmt=null;
                try {
                    cstmt=connection.prepareCall(ei.getCall());
						    if (returnOutParameter) {
							   cstmt.registerOutParameter(1,java.sql.Types.VARCHAR);
							   shiftParameterNum=1;
 						    }

	          // Setta i parametri
		 	  for (int i=1;i<=numeroParametri;i++) { 
			       String parameter=ei.getValueParameter(i);

                    // Binding rule: NULL in any case binds a NUMERIC null; text without a quote is
                    // a number, BigDecimal if it has a dot, else int; quoted text loses its first
                    // and last characters. E.g. 'abc', 3.5 and 7 bind the string abc, BigDecimal
                    // 3.5 and int 7. Integer.parseInt throws an unchecked NumberFormatException
                    // for text such as 1e3 or values beyond int range, which is not wrapped.
                    if (parameter.toUpperCase().equals("NULL"))
		            		cstmt.setNull(i+shiftParameterNum,java.sql.Types.NUMERIC);
                    else {                   	   
      			       if (parameter.indexOf('\'',0)==-1) { // E' un numero
      			          if (parameter.indexOf('.',0)!=-1)  // E' un decimale
      							   cstmt.setBigDecimal(i+shiftParameterNum,new BigDecimal(parameter));
   					       else
      					       cstmt.setInt(i+shiftParameterNum,Integer.parseInt(parameter));
    			          
			         } else {	// E' una stringa
       						String sub=parameter.substring(1,parameter.length()-1);  // Elimina le  virgolette
       						cstmt.setString(i+shiftParameterNum,sub);
       		  		      }
                  			}
    			    	 }		 
 		     // The out value is read after execution and before finally closes the statement,
 		     // since it cannot be read afterwards.
 		     cstmt.execute();
		     if (returnOutParameter)            
                		outParameter=cstmt.getString(1);
                 } catch (SQLException e) {
                        throw new DbAccessorException (
                                new StringBuffer ()
                                        .append ("\nDbAccessor#execWithParameter : Impossibile eseguire la procedura o funzione\n")
                                        .append (reportSQLException (e))
                                        .toString());
                 } finally {
                        try { if (cstmt != null) cstmt.close(); } catch (SQLException e1) { }
                 }
        }

	/**
	 * The caller owns the returned ResultSet and must close it; until then the statement stays
	 * open.
	 */
	public synchronized ResultSet query(String sql)
		throws DbAccessorException {

		if (connection == null)
			throw new DbAccessorException ("\nDbAccessor#query : Connessione assente.");

		try {
			Statement s = connection.createStatement();
			ResultSet rs = s.executeQuery(sql);
			// lo statement si chiude con il result set restituito
			s.closeOnCompletion();
			return rs;
		} catch (SQLException e) {
			throw new DbAccessorException (
				new StringBuffer ()
					.append ("DbAccessor#query : Impossibile eseguire la query.\n")
					.append (reportSQLException (e))
					.toString());
		}
	}
		
	/**
	 * Joins SQL state and message with a newline; a null state is appended as the text null.
	 */
	public static String reportSQLException (SQLException sqle) {
		return new StringBuffer ()
				.append (sqle.getSQLState ())
				.append ("\n")
				.append (sqle.getMessage ())
				.toString();
	}
	
	/**
	 * Returns the Oracle session id from userenv, or 0 when no row comes back; result set and
	 * statement are closed on both outcomes.
	 */
	public int getDbSessionId () throws DbAccessorException, SQLException {
	
		int sessionId;
		PreparedStatement ps = connection.prepareStatement ("select userenv('sessionid') from dual");
		ResultSet rs = ps.executeQuery ();
		if (rs.next ()) {
			sessionId = rs.getInt (1);
			rs.close ();
			ps.close ();
			return sessionId;
		} else {
			rs.close ();
			ps.close ();
			return 0;
		}
	}
}

package it.belvafen.jfc.io;

import it.belvafen.jfc.authentication.Cryptable;
import it.belvafen.jfc.dbUtil.ConnectionData;
import it.belvafen.jfc.dbUtil.DbAccessor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import oracle.jdbc.driver.OracleDriver;
import oracle.sql.BFILE;
import oracle.sql.BLOB;
import oracle.sql.CLOB;

/**
 * Implementazione di lettura e scrittura file da e verso il Database.
 * E' necessaria una tabella contenente almeno una colonna di tipo BLOB, CLOB o LONG RAW.
 * Se si vuole leggere un file, in questa colonna deve essere salvato il contenuto 
 * OPPURE un BFILE (solo con ResultSet Oracle).<br>
 * Se si vuole scrivere un file, in questa colonna deve essere salvato il contenuto
 * del file. <br>
  */
public class LetturaScritturaFileDB implements ILetturaScritturaFile, Serializable {
    private ConnectionData connectionData;
    private Connection connection = null;
    private String columnName;
    private String tableName;
    private String whereClause;

    /**
     * In JDBC, zero means no limit on the bytes returned for binary and character columns.
     */
    private static final int MAX_FIELD_SIZE = 0;
    private static final String BFILE = "BFILE";
    

    public LetturaScritturaFileDB(ConnectionData newConnectionData, String newTableName, String newColumnName, String newWhereClause) {
        connectionData = newConnectionData;
        tableName = newTableName;
        columnName = newColumnName;
        whereClause = newWhereClause;
    }
    
    public LetturaScritturaFileDB(Connection con, String newTableName, String newColumnName, String newWhereClause) {
        connection = con;
        tableName = newTableName;
        columnName = newColumnName;
        whereClause = newWhereClause;
    }

	/**
	 * The where clause must select exactly one row. A second row raises WHERE_CLAUSE_SBAGLIATA.
	 * Column 1 is the only selected column.
	 */
	public InputStream leggiFile() throws BelvafenIOException {
	    String selectStatement = new StringBuffer()
	                                 .append("SELECT ")
	                                 .append(columnName)
	                                 .append(" FROM ")
	                                 .append(tableName)
	                                 .append(" ")
	                                 .append(whereClause).toString();
  		DbAccessor dbA = null;
  		try {
			// dbA is non-null only when the connection is opened here. It marks that connection to
			// be closed in the finally block.
			if (connection == null){
			    dbA = new DbAccessor(  connectionData.getUsername(),
			                       connectionData.getPassword(),
						           connectionData.getDatabase() );
				connection = dbA.getConnection();
			}
			PreparedStatement ps = connection.prepareStatement(selectStatement);
			ps.setMaxFieldSize(MAX_FIELD_SIZE);
			ResultSet rset = ps.executeQuery();
			rset.next();
            ResultSetMetaData rsmd = rset.getMetaData();
            InputStream is = null;

			// LONG RAW is read whole into memory.
			if (rsmd.getColumnType(1) == Types.LONGVARBINARY) { // cioè LONG RAW
			    is = new ByteArrayInputStream(rset.getBytes(1));
            } else {
			    ResultSet myrs = null;
            	boolean oracle = false;
				// Hack per il connection pooling
				// In generale e' un hack per tutti i ResultSet che "encapsulati" da provider di connection pooling 
				if (rset.getClass().getName().equals("org.apache.commons.dbcp.DelegatingResultSet")) {
					Method getDelegate = rset.getClass().getMethod("getDelegate", null);
					myrs = (ResultSet)getDelegate.invoke(rset, null);
					oracle = true;
				} else
				if (rset.getClass().getName().equals("oracle.jdbc.OracleResultSet")) {
					myrs = rset;
					oracle = true;
				}
            
				if (oracle) {
					// A BFILE refers to a file outside the table. It must exist and be opened
					// before its stream is read. Lookup is by columnName, not by index.
					if (rsmd.getColumnTypeName(1).equals(BFILE)) {
						Method getBfile = myrs.getClass().getMethod("getBFILE", new Class[]{String.class});
						BFILE b = (BFILE)getBfile.invoke(myrs, new Object[]{columnName});
						if (!b.fileExists())
						    throw new RuntimeException("Il file " + b.getName() + " non esiste");
						b.open();
						is = b.getBinaryStream();
					} else
						is = rset.getBinaryStream(1);
				} else
				is = rset.getBinaryStream(1);
            }
			// Uniqueness is checked only after the stream has been obtained from the first row.
			if (rset.next()) { // cioe' la condizione di selezione in where 
							// ha portato piu' di una sola riga
			    rset.close();
				ps.close();
				throw new BelvafenIOException(BelvafenIOException.WHERE_CLAUSE_SBAGLIATA);
			}  
            rset.close();
            ps.close();
            // Because finally closes a connection opened here, its content is copied to memory
            // first. With a caller connection the live stream is returned, and it needs that
            // connection to stay open.
            if (dbA != null && is != null) {
                // la connessione aperta qui viene chiusa: il contenuto resta in memoria
                ByteArrayOutputStream letto = new ByteArrayOutputStream();
                // copy also closes the source stream.
                CopyTo.copy(is, letto);
                is = new ByteArrayInputStream(letto.toByteArray());
            }
			return is;
		}catch (BelvafenIOException bioe) {
		    // Rethrown unchanged so the generic catch below does not wrap it again.
		    throw bioe;
		}catch (SQLException sqle) {
		    // THIS THING NEEDS TO BE IMPROVED
		    sqle.printStackTrace();
		    throw new BelvafenIOException(DbAccessor.reportSQLException(sqle));
		}catch (Exception e) {
		    // THIS THING NEEDS TO BE IMPROVED TOO
		    e.printStackTrace();
		    throw new BelvafenIOException(e.toString());
		}finally {
		    chiudiConnessione(dbA);
		}
	}
	
	
	/**
	 * Overwrites the column in the rows matched by whereClause. LONG RAW, BLOB and CLOB are
	 * handled; any other type does nothing. Auto-commit is switched off and nothing is committed
	 * here.
	 */
	public void scriviFile(InputStream streamToWrite) throws BelvafenIOException {
	    DbAccessor dbA = null;
		try {
			if (connection == null) {
			    dbA = new DbAccessor(  connectionData.getUsername(),
			                       connectionData.getPassword(),
						           connectionData.getDatabase() );
				connection = dbA.getConnection();
			}
			connection.setAutoCommit(false);
			Statement stmt = connection.createStatement();
			stmt.setMaxFieldSize(MAX_FIELD_SIZE);
			// Run only to read the column type from the metadata. No row is fetched.
			ResultSet rs = stmt.executeQuery(new StringBuffer()
								                    .append("SELECT ")
								                    .append(columnName)
								                    .append(" FROM ")
								                    .append(tableName)
								                    .append(" ")
								                    .append(whereClause).toString());	
			
			ResultSetMetaData rsmd = rs.getMetaData();
			int columnType = rsmd.getColumnType(1);
			rs.close();
			
			switch(columnType) {
			    // LONG RAW
			    case Types.LONGVARBINARY:
			        PreparedStatement pstmt = 
			            connection.prepareStatement(
			                        new StringBuffer()
			                                    .append("UPDATE ")
			                                    .append(tableName)
			                                    .append(" set ")
			                                    .append(columnName)
			                                    .append(" = ? ")
			                                    .append(whereClause).toString());

					pstmt.setMaxFieldSize(MAX_FIELD_SIZE);
					// For LONG RAW the stream is bound directly to the UPDATE parameter.
					pstmt.setBinaryStream(1, streamToWrite); 
	
					pstmt.execute();
					pstmt.close();
			    	break;
			   
				case Types.BLOB:
			    case Types.CLOB:
					OutputStream os = null;
					String emptyField = "";
					switch (columnType) {
						case Types.BLOB:
						case Types.LONGVARBINARY:
							emptyField = " = empty_blob() ";
							break;
						case Types.CLOB:   
							emptyField = " = empty_clob() ";
							break;
						default:
							throw new BelvafenIOException(
							      new StringBuffer()
							      .append("Il tipo della colonna: ")
							      .append(rsmd.getColumnTypeName(1))
							      .append(" non è supportato, è necessario un tipo BLOB o CLOB").toString());
					}
					// A LOB is written through a locator. The column is first set to an empty LOB,
					// then reselected FOR UPDATE to lock the row and get a writable locator. This
					// order is required.
					stmt.executeUpdate(
					        new StringBuffer()
					                .append("UPDATE ")
							        .append(tableName)
							        .append(" SET ")
							        .append(columnName)
							        .append(emptyField)
							        .append(whereClause).toString());
					rs = stmt.executeQuery(
					        new StringBuffer()
					                    .append("SELECT ")
					                    .append(columnName)
					                    .append(" FROM ")
					                    .append(tableName)
					                    .append(" ")
					                    .append(whereClause)
					                    .append(" FOR UPDATE").toString());
					// Only the first selected row receives the content. If no row matches, os
					// stays null.
					if (rs.next()) {
						switch (columnType) {
							case Types.BLOB:
								BLOB b = (BLOB)rs.getBlob(1);
								// Inserire qui il log della creazione del BLOB
				                os = b.getBinaryOutputStream();
				                break;
				            case Types.CLOB:
				            	CLOB c = (CLOB)rs.getClob(1);
				            	// Inserire qui il log della creazione del CLOB
				                os = c.getAsciiOutputStream();
				                break;
						}
					}
					rs.close();
					stmt.close();
					// copy closes both the input stream and the LOB output stream.
					CopyTo.copy(streamToWrite, os);
					rs.close();
					stmt.close();
					break;
			      
				default:
				    break;
			}
		}catch (SQLException sqle) {
		    // THIS THING NEEDS TO BE IMPROVED
			throw new BelvafenIOException(DbAccessor.reportSQLException(sqle));
		}catch (Exception e) {
		    // THIS THING NEEDS TO BE IMPROVED TOO
		    StringWriter sw = new StringWriter();
            // The full stack trace becomes the exception message.
            e.printStackTrace(new PrintWriter(sw));
			throw new BelvafenIOException(sw.toString());
			
		}finally {
		    chiudiConnessione(dbA);
		}
	}

	/**
	 * Chiude la connessione aperta con i ConnectionData, che la chiamata seguente riapre
	 */
	private void chiudiConnessione(DbAccessor dbA) {
	    // Only connections opened from ConnectionData are closed. Caller connections are left
	    // open.
	    if (dbA != null) {
	        try {
	            connection.close();
	        } catch (SQLException sqle) {
	            sqle.printStackTrace();
	        }
	        connection = null;
	    }
	}
	
	/**
     * 
     * @param fieldNameQuery - Parametro obbligatorio
     * @param whereClauseQuery
     * @param fieldNameUpdate
     * @param whereClauseUpdate
     * @param connectionString - se null si usa la connessione di default del driver Oracle
     * @throws Exception
     */
    public static void copy(
            String tableNameQuery,
            String fieldNameQuery,
            String whereClauseQuery,
            String tableNameUpdate,
            String fieldNameUpdate,
            String whereClauseUpdate,
            String connectionString) throws Exception {
        // Recupero la connessione

        Connection con = null;
        // Without connectionString the driver's default connection is used. It is neither
        // committed nor closed here.
        if (connectionString == null) {
            OracleDriver ora = new OracleDriver();
            con = ora.defaultConnection();
        } else {
            Class.forName("oracle.jdbc.driver.OracleDriver");
            con = DriverManager.getConnection(connectionString);
        }

        try {
            // Faccio la select per recuperare l'inputStream
            LetturaScritturaFileDB leggi = new LetturaScritturaFileDB(con,tableNameQuery,fieldNameQuery, whereClauseQuery);
            // Reader and writer share con. The stream is therefore returned unbuffered and
            // consumed by scriviFile while still open.
            InputStream is = leggi.leggiFile();

            // Eseguo l'update
            LetturaScritturaFileDB scrivi = new LetturaScritturaFileDB(con, tableNameUpdate, fieldNameUpdate, whereClauseUpdate);
            scrivi.scriviFile(is);
            if (is != null)
                is.close();
            // Se connectionString e' valorizzata, esplicito il commit
            if (connectionString != null)
                con.commit();
        } finally {
            // la connessione aperta con connectionString viene chiusa
            if (connectionString != null)
                con.close();
        }
    }
    
    /**
     * Costruisce la stringa di connessione thin decifrando la password
     * @param tableNameQuery
     * @param fieldNameQuery
     * @param whereClauseQuery
     * @param tableNameUpdate
     * @param fieldNameUpdate
     * @param whereClauseUpdate
     * @param dbUser
     * @param dbPwdCrypted
     * @param dbServer
     * @throws Exception
     */
    public static void copy(
            String tableNameQuery,
            String fieldNameQuery,
            String whereClauseQuery,
            String tableNameUpdate,
            String fieldNameUpdate,
            String whereClauseUpdate,
            String dbUser,
            String dbPwdCrypted,
            String dbServer) throws Exception {
        // With dbUser "u", decrypted password "p" and dbServer "host:1521:SID", the result is
        // "jdbc:oracle:thin:u/p@host:1521:SID".
        String connectionString = "jdbc:oracle:thin:" + dbUser + "/";
        String decryptedPwd = Cryptable.decryptPasswd(dbPwdCrypted);
        connectionString += decryptedPwd + "@" + dbServer;
        copy(tableNameQuery, fieldNameQuery, whereClauseQuery, tableNameUpdate, fieldNameUpdate, whereClauseUpdate, connectionString);
    }

    public static void main(String[] args) throws Exception {
        Class.forName("oracle.jdbc.driver.OracleDriver");
        Connection con = DriverManager.getConnection ("jdbc:oracle:thin:user/password@db.example:1521:SAN");
        // scriviFile only updates existing rows, so a row with an empty CLOB is inserted first.
        PreparedStatement s = con.prepareStatement("insert into hl7_tmp_clob values (empty_clob())");
        s.executeUpdate();
        // " where 1 = 1" matches every row of the table.
        LetturaScritturaFileDB writer = new LetturaScritturaFileDB(con, "HL7_TMP_CLOB","STREAM"," where 1 = 1");
        writer.scriviFile(new ByteArrayInputStream("testo di prova".getBytes()));
	}
}

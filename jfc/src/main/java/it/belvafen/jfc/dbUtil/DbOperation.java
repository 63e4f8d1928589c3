package it.belvafen.jfc.dbUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import org.apache.xerces.dom.DOMImplementationImpl;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Oggetto per l'operabilità sul DB.
 */


public class DbOperation implements IDbOperationSQL {
    
    /**
     * setStatement and setCallFunc close both stmSql and callSql before preparing one of them; the
     * setters bind to stmSql when it is present, otherwise to callSql.
     */
    protected PreparedStatement stmSql=null;
    protected CallableStatement callSql=null;
    protected String     statementString ;
    protected String     prepString ;
    protected ResultSet  rstSet=null;
    protected boolean    execBool ;
    protected int        execInt  ;
    protected int[]      execIntBatch ;
    // 1 = SELECT, 2 = INSERT, 3 = UPDATE, 4 = SQL generico, 5 = funzione, 6 = blocco PL/SQL
    protected int        tipoExec=0;
    protected Properties parametri;
    protected Properties dizionario;
    protected ArrayList  valoriParametri;
    protected DbConnection 	fatherConn;
    /**
     * First position handed out by associazioneDeiParametri: 1 for plain statements, 2 for
     * setCallFunc, where position 1 is the return value.
     */
    protected int baseParam=1;
    protected boolean isJNDI = false;
    protected IConnectionDW connDw = null;
    protected int typeResultSet     = ResultSet.TYPE_FORWARD_ONLY;
    protected int typeConcurrency   = ResultSet.CONCUR_READ_ONLY      ;
    protected int typeRetFunction   = Types.VARCHAR;
    
    
    /**
     * Costruttore
     *
     * @param dbDriver String
     * @param dsn String
     * @throws Exception
     */
    public DbOperation(String dbDriver, String dsn) throws Exception {
        fatherConn = new DbConnection(dbDriver, dsn, null, null, this);
        initDizionario();
        // Counted only while SessioneDb.testOC is set; close() increments contaClose to match.
        if (SessioneDb.testOC) 
	    SessioneDb.contaOpen++;
    }

    /**
     * Costruttore
     *
     * @param dbDriver String
     * @param dsn String
     * @param user String
     * @param password String
     * @throws Exception
     */
    public DbOperation(String dbDriver, String dsn, String user, String password) throws Exception {
        fatherConn = new DbConnection(dbDriver, dsn, user, password,this);
        initDizionario();
        if (SessioneDb.testOC) 
	    SessioneDb.contaOpen++;
    }

    public DbOperation(String jndiStr) throws Exception{
    	 isJNDI = true;
    	 try {
	  	      // ConnectionDW is loaded by name, so it is resolved only when this constructor runs.
	  	      // A missing class is rethrown as ClassNotFoundException with the original message
	  	      // appended. Any other failure propagates, and contaOpen is not incremented.
	  	      connDw = (IConnectionDW)Class.forName("it.belvafen.jfc.dbUtil.ConnectionDW").newInstance();
	  	      Connection conn = connDw.getDWConnection(jndiStr);
				fatherConn = new DbConnection(conn,this);
				initDizionario();

     	} catch (ClassNotFoundException e) {
     		  String msg = e.getMessage();
     		  ClassNotFoundException e1 = new ClassNotFoundException("Costruttore non compatibile con SUN JRE inferiore a 1.4!\n" + msg);
     		  throw e1;
     	}	
      if (SessioneDb.testOC) 
  	    SessioneDb.contaOpen++;
    }

    /**
     * Costruttore
     *
     * @param oldDbOperation DbOperation
     */
    public DbOperation(DbOperation oldDbOperation) {
        // Shares the other operation's DbConnection. addOperation registers this object with it,
        // and close() later calls closeIfLast for it.
        fatherConn = oldDbOperation.fatherConn;
        fatherConn.addOperation(this);
        initDizionario();
        if (SessioneDb.testOC) 
	    SessioneDb.contaOpen++;
    }
    
    
    /**
     * Costruttore
     *
     * @param conn Connection
     */
    
    public DbOperation(Connection conn) {
    	fatherConn = new DbConnection(conn,this);
    	initDizionario();
      if (SessioneDb.testOC) 
    	  SessioneDb.contaOpen++;
      }
    
    /**
     * Si occupa di inizializzare il dizionario degli elementi che
     * determinano la fine del simbolo di parametro in property. Oggetto
     * consultato durante la fase di associazione dei parametri ai
     * segnaposti dentro lo statement
     */
    private void initDizionario() {
        // Characters that end a parameter name in associazioneDeiParametri. Only the keys matter;
        // "OK" just makes getProperty return non-null. Example: in "VALUES(:NOME,:CODICE)" the
        // names end at ',' and ')'.
        dizionario = new Properties();
        dizionario.setProperty(" ",  "OK");
        dizionario.setProperty(",",  "OK");
        dizionario.setProperty(")",  "OK");
        dizionario.setProperty("\n", "OK");
        dizionario.setProperty("\r", "OK");
        dizionario.setProperty("\t", "OK");
        dizionario.setProperty(";",  "OK");
    }

    /**
     * Si occupa di chiudere lo statement ed il resultset relativi all' operabilita
     * , e di decrementare il contatore delle operazioni legate alla connessione(se
     * il contatore arriva a zero chiude la connessione).
     *
     * @return int
     */
    public int close() throws Exception {

        // Closes the result set before the statements that produced it. fatherConn is dropped
        // afterwards, so this object cannot be reused and a second close throws
        // NullPointerException.
        if (rstSet != null) {
            rstSet.close();
            rstSet = null;
        }
        if (stmSql != null) {
        stmSql.close();
        stmSql = null;
        }
        if (callSql != null) {
            callSql.close();
            callSql = null;
        }
        fatherConn.closeIfLast(this);

        fatherConn = null;
        if(SessioneDb.testOC)
	    SessioneDb.contaClose++;
        // connDw is set only by the JNDI constructor, so only that path returns the connection
        // through it.
        if(isJNDI)
			connDw.closeWConnection();
        return 0;
    }

    /**
     * Imposta la  connection di fatherConn al valore true se si utilizza
     * la singola connessione per ogni operazione non e' possibile impostare True
     * poiche' fatherConn e' unica per tutte le operazioni
     * @return int
     */
	public int autoCommitOn() throws Exception {
		// This changes the shared DbConnection, so it affects every operation built on it with the
		// copy constructor.
		fatherConn.setAutocommit(true);
		return 0;
	}

	/**
	 * Imposta la  connection di fatherConn al valore false se si utilizza
	 * la singola connessione per ogni operazione non e' possibile impostare False
	 * poiche' fatherConn e' unica per tutte le operazioni
	 * @return int
	 */
	public int autoCommitOff() throws Exception {
		fatherConn.setAutocommit(false);
		return 0;
	}

	/**
	 * Effettua il commit sul DB, impegnando ufficialmente tutti
	 * i cambiamenti effettuati su di esso. ATTENZIONE e' sconsigliato
	 * usare la commit in modalita' CONNESSIONE Condivisa
	 * @return int
	 */
	public int commit() throws Exception {
		// Commits the work of every operation that shares fatherConn, not only this one's.
		fatherConn.commit();
		return 0;
	}

	/**
	 * Effettua il rollback sul DB, disfa ufficialmente tutti
	 * i cambiamenti effettuati su di esso. ATTENZIONE e' sconsigliato
	 * usare la rollback in modalita' CONNESSIONE Condivisa
	 * @return int
	 */
	public int rollback() throws Exception {
		fatherConn.rollback();
		return 0;
	}

	
	public int[] executeBatch() throws Exception{
		
	    // Returns one count per added entry and leaves execInt unchanged. stmSql is closed
	    // afterwards, so the next batch needs setStatementBatch again.
	    execIntBatch = stmSql.executeBatch();
	    execBool = true;
	     rstSet = null;
	 

	    if(stmSql!=null){
	        stmSql.close();
	        stmSql = null;
	    }   
		return execIntBatch;
	}

    /**
     * Esegue lo statement sul DB.
     *
     * @throws Exception
     * @return int
     */
    public int execute() throws Exception{
        // Dispatches on tipoExec as set by setStatement, setStatementBatch or setCallFunc. With
        // tipoExec 0 nothing runs and -1 is returned. For queries execInt is -1, the same value
        // JDBC getUpdateCount gives when the result is a result set.
        if (tipoExec == 1) {
            rstSet = stmSql.executeQuery();
            execBool = true;
            execInt  = -1;
        }
        else if (tipoExec == 2 || tipoExec == 3) {
            execInt = stmSql.executeUpdate();
            execBool = true;
            rstSet = null;
        }
        else if (tipoExec == 4) {
            // On the generic path, true means the first result is a result set. False means
            // execInt holds the update count, for example the rows deleted by cleanTable.
            execBool = stmSql.execute();
            if (execBool) {
                rstSet = stmSql.getResultSet();
                execInt = -1;
            }
            else {
                execInt = stmSql.getUpdateCount();
                rstSet = null;
            }
        }
        else if (tipoExec == 5) {
            // A function call leaves execBool and execInt unchanged. Its return value is read from
            // getCallSql() at position 1.
            rstSet = callSql.execute() ? callSql.getResultSet() : null;
        }
        else if(tipoExec == 6)
            callSql.execute();
        else
            return -1;

        return 0;
    }

    /**
     * Comunica l'input dell'utente su come effettuare il dropping della tabella,
     * assieme ad un flag, comunica al DB di effettuarlo. E' un metodo C++Like.
     *
     *
     * @param nomeTabella String
     * @throws Exception
     * @return int
     */

    public int dropTable(String nomeTabella) throws Exception {
        // Like cleanTable, this replaces any statement and result set currently open on this
        // object.
        setStatement("DROP TABLE " + nomeTabella);
        execute();
        return 0;
    }
    
    /**
     * Comunica l'input dell'utente su come effettuare il cleaning della tabella,
     * assieme ad un flag, comunica al DB di effettuarlo. E' un metodo C++Like.
     *
     * @param nomeTabella String
     * @throws Exception
     * @return int
     */
    public int cleanTable(String nomeTabella) throws Exception {
        // DELETE is classified as generic (tipoExec 4), so execute() stores the update count and
        // this returns the number of rows deleted.
        setStatement("DELETE FROM " + nomeTabella);
        execute();
        return getExecInt();
    }


	public int setParameter(String nomeParametro, Array valore) throws Exception {
            String[] indStr ;
            // Every setter follows the same pattern. The value is bound at each position of the
            // name and recorded in valoriParametri for getValorizedSQL. When the name is not in
            // the statement, -1 is returned and nothing is bound. stmSql takes precedence over
            // callSql, and a null value is bound with setNull using the SQL type of that overload.
            indStr = retStrInd(nomeParametro);
            if (indStr != null) {
                for(int i = 0; i<indStr.length;i++){
			Integer indice = new Integer(indStr[i]);
			valoriParametri.set(indice,valore);
			if (valore == null) {
                            if (stmSql != null)
                            stmSql.setNull(indice.intValue(), Types.ARRAY);
                            else if (callSql != null)
                                callSql.setNull(indice.intValue(), Types.ARRAY);
                            continue;
                        }
            if (stmSql != null)
                stmSql.setArray(indice, valore);
            else if (callSql != null)
                callSql.setArray(indice, valore);
			}

            return 0;
		}
		else
			return -1;
	}

	/**
     * Setta il parametro con nome passato con il valore relativo.
     *
     * @param nomeParametro String
     * @param valore BigDecimal
     * @throws Exception
     * @return int
     */

    public int setParameter(String nomeParametro, BigDecimal valore) throws Exception {
        String[] indStr ;
        indStr = retStrInd(nomeParametro);
        if (indStr != null) {
            for(int i = 0; i<indStr.length;i++){
                Integer indice = new Integer(indStr[i]);
                valoriParametri.set(indice,valore);
                if (valore == null) {
                    if (stmSql != null)
                        stmSql.setNull(indice.intValue(), Types.BIGINT);
                    else if (callSql != null)
                        callSql.setNull(indice.intValue(), Types.BIGINT);
                    continue;
                }
                if (stmSql != null)
                    stmSql.setBigDecimal(indice,valore);
                else if (callSql != null)
                    callSql.setBigDecimal(indice.intValue(),valore);
            }
            return 0;
        }
        else
            return -1;
    }
    
    /**
     *
     * Setta il parametro con nome passato con il valore relativo.
     *
     * @param nomeParametro String
     * @param valore Blob
     * @throws Exception
     * @return int
     */
        public int setParameter(String nomeParametro, Blob valore) throws Exception {
            String[] indStr ;
            indStr = retStrInd(nomeParametro);
            if (indStr != null) {
                for(int i = 0; i<indStr.length;i++){
			Integer indice = new Integer(indStr[i]);
			valoriParametri.set(indice,valore);
			if (valore == null) {
                            if (stmSql != null)
				stmSql.setNull(indice.intValue(), Types.BLOB);
                            else if (callSql != null)
                                callSql.setNull(indice.intValue(), Types.BLOB);
                            continue;
                        }
                        if (stmSql != null)
                            stmSql.setBlob(indice.intValue(), valore);
                        else if (callSql != null)
                            callSql.setBlob(indice.intValue(), valore);
			}

                    return 0;
		}
		else
                    return -1;
	}

    /**
     * Setta il parametro con nome passato con il valore relativo.
     *
     * @param nomeParametro String
     * @param valore boolean
     * @throws Exception
     * @return int
     */
    public int setParameter(String nomeParametro, boolean valore) throws Exception {
        String[] indStr ;
        indStr = retStrInd(nomeParametro);
        if (indStr != null) {
            for(int i = 0; i<indStr.length;i++){
                Integer indice = new Integer(indStr[i]);
                // Primitives are stored boxed. getValorizedSQL prints Integer, Long, Short, Byte,
                // Float and Double unquoted, while a Boolean is printed in square brackets.
                valoriParametri.set(indice,new Boolean(valore));
                if (stmSql != null)
                    stmSql.setBoolean(indice,valore);
                else if (callSql != null)
                    callSql.setBoolean(indice.intValue(),valore);
            }
            return 0;
        }
        else
            return -1;
    }

    /**
     * Setta il parametro con nome passato con il valore relativo.
     *
     * @param nomeParametro String
     * @param valore byte
     * @throws Exception
     * @return int
     */
    public int setParameter(String nomeParametro, byte valore) throws Exception {
        String[] indStr ;
        indStr = retStrInd(nomeParametro);
        if (indStr != null) {
            for(int i = 0; i<indStr.length;i++){
                Integer indice = new Integer(indStr[i]);
                valoriParametri.set(indice,new Byte(valore));
                if (stmSql != null)
                    stmSql.setByte(indice,valore);
                else if (callSql != null)
                    callSql.setByte(indice.intValue(),valore);
            }
            return 0;
        }
        else
            return -1;
    }

    /**
     * Setta il parametro con nome passato con il valore relativo.
     *
     * @param nomeParametro String
     * @param valore byte[]
     * @throws Exception
     * @return int
     */
        public int setParameter(String nomeParametro, byte[] valore) throws Exception {
            String[] indStr ;
            indStr = retStrInd(nomeParametro);
            if (indStr != null) {
                for(int i = 0; i<indStr.length;i++){
			Integer indice = new Integer(indStr[i]);
			valoriParametri.set(indice,valore);
			if (valore == null) {
                            if (stmSql != null)
                                stmSql.setNull(indice.intValue(), Types.BINARY);
                            else if (callSql != null)
                                callSql.setNull(indice.intValue(), Types.BINARY);
                            continue;
                        }
                        if (stmSql != null)
                            stmSql.setBytes(indice,valore);
                        else if (callSql != null)
                            callSql.setBytes(indice.intValue(),valore);
			}

            return 0;
		}
		else
			return -1;
	}


    /**
     * Setta il parametro con nome passato con il valore relativo.
     *
     * @param nomeParametro String
     * @param valore Clob
     * @throws Exception
     * @return int
     */
        public int setParameter(String nomeParametro, Clob valore) throws Exception {
            String[] indStr ;
            indStr = retStrInd(nomeParametro);
            if (indStr != null) {
                for(int i = 0; i<indStr.length;i++){
			Integer indice = new Integer(indStr[i]);
			valoriParametri.set(indice,valore);
			if (valore == null) {
                            if (stmSql != null)
				stmSql.setNull(indice.intValue(), Types.CLOB);
                            else if (callSql != null)
                                callSql.setNull(indice.intValue(), Types.CLOB);
                            continue;
                        }
                        if (stmSql != null)
                            stmSql.setClob(indice.intValue(), valore);
                        else if (callSql != null)
                            callSql.setClob(indice.intValue(), valore);
			}

                    return 0;
		}
		else
                    return -1;
	}


    /**
     * Setta il parametro con nome passato con il valore relativo.
     *
     * @param nomeParametro String
     * @param valore Date
     * @throws Exception
     * @return int
     */
        public int setParameter(String nomeParametro, Date valore) throws Exception {
            String[] indStr ;
            indStr = retStrInd(nomeParametro);
            if (indStr != null) {
                for(int i = 0; i<indStr.length;i++){
			Integer indice = new Integer(indStr[i]);
			valoriParametri.set(indice,valore);
			if (valore == null) {
                            if (stmSql != null)
                                stmSql.setNull(indice.intValue(), Types.TIMESTAMP);
                            else if (callSql != null)
                                callSql.setNull(indice.intValue(), Types.TIMESTAMP);
                            continue;
                        }
                        if (stmSql != null)
                            stmSql.setDate(indice.intValue(),  valore);
                        else if (callSql != null)
                            callSql.setDate(indice.intValue(),  valore);
			}

            return 0;
		}
		else
			return -1;
	}

		   /**
		     * Setta il parametro con nome passato con il valore relativo.
		     *
		     * @param nomeParametro String
		     * @param valore double
		     * @throws Exception
		     * @return int
		     */
		    public int setParameter(String nomeParametro, double valore) throws Exception {
		        String[] indStr ;
		        indStr = retStrInd(nomeParametro);
		        if (indStr != null) {
		            for(int i = 0; i<indStr.length;i++){
		                Integer indice = new Integer(indStr[i]);
		                valoriParametri.set(indice,new Double(valore));
		                if (stmSql != null)
		                    stmSql.setDouble(indice,valore);
                        else if (callSql != null)
                            callSql.setDouble(indice.intValue(),    valore);
                        }
		            return 0;
                }
		        else
                    return -1;
            }

    /**
     * Setta il parametro con nome passato con il valore relativo.
     *
     * @param nomeParametro String
     * @param valore float
     * @throws Exception
     * @return int
     */
        public int setParameter(String nomeParametro, float valore) throws Exception {
            String[] indStr ;
            indStr = retStrInd(nomeParametro);
            if (indStr != null) {
                for(int i = 0; i<indStr.length;i++){
                    Integer indice = new Integer(indStr[i]);
                    valoriParametri.set(indice,new Float(valore));
                    if (stmSql != null)
                        stmSql.setFloat(indice,valore);
                    else if (callSql != null)
                        callSql.setFloat(indice.intValue(),   valore);
            }
            return 0;
                }
                else
                    return -1;
            }


  /**
     * Setta il parametro con nome passato con il valore relativo.
     *
     * @param nomeParametro String
     * @param valore int
     * @throws Exception
     * @return int
     */

        public int setParameter(String nomeParametro, int valore) throws Exception {
            String[] indStr ;
            indStr = retStrInd(nomeParametro);
            if (indStr != null) {
                for(int i = 0; i<indStr.length;i++){
                    Integer indice = new Integer(indStr[i]);
                    valoriParametri.set(indice,new Integer(valore));
                    if (stmSql != null)
                        stmSql.setInt(indice,valore);
                    else if (callSql != null)
                        callSql.setInt(indice.intValue(),     valore);
                }
                return 0;
            }
                else
                    return -1;
            }

    /**
       * Setta il parametro con nome passato con il valore relativo.
       *
       * @param nomeParametro String
       * @param valore long
       * @throws Exception
       * @return int
       */

      public int setParameter(String nomeParametro, long valore) throws Exception {
          String[] indStr ;
          indStr = retStrInd(nomeParametro);
          if (indStr != null) {
              for(int i = 0; i<indStr.length;i++){
                  Integer indice = new Integer(indStr[i]);
                  valoriParametri.set(indice,new Long(valore));
                  if (stmSql != null)
                      stmSql.setLong(indice,valore);
                  else if (callSql != null)
                      callSql.setLong(indice.intValue(),     valore);
              }
              return 0;
          }
          else
              return -1;
      }


    /**
     * Setta il parametro con nome passato con il valore relativo.
     *
     * @param nomeParametro String
     * @param valore Ref
     * @throws Exception
     * @return int
     */

        public int setParameter(String nomeParametro, Ref valore) throws Exception {
            String[] indStr ;
            indStr = retStrInd(nomeParametro);
            if (indStr != null) {
                for(int i = 0; i<indStr.length;i++){
			Integer indice = new Integer(indStr[i]);
			valoriParametri.set(indice,valore);
			if (valore == null) {
                            if (stmSql != null)
                                stmSql.setNull(indice.intValue(), Types.REF);
                            else if (callSql != null)
                                callSql.setNull(indice.intValue(), Types.REF);
                            continue;
                        }
            if (stmSql != null)
                stmSql.setRef(indice,valore);
            else if (callSql != null)
                callSql.setRef(indice,valore);
			}

            return 0;
		}
		else
			return -1;
	}


	   /**
     * Setta il parametro con nome passato con il valore relativo.
     *
     * @param nomeParametro String
     * @param valore short
     * @throws Exception
     * @return int
     */
       public int setParameter(String nomeParametro, short valore) throws Exception {
           String[] indStr ;
           indStr = retStrInd(nomeParametro);
           if (indStr != null) {
               for(int i = 0; i<indStr.length;i++){
                   Integer indice = new Integer(indStr[i]);
                   valoriParametri.set(indice,new Short(valore));
                   if (stmSql != null)
                       stmSql.setShort(indice,valore);
                   else if (callSql != null)
                       callSql.setShort(indice.intValue(),     valore);
               }
               return 0;
           }
           else
               return -1;
       }

	 /**
     * Setta il parametro con nome passato con il valore relativo.
     *
     * @param nomeParametro String
     * @param valore String
     * @throws Exception
     * @return int
     */
        public int setParameter(String nomeParametro, String valore) throws Exception {
            String[] indStr ;
            indStr = retStrInd(nomeParametro);
            if (indStr != null) {
                for(int i = 0; i<indStr.length;i++){
			Integer indice = new Integer(indStr[i]);
			valoriParametri.set(indice,valore);
			if (valore == null) {
                            if (stmSql != null)
                                stmSql.setNull(indice.intValue(), Types.VARCHAR);
                            else if (callSql != null)
                                callSql.setNull(indice.intValue(), Types.VARCHAR);
                            continue;
                        }
                        if (stmSql != null) 
                            stmSql.setString(indice,valore);
                        else if (callSql != null) 
                            callSql.setString(indice.intValue(),valore);
			}

            return 0;
		}
		else
			return -1;
	}

	  /**
    * Setta il parametro con nome passato con il valore relativo.
    *
    * @param nomeParametro String
    * @param valore Time
    * @throws Exception
    * @return int
    */
       public int setParameter(String nomeParametro, Time valore) throws Exception {
           String[] indStr ;
           indStr = retStrInd(nomeParametro);
           if (indStr != null) {
               for(int i = 0; i<indStr.length;i++){
			Integer indice = new Integer(indStr[i]);
			valoriParametri.set(indice,valore);
			if (valore == null) {
                            if (stmSql != null)
                                stmSql.setNull(indice.intValue(), Types.TIME);
                            else if (callSql != null)
                                callSql.setNull(indice.intValue(), Types.TIME);
                            continue;
                        }
                        if (stmSql != null)
                            stmSql.setTime(indice.intValue(),  valore);
                        else if (callSql != null)
                            callSql.setTime(indice.intValue(),  valore);
			}

               return 0;
           }
           else
               return -1;
       }


	   /**
    * Setta il parametro con nome passato con il valore relativo.
    *
    * @param nomeParametro String
    * @param valore Timestamp
    * @throws Exception
    * @return int
    */
       public int setParameter(String nomeParametro, Timestamp valore) throws Exception {
           String[] indStr ;
           indStr = retStrInd(nomeParametro);
           if (indStr != null) {
               for(int i = 0; i<indStr.length;i++){
			Integer indice = new Integer(indStr[i]);
			valoriParametri.set(indice,valore);
			if (valore == null) {
                            if (stmSql != null)
                                stmSql.setNull(indice.intValue(), Types.TIMESTAMP);
                            else if (callSql != null)
                                callSql.setNull(indice.intValue(), Types.TIMESTAMP);
                            continue;
                        }
                        if (stmSql != null)
                            stmSql.setTimestamp(indice.intValue(),valore);
                        else if (callSql != null)
                            callSql.setTimestamp(indice.intValue(),valore);
			}

               return 0;
           }
           else
               return -1;
       }

	 	   /**
    * Setta il parametro con nome passato con il valore relativo.
    *
    * @param nomeParametro String
    * @param valore Object
    * @throws Exception
    * @return int
    */
       public int setObject(String nomeParametro, Object valore) throws Exception {
           String[] indStr ;
           indStr = retStrInd(nomeParametro);
           if (indStr != null) {
               for(int i = 0; i<indStr.length;i++){
			Integer indice = new Integer(indStr[i]);
			valoriParametri.set(indice,valore);
			if (valore == null) {
                            if (stmSql != null)
                                stmSql.setNull(indice.intValue(), Types.NULL);
                            else if (callSql != null)
                                callSql.setNull(indice.intValue(), Types.NULL);
                            continue;
                        }
                        if (stmSql != null)
                            stmSql.setObject(indice.intValue(), valore);
                        else if (callSql != null)
                            callSql.setObject(indice.intValue(), valore);
			}

               return 0;
           }
           else
               return -1;
       }

	   /**
    * Setta il parametro con nome passato con il valore relativo.
    *
    * @param nomeParametro String
    * @param valore InputStream
    * @param length int
    * @throws Exception
    * @return int
    */
       public int setParameter(String nomeParametro, InputStream valore, int length) throws Exception {
           String[] indStr ;
           indStr = retStrInd(nomeParametro);
           if (indStr != null) {
               for(int i = 0; i<indStr.length;i++){
			Integer indice = new Integer(indStr[i]);
			valoriParametri.set(indice,valore);
			if (valore == null) {
                            if (stmSql != null)
                                stmSql.setNull(indice.intValue(), Types.BLOB);
                            else if (callSql != null)
                                callSql.setNull(indice.intValue(), Types.BLOB);
                            continue;
                        }
                        if (stmSql != null)
                            stmSql.setBinaryStream(indice.intValue(), valore, length);
                        else if (callSql != null)
                            callSql.setBinaryStream(indice.intValue(), valore, length);
			}

               return 0;
           }
           else
               return -1;
       }
   /**
    * Setta il parametro con nome passato con il valore relativo.
    *
    * @param nomeParametro String
    * @param valore Reader
    * @param length int
    * @throws Exception
    * @return int
    */
       public int setParameter(String nomeParametro, Reader valore, int length) throws Exception {
           String[] indStr ;
           indStr = retStrInd(nomeParametro);
           if (indStr != null) {
               for(int i = 0; i<indStr.length;i++){
			Integer indice = new Integer(indStr[i]);
			valoriParametri.set(indice,valore);
			if (valore == null) {
                            if (stmSql != null)
                                stmSql.setNull(indice.intValue(), Types.LONGVARCHAR);
                            else if (callSql != null)
                                callSql.setNull(indice.intValue(), Types.LONGVARCHAR);
                            continue;
                        }
                        if (stmSql != null)
                            stmSql.setCharacterStream(indice.intValue(), valore, length);
                        else if (callSql != null)
                            callSql.setCharacterStream(indice.intValue(), valore, length);
			}

               return 0;
           }
           else
               return -1;
       }


      /**
    * Setta il parametro con nome passato con il valore relativo.
    *
    * @param nomeParametro String
    * @param valore InputStream
    * @param length int
    * @throws Exception
    * @return int
    */
       public int setAsciiStream(String nomeParametro, InputStream valore, int length) throws Exception {
           String[] indStr ;
           indStr = retStrInd(nomeParametro);
           if (indStr != null) {
               for(int i = 0; i<indStr.length;i++){
			Integer indice = new Integer(indStr[i]);
			valoriParametri.set(indice,valore);
			if (valore == null) {
                            if (stmSql != null)
                                stmSql.setNull(indice.intValue(), Types.NULL);
                            else if (callSql != null)
                                callSql.setNull(indice.intValue(), Types.NULL);
                            continue;
                        }
                        if (stmSql != null)
                            stmSql.setAsciiStream(indice.intValue(),valore,length);
                        else if (callSql != null)
                            callSql.setAsciiStream(indice.intValue(),valore,length);
			}

               return 0;
           }
           else
               return -1;
       }

       /**
     * Setta il parametro con nome passato con il valore relativo.
     *
     * @param nomeParametro String
     * @param tipo int
     * @throws Exception
     * @return int
     */
public int setNull(String nomeParametro, int tipo) throws Exception {
    String[] indStr ;
            indStr = retStrInd(nomeParametro);
			if (indStr != null) {
            for(int i = 0; i<indStr.length;i++){
                Integer indice = new Integer(indStr[i]);
                // The slot becomes null, so getValorizedSQL prints NULL at these positions.
                valoriParametri.set(indice,null);
                if (stmSql != null)
                    stmSql.setNull(indice.intValue(),tipo);
                else if (callSql != null)
                    callSql.setNull(indice.intValue(),tipo);
            }
   
            return 0;
        }
            else
                return -1;
        }


	/**
	 * Si occupa di settare lo statement in modalita batch. Lo statement viene
	 * preparato solo se non ne esiste gia' uno.
	 *
	 * @param statement String
	 * @throws Exception
	 */



    public void setStatementBatch(String statement) throws Exception {


        // This prepares only when no statement is open. Calling it again for each row therefore
        // keeps the prepared statement and its parameter map, and a different text is ignored
        // until executeBatch has closed stmSql. Unlike setStatement, it does not close an open
        // result set or callable statement.
        if (stmSql == null) {
            System.err.println("stmSql == null stmSql == null stmSql == null stmSql == null ");
            baseParam = 1;
            statementString = statement;

            prepString = associazioneDeiParametri(statement);
            stmSql = fatherConn.getConn().prepareStatement(prepString, typeResultSet,
                    typeConcurrency);
            
            String firstStatement;
            
            int indexFirstBlank = statementString.trim().indexOf(' ');
        
            if (indexFirstBlank == -1) {
          	firstStatement = statementString.toUpperCase();
            } else {
          	firstStatement = statementString.substring(0, indexFirstBlank).toUpperCase();
            }

            if ( (firstStatement.toUpperCase()).equals("SELECT"))
                tipoExec = 1;
            else if ( (firstStatement.toUpperCase()).equals("INSERT"))
                tipoExec = 2;
            else if ( (firstStatement.toUpperCase()).equals("UPDATE"))
                tipoExec = 3;
            else
                tipoExec = 4;
        }
    }
    
    public void addStatementBatch() throws Exception{
    	
        // Adds the currently bound values as one batch entry; bind each row's parameters before
        // calling it.
        stmSql.addBatch();
    }

    /**
     * Setta lo statement relativo all' operabilita e lo prepara.
     *
     * @param statement String
     * @throws Exception
     * @return int
     */
    public int setStatement(String statement) throws Exception{
        // Closes any previous result set and statements before preparing. associazioneDeiParametri
        // then replaces the parameter map and values, so earlier bindings are lost.
        if (rstSet != null) {
            rstSet.close();
            rstSet = null;
        }
        if (stmSql != null) {
            stmSql.close();
            stmSql = null;
        }
        if (callSql != null) {
            callSql.close();
            callSql = null;
        }

            baseParam = 1;
            statementString = statement;

            prepString = associazioneDeiParametri(statement);
            // typeResultSet and typeConcurrency are applied only when preparing, so
            // setTypeResultSet and setTypeConcurrency must be called before setStatement to take
            // effect.
            stmSql = fatherConn.getConn().prepareStatement(prepString, typeResultSet,
                                                               typeConcurrency);
            String firstStatement;
            
            // tipoExec comes from the text before the first blank, upper-cased: "select * from T"
            // gives 1 and "DELETE FROM T" gives 4. A statement with no blank is compared as a
            // whole. Anything other than SELECT, INSERT or UPDATE is 4, which execute() runs
            // through the generic path that handles both result sets and update counts.
            int indexFirstBlank = statementString.trim().indexOf(' ');
            
            if (indexFirstBlank == -1) {
            	firstStatement = statementString.toUpperCase();
            } else {
            	firstStatement = statementString.substring(0, indexFirstBlank).toUpperCase();
            }

            if ( (firstStatement.toUpperCase()).equals("SELECT"))
                tipoExec = 1;
            else if ( (firstStatement.toUpperCase()).equals("INSERT"))
                tipoExec = 2;
            else if ( (firstStatement.toUpperCase()).equals("UPDATE"))
                tipoExec = 3;
            else
                tipoExec = 4;

            return 0;
    }

    /**
     * Metodo getter, ritorna rstSet
     *
     *
     * @return ResultSet
     */
    public ResultSet getRstSet() {
        return rstSet;
    }

    /**
     * Metodo getter, ritorna execbool.
     *
     *
     * @return boolean
     */
    public boolean getExecBool() {
        return execBool;
    }

    /**
     * Metodo getter, ritorna execInt
     *
     *
     * @return int
     */
    public int getExecInt() {
        return execInt;
    }

    /**
     * Metodo getter, ritorna statementString
     *
     *
     * @return String
     */
    public String getStatementString() {
        return statementString;
    }

    /**
     * Metodo getter, ritorna stmSql.
     *
     * @return PreparedStatement
     */

    public PreparedStatement getStmSql() {
        return stmSql;
    }

    /**
     * Associa un parametro Java ai segnaposto '?' eseguendo una sostituzione
     * all' intero di una sintassi originale di un'espressione SQL.
     * Es.:
     * <ul>
     *    <li><i>INSERT INTO DIPARTIMENTO(NOME,CODICE) VALUES(:NOME,:CODICE)</i><br>
     * Dopo la chiamata a questo metodo:<br>
     *    <li><i> INSERT INTO DIPARTIMENTO(NOME,CODICE) VALUES(?,?) </i><br>
     * In notazione SQL e: <br>
     *    <li><i> INSERT INTO DIPARTIMENTO(NOME,CODICE) VALUES(<:NOME>,<:CODICE>) </i><br>
     * </ul>
     *
     * @param espr String
     * @return String
     */
      protected String associazioneDeiParametri(String espr) {
        // Rewrites each :NAME outside single quotes into '?' and records in parametri every
        // position where that name occurs, joined by commas. The stored key keeps the leading
        // colon, so the setters must be called with ":NOME", not "NOME". Example with baseParam 1:
        // "UPDATE T SET A=:A WHERE B=:B OR C=:A" becomes "UPDATE T SET A=? WHERE B=? OR C=?", and
        // parametri holds ":A"="1,3" and ":B"="2".
        StringBuffer workStr = new StringBuffer(espr);
        // virgolette > 0 all'interno di una stringa tra apici
        int virgolette = 0;
        int i = 0;
        char prec = '@';
        int indiceParametro = baseParam;
        parametri = new Properties();
        StringBuffer resStr = new StringBuffer();

        while (i < workStr.length()) {
            // Toggles between inside and outside a single-quoted literal. A quote right after a
            // backslash leaves the state unchanged, and colons inside a literal are copied as they
            // are.
            if (workStr.charAt(i) == '\'' && prec != '\\') {
                if (virgolette > 0) {
                    virgolette--;
                    resStr.append(workStr.charAt(i));
                }
                else {
                    virgolette++;
                    resStr.append(workStr.charAt(i));
                }
            }
            else if (workStr.charAt(i) == ':' && virgolette == 0
                     && workStr.charAt(i + 1) != ':') {
            	  StringBuffer parName = new StringBuffer();
                // The colon is not in dizionario, so it becomes the first character of parName.
                // The name then runs until a terminator from initDizionario or the end of the
                // string. Characters such as '=', '(', '+' or a quote are not terminators and
                // become part of the name.
                String endParTest = dizionario.getProperty( String.valueOf(workStr.charAt(i) ) );
                while ( ( (endParTest) == null) && i < workStr.length()) {
                    parName.append(workStr.charAt(i));
                    i++;
                    if (i < workStr.length()) {
                        endParTest = dizionario.getProperty( String.valueOf(workStr.charAt(i) ) );
                    }
                }

                if(parName.length()>0) {
                String indact = parametri.getProperty(parName.toString());

                if (indact == null)
                    parametri.setProperty(parName.toString(), Integer.toString(indiceParametro));
                else {
                    indact += "," + Integer.toString(indiceParametro);
                    parametri.setProperty(parName.toString(), indact);
                }

                // Each occurrence gets its own position, even when the name repeats.
                indiceParametro++;
                resStr.append('?');
                    }

                // This copies the terminator that ended the name, and the shared step below moves
                // past it. When the name runs to the end of the string, nothing is copied and the
                // outer loop ends.
                if (i < workStr.length())
                    resStr.append(workStr.charAt(i));
            }
            else if(workStr.charAt(i) == ':' && workStr.charAt(i+1) == ':'){
            	resStr.append(':');
                resStr.append(':');
                i++;
            }
            else
                resStr.append(workStr.charAt(i));

            if (i < workStr.length()) {
                prec = workStr.charAt(i);
                i++;
            }
        }


        // There is one slot per position up to the last one. Slot 0 is never bound, and neither is
        // slot 1 for a function call. Every slot starts as "", so getValorizedSQL shows a position
        // that was never set as ''.
        valoriParametri = new ArrayList(indiceParametro+1);

        for (i = 0; i < indiceParametro; i++) {
            valoriParametri.add(""); 
        }

        return resStr.toString();
    }

    /**
     * Ritorna il valore del parametro nella posizione 'nomePar' .
     *
     * @param nomePar String
     * @return Object
     */
    public Object getValoreParametro(String nomePar) {
        // Returns the value at the first position of the name, which is still "" if it was never
        // bound. An unknown name makes mySplit return an empty array, so the [0] access throws
        // ArrayIndexOutOfBoundsException.
        String indStr = mySplit(parametri.getProperty(nomePar), ",")[0];
        Integer indice = new Integer(indStr);
        return valoriParametri.get(indice);
    }

    /**
     * Ritorna la lista dei parametri della statementString
     *
     * @return Enumeration
     */
    public Enumeration getListParameters() {
        return parametri.propertyNames();
    }

    /**
     * Si occupa di generare l' output XML di una query o di una SP.
     * Tutto comincia dai ResultSet
     *
     * @return String
     * @throws Exception
     */
    public String getXMLResult() throws Exception {

        //
        // Il tag ROWSET è il tag principale: inizio
        //
        DOMImplementation impl = DOMImplementationImpl.
                getDOMImplementation();
        Document docXML = impl.createDocument(null, "ROWSET", null);

        Element root = docXML.getDocumentElement(); // ROWSET
        root.setAttribute("sql", getStatementString());

        // With no result set, ROWCOUNT carries execInt as left by the last execute().
        if (rstSet == null) {
            //
            // ROWCOUNT
            //
            Element modNodo = docXML.createElement("ROWCOUNT");
            modNodo.setAttribute("numero", new Integer(execInt).toString());
            root.appendChild(modNodo);
        }
        else {
            //
            // Ottengo la definizione del Record(Struttura) della tabella
            //
            int i = 0;
            ResultSetMetaData rsDef = rstSet.getMetaData();

            // Reads the result set to the end. With the default forward-only type it cannot be
            // read again afterwards.
            while (rstSet.next()) {
                //
                // Il tag ROW
                //
                Element modNodo = docXML.createElement("ROW");
                // rowcount is the zero-based row number; the ROWCOUNT element appended after the
                // loop holds the total.
                modNodo.setAttribute("rowcount", new Integer(i).toString());

                //
                // Scompongo il Record
                //
                for (int colIndex = 1; colIndex <= rsDef.getColumnCount();
                                 colIndex++) {
                    Element elNodo = docXML.createElement("ROWITEM");
                    elNodo.setAttribute("nome", rsDef.getColumnName(colIndex));

                    String tipo = rsDef.getColumnTypeName(colIndex);
                    elNodo.setAttribute("tipo", tipo);

                    // CLOB columns go through getClobString, which returns a fixed message in this
                    // class.
                    if (tipo.equals("CLOB")) {
                        String clobName = rsDef.getColumnName(colIndex);
                        String clobString = getClobString(clobName);
                        Text txtVal = docXML.createTextNode(clobString);
                        elNodo.appendChild(txtVal);
                    }
                    else {
                        Text txtVal = docXML.createTextNode(rstSet.getString(rsDef.getColumnName(
                                colIndex)));
                        elNodo.appendChild(txtVal);
                    }

                    modNodo.appendChild(elNodo);
                }

                root.appendChild(modNodo);
                i++;
            }
            //
            // Metto in append il numero di righe lette
            //
            Element modNodo = docXML.createElement("ROWCOUNT");
            modNodo.setAttribute("numero", new Integer(i).toString());
            root.appendChild(modNodo);
        }

        OutputFormat format = new OutputFormat(docXML);

        //
        // Serializzo il documento nello stream di output
        //
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        XMLSerializer serializer = new XMLSerializer(bos, format);
        serializer.serialize(docXML);

        // Decodes with the same encoding the serializer wrote, since both come from one
        // OutputFormat.
        return bos.toString(format.getEncoding());
    }

    /**
     * Estrazione del contenuto di un clob, non supportata in questa classe.
     * Il parametro e' il nome cella del clob da estrarre
     *
     * @return String
     */

    protected String getClobString(String clobName) {
      return "clob extraction not supported";
    }

    /**
     * Metodo per entrare nel resultset. Ritorna il metodo
     * next di rstSet
     *
     *
     * @return boolean
     * @throws Exception
     */

    public boolean next() throws Exception {
        // rstSet is null before any query and after updates or executeBatch.
        return rstSet.next();
    }

    /**
     * Metodo getter, ritorna il metadata relativo alla
     * connessione
     *
     *
     * @throws Exception
     * @return DatabaseMetaData
     */

    public DatabaseMetaData getMetaData() throws Exception {
        return fatherConn.getConn().getMetaData();
    }

    /**
     * Setta uno statement e lo prepara per la funzione { ? = call myfunction(?,?...) }
     * @param nameFunc String
     * @throws Exception
     * @return int
     */
    public int setCallFunc(String nameFunc) throws Exception {
        if (rstSet != null) {
            rstSet.close();
            rstSet = null;
        }
        if (stmSql != null) {
            stmSql.close();
            stmSql = null;
        }
        if (callSql != null) {
              callSql.close();
              callSql = null;
        }
        int indexParentesi = nameFunc.indexOf("(");
        String onlyName = indexParentesi == -1 ? "" : nameFunc.substring(0, indexParentesi).trim();
        if (onlyName.equals(""))
            onlyName = nameFunc.trim();

        // Position 1 is the function's return value, so parameter names start at 2. Example:
        // "MYFUNC(:A,:B)" becomes "{ ? = call MYFUNC(?,?) }", with ":A" at 2 and ":B" at 3.
        baseParam = 2;
        statementString = nameFunc;
        prepString = "{ ? = call " + associazioneDeiParametri(nameFunc ) + " }";
        // Prepared with the default result set type and concurrency; typeResultSet and
        // typeConcurrency are not used here.
        callSql = fatherConn.getConn().prepareCall(prepString);
        // setTypeRetFunction must be called before setCallFunc to change this type; the default is
        // Types.VARCHAR.
        callSql.registerOutParameter(1, typeRetFunction);
        tipoExec = 5;
        
        return 0;
    }

    public void setCallPLSQL(String bloccoPlSQL) throws Exception {
        System.out.println("Operazione non supportata");
        throw new Exception("setCallPLSQL: Operazione non supportata");
    }
    
    /**
     * Metodo getter, ritorna callSql
     * @return CallableStatement
     */

    public CallableStatement getCallSql() {
        return callSql;
    }
    /**
     * Metodo getter, ritorna la connessione
     * @return Connection
     */

    public Connection getConn() {
        return fatherConn.getConn();
    }
  
    /**
     * Metodo getter, ritorna il Driver
     * @return String
     */
    public String getDriver() {
        return fatherConn.getDriverDb();
    }
    
    /**
     * Metodo getter, ritorna il DSN
     * @return String
     */

    public String getDsn() {
        return fatherConn.getDsnDb();
    }

    /**
     * Metodo getter, ritorna l'utente
     * @return String
     */
    public String getUser() {
        return fatherConn.getUserDb();
    }

    /**
     * Metodo getter, ritorna la password
     * @return String
     */

    public String getPassword() {
        return fatherConn.getPasswdDb();
    }
    
    /**
     * Metodo getter, ritorna la stringa di preparazione
     * @return String
     */

    public String getPrepString() {
        return prepString;
    }

    /**
     * Recuperando il Prep Statement prepString fa un replace dei '?'
     * con gli oggetti contenuti dentro valoriParametri restituendo una
     * stringa SQL valorizzata.
     *
     * @return String
     */
    public String getValorizedSQL() {
        // The i-th '?' in prepString matches slot i of valoriParametri. Example: "INSERT INTO
        // T(A,B) VALUES(?,?)" with "x" at 1 and Integer 5 at 2 gives "INSERT INTO T(A,B)
        // VALUES('x',5)". Strings are quoted, the listed number types are printed as they are, and
        // null is printed as NULL. Other types, such as dates, booleans and streams, are printed
        // in square brackets. For a function call slot 1 is "", so the return placeholder shows as
        // ''.
        String[] tt = mySplit(prepString,"?");

        String retVal = "";
        
        // With no '?' the split has a single element, and the text is returned unchanged.
        if (tt.length > 1)  {
            for(int i = 1; i < tt.length; i++) {

                // parametro impostato a null
                if (valoriParametri.get(i) == null) {
                    retVal = retVal + tt[i-1] + "NULL";
                }

                else if (valoriParametri.get(i).getClass() == String.class) {
                    retVal = retVal + tt[i-1] + "'" + valoriParametri.get(i) + "'";
                }

                else if (valoriParametri.get(i).getClass() == Integer.class ||
                	valoriParametri.get(i).getClass() == Float.class ||
             	  valoriParametri.get(i).getClass() == Double.class ||
             	  valoriParametri.get(i).getClass() == BigDecimal.class ||
             	  valoriParametri.get(i).getClass() == Byte.class ||
             	  valoriParametri.get(i).getClass() == Long.class ||
             	  valoriParametri.get(i).getClass() == Short.class ) {
                     retVal = retVal + tt[i-1] + valoriParametri.get(i);
      
                 }

                 else {
                    retVal = retVal + tt[i-1] + "[" + valoriParametri.get(i) + "]";
                 }

            }
            // parte finale dopo l'ultimo segnaposto
            retVal = retVal + tt[tt.length - 1];
        }
        else
            retVal = tt[0];

        return retVal;
    }


	protected String[] mySplit(String stringa, String separatore)
	    {
		// Null or empty input gives an empty array. Otherwise the result has one more element than
		// there are separators, and empty pieces are kept. Example: ("a??b?", "?") gives {"a", "",
		// "b", ""}.
		Vector elVector = new Vector();
		String[] elArray=null;
		if (stringa==null || stringa.equals("")) {
			elArray = new String[0];
		}else {
	
			int i = stringa.indexOf(separatore);
			while (i >= 0) {
		  // Estraggo le sottostringhe
		  		String el = stringa.substring(0, i);
		  		elVector.addElement(el);
		  // ricomincia la scansione dopo il separatore
		  		stringa = stringa.substring(i + separatore.length());
		  		i = stringa.indexOf(separatore);
			}
	          // Aggiungo l'ultima parola rimasta dopo l'ultima occorrenza
			elVector.addElement(stringa);
	          // Converting the Vector in String array
			int size = elVector.size();
			elArray = new String[size];
			for (int j = 0; j < size; j++) {
		  		String elj = (String) elVector.elementAt(j);
		  		elArray[j] = elj;
			}
    	}
	    return elArray;
	}

   /**
    * Metodo getter, ritorna il tipo typeResultSet
    * @return int
    */
	public int getTypeResultSet() {
		return typeResultSet;
	}


   /**
    * Metodo setter, setta il tipo typeResultSet
    * @param ptypeResultSet int
    */
	public void setTypeResultSet(int ptypeResultSet) {
		typeResultSet = ptypeResultSet;
	}
   /**
    * Metodo getter, ritorna il tipo typeConcurrency
    * @return int
    */
	public int getTypeConcurrency() {
		return typeConcurrency;
	}

   /**
    * Metodo setter, setta il tipo typeConcurrency
    * @param ptypeConcurrency int
    */
	public void setTypeConcurrency(int ptypeConcurrency) {
		typeConcurrency = ptypeConcurrency;
	}

	public int getTypeRetFunction() {
		return typeRetFunction;
	}

	public void setTypeRetFunction(int typeRetFunction) {
		this.typeRetFunction = typeRetFunction;
	}
	
	public int getTipoDb() {
		return 2;
	}


	public int countRow()  {
		int rowCount=-1;
		try {
			// Counts only for TYPE_SCROLL_INSENSITIVE, which must be set with setTypeResultSet
			// before setStatement. Any other type, or no result set at all, gives -1 because the
			// exception is caught. The cursor is put back before the first row, so calling this
			// mid-iteration loses the current position.
			if (rstSet.getType() ==  ResultSet.TYPE_SCROLL_INSENSITIVE) {
				rstSet.last();
				
				rowCount = rstSet.getRow();
				rstSet.beforeFirst() ;
			}
		}   catch (Exception e) {
			e.printStackTrace();
		}
		return rowCount;
	}

	public BufferedInputStream readBlob(int idCol) throws Exception{
		return null;
	}

	public BufferedInputStream readBlob(String blobField) throws Exception{
		return null;
	}

	  public BufferedInputStream readClob(int clobIndex) throws Exception {
		return null;
	}
	  public BufferedInputStream readClob(String clobIndex) throws Exception {
		return null;
	}
	public long sizeBlob(String blobField) throws Exception{
		return 0;
	}
	public  long sizeClob(String clobField) throws Exception{
		return 0;
	}

    public int setOutParameter(String par, int typePar) throws Exception
    {
   	 System.out.println("SET OUT non implementata per questo tipo di dato!");  
   	 return -1;
    }
    
    
    /**
     * Restituisce il vettore delle posizioni alle quali compare il parametro
     * all'interno del prepStatement
     */
    protected String[] retStrInd(String par)
    {
    	// Returns the positions of a name, so "1,3" becomes {"1","3"}, or null when the statement
    	// has no such name. parametri is null until setStatement, setStatementBatch or setCallFunc
    	// has run, so calling a setter earlier throws NullPointerException.
    	String indici = parametri.getProperty(par);
    	return indici == null ? null : mySplit(indici, ",");
    }
    
    public boolean isAlive() {
        
    	// The return value of isConnAlive is ignored, and only an exception reports false. After
    	// close() fatherConn is null, so the resulting NullPointerException also gives false.
    	try {
    		fatherConn.isConnAlive();
    	} catch (Exception e) {
    		return false;
    	}
    	return true;
      }
    
	public Timestamp getSysdate() throws Exception {
	    
	    final String stmtStr = "SELECT Now()";
      	
      	// Replaces this object's current statement, its parameters and any open result set.
      	setStatement(stmtStr);
  		execute();
  		next();
  		Timestamp retVal = getRstSet().getTimestamp(1); 
  		return retVal;
  		
	  }

	public int getNextKeyFromSequence(String nomeSequenza) throws Exception {
		return -1;
	}
}

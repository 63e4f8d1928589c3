package it.belvafen.jfc.dbUtil;

import java.io.BufferedInputStream;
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
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Enumeration;

/**
 * Wraps one JDBC statement and addresses its parameters by string names instead of the int indexes
 * PreparedStatement uses. Most operations return an int whose meaning this interface does not
 * define, so callers should not read a particular value as success. Almost every operation
 * declares the broad checked Exception, so each caller must catch or rethrow it.
 * getNextKeyFromSequence is documented for autocommit mode only, because it may use another
 * connection that a pending transaction's commit would not cover.
 */
public interface IDbOperationSQL {

	/**Esegue le seguenti operazioni:
	 * - effettua rollback (se autocommit e' disattivato),
	 * - chiude il ResultSet,
	 * - chiude lo Statement,
         * - chiude la JDBCConnectionFactory se l'oggetto ha instanziato la connessione
         * con il DBMS, in caso contrario si ferma. */
	public int close() throws Exception;
	
	/**Imposta la modalita' AUTOCOMMIT ON.
	 * Invoca JDBCConnectionFactory.setAutoCommit(TRUE) se l'oggetto ha instanziato la
	 * connessione con il DBMS, in caso contrario effettua l'invocazione e crea una nuova
	 * istanza della JDBCConnectionFactory. */
	public int autoCommitOn() throws Exception;
	
	/**Imposta la modalita' AUTOCOMMIT OFF.
	 * Invoca JDBCConnectionFactory.setAutoCommit(FALSE) se l'oggetto ha instanziato la
	 * connessione con il DBMS, in caso contrario effettua l'invocazione e crea una nuova
	 * istanza della JDBCConnectionFactory. */
	 public int autoCommitOff() throws Exception;
		
	/**Effettua la commit delle operazioni effettuate.
	 * Invoca JDBCConnectionFactory.commit() se l'oggetto ha instanziato la connessione
	 * con il DBMS, in caso contrario effettua l'invocazione e crea una nuova istanza della
	 * JDBCConnectionFactory. */
	public int commit() throws Exception;
	
	/**Effettua il rollback delle operazioni effettuate.
	 * Invoca JDBCConnectionFactory.rollback() se l'oggetto ha instanziato la connessione
	 * con il DBMS, in caso contrario effettua l'invocazione e crea una nuova istanza della
	 * JDBCConnectionFactory. */
	public int rollback() throws Exception;

	
	/**Esegue l'insieme di operazioni pendenti. */
	public int[] executeBatch() throws Exception; 		

	/**see PreparedStatement.execute()*/
	public int execute() throws Exception;

	/**Invoca  la  drop x  tableName. */
	public int dropTable(String tableName) throws Exception;

	/**Invoca  la  delete  cleanTable x tableName.*/
	public int cleanTable(String tableName) throws Exception;
	
	/**see PreparedStatement.setArray(int, Array)*/
	public int setParameter(String parameterName,Array value) throws Exception;
	
	/** see PreparedStatement.setBigDecimal(int, BigDecimal)*/
	public int setParameter(String parameterName,BigDecimal value) throws Exception;

	/**see PreparedStatement.setBlob(int, Blob)*/
	public int setParameter(String parameterName,Blob value) throws Exception;

	/**see PreparedStatement.setBoolean(int, boolean) */
	public int setParameter(String parameterName,boolean value) throws Exception;
	
	/**see PreparedStatement.setByte(int, byte)*/
	public int setParameter(String parameterName,byte value) throws Exception;
	
	/**see PreparedStatement.setBytes(int, byte[])*/
	public int setParameter(String parameterName,byte[] value) throws Exception;
	
	/**see PreparedStatement.setClob(int, Clob)*/
	public int setParameter(String parameterName,Clob value) throws Exception;	


	/**see PreparedStatement.setDate (int, java.sql.Date)*/
	public int setParameter(String parameterName,Date value) throws Exception;
	
	/**See PreparedStatement.setDouble(int, double)*/
	public int setParameter(String parameterName,double value) throws Exception;
	
	/**See PreparedStatement.setFloat(int, float)*/
	public int setParameter(String parameterName,float value) throws Exception;
	
	/**see PreparedStatement.setInt(int, int)*/
	public int setParameter(String parameterName,int value) throws Exception;
	
	/**see PreparedStatement.setLong(int, long)*/
	public int setParameter(String parameterName,long value) throws Exception;
	
	/**see PreparedStatement.setRef(int, Ref)*/
	public int setParameter(String parameterName,Ref value) throws Exception;
	
	/**see PreparedStatement.setShort(int, short)*/
	public int setParameter(String parameterName,short value) throws Exception;
	
	/**
	 * This overload binds a String, like PreparedStatement.setString(int, String), following the
	 * pattern of its documented siblings. Several setParameter overloads take reference types
	 * (Array, BigDecimal, Blob, byte[], Clob, Date, Ref, String, Time, Timestamp), so a bare null
	 * argument is ambiguous and does not compile. Cast it, for example (String) null, or call
	 * setNull with a java.sql.Types code. Overload choice also follows Java widening:
	 * setParameter(name, 5) picks the int version and setParameter(name, 1.5) the double one.
	 * Reaching the short, byte, long or float versions needs an explicit cast or suffix such as
	 * (short) 5, 5L or 1.5f.
	 */
	public int setParameter(String parameterName,String value) throws Exception;
		
	/**see PreparedStatement.setTime(int, Time)*/
	public int setParameter(String parameterName,Time value) throws Exception;
		
	/**see PreparedStatement.setTimestamp (int, Timestamp)*/
	public int setParameter(String parameterName,Timestamp value) throws Exception;
		
	/**see PreparedStatement.setObject(int, Object)*/
	public int setObject(String parameterName,Object value) throws Exception;
		
	/**see PreparedStatement.setBinaryStream(int, InputStream, int)*/
	public int setParameter(String parameterName,java.io.InputStream stream,int length) throws Exception;
		
	/**see PreparedStatement.setCharacterStream(int, Reader, int)*/
	public int setParameter(String parameterName,java.io.Reader reader,int length) throws Exception;
	
	/**see PreparedStatement.setAsciiStream(int, InputStream, int) */
	public int setAsciiStream(String parameterName,java.io.InputStream stream,int length) throws Exception;

	/**see PreparedStatement.setNull(int, int) */
	public int setNull(String parameterName,int sqlType) throws Exception;
	
	
	/*METODI ACCESSORI SULLA CONFIGURAZIONE DEL PREPARED STATEMENT E SUI RISULTATI DELL'ESECUZIONE */ 
	
	/** see PreparedStatement.addBatch()*/
	public void addStatementBatch() throws Exception;
	
	/** Setta la String per lo statement */
	public int setStatement(String statement) throws Exception;
	
	/** see PreparedStatement.addBatch(String)*/
	public void setStatementBatch(String statement) throws Exception;
	
	/**see PreparedStatement.executeQuery()*/
	public ResultSet getRstSet();
	
	/**see PreparedStatement.execute()*/
	public boolean getExecBool();
	
	/**
	 * Int-valued companion of getExecBool, which mirrors PreparedStatement.execute(). Treat its
	 * value as implementation-defined, since nothing here states whether it is an update count or
	 * a status code.
	 */
	public int getExecInt();

	/**
	 * One of three statement-text getters, alongside getPrepString and getValorizedSQL. Only
	 * getValorizedSQL is described as returning the command with its values filled in, so use it
	 * when that form is wanted.
	 */
	public String getStatementString();
	
	/**
	 * Exposes the underlying PreparedStatement for JDBC calls that have no wrapper here. Binding
	 * values on it directly skips the named setters, so getValoreParametro and getValorizedSQL may
	 * not reflect those values.
	 */
	public PreparedStatement getStmSql() ;
	
	/**@return il valore del parametro di indice 'num' */
	public Object getValoreParametro(String num) ;
	
	/** @return la lista POSIZIONALE dei parametri presenti nella query
	* es. le query 
	*  select * from ana_posiz_creditoria where trib_cod_tributo = ? and cart_id_cart = ? and posiz_codice_posizione = ? and posiz_id_posiz=?
	* select * from ana_posiz_creditoria where trib_cod_tributo = 397 and cart_id_cart = ? and posiz_codice_posizione = ? and posiz_id_posiz=?
	* espongono in uscita l'enumerazione {"1","2","3"} alla quale si accede
	* enumeration.nextElement().toString.substring(2) 
	* per poi settare il parametro specifico mediante le parametrizzazioni opportune 
	*/
	public Enumeration getListParameters() ;
	
	/**restituisce il risultato dell'esecuzione nella forma xml se di tipo query, altrimenti errore */
	public String getXMLResult() throws Exception;

	/** Cursor pointer setup, indica il risultato successivo al correntemente puntato, TRUE se il risultato esiste */
	public boolean next() throws Exception;
	
	/** @return i metadati del database */
	public DatabaseMetaData getMetaData() throws Exception;

	/** Setta il formato di stringa che agganciende 'argomenti' sia x  una funzione in
	 * ritorno'. Non modifica invece i modi di funzioni esistenti non in ritorno
	 *                                  { ? = call [cm dt.funzione] (?,?)   }
	 * @para parametri i parametri della funzione se presenti informarli e posizionarli,
	 *        se non presenti indicare null
	 * */
	public int setCallFunc(String cm_dt) throws Exception;
		
	/** 
	 * setta il formato della chiamata per un'eventuale procedura PLSQL (only ORACLE)
	 * {call begin [istruzioni]; end;}
	 * nel caso di existPlsql non richiede il parametro di start e va indicato SOLO con i
	 * parametri necessari gia` posizionati
	 */
	public void setCallPLSQL(String callPLSQL) throws Exception;
	
	/**@return lo statement per l'esecuzione dellas funzione 'funz' */
	public CallableStatement getCallSql ();
	
	/**@return la connessione attiva */
	public Connection getConn();
	
	/**@return il riferimento al driver */
	public String getDriver();
	
	/**@return il riferimento al server di database */
	public String getDsn();
	
	/**@return il riferimento all'utente di collegamento */
	public String getUser();
	
	/**@return il riferimento alla password di accesso */
	public String getPassword();
	
	/**@return il comando al momento settato */
	public String getPrepString();

	/**@return il comando valorizzato */
	public String getValorizedSQL();

	/**@return il tipo di risultato richiesto */
	public int getTypeResultSet();

	/**Setta il tipo di risultato*/
	public void setTypeResultSet(int TypeResultSet);

	/**@return il tipo di concorrenza richiesto nel risultato */
	public int getTypeConcurrency () ;
	
	/**Setta il tipo di concorrenza richiesto nel risultato */
	public void setTypeConcurrency (int TypeConcurrency) ;
	
	/**@return il tipo di risultato di una funzione */
	public int getTypeRetFunction() ;
	
	/**Setta il tipo di risultato di una funzione */
	public void setTypeRetFunction(int  TypeRetFunction) ;

	/** Torna la codifica del database di riferimento */
	public int getTipoDb();
	
	/** settta i parametri di ritorno di una funzione */
	public int setOutParameter(String name, int type) throws Exception;

	/** Restituisce lo stream di lettura di un Blob */
	public BufferedInputStream readBlob(int position) throws Exception;

	/** Restituisce lo stream di lettura di un Blob */
	public BufferedInputStream readBlob(String blobField) throws Exception;

	/** Restituisce lo stream di lettura di un Clob */
	public BufferedInputStream readClob(int position) throws Exception;

	/** Restituisce lo stream di lettura di un Clob */
	public BufferedInputStream readClob(String position) throws Exception;

	/** Restituisce la dimensione di un Blob */
	public long sizeBlob(String position) throws Exception;

	/** Restituisce la dimensione di un Clob */
	public long sizeClob(String position) throws Exception;

	/** Torna true se non ci sono problemi sull'oggetto dbOperation*/
	public boolean isAlive();
	
	/** Torna una data riferita al database in uso*/
	public java.sql.Timestamp getSysdate() throws Exception;
	
	/**
	 * Metodo che restituisce l'ultimo valore della sequenza "nomeSequenza" in formalismo Oracle non suscettibile di problemi di sincronizzazione. 
	 * deve essere utilizzato in modalita' AUTOCOMMIT, in altre nei processi separati potrebbe restituire un codice sbagliato
	 * nomeSequenza e' il nome delle sequenza con cui si desidera valorizzare il nuovo id.
	 * NB 	Da non utilizzare durante transazioni in quanto potrebbe attivare un'altra connessione al database sfuggendo al relativo commit
	 */
	public int getNextKeyFromSequence(String nomeSequenza) throws Exception;
}

package it.belvafen.jfc.dbUtil;

import java.io.BufferedInputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Timestamp;

import org.postgresql.largeobject.LargeObject;
import org.postgresql.largeobject.LargeObjectManager;

/**
 * Descrive l'insieme delle operazioni possibili su un database POSTGRESQL
 * @see it.belvafen.jfc.dbUtil.DbOperation definizione generale tipi di operazione
 */
public class DbOperationPostgresql extends DbOperation
{
    LargeObjectManager lobj;
    /**
     * Holds the oid of the last large object created by setParameter or opened by getLobj; each
     * overwrites it.
     */
    int oid;
    /**
     * Holds the one stream handed out by readBlob, readClob, sizeBlob and sizeClob. Each of these
     * closes the previous stream first, so only the last one returned stays readable.
     */
    DbPosStream psoStream = null;

/**********************************************************************************************************
<li> dbDriver
	nome del driver ad esempio "oracle.jdbc.driver.OracleDriver";
<li> dsn
	stringa di connessione ad esempio "jdbc:oracle:thin:@localhost:1521:oracle";
***********************************************************************************************************/
	
	public DbOperationPostgresql( String dbDriver,String dsn) throws Exception
	{
		super( dbDriver, dsn);
		try	{
			// PostgreSQL large objects must be used inside a transaction, so autocommit is turned
			// off. A failure here is ignored and the constructor still completes.
			fatherConn.setAutocommit(false);
			}
		catch (Exception e) { }
		// Throws ClassCastException unless the underlying connection is a PostgreSQL driver
		// connection.
		lobj = ((org.postgresql.PGConnection)fatherConn.getConn()).getLargeObjectAPI();
	}

/**********************************************************************************************************
<li> dbDriver
	nome del driver ad esempio "oracle.jdbc.driver.OracleDriver";
<li> dsn
	stringa di connessione ad esempio "jdbc:oracle:thin:@localhost:1521:oracle";
<li> user
	nome utente
<li> password
	password
***********************************************************************************************************/
	
	public DbOperationPostgresql( String dbDriver,String dsn,String user,String password) throws Exception
	{

		super( dbDriver, dsn, user, password);
		try	{
			fatherConn.setAutocommit(false);
			}
		catch (Exception e) { }
		lobj = ((org.postgresql.PGConnection)fatherConn.getConn()).getLargeObjectAPI();
	}

/**********************************************************************************************************
crea un nuovo oggetto DbOperationPostgresql ma sfruttando la connessione ad un DB già aperto
il suo valore non può essere null
que::DbOperation
	esempio di un oggetto DbOperationPostgresql il cui costruttore sia stato invocato con successo
***********************************************************************************************************/

	public DbOperationPostgresql( DbOperation oldDbOperation) throws Exception
	{
		super( oldDbOperation);
		try	{
			fatherConn.setAutocommit(false);
			}
		catch (Exception e) { }
		lobj = ((org.postgresql.PGConnection)fatherConn.getConn()).getLargeObjectAPI();
	}
/**********************************************************************************************************
<li> conn
	valido esempio di oggetto istanza di java.sql.Connection
***********************************************************************************************************/
	
	public DbOperationPostgresql( Connection conn) throws Exception
	{
		// Unlike the driver and copy constructors, this leaves autocommit as the caller set it.
		super( conn);
		lobj = ((org.postgresql.PGConnection)fatherConn.getConn()).getLargeObjectAPI();
	}

/**********************************************************************************************************
<li> jndiStr
	nome cercato tra i servizi JNDI
***********************************************************************************************************/
	public DbOperationPostgresql(String jndiStr) throws Exception
	{
		super(jndiStr);
		lobj = ((org.postgresql.PGConnection)fatherConn.getConn()).getLargeObjectAPI();
	}
	
/* METODI PUBBLICI */
/**********************************************************************************************************
<p>
Metodo di chiusura statement
***********************************************************************************************************/

	public int close() throws Exception
	{

		int retval = 0;
		// The manager is dropped before the stream and the base class are closed. After close,
		// getLobj and setParameter can no longer work.
		lobj = null;
		if (psoStream != null)
		{
			psoStream.close();
			psoStream = null;
		}
		retval = super.close();
		return retval;
	}

/**********************************************************************************************************
<li> nomeParametro <br>
	identificativo parametro
<li> valore <br>
	contenuto del parametro
***********************************************************************************************************/

	public int setParameter(String nomeParametro,java.io.InputStream valore) throws Exception
	{
		String [] indStr;
		Integer indice;
		
		indStr = retStrInd( nomeParametro );
		if (indStr != null) {
			for ( int i = 0; i < indStr.length; i++) {
				// With a null stream the method returns -1 at the first index, before any large
				// object is created or any index is bound.
				indice = new Integer (indStr[i]);
				if (valore == null)
					return (-1);
				// lo stream viene scritto in un solo large object, il cui oid va in ogni posizione del parametro
				if (i == 0) {
					// The stream can be read only once, so only the first index creates and fills
					// a large object. Later indices reuse the oid kept in the field, so one call
					// creates exactly one object however often the name appears.
					oid = lobj.create(LargeObjectManager.READWRITE);
					LargeObject obj = lobj.open(oid, LargeObjectManager.WRITE);
					try {
						byte buf[] = new byte[2048];
						int s;
						// Each pass reads at most 2048 bytes, and the loop ends when read returns
						// -1 at end of stream. An empty stream still yields an empty object whose
						// oid gets bound.
						while ((s=valore.read(buf, 0 , 2048)) > 0)
						{
						 	obj.write(buf,0,s);
						}
					} finally {
						// Closing in finally releases the handle even when a read or write fails.
						// The exception then propagates and no index is bound.
						obj.close();
					}
				}
				// The column receives the oid as an int, not the data. getLobj reads it back the
				// same way.
				stmSql.setInt(indice,oid);
			}
			return (0);
		}
		// Also returned when the parameter name has no indices.
		return (-1);
	}

	public int insertBlob(String stm) throws Exception
	{
		// This runs on every call, and unlike in the constructors a failure here propagates.
		fatherConn.setAutocommit(false);
		return setStatement(stm);
	}

	public int updateBlob(String stm) throws Exception
	{
		fatherConn.setAutocommit(false);
		return setStatement(stm);
	}
/**********************************************************************************************************
<p>
Restituisce l'oggetto LobObject
***********************************************************************************************************/

	public LargeObjectManager getLobjMgr()
	{
		return lobj;
	}

/**********************************************************************************************************
<p>
Restituisce l'oggetto LobObject
***********************************************************************************************************/

	public LargeObject getLobj(int colNumber) throws Exception
	{
		if (rstSet != null) {
			// The column must hold the oid as an int. The object is opened read-only and the
			// caller owns it; null is returned when there is no result set.
			oid = rstSet.getInt(colNumber);
			return lobj.open(oid, LargeObjectManager.READ);	
		}
		else
			return null;
	}

/**********************************************************************************************************
Restituisce il comando per eseguire una select di sysdate
***********************************************************************************************************/
	public String getSysdateCommand()
	{
		// Returns only the expression, without SELECT, so it can be embedded in other SQL.
		return "now()";
	}
/**********************************************************************************************************
Metodo che retituisce
 la data corrente del database.
***********************************************************************************************************/
	public Timestamp getSysdate() throws Exception
	{
		String stmtStr = "SELECT Now()";
		// This runs on this operation, so any statement and result set set up before are replaced.
		setStatement(stmtStr);
		execute();
		next();
		Timestamp retVal = getRstSet().getTimestamp(1);
		return retVal;
	}
/**********************************************************************************************************
torna la codifica del database di riferimento
***********************************************************************************************************/
	public int getTipoDb()
	{
		// 1 is the same code DbOperationSQL uses in tipoDb for PostgreSQL.
		return 1;
	}
/**********************************************************************************************************
Metodo per la visualizzazione di un Blob
***********************************************************************************************************/
	public BufferedInputStream readBlob(String blobField) throws Exception
	{
		if (psoStream != null)
			psoStream.close();
		// The field name is not used; the large object is taken from column 1 of the current row.
		psoStream = new DbPosStream(getLobj(1));
		BufferedInputStream isRet = new BufferedInputStream(psoStream);
		return isRet;
	}
/**********************************************************************************************************
Metodo per la visualizzazione di un Blob
***********************************************************************************************************/
	public BufferedInputStream readBlob(int blobFieldIndex) throws Exception
	{
		if (psoStream != null)
			psoStream.close();
		psoStream = new DbPosStream(getLobj(blobFieldIndex));
		BufferedInputStream isRet = new BufferedInputStream(psoStream);
		return isRet;
	}

/**********************************************************************************************************
Metodo per la visualizzazione di un Clob
***********************************************************************************************************/
	public BufferedInputStream readClob(String clobField) throws Exception
	{
		if (psoStream != null)
			psoStream.close();
		psoStream = new DbPosStream(getLobj(1));
		BufferedInputStream isRet = new BufferedInputStream(psoStream);
		return isRet;
	}
/**********************************************************************************************************
Metodo per la visualizzazione di un Clob
***********************************************************************************************************/
	public BufferedInputStream readClob(int clobFieldIndex) throws Exception
	{
		if (psoStream != null)
			psoStream.close();
		psoStream = new DbPosStream(getLobj(clobFieldIndex));
		BufferedInputStream isRet = new BufferedInputStream(psoStream);
		return isRet;
	}
	
/**********************************************************************************************************
Metodo per la visualizzazione della dimensione di un Blob
***********************************************************************************************************/
	public long sizeBlob(String blobField) throws Exception
	{
		long retVal = 0;
		if (psoStream != null)
			psoStream.close();
		psoStream = new DbPosStream(getLobj(1));
		retVal = psoStream.available(); // Dimensione del campo Blob
		return retVal;
	}
/**********************************************************************************************************
Metodo per la visualizzazione della dimensione di un Clob
***********************************************************************************************************/
	public long sizeClob(String blobField) throws Exception
	{
		long retVal = 0;
		if (psoStream != null)
			psoStream.close();
		psoStream = new DbPosStream(getLobj(1));
		retVal = psoStream.available(); // Dimensione del campo Clob
		return retVal;
	}
	
/**********************************************************************************************************
Metodo che restituisce l'ultimo valore della sequenza "nomeSequenza" in formalismo Oracle non suscettibile di problemi di sincronizzazione. 
deve essere utilizzato in modalita' AUTOCOMMIT, in altre nei processi separati potrebbe restituire un codice sbagliato
nomeSequenza e' il nome delle sequenza con cui si desidera valorizzare il nuovo id.
NB 	Da non utilizzare durante transazioni in quanto potrebbe attivare un'altra connessione al database sfuggendo al relativo commit.
***********************************************************************************************************/
	
	public int getNextKeyFromSequence(String nomeSequenza) throws Exception
	{
		 int nextKey = -1;
		 // raddoppia gli apici per non uscire dal letterale SQL
		 String sequenza = (nomeSequenza != null) ? nomeSequenza.replace("'", "''") : nomeSequenza;

		 // With no pending statement the query runs here. Otherwise a separate operation built
		 // from this one runs it, so the pending statement and its result set stay intact. -1 is
		 // returned when the query gives no row.
		 if (statementString==null) { 
			 String stmtStr = "select NEXTVAL('" + sequenza + "'::text)";
			 setStatement(stmtStr);
			 execute();
			 ResultSet rset = getRstSet();
			 if (rset.next()) 
			 nextKey = rset.getInt(1);
	
		 }
		 else {
			 DbOperationPostgresql newDbOp = new DbOperationPostgresql(this);
			 try {
				 String stmtStr = "select NEXTVAL('" + sequenza + "'::text)";
				 newDbOp.setStatement(stmtStr);
				 newDbOp.execute();
				 ResultSet rset = newDbOp.getRstSet();
				 if (rset.next()) 
					 nextKey = rset.getInt(1);
			 } finally {
				 // Closed in finally even when the query fails.
				 newDbOp.close();
			 }
		 }
		 return nextKey;
	 }	

}

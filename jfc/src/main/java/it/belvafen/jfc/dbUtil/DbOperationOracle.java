/*
 * Adds Oracle-specific work to DbOperation: sequence keys, SYSDATE, reading and writing BLOB and
 * CLOB data, and dynamic PL/SQL calls with out parameters. A large-object write takes two stages.
 * setParameter with a stream, or setAsciiStream, records the stream, parameter name and kind in
 * shared fields and binds an empty LOB. The overridden execute then, when tipoExec is 2 or 3, runs
 * the statement, derives the table, key condition and LOB column from the SQL text, and streams
 * the data in through a SELECT ... FOR UPDATE. The LOB readers cast the current rstSet to
 * OracleResultSet.
 */
package it.belvafen.jfc.dbUtil;

import it.belvafen.jfc.io.CopyTo;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Vector;

import oracle.jdbc.OracleResultSet;
import oracle.sql.BLOB;
import oracle.sql.CLOB;

public class DbOperationOracle extends DbOperation {
	
	/**
	 * OK is what the LOB write paths return; setOutParameter returns OK or KO.
	 */
	public static final int OK = 0;
	public static final int KO = -1;
	
	/**
	 * isName, isInput and tipoBlob are set by setParameter or setAsciiStream and read by the next
	 * execute; tipoBlob 0 selects fillBlob and any other value fillClob.
	 */
	String isName;
	boolean blobOperation;
	int tipoBlob;
	InputStream isInput;

	@Override
	public int getTipoDb() {
		return 0;
	}

	public DbOperationOracle (String dbDriver, String dsn) throws Exception {
		super (dbDriver,dsn);
	}
	
	public DbOperationOracle (String jndiConn) throws Exception {
		super (jndiConn);
	}
	
	public DbOperationOracle (String dbDriver, String dsn, String user, String password) throws Exception {
		super (dbDriver,dsn, user, password);
	}
	
	public DbOperationOracle (DbOperation oldDbOperation) throws Exception {
		super (oldDbOperation);
	}
	
	public DbOperationOracle (Connection conn) {
		super (conn);
	}
	
	/**
	 * Replaces the current statement with a nextval query; the sequence name is put into the SQL
	 * as given, and the result is the int of the last row read, or -1 if none.
	 */
	public int getNextKeyFromSequence(String nomeSequenza) throws Exception {
		int nextKey=-1;
		String stmtStr = new StringBuffer ()
		    		            .append("select ")
		    		 			.append(nomeSequenza)
		    		 			.append(".nextval from dual")
		    		 			.toString ();
            
		setStatement(stmtStr);
		execute();
	 
		while (rstSet.next()) {
			// Questo codice è valido solo se la query ritorna una o una sola riga
			nextKey = rstSet.getInt(1);
		}
		return nextKey;
	}
            
	public int setEmptyBlobParameter(String nomeParametro) throws Exception {
		// The empty LOB is a placeholder bound for the statement; the real content is written
		// afterwards through fillBlob or fillClob.
		return setParameter(nomeParametro,BLOB.empty_lob());
	}
	
	public int setEmptyClobParameter(String nomeParametro) throws Exception {
		return setParameter(nomeParametro,CLOB.empty_lob());
	}
	
	/**
	 * Locks the matching row on the LOB column, takes the BLOB from the first row and copies the
	 * stream into it byte by byte, closing both streams. The FOR UPDATE lock lasts until the
	 * connection commits or rolls back.
	 */
	public void fillBlob(String tableName, String whereCondition, Vector parameters, String blobField,InputStream is) throws Exception {
		BLOB blob;
		OutputStream os;
		String selectBlob = new StringBuffer ()
				.append ("select * from ")
				.append (tableName)
				.append (" where ")
				.append (whereCondition)
				.append (" for update of ")
				.append (blobField)
				.toString ();

		setStatement (selectBlob);
		
		int n = parameters.size();
		// parameters alternate name and value, so each pass takes two elements; e.g. [":ID", 5,
		// ":TIPO", "A"] binds :ID to 5 and :TIPO to A. An odd size makes the last elementAt throw.
		for (int i = 0; i < n; i++,i++) {
			String key = (String) parameters.elementAt(i);
			Object value = parameters.elementAt(i+1);
			setObject(key, value);
		}
		
		execute ();		
		rstSet = getRstSet ();
		
		rstSet.next();
		blob = ((OracleResultSet) rstSet).getBLOB(blobField);
		os = blob.getBinaryOutputStream ();
		
		int i;
		while ((i = is.read()) != -1) os.write(i);
		is.close ();
		os.close ();
	}
	
	/**
	 * Same as fillBlob but writes through the CLOB's ASCII stream; on any failure it rolls back
	 * the father connection, which also undoes the insert or update made earlier in the same
	 * transaction.
	 */
	public void fillClob(String tableName, String whereCondition, Vector parameters, String clobField,InputStream is) throws Exception {
		CLOB clob;
		OutputStream os;
		
		String selectClob = new StringBuffer ()
				.append ("select * from ")
				.append (tableName)
				.append (" where ")
				.append (whereCondition)
				.append (" for update of ")
				.append (clobField)
				.toString ();

		setStatement (selectClob);
		int n = parameters.size();
		for (int i = 0; i < n; i++, i++) {
			String key = (String) parameters.elementAt(i);
			Object value = parameters.elementAt((i + 1));
			setObject(key, value);
		}

		try {
			execute ();			
			rstSet = getRstSet ();
			rstSet.next ();
			clob = ((OracleResultSet) rstSet).getCLOB (clobField);
			os = clob.getAsciiOutputStream ();
			int i;
			while ((i = is.read ()) != -1) os.write (i);
			is.close ();
			os.close ();
		} catch (Exception e) {
			fatherConn.rollback();
			throw e;
		}
	}
	
	/**
	 * Returns null when no row matches, else a buffered stream on the first row's BLOB; parameters
	 * use the same name/value pair layout as fillBlob.
	 */
	public BufferedInputStream readBlob(String tableName, String whereCondition, Vector parameters, String blobField) throws Exception {
		
		BLOB blob;
		BufferedInputStream is = null;
	
		String selectBlob = new StringBuffer ()
				.append ("select ")
				.append (blobField)
				.append (" from ")
				.append (tableName)
				.append (" where ")
				.append (whereCondition)
				.toString ();
		
		setStatement (selectBlob);
		
		int n = parameters.size();
		for (int i = 0; i < n; i++, i++) {
			String key = (String) parameters.elementAt(i);
			Object value = parameters.elementAt(i + 1);
			setObject(key, value);
		}
		execute ();
		
		rstSet = getRstSet ();

		if (rstSet.next ()) {
			
			blob = ((OracleResultSet) rstSet).getBLOB(blobField);
			is = new BufferedInputStream (blob.getBinaryStream ());
			
		} 
		
		return is;
	}
	
	public BufferedInputStream readClob(String tableName, String whereCondition, Vector parameters, String clobField) throws Exception {
		
		CLOB clob;
		BufferedInputStream is = null;
	
		String selectClob = new StringBuffer ()
				.append ("select ")
				.append (clobField)
				.append (" from ")
				.append (tableName)
				.append (" where ")
				.append (whereCondition)
				.toString ();
		
		setStatement (selectClob);
		
		int n = parameters.size();
		for (int i = 0; i < n; i++, i++) {
			String key = (String) parameters.elementAt (i);
			Object value = parameters.elementAt (i + 1);
			setObject (key, value);
		}
		execute ();
		
		rstSet = getRstSet ();

		if (rstSet.next ()) {
			
			clob = ((OracleResultSet) rstSet).getCLOB(clobField);
			is = new BufferedInputStream (clob.getAsciiStream());
			
		} 
		
		return is;
	}
	
	
	
	public String getSysdateCommand() {
		return "sysdate";
	}

	/**
	 * Replaces the current statement and result set and returns SYSDATE from the first row.
	 */
	public Timestamp getSysdate() throws Exception {
		String stmtStr = "SELECT SYSDATE FROM dual";
		setStatement(stmtStr);
		execute();
		next();
		Timestamp retVal = getRstSet().getTimestamp(1);
		return retVal;
	}

    /**
     * Decodes the CLOB's ASCII bytes with the platform default charset; failures are printed and
     * rethrown as a RuntimeException.
     */
    protected String getClobString (String clobName) {
        String clobStr = "";
        try {
            // leggo il clob
        	CLOB clob = ((OracleResultSet) rstSet).getCLOB(clobName);
            InputStream is =  new BufferedInputStream (clob.getAsciiStream());
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            CopyTo.copy(is, baos);
            clobStr = new String(baos.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("Lettura del CLOB " + clobName + " non riuscita: " + e.getMessage(), e);
        }
        return clobStr;
    }
   
	/**
	 * length is not used; tipoBlob 1 sends the next execute down the CLOB path, while EMPTY_CLOB
	 * is bound for now.
	 */
	public int setAsciiStream(String nomeParametro, InputStream valore,int length) throws Exception {
        blobOperation = true;
        isInput = valore;
        isName = nomeParametro;
		tipoBlob = 1;
		return setEmptyClobParameter(nomeParametro);
	}

	/**
	 * finally clears blobOperation even on failure, so the stream must be set again before each
	 * execute that writes a LOB.
	 */
	public int execute () throws Exception {
		int retVal;
		try {
			if ((tipoExec == 2) && blobOperation) {
				retVal = insertOracleBlob();
			} else if ((tipoExec == 3) && blobOperation) {
				retVal = updateOracleBlob();
			} else {
				retVal = super.execute();
			}
		} finally {
			blobOperation = false;
		}
		return retVal;
	}
	
	/**
	 * Runs only the base execute and leaves blobOperation set, so a later execute still takes the
	 * LOB path.
	 */
	public int executeCompatib () throws Exception {
		return super.execute();
	}
	
	/**
	 * Parses INSERT text such as "INSERT INTO DOCS (ID, DATA) VALUES (:ID, :DATA)" into table
	 * DOCS, columns [ID, DATA] and values [:ID, :DATA], matched by position.
	 */
	protected int insertOracleBlob() throws Exception {
		
		int numCond;
		int pos;
		int numOp;
		StringBuffer workStr;
		
		pos = getStatementString ().toUpperCase ().indexOf ("INTO") + 4;
		String tableName = getStatementString ().substring (pos).trim ();
		// The name ends at the first space, so the SQL needs a space between the table name and
		// its column list.
		tableName = tableName.substring (0, tableName.indexOf (" ")).trim ();
	
		/* Esegue l'insert base */
		super.execute ();
		// The insert's count is saved because fillBlob or fillClob run another execute; it is put
		// back into execInt before returning.
		numOp = getExecInt ();
		workStr = new StringBuffer (getStatementString().substring(getStatementString().indexOf("(") + 1));

		Vector colonne = new Vector();
		Vector par = new Vector();
		int i = 0;
		StringBuffer colName = new StringBuffer ();
		// Collects column names up to the closing bracket, dropping spaces and splitting on
		// commas.
		while ((i < workStr.length ()) && (workStr.charAt(i) != ')')) {
			if (workStr.charAt (i) != ',' && workStr.charAt(i) != ' ') {
				colName.append (workStr.charAt(i));
			} else if (workStr.charAt(i) == ',') {
				colonne.addElement(new String(colName));
				colName.delete(0, colName.length());
			}
			i++;
		}
	
		if (workStr.charAt (i) == ')') {
			colonne.addElement (new String (colName));
			colName.delete (0, colName.length());
			workStr.delete(0,i+1);
		}
	
		// Skips to the bracket that opens the VALUES list.
		for (i = 0; (i < workStr.length()) && (workStr.charAt(i) != '('); i++);
		
		workStr.delete(0,i+1);
		
		i = 0;
		StringBuffer parName = new StringBuffer ();
		while ((i<workStr.length()) && (workStr.charAt(i) != ')')) {
			if ((workStr.charAt(i) != ',') && (workStr.charAt(i) != ' ')) {
				parName.append(workStr.charAt(i));
	        } else if (workStr.charAt(i) == ',') {
	            par.addElement(new String(parName));
	            parName.delete(0, parName.length());
	        }
	        i++;
		}
		
	    if (workStr.charAt(i) == ')') {
	      par.addElement (new String (parName));
	      parName.delete (0, parName.length () - 1);
	    }
	
	    String whereCondition = "";
	    numCond = 0;
	    Vector parFillBlob = new Vector();
	    int j,k;
	    Vector colonnePrecedenti = new Vector();
	
	    // recupera i metadati della tabella
	    ResultSet defRs = getMetaData ().getColumns (null, null, tableName.toUpperCase (), "%");

	    while (defRs.next()) {
	    	if (defRs.getString(11).equals("0")) {
	    		int trovato = -1;
	    		for (k = 0; k<colonne.size (); k++) {
		      		if (defRs.getString(4).equalsIgnoreCase((String)colonne.elementAt(k))) trovato = k;
	    		}
	    		for (j = 0; j<colonnePrecedenti.size (); j++) {
	    			if (((String) colonnePrecedenti.elementAt(j)).equalsIgnoreCase(defRs.getString(4))) trovato = -1;
	    		}
	    		if (trovato != -1) {
		      		colonnePrecedenti.addElement(defRs.getString(4));
		      		if (numCond == 0) {
		        		whereCondition = new StringBuffer ()
		        				.append (defRs.getString (4))
		        				.append (" = ")
		        				.append (par.elementAt (trovato))
		        				.toString ();
		       			numCond++;
		      		} else {
		        		whereCondition = new StringBuffer ()
		        				.append (whereCondition)
		        				.append (" AND ")
		        				.append (defRs.getString (4))
		        				.append (" = ")
		        				.append (par.elementAt (trovato))
		        				.toString ();
		        		numCond++;
		      		}
		      		String nomeParametro = (String)par.elementAt(trovato);
		      		if (nomeParametro.trim ().startsWith (":")) {
		      			parFillBlob.addElement(nomeParametro);
		      			parFillBlob.addElement(getValoreParametro ((String)par.elementAt(trovato)));
		      		}
	    		}
	    	}
	    }
	    defRs.close();

	    // The LOB column sits at the position of the value equal to isName; e.g. ":DATA" at
	    // position 1 gives DATA. With no match the name stays empty.
	    i = 0;
	    String blobFieldName = "";
	    Enumeration e = par.elements();
	    while (e.hasMoreElements()) {
			if (isName.equals(e.nextElement())) {
		  		blobFieldName = (String)colonne.elementAt(i);
			}
			i++;
	    }
	  	 
	    if (tipoBlob == 0) {
	    	fillBlob(tableName, whereCondition, parFillBlob, blobFieldName, isInput);
	    } else {
	    	fillClob(tableName, whereCondition, parFillBlob, blobFieldName, isInput);
	    }

	    execInt = numOp;
	    
	    return OK;
	}
	
	/**
	 * For "UPDATE DOCS SET DATA = :DATA WHERE ID = :ID" it takes table DOCS and condition "ID =
	 * :ID" (all text after the first "WHERE "), and finds the LOB column as the last word before
	 * the '=' that precedes isName, giving DATA.
	 */
	protected int updateOracleBlob() throws Exception {
		
		int pos;
		int numOp;
		String tableName;
		int ind;
		
		pos = getStatementString().toUpperCase().indexOf("UPDATE") + 6;
		tableName = getStatementString().substring(pos).trim();
		tableName = tableName.substring(0, tableName.indexOf(" ")).trim();
		
		super.execute();
		numOp = execInt;
		
		ind = getStatementString ().toUpperCase ().indexOf ("WHERE ") + 6;
		String whereCondition = getStatementString ().substring (ind);
		
		// tabella parametri (coppie .. nomeParametro-valore)
		Vector parFillBlob = new Vector();	
		Enumeration enumer = getListParameters();
		while (enumer.hasMoreElements ()) {
			String parName = (String) enumer.nextElement();
			// Only parameters whose names occur in the WHERE text are passed on, as name/value
			// pairs.
			if (whereCondition.indexOf(parName) != -1) {
				parFillBlob.addElement(parName);
				parFillBlob.addElement(getValoreParametro(parName));
			}
		}

		pos = getStatementString ().indexOf (isName);

		StringBuffer workStr = new StringBuffer (getStatementString ().substring (0,pos));

		for (pos = workStr.length() - 1; (pos >= 0) && (workStr.charAt(pos) != '='); pos--);

		// gestisce i casi con o senza spazi prima del "="
		workStr = new StringBuffer (getStatementString ().substring (0,pos).trim ());

		// Reads backwards to the previous space, then reverses the collected characters to get the
		// column name.
		StringBuffer blobFieldName = new StringBuffer ();
		for (pos = workStr.length() - 1; (pos >= 0) && (workStr.charAt(pos) != ' '); pos--)
			blobFieldName.append(workStr.charAt(pos));
		
		blobFieldName.reverse();
		
		if (tipoBlob == 0) {
	    	fillBlob(tableName, whereCondition, parFillBlob, new String(blobFieldName), isInput);
	    } else {
	    	fillClob(tableName, whereCondition, parFillBlob, new String(blobFieldName), isInput);
	    }
		            
		execInt = numOp;
		
		return OK;
	}
	
	/**
	 * Reads the row rstSet is positioned on, so next must already have moved to a row.
	 */
	public BufferedInputStream readBlob (int blobFieldIndex) throws Exception {
        // Recupera il blob dalla riga corrente
		BLOB blob = ((OracleResultSet) rstSet).getBLOB (blobFieldIndex);

        BufferedInputStream isRet = new BufferedInputStream(blob.getBinaryStream());
		return isRet;
	}
	
    public BufferedInputStream readBlob (String blobField) throws Exception {
        // Recupera il blob dalla riga corrente
         BLOB blob = ((OracleResultSet) rstSet).getBLOB (blobField);

         BufferedInputStream isRet = new BufferedInputStream (blob.getBinaryStream ());
         return isRet;
     }
    
	/**
	 * Same as readBlob, but through the CLOB's ASCII stream.
	 */
	public BufferedInputStream readClob (int clobFieldIndex) throws Exception {
        // Recupera il clob dalla riga corrente
		CLOB clob = ((OracleResultSet) rstSet).getCLOB (clobFieldIndex);

        BufferedInputStream isRet = new BufferedInputStream (clob.getAsciiStream ());
		return isRet;
	}
	
    public BufferedInputStream readClob(String clobField) throws Exception {
        // Recupera il clob dalla riga corrente
         CLOB clob = ((OracleResultSet) rstSet).getCLOB (clobField);

         BufferedInputStream isRet = new BufferedInputStream (clob.getAsciiStream());
         return isRet;
     }
    
	public long sizeBlob (String blobField) throws Exception {
    	long retVal = 0L;
    	BLOB blob = ((OracleResultSet) rstSet).getBLOB (blobField);
    	retVal = blob.length ();
    	return retVal;
	}
	
	/**
	 * CLOB length is counted in characters, BLOB length in bytes.
	 */
	public long sizeClob (String blobField) throws Exception {
		long retVal = 0L;
		CLOB blob = ((OracleResultSet) rstSet).getCLOB (blobField);
		retVal = blob.length ();
		return retVal;
	}
	
	/**
	 * length is not used; tipoBlob 0 sends the next execute down the BLOB path, while EMPTY_BLOB
	 * is bound for now.
	 */
	public int setParameter(String nomeParametro, InputStream valore,int length) throws Exception {
        blobOperation = true;
        isInput = valore;
        isName = nomeParametro;
		tipoBlob = 0;
		return setEmptyBlobParameter(nomeParametro);
	}
	
	// Imposta il codice di chiamata PLSQL dinamica
	public void setCallPLSQL(String bloccoPlSQL) throws Exception {
		// Closes any open result set, statement and call, so only the new CallableStatement stays
		// open; setOutParameter must come after this, since it registers on callSql.
		if (rstSet != null) {rstSet.close(); rstSet = null;} 
		if (stmSql != null) {stmSql.close(); stmSql = null;} 
		if (callSql != null) {callSql.close(); callSql = null;} 
		baseParam = 1;
		prepString = associazioneDeiParametri(bloccoPlSQL);
		System.out.println(prepString);
		callSql = fatherConn.getConn().prepareCall(prepString);
		tipoExec = 6;
	}
	
	// Setta il tipo dei paramentri di ritorno in una sequenza di parametri nella forma : P1,P2
	// Ritorno zero se tutto ok, -1 in caso contrario
	public int setOutParameter(String par, int typePar) throws Exception {
		// Each index string is parsed as an integer, so non-numeric text throws; when callSql is
		// null nothing is registered, yet OK is still returned.
		String[] indStr = retStrInd(par);
		if (indStr != null) {
			for (int i=0; i < indStr.length; i++) {
				Integer indice = new Integer(indStr[i]);
				if (callSql != null) {
					System.out.println("REG " + indice.intValue());
					System.out.println(callSql.toString());
					callSql.registerOutParameter(indice.intValue(), typePar);
				}
			}
			return OK;
		} else {
			return KO;
		}
	}
	// Mette a disposizione, se la proprietà di chiamata è prevista, il CallableStatement per poter recuperare 
	// le variabili di ritorno
	public CallableStatement getCallSql() {
		return callSql;
	}
}

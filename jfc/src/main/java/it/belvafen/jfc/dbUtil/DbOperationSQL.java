/*
 * Runs SQL through one JDBC connection and sends each call to an Oracle delegate or a PostgreSQL
 * delegate, or to the inherited code for other drivers. The choice comes from the driver alias
 * prefix or from a type code given by the caller. Parameter setters are mirrored into whichever
 * delegate exists and also into the superclass, so both hold the same bindings. On Oracle, stream
 * parameters are held back: the setters bind an empty LOB and keep the stream, then execute() runs
 * the insert or update and writes the stream into the row it finds by parsing the SQL text.
 * Autocommit is switched off at construction, and any error from doing so is ignored.
 */
package it.belvafen.jfc.dbUtil;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Vector;

import oracle.jdbc.OracleResultSet;
import oracle.sql.BLOB;
import oracle.sql.CLOB;


public class DbOperationSQL extends DbOperation implements IDbOperationSQL {
	/**
	 * Oracle delegate, created only when tipoDb is 0 and set to null by close().
	 */
	DbOperationOracle dbOr;

	/**
	 * PostgreSQL delegate, created only when tipoDb is 1 and set to null by close().
	 */
	DbOperationPostgresql dbPos;

	/**
	 * Last large-object stream opened on PostgreSQL by a read or size method; it is closed before
	 * another is opened and again in close().
	 */
	DbPosStream psoStream = null;

	/**
	 * Stream held by the Oracle LOB setters until execute() writes it into the row.
	 */
	InputStream isInput;

	String aliasDriver;

	/**
	 * Parameter name of the held Oracle LOB, used to find its target column in the SQL text.
	 */
	String isName;

	/**
	 * Set by the two stream setters and cleared by setStatement, setCallFunc and at the end of
	 * every execute(); on Oracle it routes execute() to the LOB insert or update path.
	 */
	boolean blobOperation;

	/**
	 * 0 means the held stream goes to fillBlob, 1 means fillClob.
	 */
	int tipoBlob;

	// 0 = Oracle, 1 = PostgreSQL, 2 = generic driver, -1 = plain connection
	int tipoDb;

	/**
	 * No delegate is created and tipoDb stays -1, so every dispatching method falls to its
	 * inherited branch; autocommit is left unchanged here.
	 */
	public DbOperationSQL(Connection conn) {
		super(conn);
		tipoDb = -1;
	}

	/**
	 * A prefix test on the alias picks the delegate: "oracle.x" gives 0, "postgres.x" gives 1, and
	 * any other alias keeps 2 (the inherited path).
	 */
	public DbOperationSQL(String dbDriverAlias, String dsn) throws Exception {
		super(dbDriverAlias, dsn);
		aliasDriver = dbDriverAlias;
		tipoDb = 2;

		// indexOf(...) == 0 holds only when the alias starts with the prefix, so an alias that
		// merely contains "oracle." elsewhere stays generic.
		if (aliasDriver.indexOf("oracle.") == 0)
		{
			tipoDb = 0;
			dbOr = new DbOperationOracle(fatherConn.getConn());
		}
		if (aliasDriver.indexOf("postgres.") == 0)
		{
			tipoDb = 1;
			dbPos = new DbOperationPostgresql(fatherConn.getConn());
		}

		try {
			fatherConn.setAutocommit(false);
		} catch (Exception e) {
		}
	}

	/**
	 * Same selection as the two-argument constructor, with credentials passed to the superclass.
	 */
	public DbOperationSQL(String dbDriverAlias, String dsn, String user, String password) throws Exception {
		super(dbDriverAlias, dsn, user, password);
		aliasDriver = dbDriverAlias;
		tipoDb = 2;

		if (aliasDriver.indexOf("oracle.") == 0)
		{
			tipoDb = 0;
			dbOr = new DbOperationOracle(fatherConn.getConn());
		}
		if (aliasDriver.indexOf("postgres.") == 0)
		{
			tipoDb = 1;
			dbPos = new DbOperationPostgresql(fatherConn.getConn());
		}

		try {
			fatherConn.setAutocommit(false);
		} catch (Exception e) {
		}
	}

	/**
	 * The caller supplies the type code for a JNDI source; the alias is set to the matching prefix
	 * so getAliasDriver and copies stay consistent, and any other code leaves the alias null and
	 * creates no delegate.
	 */
	public DbOperationSQL(String jndiStr, int tipo) throws Exception {
		super(jndiStr);
		tipoDb = tipo;
		if (tipoDb == 0)
		{
			aliasDriver = "oracle.";
			dbOr = new DbOperationOracle(fatherConn.getConn());
		} else if (tipoDb == 1)
		{
			aliasDriver = "postgres.";
			dbPos = new DbOperationPostgresql(fatherConn.getConn());
		}

		try {
			fatherConn.setAutocommit(false);
		} catch (Exception e) {
		}
	}

	/**
	 * Copies alias and type and builds new delegates over fatherConn.getConn(), so the copy has
	 * its own statement state; getNextKeyFromSequence and getSysdate use this to run a side query
	 * while this object still has a statement pending.
	 */
	public DbOperationSQL(DbOperationSQL oldDbOperation) throws Exception {
		super(oldDbOperation);
		this.aliasDriver = oldDbOperation.getAliasDriver();
		tipoDb = oldDbOperation.getTipoDb();

		if (tipoDb == 0) {
			dbOr = new DbOperationOracle(fatherConn.getConn());
		} else if (tipoDb == 1) {
			dbPos = new DbOperationPostgresql(fatherConn.getConn());
		}

		try {
			fatherConn.setAutocommit(false);
		} catch (Exception e) {
		}
	}

	/**
	 * Like the JNDI constructor, but the delegate wraps the given connection directly.
	 */
	public DbOperationSQL(Connection conn, int tipo) throws Exception {
		super(conn);
		tipoDb = tipo;
		if (tipoDb == 0)
		{
			aliasDriver = "oracle.";
			dbOr = new DbOperationOracle(conn);
		} else if (tipoDb == 1)
		{
			aliasDriver = "postgres.";
			dbPos = new DbOperationPostgresql(conn);
		}

		try {
			fatherConn.setAutocommit(false);
		} catch (Exception e) {
		}
	}

	public String getAliasDriver() {
		return aliasDriver;
	}

	/**
	 * On Oracle only an empty CLOB is bound now and the stream is written by execute(); length is
	 * passed on only in the inherited branch, and in neither delegate branch does the superclass
	 * see this binding.
	 */
	public int setAsciiStream(String nomeParametro, InputStream valore, int length) throws Exception {
		blobOperation = true;
		if (tipoDb == 0)
		{
			isInput = valore;
			isName = nomeParametro;
			tipoBlob = 1;
			return dbOr.setEmptyClobParameter(nomeParametro);
		}
		else if (tipoDb == 1)
		{
			return dbPos.setParameter(nomeParametro, valore);
		} else
		{
			return super.setAsciiStream(nomeParametro, valore, length);
		}
	}

	/**
	 * For delegate types the superclass also receives the statement, so its statementString is set
	 * and the pending-statement checks in the sequence and sysdate methods see it; the delegate's
	 * return value is returned.
	 */
	public int setCallFunc(String statement) throws Exception {
		blobOperation = false;

		if (tipoDb == 0)
		{
			super.setCallFunc(statement);
			return dbOr.setCallFunc(statement);
		}
		else if (tipoDb == 1)
		{
			super.setCallFunc(statement);
			return dbPos.setCallFunc(statement);
		} else
		{
			return super.setCallFunc(statement);
		}
	}

	public CallableStatement getCallSql() {
		if (tipoDb == 0)
		{
			return dbOr.getCallSql();
		}
		else if (tipoDb == 1)
		{
			return dbPos.getCallSql();
		} else
		{
			return super.getCallSql();
		}
	}

	public Connection getConn() {
		return fatherConn.getConn();
	}

	/**
	 * With no statement pending the query runs on this object's delegate; otherwise it runs on a
	 * temporary copy that is always closed. Types other than 0 and 1 return -1.
	 */
	public int getNextKeyFromSequence(String nomeSequenza) throws Exception {
		int nextKey = -1;

		if (statementString == null) {
			if (tipoDb == 0)
			{
				return dbOr.getNextKeyFromSequence(nomeSequenza);
			} else if (tipoDb == 1)
			{

				// Reads column 1 of the first row of NEXTVAL; if no row comes back, nextKey stays
				// -1.
				String stmtStr = "select NEXTVAL('" + nomeSequenza + "'::text)";
				dbPos.setStatement(stmtStr);
				dbPos.execute();
				ResultSet rset = dbPos.getRstSet();
				if (rset.next())
					nextKey = rset.getInt(1);

			}
		} else
		{
			// a statement is already pending: use a separate operation on the same connection
			DbOperationSQL newDbOp = new DbOperationSQL(this);
			try {
				if (tipoDb == 0)
				{
					// On Oracle the copy's own getNextKeyFromSequence is called and its result is
					// returned.
					nextKey = newDbOp.getNextKeyFromSequence(nomeSequenza);
				} else if (tipoDb == 1)
				{
					String stmtStr = "select NEXTVAL('" + nomeSequenza + "'::text)";
					newDbOp.setStatement(stmtStr);
					newDbOp.execute();
					ResultSet rset = newDbOp.getRstSet();
					if (rset.next())
						nextKey = rset.getInt(1);
				}
			} finally {
				newDbOp.close();
			}
		}

		return nextKey;
	}

	/**
	 * Stored locally and forwarded, so the value holds whichever branch later runs the call.
	 */
	public void setTypeRetFunction(int typeRetFunction) {
		this.typeRetFunction = typeRetFunction;
		if (tipoDb == 0)
		{
			dbOr.setTypeRetFunction(typeRetFunction);
		} else if (tipoDb == 1)
		{
			dbPos.setTypeRetFunction(typeRetFunction);
		}
	}

	/**
	 * Same pattern as the other scalar setters below: forward to each delegate that is non-null
	 * (tested by reference, not by tipoDb), then bind in the superclass and return its result, so
	 * both sides hold the parameter.
	 */
	public int setNull(java.lang.String nomeParam, int paramType) throws Exception {
		if (dbOr != null) {
			dbOr.setNull(nomeParam, paramType);
		}
		if (dbPos != null) {
			dbPos.setNull(nomeParam, paramType);
		}

		return super.setNull(nomeParam, paramType);
	}

	public int setObject(java.lang.String nomeParm, Object valore) throws Exception {

		if (dbOr != null)
			dbOr.setObject(nomeParm, valore);
		if (dbPos != null)
			dbPos.setObject(nomeParm, valore);

		return super.setObject(nomeParm, valore);
	}

	/**
	 * Binary twin of setAsciiStream: tipoBlob 0 sends the held stream to fillBlob; on PostgreSQL
	 * the stream is bound directly and length goes unused.
	 */
	public int setParameter(java.lang.String nomeParametro, InputStream valore, int length) throws Exception {
		blobOperation = true;
		if (tipoDb == 0)
		{
			isInput = valore;
			isName = nomeParametro;
			tipoBlob = 0;
			return dbOr.setEmptyBlobParameter(nomeParametro);
		}
		else if (tipoDb == 1)
		{
			return dbPos.setParameter(nomeParametro, valore);
		} else
		{
			return super.setParameter(nomeParametro, valore, length);
		}
	}

	public int setParameter(java.lang.String nomeParametro, int valore) throws Exception {
		if (dbOr != null)
			dbOr.setParameter(nomeParametro, valore);
		if (dbPos != null)
			dbPos.setParameter(nomeParametro, valore);

		return super.setParameter(nomeParametro, valore);
	}

	public int setParameter(java.lang.String nomeParm, java.lang.String valore) throws Exception {

		if (dbOr != null)
			dbOr.setParameter(nomeParm, valore);
		if (dbPos != null)
			dbPos.setParameter(nomeParm, valore);

		return super.setParameter(nomeParm, valore);
	}

	public int setParameter(String nomeParam, Array valore) throws Exception {
		if (dbOr != null)
			dbOr.setParameter(nomeParam, valore);
		if (dbPos != null)
			dbPos.setParameter(nomeParam, valore);

		return super.setParameter(nomeParam, valore);

	}

	public int setParameter(java.lang.String nomeParm, BigDecimal valore) throws Exception {

		if (dbOr != null)
			dbOr.setParameter(nomeParm, valore);
		if (dbPos != null)
			dbPos.setParameter(nomeParm, valore);

		return super.setParameter(nomeParm, valore);
	}

	public int setParameter(java.lang.String nomeParm, boolean valore) throws Exception {
		if (dbOr != null)
			dbOr.setParameter(nomeParm, valore);
		if (dbPos != null)
			dbPos.setParameter(nomeParm, valore);

		return super.setParameter(nomeParm, valore);
	}

	public int setParameter(java.lang.String nomeParm, byte valoreInt) throws Exception {

		if (dbOr != null)
			dbOr.setParameter(nomeParm, valoreInt);
		if (dbPos != null)
			dbPos.setParameter(nomeParm, valoreInt);

		return super.setParameter(nomeParm, valoreInt);
	}

	/**
	 * A byte array is bound right away through the mirrored path and does not set blobOperation,
	 * so it never takes the held-LOB route.
	 */
	public int setParameter(java.lang.String nomeParm, byte[] valore) throws Exception {

		if (dbOr != null)
			dbOr.setParameter(nomeParm, valore);
		if (dbPos != null)
			dbPos.setParameter(nomeParm, valore);

		return super.setParameter(nomeParm, valore);
	}

	public int setParameter(java.lang.String nomeParm, Date valore) throws Exception {
		if (dbOr != null)
			dbOr.setParameter(nomeParm, valore);

		if (dbPos != null)
			dbPos.setParameter(nomeParm, valore);

		return super.setParameter(nomeParm, valore);
	}

	public int setParameter(java.lang.String nomeParm, double valoreReal) throws Exception {

		if (dbOr != null)
			dbOr.setParameter(nomeParm, valoreReal);
		if (dbPos != null)
			dbPos.setParameter(nomeParm, valoreReal);

		return super.setParameter(nomeParm, valoreReal);
	}

	public int setParameter(java.lang.String nomeParm, float valoreReal) throws Exception {

		if (dbOr != null)
			dbOr.setParameter(nomeParm, valoreReal);
		if (dbPos != null)
			dbPos.setParameter(nomeParm, valoreReal);

		return super.setParameter(nomeParm, valoreReal);
	}

	public int setParameter(java.lang.String nomeParm, long valoreIntero) throws Exception {
		if (dbOr != null)
			dbOr.setParameter(nomeParm, valoreIntero);
		if (dbPos != null)
			dbPos.setParameter(nomeParm, valoreIntero);

		return super.setParameter(nomeParm, valoreIntero);
	}

	public int setParameter(String nomeParam, Ref valore) throws Exception {
		if (dbOr != null)
			dbOr.setParameter(nomeParam, valore);
		if (dbPos != null)
			dbPos.setParameter(nomeParam, valore);

		return super.setParameter(nomeParam, valore);
	}

	public int setParameter(java.lang.String nomeParm, short valoreCorto) throws Exception {
		if (dbOr != null)
			dbOr.setParameter(nomeParm, valoreCorto);
		if (dbPos != null)
			dbPos.setParameter(nomeParm, valoreCorto);

		return super.setParameter(nomeParm, valoreCorto);
	}

	public int setParameter(java.lang.String nomeParm, Time valore) throws Exception {
		if (dbOr != null)
			dbOr.setParameter(nomeParm, valore);

		if (dbPos != null)
			dbPos.setParameter(nomeParm, valore);

		return super.setParameter(nomeParm, valore);
	}

	public int setParameter(java.lang.String nomeParametro, Timestamp valore) throws Exception {
		if (dbOr != null)
			dbOr.setParameter(nomeParametro, valore);

		if (dbPos != null)
			dbPos.setParameter(nomeParametro, valore);

		return super.setParameter(nomeParametro, valore);
	}

	/**
	 * Clears blobOperation, so a stream parameter must be bound after setStatement and before
	 * execute() for the LOB path to run.
	 */
	public int setStatement(String statement) throws Exception {
		blobOperation = false;

		if (tipoDb == 0)
		{
			super.setStatement(statement);
			return dbOr.setStatement(statement);
		}
		else if (tipoDb == 1)
		{
			super.setStatement(statement);
			return dbPos.setStatement(statement);
		} else
		{
			return super.setStatement(statement);
		}
	}

	/**
	 * Always prints a message and throws, for every database type.
	 */
	public void setCallPLSQL(String bloccoPlSQL) throws Exception {
		System.out.println("Operazione non supportata");
		throw new Exception("setCallPLSQL: Operazione non supportata");
	}

	/**
	 * With no statement pending, a generic driver runs "SELECT Now()" on this object, which
	 * replaces its statement and result set; with one pending, a temporary copy is used so the
	 * current statement and rows stay as they are.
	 */
	public Timestamp getSysdate() throws Exception {
		Timestamp sysdate;
		if (statementString == null) {
			if (tipoDb == 0)
			{
				sysdate = dbOr.getSysdate();
			} else if (tipoDb == 1)
			{
				sysdate = dbPos.getSysdate();
			} else
			{
				String stmStr = "SELECT Now()";

				setStatement(stmStr);
				execute();
				next();
				sysdate = getRstSet().getTimestamp(1);
			}

		} else {
			DbOperationSQL newDbOp = null;
			try {
				newDbOp = new DbOperationSQL(this);
				if (tipoDb == 0)
				{
					// The copy is new, so this call normally takes its no-pending branch and asks
					// the delegate directly.
					sysdate = newDbOp.getSysdate();
				} else if (tipoDb == 1)
				{
					sysdate = newDbOp.getSysdate();
				} else
				{
					String stmStr = "SELECT Now()";

					newDbOp.setStatement(stmStr);
					newDbOp.execute();
					newDbOp.next();
					sysdate = newDbOp.getRstSet().getTimestamp(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			} finally {
				if (newDbOp != null)
					newDbOp.close();
			}
		}

		return sysdate;
	}

	/**
	 * Returns the SQL expression for the current time, for embedding in statement text rather than
	 * running it.
	 */
	public String getSysdateCommand() {
		if (tipoDb == 0)
		{
			return dbOr.getSysdateCommand();
		} else if (tipoDb == 1)
		{
			return dbPos.getSysdateCommand();
		} else
		{
			return "Now()";
		}
	}

	public int getTipoDb() {
		return tipoDb;
	}

	public String getXMLResult() throws Exception {
		if (tipoDb == 0)
		{
			return dbOr.getXMLResult();
		}
		else if (tipoDb == 1)
		{
			return dbPos.getXMLResult();
		} else
		{
			return super.getXMLResult();
		}
	}

	/**
	 * For types 0 and 1 the delegate is closed and set to null, so this object must not be used
	 * again afterwards; on PostgreSQL an open large-object stream is closed before its delegate.
	 */
	public int close() throws Exception {
		if (tipoDb == 0)
		{
			dbOr.close();
			dbOr = null;
		}

		else if (tipoDb == 1)
		{
			if (psoStream != null) {
				psoStream.close();
				psoStream = null;
			}
			dbPos.close();
			dbPos = null;
		}
		return super.close();
	}

	/**
	 * The delegate's result set and counts are copied into the inherited fields so the inherited
	 * getters report this run; the LOB paths copy only the counts.
	 */
	public int execute() throws Exception {
		int retVal;

		try {
			if (tipoDb == 0)
			{
				// 2 = insert, 3 = update: LOB values are written after the statement
				if ((tipoExec == 2) && blobOperation) {
					retVal = insertOracleBlob();
					this.execBool = dbOr.getExecBool();
					this.execInt = dbOr.getExecInt();
				} else if ((tipoExec == 3) && blobOperation) {
					retVal = updateOracleBlob();
					this.execBool = dbOr.getExecBool();
					this.execInt = dbOr.getExecInt();
				} else {
					retVal = dbOr.executeCompatib();
					this.rstSet = dbOr.getRstSet();
					this.execBool = dbOr.getExecBool();
					this.execInt = dbOr.getExecInt();
				}
			}
			else if (tipoDb == 1)
			{
				retVal = dbPos.execute();
				this.rstSet = dbPos.getRstSet();
				this.execBool = dbPos.getExecBool();
				this.execInt = dbPos.getExecInt();
			} else
			{
				retVal = super.execute();
			}
		} finally {
			// Cleared even when execution fails, so after a failed LOB execute the stream
			// parameter must be bound again.
			this.blobOperation = false;
		}
		return retVal;
	}

	/**
	 * Oracle needs rstSet to come from the Oracle driver for the cast. On PostgreSQL the field
	 * name is ignored and large object 1 is read; the previous stream is closed first, so only the
	 * latest returned stream can be read.
	 */
	public BufferedInputStream readBlob(String blobField) throws Exception {
		BufferedInputStream isRet;

		if (tipoDb == 0)
		{
			BLOB blob = ((OracleResultSet) rstSet).getBLOB(blobField);
			isRet = new BufferedInputStream(blob.getBinaryStream());
		}
		else if (tipoDb == 1)
		{
			if (psoStream != null) {
				psoStream.close();
			}
			psoStream = new DbPosStream(dbPos.getLobj(1));
			isRet = new BufferedInputStream(psoStream);
		} else
		{
			isRet = new BufferedInputStream(rstSet.getBinaryStream(blobField));
		}
		return isRet;
	}

	/**
	 * Same as the name-based version, except that on PostgreSQL the index is passed to getLobj.
	 */
	public BufferedInputStream readBlob(int blobFieldIndex) throws Exception {
		BufferedInputStream isRet;

		if (tipoDb == 0)
		{
			BLOB blob = ((OracleResultSet) rstSet).getBLOB(blobFieldIndex);
			isRet = new BufferedInputStream(blob.getBinaryStream());
		}
		else if (tipoDb == 1)
		{
			if (psoStream != null) {
				psoStream.close();
			}
			psoStream = new DbPosStream(dbPos.getLobj(blobFieldIndex));
			isRet = new BufferedInputStream(psoStream);
		} else
		{
			isRet = new BufferedInputStream(rstSet.getBinaryStream(blobFieldIndex));
		}
		return isRet;
	}

	/**
	 * Oracle returns the CLOB's ASCII stream; PostgreSQL reads large object 1 as for BLOBs,
	 * whatever the field name.
	 */
	public BufferedInputStream readClob(String clobField) throws Exception {
		BufferedInputStream isRet;

		if (tipoDb == 0)
		{
			CLOB clob = ((OracleResultSet) rstSet).getCLOB(clobField);
			isRet = new BufferedInputStream(clob.getAsciiStream());
		}
		else if (tipoDb == 1)
		{
			if (psoStream != null) {
				psoStream.close();
			}
			psoStream = new DbPosStream(dbPos.getLobj(1));
			isRet = new BufferedInputStream(psoStream);
		} else
		{
			isRet = new BufferedInputStream(rstSet.getAsciiStream(clobField));
		}
		return isRet;
	}

	/**
	 * Index-based CLOB read; on PostgreSQL the index goes to getLobj.
	 */
	public BufferedInputStream readClob(int clobFieldIndex) throws Exception {
		BufferedInputStream isRet;

		if (tipoDb == 0)
		{
			CLOB clob = ((OracleResultSet) rstSet).getCLOB(clobFieldIndex);
			isRet = new BufferedInputStream(clob.getAsciiStream());
		}
		else if (tipoDb == 1)
		{
			if (psoStream != null) {
				psoStream.close();
			}
			psoStream = new DbPosStream(dbPos.getLobj(clobFieldIndex));
			isRet = new BufferedInputStream(psoStream);
		} else
		{
			isRet = new BufferedInputStream(rstSet.getAsciiStream(clobFieldIndex));
		}
		return isRet;
	}

	/**
	 * Oracle reports BLOB.length(); PostgreSQL reports available() on a newly opened stream and
	 * closes the stream readBlob returned before; generic drivers load the whole value as bytes to
	 * count it.
	 */
	public long sizeBlob(String blobField) throws Exception {
		long retVal = 0;

		if (tipoDb == 0)
		{
			BLOB blob = ((OracleResultSet) rstSet).getBLOB(blobField);
			retVal = blob.length();
		}
		else if (tipoDb == 1)
		{
			if (psoStream != null) {
				psoStream.close();
			}
			psoStream = new DbPosStream(dbPos.getLobj(1));
			retVal = psoStream.available();
		} else
		{
			retVal = rstSet.getBytes(blobField).length;
		}
		return retVal;
	}

	/**
	 * Oracle reports CLOB.length() in characters; generic drivers count the characters of
	 * getString.
	 */
	public long sizeClob(String blobField) throws Exception {
		long retVal = 0;

		if (tipoDb == 0)
		{
			CLOB blob = ((OracleResultSet) rstSet).getCLOB(blobField);
			retVal = blob.length();
		}
		else if (tipoDb == 1)
		{
			if (psoStream != null) {
				psoStream.close();
			}
			psoStream = new DbPosStream(dbPos.getLobj(1));
			retVal = psoStream.available();
		} else
		{
			retVal = rstSet.getString(blobField).length();
		}
		return retVal;
	}

	/**
	 * Runs the insert with its empty LOB, then finds the new row by its NOT NULL columns and
	 * writes the held stream into the LOB column. Example: "INSERT INTO DOC (ID, NAME, BODY)
	 * VALUES (:id, :name, :body)" gives table DOC, columns [ID, NAME, BODY] and values [:id,
	 * :name, :body]. If only ID is NOT NULL, the condition is "ID = :id". The held parameter :body
	 * sits at index 2, so column BODY is filled. Always returns 0.
	 */
	protected int insertOracleBlob() throws Exception {
		int i, k, numCond, trovato, pos = -1;
		String tableName, whereCondition, nomeParametro;
		Vector colonne, par, colonnePrecedenti;

		// The table name is the text after INTO up to the next space, so "DOC (" works but "DOC("
		// would yield "DOC(ID,".
		pos = dbOr.getStatementString().toUpperCase().indexOf("INTO") + 4;
		tableName = dbOr.getStatementString().substring(pos).trim();
		tableName = tableName.substring(0, tableName.indexOf(" ")).trim();

		dbOr.executeCompatib();

		// parse the column list and the values list of the insert
		StringBuffer workStr = new StringBuffer(
				dbOr.getStatementString().substring(dbOr.getStatementString().indexOf("(") + 1));
		colonne = new Vector();
		par = new Vector();
		i = 0;
		StringBuffer colName = new StringBuffer();
		// Spaces are dropped and commas split the names until ')', so each column or value must be
		// a plain token with no comma or parenthesis inside.
		while (i < workStr.length() && workStr.charAt(i) != ')') {
			if (workStr.charAt(i) != ',' && workStr.charAt(i) != ' ') {
				colName.append(workStr.charAt(i));
			} else
			if (workStr.charAt(i) == ',') {
				colonne.addElement(new String(colName));
				colName.delete(0, colName.length());
			}

			i++;
		}

		// The closing ')' must be present; the last name has no trailing comma and is added here.
		if (workStr.charAt(i) == ')')
		{
			colonne.addElement(new String(colName));
			colName.delete(0, colName.length());
			workStr.delete(0, i + 1);
		}

		// Skips "VALUES" up to the next '(' so the value list can be read in the same way, pairing
		// each value with its column by position.
		for (i = 0; i < workStr.length() && (workStr.charAt(i) != '('); i++) {
		}
		workStr.delete(0, i + 1);

		i = 0;
		StringBuffer parName = new StringBuffer();
		while (i < workStr.length() && workStr.charAt(i) != ')') {
			if (workStr.charAt(i) != ',' && workStr.charAt(i) != ' ') {
				parName.append(workStr.charAt(i));

			} else
			if (workStr.charAt(i) == ',') {
				par.addElement(new String(parName));
				parName.delete(0, parName.length());
			}

			i++;
		}
		if (workStr.charAt(i) == ')')
		{
			par.addElement(new String(parName));
			parName.delete(0, parName.length() - 1);
		}

		whereCondition = "";
		numCond = 0;
		Vector parFillBlob = new Vector();
		colonnePrecedenti = new Vector();

		// build the where condition from the NOT NULL columns that were inserted
		ResultSet defRs = dbOr.getMetaData().getColumns(null, null, tableName.toUpperCase(), "%");
		while (defRs.next()) {
			// JDBC getColumns column 11 is NULLABLE, where "0" means NOT NULL, and column 4 is
			// COLUMN_NAME.
			if (defRs.getString(11).equals("0"))
			{
				k = 0;
				trovato = -1;
				while (k < colonne.size()) {
					if (defRs.getString(4).equalsIgnoreCase((String) colonne.elementAt(k))) {
						trovato = k;

					}
					k++;
				}
				// A column already in the condition is skipped, since metadata can list the same
				// column more than once when no schema is given.
				for (int j = 0; j < colonnePrecedenti.size(); j++) {
					if (((String) colonnePrecedenti.elementAt(j)).equalsIgnoreCase(defRs.getString(4))) {
						trovato = -1;
					}
				}

				if (trovato != -1) {
					colonnePrecedenti.addElement(defRs.getString(4));
					if (numCond == 0) {
						whereCondition = defRs.getString(4) + " = " + par.elementAt(trovato);
						numCond++;
					} else {
						whereCondition = whereCondition + " AND " + defRs.getString(4) + " = "
								+ par.elementAt(trovato);
						numCond++;
					}
					nomeParametro = (String) par.elementAt(trovato);
					// Only named parameters are sent as name/value pairs for rebinding; literal
					// values are already written into the condition text.
					if (nomeParametro.trim().startsWith(":")) {
						parFillBlob.addElement(nomeParametro);
						parFillBlob.addElement(dbOr.getValoreParametro((String) par.elementAt(trovato)));
					}

				}
			}

		}
		defRs.close();

		i = 0;
		String blobFieldName = "";
		Enumeration e = par.elements();
		while (e.hasMoreElements()) {
			// Finds the held parameter in the value list and takes the column at the same
			// position; if it is absent, the column name stays empty.
			if (isName.equals(e.nextElement()))
			{
				blobFieldName = (String) colonne.elementAt(i);
			}
			i++;
		}
		if (tipoBlob == 0)
		{
			dbOr.fillBlob(tableName, whereCondition, parFillBlob, blobFieldName, isInput);

		} else {
			dbOr.fillClob(tableName, whereCondition, parFillBlob, blobFieldName, isInput);
		}
		return 0;
	}

	/**
	 * Runs the update, then writes the held stream into the LOB column of the rows matched by the
	 * update's WHERE clause. Example: "UPDATE DOC SET BODY = :body WHERE ID = :id" gives table
	 * DOC, condition "ID = :id", rebinding pair [:id, value] and column BODY. Always returns 0.
	 */
	protected int updateOracleBlob() throws Exception {
		int pos = -1;
		String tableName, whereCondition;

		pos = dbOr.getStatementString().toUpperCase().indexOf("UPDATE") + 6;
		tableName = dbOr.getStatementString().substring(pos).trim();
		tableName = tableName.substring(0, tableName.indexOf(" ")).trim();

		dbOr.executeCompatib();

		// The condition is everything after the first "WHERE " (with the space), matched without
		// regard to case.
		whereCondition = dbOr.getStatementString().substring(dbOr.getStatementString().toUpperCase().indexOf("WHERE ") + 6);
		Vector parFillBlob = new Vector();
		Enumeration enumer = dbOr.getListParameters();
		String parName;
		while (enumer.hasMoreElements()) {
			parName = (String) enumer.nextElement();
			// Parameters are matched by substring, so a name that is a prefix of another name in
			// the condition is also picked up; values come from the inherited bindings, which the
			// mirrored setters keep in step.
			if (whereCondition.indexOf(parName) != -1) {
				parFillBlob.addElement(parName);
				parFillBlob.addElement(getValoreParametro(parName));
			}
		}

		// the LOB column name is the word before the '=' that precedes the parameter
		pos = dbOr.getStatementString().indexOf(isName);
		StringBuffer workStr = new StringBuffer(dbOr.getStatementString().substring(0, pos));
		pos = workStr.length() - 1;
		while (pos >= 0 && workStr.charAt(pos) != '=') {
			pos--;
		}
		workStr = new StringBuffer(dbOr.getStatementString().substring(0, pos).trim());
		StringBuffer blobFieldName = new StringBuffer();
		pos = workStr.length() - 1;
		while (pos >= 0 && workStr.charAt(pos) != ' ') {
			blobFieldName.append(workStr.charAt(pos));
			pos--;
		}
		// Characters were collected right to left, so they are reversed to give the name.
		blobFieldName.reverse();

		if (tipoBlob == 0)
		{
			dbOr.fillBlob(tableName, whereCondition, parFillBlob, new String(blobFieldName), isInput);

		} else {
			dbOr.fillClob(tableName, whereCondition, parFillBlob, new String(blobFieldName), isInput);
		}
		return 0;
	}

	/**
	 * For delegate types the delegate's setting is the one in force; the setter stores the value
	 * both locally and in the delegate.
	 */
	public int getTypeResultSet() {
		if (tipoDb == 0)
		{
			return dbOr.getTypeResultSet();
		}
		else if (tipoDb == 1)
		{
			return dbPos.getTypeResultSet();
		} else
		{
			return typeResultSet;
		}
	}

	public void setTypeResultSet(int ptypeResultSet) {
		typeResultSet = ptypeResultSet;
		if (tipoDb == 0)
		{
			dbOr.setTypeResultSet(ptypeResultSet);
		}
		else if (tipoDb == 1)
		{
			dbPos.setTypeResultSet(ptypeResultSet);
		}
	}

	/**
	 * Same rule as for the result set type: the delegate's value for types 0 and 1, the local
	 * field otherwise.
	 */
	public int getTypeConcurrency() {
		if (tipoDb == 0)
		{
			return dbOr.getTypeConcurrency();
		}
		else if (tipoDb == 1)
		{
			return dbPos.getTypeConcurrency();
		} else
		{
			return typeConcurrency;
		}
	}

	public void setTypeConcurrency(int ptypeConcurrency) {
		typeConcurrency = ptypeConcurrency;

		if (tipoDb == 0)
		{
			dbOr.setTypeConcurrency(ptypeConcurrency);
		}
		else if (tipoDb == 1)
		{
			dbPos.setTypeConcurrency(ptypeConcurrency);
		}
	}

	/**
	 * Only writes a message to standard error and queues nothing.
	 */
	public void addStatementBatch() throws Exception {
		System.err.println(
				"Metodo addStatementBatch() non supportato in DBOperationSQL: usare la modalità DbOperation dbOp = SessioneDb.getInstance().createIDbOperationSQL(");

	}

	/**
	 * Only writes a message to standard error; the statement text is not stored.
	 */
	public void setStatementBatch(String inStrStatementBatch) throws Exception {
		System.err.println(
				"Metodo setStatementBatch(String statement) non supportato in DBOperationSQL: usare la modalità DbOperation dbOp = SessioneDb.getInstance().createIDbOperationSQL(");

	}

	/**
	 * Writes a message to standard error and returns null instead of update counts.
	 */
	public int[] executeBatch() throws Exception {
		System.err.println(
				"Metodo executeBatch() non supportato in DBOperationSQL: usare la modalità DbOperation dbOp = SessioneDb.getInstance().createIDbOperationSQL(");
		return null;
	}
}

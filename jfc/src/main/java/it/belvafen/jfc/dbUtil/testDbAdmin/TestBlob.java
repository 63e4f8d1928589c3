/*
 * Manual test program that opens a DbOperationSQL through a JNDI datasource, copies a blob column
 * into a local file, then commits and closes. Two more connect methods show other ways to obtain
 * the operation, through SessioneDb with an alias or through DriverManager directly. testInsert
 * shows binding a file stream as a blob parameter but is not called from main.
 */
package it.belvafen.jfc.dbUtil.testDbAdmin;

import it.belvafen.jfc.dbUtil.DbOperationSQL;
import it.belvafen.jfc.dbUtil.SessioneDb;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

public class TestBlob {
	public TestBlob() {
		// If the lookup fails dbOp is null; each later step then throws inside its own try, so
		// only stack traces are printed.
		DbOperationSQL dbOpSQL = connectDatasource();
		testRead(dbOpSQL);
		try {
			dbOpSQL.commit();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			try {
				dbOpSQL.close();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public DbOperationSQL connectSessioneDb() {
		DbOperationSQL dbOp=null;
		try {
			// The alias is registered on the shared SessioneDb before the operation is built with
			// the same "oracle." name, so it can be mapped to the driver class.
			SessioneDb.getInstance().addAlias("oracle.", "oracle.jdbc.driver.OracleDriver");
			dbOp = new DbOperationSQL("oracle.", "jdbc:oracle:thin:@db.example:1521:ORCL", "dbuser", "PASSWORD_PLACEHOLDER");
		} catch(Exception e) {
			e.printStackTrace();
		}
		return dbOp;
	}

	public DbOperationSQL connectClassForName() {
	    DbOperationSQL dbOp=null;
	    try {
			Class.forName("oracle.jdbc.driver.OracleDriver");
			Connection con = DriverManager.getConnection("jdbc:oracle:thin:dbuser/PASSWORD_PLACEHOLDER@db.example:1521:ORCL");
	        dbOp = new DbOperationSQL(con, 0);
	    } catch(Exception e) {
	    	e.printStackTrace();
	    }
	    return dbOp;
	}

	public DbOperationSQL connectDatasource() {
	    DbOperationSQL dbOp=null;
	    try {
	        dbOp = new DbOperationSQL("java:/ricerca", 0);
	    } catch(Exception e) {
	    	e.printStackTrace();
	    }
	    return dbOp;
	}

	public void testRead(DbOperationSQL op) {
	    try {
	        File fl = new File("c:\\temp\\blobs\\blobLetto.txt");
		FileOutputStream flout = new FileOutputStream(fl);

	        op.setStatement("SELECT ALLEGATO FROM ALLEGATI_MESSAGGIO WHERE ALLEGATO_MESSAGGIO = 23");
		op.execute();
		System.out.println("ESEGUITA LA SELECT");
		ResultSet rs = op.getRstSet();
		// Every matching row's blob is appended to the same file.
		while(rs.next()) {
		    int rc = 0;
		    byte b[] = new byte[10];
		    BufferedInputStream buff= op.readBlob("ALLEGATO");
		    // read returns how many bytes it actually read, up to 10, so only rc bytes are
		    // written; -1 marks the end of the stream.
		    while((rc=buff.read(b,0,10)) != -1) {
		    	flout.write(b, 0, rc);
		    }
		}
		System.out.println("FATTA la lettura/scrittura");
		flout.close();
	    } catch(Exception e) {
	    	e.printStackTrace();
	    }
	}

	public void testInsert(DbOperationSQL op) {
  	    try {
		// The key is taken from the sequence first so it can be bound to :ALLEGATO_MESSAGGIO.
		int key = op.getNextKeyFromSequence("ALME_SQ");

  		System.out.println("MAIN: key = "+key);

                String sql = 
			"insert into ALLEGATI_MESSAGGIO " +
			"(ALLEGATO_MESSAGGIO, MESSAGGIO, NOME, ALLEGATO) " +
			"values (:ALLEGATO_MESSAGGIO, :MESSAGGIO, :NOME, :ALLEGATO)";
                op.setStatement(sql);
                
		op.setParameter(":ALLEGATO_MESSAGGIO",key);
                op.setParameter(":MESSAGGIO",1);
                op.setParameter(":NOME","abook.gif");

		InputStream fis = new FileInputStream("c:\\temp\\blobs\\abook.gif");
                // For a FileInputStream, available gives the bytes left in the file, used here as
                // the blob length.
                op.setParameter(":ALLEGATO", fis,fis.available());
                op.execute();
	     } catch(Exception e) {
	     	e.printStackTrace();
	     }
	}

	public static void main(String argv[]) {
		new TestBlob();
	}
}

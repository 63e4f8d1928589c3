/*
 * A Swing test window that exercises the dbUtil database layer. Before the frame exists, main maps
 * the "oracle." prefix to an Oracle JDBC driver class on the SessioneDb singleton. Four buttons
 * each start one test that writes character or binary large objects into an Oracle table. Every
 * test follows the same order: obtain an operation object, set a statement with ":name"
 * placeholders, bind values or streams, execute, commit and close. Further private methods time
 * opening and closing many connections, and read and write large objects on PostgreSQL and Oracle,
 * column metadata and sequence values.
 */
package it.belvafen.jfc.dbUtil.testDbAdmin;

import it.belvafen.jfc.dbUtil.DbOperationPostgresql;
import it.belvafen.jfc.dbUtil.DbOperationSQL;
import it.belvafen.jfc.dbUtil.IDbOperationSQL;
import it.belvafen.jfc.dbUtil.SessioneDb;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.postgresql.largeobject.LargeObject;
import org.postgresql.largeobject.LargeObjectManager;

/**
 * The frame builds its panel and buttons lazily through the getters, and every database test runs
 * synchronously on the Swing event thread when its button is pressed.
 */
public class FMain extends JFrame {
    /**
     * Used as the pool ceiling and as the loop count in the connection timing test. The
     * insert/select test sets it as the ceiling but loops a fixed 20 times.
     */
    int TESTNUMBER = 100;
	private JPanel jPanel = null;
	private JButton jbTestInsert = null;
	private JButton jBInsertBlob = null;
	private JButton jBUpdClob = null;
	private JButton jBUpdBlob = null;
	
    /**
     * Any exception from building the window is only printed, so the frame can still be shown in a
     * partly built state.
     */
    public FMain() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The alias is registered before the frame is made visible, so it is in place before any
     * button runs a test that passes "oracle." as the driver name.
     */
    public static void main(String[] args) throws Exception {
        SessioneDb.getInstance().addAlias("oracle.", "oracle.jdbc.driver.OracleDriver");
        FMain fMain = new FMain();
        // Closing the window ends the JVM after the window listeners have run.
        fMain.setDefaultCloseOperation(EXIT_ON_CLOSE);
        fMain.setVisible(true);
    }

    private void jbInit() throws Exception {
        // The default content pane gets a null layout here, but it is then replaced by the panel
        // from getJPanel, which also uses a null layout and places each button with explicit
        // bounds.
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(355, 169));
        this.setContentPane(getJPanel());
        this.setTitle("Main Test Window");
        // FMainClosure receives the frame itself as its constructor argument.
        this.addWindowListener(new FMainClosure(this));
    }

    /**
     * Questo test apre delle connessioni verso un database, esegue una select sul database,
     * chiude la connessione.
     * Subito dopo ri-apre delle connessioni e ri-esegue delle select.
     * Con diverse implementazioni del SessionePool si dovrebbe misurare il tempo di apertura / chiusura
     * delle connessioni.
     */
    private void old_testConnessioniInSequenza() {
        // A raw list that keeps the operation objects between the open phase and the select phase,
        // indexed from 0 to TESTNUMBER - 1.
        ArrayList testArray = new ArrayList();
        try {
            // The pool ceiling is raised to TESTNUMBER so that all operations created in the first
            // loop can be open at the same time. A failure is only printed and the test goes on.
            it.belvafen.jfc.dbUtil.SessioneDb.getInstance().setMaxConnection(TESTNUMBER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        long t1 = System.currentTimeMillis();
        System.out.println("Inizio creazione " + TESTNUMBER + " connessioni");
        int i = 0;
        // The counter is incremented only after a construction succeeds, so the error message
        // reports how many were created before the failure.
        while (i < TESTNUMBER) {
            try {
                DbOperationSQL dbOp = new DbOperationSQL("mysql", "jdbc:mysql://db1.example/wall",
                  "ADS", "<password>");
                testArray.add(dbOp);
                i++;
            } catch (Exception ex) {
                System.out.println("Aperte " + i + " connessioni prima dell'errore");
                ex.printStackTrace();
                return;
            }
        }
        long t2 = System.currentTimeMillis();

        System.out.println("Create " + i + " connessioni");
        // ora eseguo una qualche operazione ed al termine chiudo la connessione
        System.out.println("Inizio eseguire " + TESTNUMBER + " select con chiusura connessioni ");
        i = 0;
        while (i < TESTNUMBER) {
            try {
                DbOperationSQL dbOp = (DbOperationSQL) testArray.get(i);
                // The ":ar" placeholder in the statement text is filled by the following
                // setParameter call with the same name.
                dbOp.setStatement("SELECT * FROM AREE WHERE AREA = :ar");
                dbOp.setParameter(":ar", "TEST");
                dbOp.execute();
                dbOp.close();
                i++;
            } catch (Exception ex) {
                System.out.println("Eseguite " + i + " select prima dell'errore");
                ex.printStackTrace();
                return;
            }
        }
        long t3 = System.currentTimeMillis();
        // The list is emptied so the reopen phase can refill it and the second select loop can
        // index it again from 0.
        testArray.clear();

        System.out.println("Eseguite " + i + " operazioni");
        System.out.println("Inizio ri-apertura " + TESTNUMBER + " connessioni");
        i = 0;
        while (i < TESTNUMBER) {
            try {
                // This phase passes a driver class name where the first phase passed "mysql", so
                // both ways of naming the driver are tried in one run.
                DbOperationSQL dbOp = new DbOperationSQL("org.gjt.mm.mysql.Driver", "jdbc:mysql://db1.example/wall",
                  "ADS", "<password>");
                testArray.add(dbOp);
                i++;
            } catch (Exception ex) {
                System.out.println("Ri aperte " + i + " connessioni prima dell'errore");
                ex.printStackTrace();
                return;
            }
        }
        long t4 = System.currentTimeMillis();
        System.out.println("Ri-aperte " + i + " connessioni");
        System.out.println("Inizio ri-esecuzione delle " + TESTNUMBER + " select con chiusura");
        i = 0;
        while (i < TESTNUMBER) {
            try {
                DbOperationSQL dbOp = (DbOperationSQL) testArray.get(i);
                dbOp.setStatement("SELECT * FROM AREE");
                dbOp.execute();
                dbOp.close();
                i++;
            } catch (Exception ex) {
                System.out.println("Ri eseguite " + i + " connessioni prima dell'errore");
                ex.printStackTrace();
                return;
            }
        }
        long t5 = System.currentTimeMillis();
        System.out.println("Fine test");
        // Each figure is the difference of two System.currentTimeMillis readings, so it is in
        // milliseconds. For example, t1 = 1000 and t2 = 1800 give 800 ms for opening TESTNUMBER
        // connections.
        System.out.println("Tempo impiegato per la apertura delle prime " + TESTNUMBER +
          " connessioni " + (t2 - t1));
        System.out.println("Tempo impiegato per l'esecuzione delle prime " + TESTNUMBER +
          " select " + (t3 - t2));
        System.out.println("Tempo impiegato per la riapertura di " + TESTNUMBER +
          " connessioni " + (t4 - t3));
        System.out.println("Tempo impiegato per la ri-esecuzione di " + TESTNUMBER +
          " select " + (t5 - t4));
    }

    private void old_testInsertBLOBORACLE(int key) {
        try {
            File fl = new File("c:\\temp\\segnatura.xml");
            FileInputStream flstr = new FileInputStream(fl);
            // The "oracle." prefix is the alias that main registers.
            DbOperationSQL dbOpPost = new DbOperationSQL("oracle.",
                                            "jdbc:oracle:thin:@db2.example:1521:TEST",
                                            "scott", "<password>");
            dbOpPost.setStatement("INSERT INTO PROVA1 (COL1, COL2) VALUES (:id, :bl)");
            // setParameter signals a failure by returning -1. The failure is only printed, and
            // execute still runs afterwards.
            if (dbOpPost.setParameter(":id", key) == -1) {
                System.out.println("ERRORE nel setpar dell'ID");
            }
            if (dbOpPost.setParameter(":bl", flstr, 0) == -1) {
                System.out.println("ERRORE nel setpar del BLOB");
            }
            dbOpPost.execute();
            System.out.println("ESEGUITA INSERT");
            // The insert is committed explicitly before close.
            dbOpPost.commit();
            dbOpPost.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void old_testInsertSelect() {
        try {
            it.belvafen.jfc.dbUtil.SessioneDb.getInstance().setMaxConnection(TESTNUMBER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        System.out.println("Inizio creazione " + TESTNUMBER + " connessioni");
        int i = 0;
        // Each iteration opens a new operation, so the 20 inserts and the 20 selects use 40
        // separate open/close cycles. The keys 0 to 19 are written into the SQL text itself.
        while (i < 20) {
            try {
                DbOperationSQL dbOp = new DbOperationSQL("mysql", "jdbc:mysql://db1.example/wall",
                  "ADS", "<password>");
                dbOp.setStatement("INSERT INTO TEST (CHIAVE) VALUES (" + i + ")");
                dbOp.execute();
                dbOp.close();
                i++;
            } catch (Exception ex) {
                System.out.println("Aperte " + i + " connessioni prima dell'errore");
                ex.printStackTrace();
                return;
            }
        }
        i = 0;
        while (i < 20) {
            try {
                DbOperationSQL dbOp = new DbOperationSQL("mysql", "jdbc:mysql://db1.example/wall",
                  "ADS", "<password>");
                dbOp.setStatement("SELECT CHIAVE FROM TEST WHERE CHIAVE = " + i);
                dbOp.execute();
                ResultSet rs = dbOp.getRstSet();
                // The boolean from next() is not checked. If key i is missing, getInt throws, the
                // catch prints i, and the method returns.
                rs.next();
                int t = rs.getInt(1);
                System.out.println("" + t);
                dbOp.close();
                i++;
            } catch (Exception ex) {
                System.out.println("Aperte " + i + " connessioni prima dell'errore");
                ex.printStackTrace();
                return;
            }
        }
    }

    private void old_testMetaData(String tabname) {
        try {
            IDbOperationSQL dbOp = SessioneDb.getInstance().createIDbOperationSQL("oracle.", "jdbc:oracle:thin:@db3.example:1521:orcl8", "jwf", "<password>");
            System.out.println("ESAMINO TABELLA " + tabname);

            // The catalog and schema arguments are null, so they do not narrow the search. The "%"
            // pattern matches every column of the table.
            ResultSet rst = dbOp.getMetaData().getColumns(null, null, tabname, "%");
            while (rst.next()) {
                // Prints fields 1 to 15 of each JDBC column-description row, which cover items
                // such as table name, column name, type and size.
                for (int i = 1; i < 16; i++) {
                    System.out.print("[(" + i + ")" + rst.getString(i) + "] ");
                }
                System.out.println();
            }
            System.out.println(" ----------------- ");
            System.out.println("ESAMINATA TABELLA");
            dbOp.close();
        } catch (Exception ex) {
            System.out.println("Errore nel MetaData");
            ex.printStackTrace();
        }
    }

    private void old_testReadBLOB1(int key) {
        try {
            File fl = new File("c:\\temp\\wallcopia.sql");
            FileOutputStream flout = new FileOutputStream(fl);

            DbOperationPostgresql dbOpPost = new DbOperationPostgresql("postgres.",
                                                     "jdbc:postgresql://db4.example/TEST",
                                                     "postgres", "<password>");
            dbOpPost.setStatement("SELECT blob FROM testblob WHERE id = " + key);
            dbOpPost.execute();
            ResultSet rs = dbOpPost.getRstSet();

            while (rs.next()) {
                // In this PostgreSQL table the column holds a large-object OID. The OID is opened
                // read-only through the large object manager of this connection.
                LargeObjectManager lob = dbOpPost.getLobjMgr();
                int oid = rs.getInt(1);
                LargeObject obj = lob.open(oid, LargeObjectManager.READ);

                // The buffer is sized to the whole object, so the object is read in one call and
                // held fully in memory before it is written to the file.
                byte buf[] = new byte[obj.size()];
                obj.read(buf, 0, obj.size());
                obj.close();
                flout.write(buf);
                System.out.println("FATTA la lettura");
            }
            flout.close();
            dbOpPost.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void old_testReadBLOBFinal(int key) {
        try {
            File fl = new File("c:\\temp\\wall2.sql");
            FileOutputStream flout = new FileOutputStream(fl);

            DbOperationSQL dbOpSQL = new DbOperationSQL("postgres.",
                                               "jdbc:postgresql://db4.example/TEST",
                                               "postgres", "<password>");
            // The key is concatenated into the SQL text rather than bound as a parameter.
            dbOpSQL.setStatement("SELECT blob FROM testBlob WHERE id = " + key);
            dbOpSQL.execute();
            ResultSet rs = dbOpSQL.getRstSet();
            while (rs.next()) {
                byte b[] = new byte[10];
                // readBlob takes a column name of the current row and returns a stream over its
                // bytes, so it is called inside the next() loop, once per row.
                BufferedInputStream buff = dbOpSQL.readBlob("blob");
                int rc;
                // The buffer is copied in chunks of at most 10 bytes, and only rc bytes are
                // written each time. A 25-byte blob gives reads of 10, 10 and 5 bytes, then -1.
                while ((rc = buff.read(b, 0, 10)) != -1) {
                    flout.write(b, 0, rc);
                }
                System.out.println("FATTA la lettura / scrittura");
            }
            System.out.println("FATTA la lettura");
            flout.close();
            dbOpSQL.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void old_testReadBLOBORACLEFinal(int key) {
        try {
            File fl = new File("c:\\temp\\wallcopiaORACLE.sql");
            FileOutputStream flout = new FileOutputStream(fl);

            DbOperationSQL dbOpSQL = new DbOperationSQL("oracle.",
                                               "jdbc:oracle:thin:@db2.example:1521:TEST",
                                               "scott", "<password>");
            // This is the same readBlob path as the PostgreSQL variant, applied to an Oracle
            // table, which lets both databases be compared through one API.
            dbOpSQL.setStatement("SELECT COL2 FROM PROVA1 WHERE COL1 = " + key);
            dbOpSQL.execute();
            ResultSet rs = dbOpSQL.getRstSet();
            while (rs.next()) {
                byte b[] = new byte[10];
                BufferedInputStream buff = dbOpSQL.readBlob("COL2");
                int rc;
                while ((rc = buff.read(b, 0, 10)) != -1) {
                    flout.write(b, 0, rc);
                }
                System.out.println("FATTA la lettura / scrittura");
            }
            System.out.println("FATTA la lettura");
            flout.close();
            dbOpSQL.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void old_testSequence(String nomeSeq) {
        try {
            DbOperationSQL dbOp = new DbOperationSQL("postgres.", "jdbc:postgresql://db4.example/WDB", "postgres", "<password>");
            // Prints the value returned by getNextKeyFromSequence for the given sequence name.
            System.out.println("" + dbOp.getNextKeyFromSequence(nomeSeq));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void old_testUpdateBLOBORACLE(int key) {
        try {
            File fl = new File("c:\\temp\\wall.sql");
            FileInputStream flstr = new FileInputStream(fl);
            DbOperationSQL dbOpPost = new DbOperationSQL("oracle.",
                                            "jdbc:oracle:thin:@db2.example:1521:TEST",
                                            "scott", "<password>");
            dbOpPost.setStatement("UPDATE PROVA1 SET COL2 = :bl WHERE COL1 = :id");
            if (dbOpPost.setParameter(":id", key) == -1) {
                System.out.println("ERRORE nel setpar dell'ID");
            }
            // This is the same stream binding as the Oracle insert test, but used in an UPDATE
            // whose key is a bound parameter.
            if (dbOpPost.setParameter(":bl", flstr, 0) == -1) {
                System.out.println("ERRORE nel setpar del BLOB");
            }
            dbOpPost.execute();
            System.out.println("ESEGUITA UPDATE");
            dbOpPost.commit();
            dbOpPost.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void testInsertCLOB() {
        try {
            IDbOperationSQL dbOpSQL = SessioneDb.getInstance().createIDbOperationSQL("oracle.",
              "jdbc:oracle:thin:@db3.example:1521:orcl8", "test", "<password>");
            // Only TEMPLATE and TIPO are placeholders. ID and NOME are fixed literals, so a second
            // run inserts the same ID again.
            dbOpSQL.setStatement(
              "INSERT INTO TEST_BLOB (ID, NOME, TEMPLATE, TIPO)" +
              " VALUES ('XP', 'pippo', :TEMPLATE, :TIPO)");
            dbOpSQL.setParameter(":TIPO", "G");
            System.out.println(dbOpSQL.getStatementString());
            String sFile = "c:\\temp\\Segnatura.xml";
            InputStream bais = new FileInputStream(sFile);

            // The stream length comes from available(), which for a freshly opened file stream is
            // an estimate of the remaining bytes, normally the file size. setAsciiStream is used
            // here for a character LOB column.
            dbOpSQL.setAsciiStream(":TEMPLATE", bais, bais.available());
            dbOpSQL.execute();
            // getExecInt is printed as the number of rows the insert affected.
            System.out.println("ESEGUITA INSERT su " + dbOpSQL.getExecInt() + " elementi");
            dbOpSQL.commit();
            dbOpSQL.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void testInsUpdCLOB() {
        // Declared outside the try blocks so the finally clause can close it whatever happens in
        // the statements.
        IDbOperationSQL dbOpSQL = null;
        String query;
        try {
            dbOpSQL = SessioneDb.getInstance().createIDbOperationSQL("oracle.", "jdbc:oracle:thin:@db3.example:1521:orcl8", "test", "<password>");
            query = "INSERT INTO TEST_BLOB (ID, NOME, TEMPLATE, TIPO) " +
                    "VALUES (:ID, :NOME, :TEMPLATE, :TIPO)";
        } catch (Exception e1) {
            e1.printStackTrace();
            return;
        }
        try {
            dbOpSQL.setStatement(query);

            String id_vista = "1";
            dbOpSQL.setParameter(":ID", id_vista);
            String posted_nome = "seg_gd4_log";
            dbOpSQL.setParameter(":NOME", posted_nome);
            dbOpSQL.setParameter(":TIPO", "G");

            InputStream bais = new FileInputStream("c:\\temp\\brlog.txt");
            dbOpSQL.setAsciiStream(":TEMPLATE", bais, bais.available());

            System.out.println(query);
            dbOpSQL.execute();
            System.out.println("Prima insert di " + dbOpSQL.getExecInt() + " elementi");
            // The insert is committed on its own. The two updates below are committed together
            // later, so a failure in either update leaves the inserted row committed.
            dbOpSQL.commit();
            System.out.println("COMMIT INSERT");

            // The row key is concatenated into the SQL text. Only the LOB column is a placeholder.
            query = "UPDATE TEST_BLOB SET CONDIZIONI = :CONDIZIONI " +
                    "WHERE ID='" + id_vista + "'";
            // The same operation object, and so the same connection, is reused. setStatement
            // replaces the statement before the new stream is bound.
            dbOpSQL.setStatement(query);

            bais = new FileInputStream("c:\\temp\\segnatura.xml");
            System.out.println("AVAILABLE BYTES: " + bais.available());
            dbOpSQL.setAsciiStream(":CONDIZIONI", bais, bais.available());
            dbOpSQL.execute();
            System.out.println(query);
            System.out.println("Prima update di " + dbOpSQL.getExecInt() + " elementi");

            query = "UPDATE TEST_BLOB SET CONDIZIONI_GLOBVAR = :CONDIZIONI_GLOBVAR " +
                    "WHERE ID='" + id_vista + "'";
            dbOpSQL.setStatement(query);
            // A new file stream is assigned to bais before each binding, so each update reads its
            // own file from the start.
            bais = new FileInputStream("c:\\temp\\log4j.properties");
            dbOpSQL.setAsciiStream(":CONDIZIONI_GLOBVAR", bais, bais.available());
            dbOpSQL.execute();
            System.out.println(query);
            System.out.println("Seconda update di " + dbOpSQL.getExecInt() + " elementi");

            dbOpSQL.commit();
            System.out.println("COMMIT");
        } catch (Exception e3) {
            e3.printStackTrace();
        } finally {
            // Closing runs on both success and failure. The null check covers the case where
            // creation did not assign the variable.
            try {
                if (dbOpSQL != null)
                    dbOpSQL.close();
            } catch (Exception e4) {
                e4.printStackTrace();
            }
        }
    }

    private void testUpdateBLOB() {
        try {
            IDbOperationSQL dbOpSQL = SessioneDb.getInstance().createIDbOperationSQL("oracle.",
              "jdbc:oracle:thin:@db3.example:1521:orcl8", "test", "<password>");
            // Unlike the CLOB tests, the stream is bound with setParameter and an explicit length,
            // which is the binary path used for the RESTOBLOB column.
            dbOpSQL.setStatement("UPDATE TEST_BLOB SET RESTOBLOB = :TEMPLATE WHERE ID='XP'");
            String sFile = "c:\\temp\\MS-mysqlnavigator-1.4.2.rar";
            InputStream bais = new FileInputStream(sFile);

            System.out.println(dbOpSQL.getStatementString());
            System.out.println(sFile + ": " + bais.available());
            dbOpSQL.setParameter(":TEMPLATE", bais, bais.available());
            dbOpSQL.execute();
            System.out.println("ESEGUITA UPDATE: UPDATE TEST_BLOB SET RESTOBLOB = :TEMPLATE WHERE ID='XP'");
            System.out.println("Update di " + dbOpSQL.getExecInt() + " elementi");
            dbOpSQL.commit();
            dbOpSQL.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Esegue una update su testBlob per il blob il clob ed eventualmente il blob gobal variable
     * In questo caso alimento la colonna anche con un altro LOB.
     *
     * @param key ID della riga da aggiornare
     */
    private void testUpdateCLOB(String key) {
        try {
            IDbOperationSQL dbOpSQL = SessioneDb.getInstance().createIDbOperationSQL("oracle.",
              "jdbc:oracle:thin:@db3.example:1521:orcl8", "test", "<password>");

            // The row key is a bound placeholder here, not a literal in the SQL text.
            dbOpSQL.setStatement("UPDATE TEST_BLOB SET TEMPLATE = :TEMPLATE WHERE ID= :keyid");
            String sFile = "c:\\temp\\log4j.properties";
            InputStream bais = new FileInputStream(sFile);

            System.out.println(dbOpSQL.getStatementString());
            System.out.println(sFile + ": " + bais.available());
            // ":keyid" is bound again after every setStatement below, so each of the three updates
            // targets the same row.
            dbOpSQL.setParameter(":keyid", key);
            dbOpSQL.setAsciiStream(":TEMPLATE", bais, bais.available());
            dbOpSQL.execute();
            System.out.println("ESEGUITA UPDATE TEST_BLOB SET TEMPLATE = :TEMPLATE WHERE ID='" + key + "'");
            System.out.println("Update di " + dbOpSQL.getExecInt() + " elementi");
            String query = "UPDATE TEST_BLOB SET CONDIZIONI_GLOBVAR = :CONDIZIONI_GLOBVAR " +
                           "WHERE ID= :keyid";
            dbOpSQL.setStatement(query);
            dbOpSQL.setParameter(":keyid", key);
            bais = new FileInputStream("c:\\temp\\SWKFSetup.ini");
            dbOpSQL.setAsciiStream(":CONDIZIONI_GLOBVAR", bais, bais.available());
            dbOpSQL.execute();
            System.out.println(query);
            System.out.println("Seconda update di " + dbOpSQL.getExecInt() + " elementi");

            query = "UPDATE TEST_BLOB SET CONDIZIONI = :CONDIZIONI " +
                           "WHERE ID= :keyid";
            dbOpSQL.setStatement(query);
            dbOpSQL.setParameter(":keyid", key);
            bais = new FileInputStream("c:\\temp\\weblock.txt");
            dbOpSQL.setAsciiStream(":CONDIZIONI", bais, bais.available());
            dbOpSQL.execute();
            System.out.println(query);
            System.out.println("Terza update di " + dbOpSQL.getExecInt() + " elementi");

            // A single commit covers all three updates. If any step throws, the catch only prints
            // the error and neither the commit nor the close is reached.
            dbOpSQL.commit();
            dbOpSQL.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This method is called by windowClosing event handler
     *
     * @param e WindowEvent
     */
    final void this_windowClosing(WindowEvent e) {
        try {
            // Asks the SessioneDb pool singleton to close its free connections when the window
            // closes. Errors are printed, and closing continues.
            it.belvafen.jfc.dbUtil.SessioneDb.getInstance().closeFreeConnection();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

	/**
	 * This method initializes JPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel() {
		// The panel and its buttons are created only on the first call, and later calls return the
		// same instance.
		if (jPanel == null) {
			jPanel = new JPanel();
			jPanel.setLayout(null);
			jPanel.add(getJbTestInsert(), null);
			jPanel.add(getJBInsertBlob(), null);
			jPanel.add(getJBUpdClob(), null);
			jPanel.add(getJBUpdBlob(), null);
		}
		return jPanel;
	}
	/**
	 * This method initializes jbTestInsert	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJbTestInsert() {
		if (jbTestInsert == null) {
			jbTestInsert = new JButton();
			// The buttons sit in one column at x = 7, with y values 8, 39, 70 and 101. That is a
			// 31-pixel step for a 23-pixel height, leaving 8 pixels between buttons.
			jbTestInsert.setBounds(new Rectangle(7, 8, 136, 23));
			jbTestInsert.setText("Insert + update clob");
			jbTestInsert.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					testInsUpdCLOB();
				}
			});
		}
		return jbTestInsert;
	}
	/**
	 * This method initializes jBInsertBlob	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJBInsertBlob() {
		if (jBInsertBlob == null) {
			jBInsertBlob = new JButton();
			jBInsertBlob.setBounds(new Rectangle(7, 39, 136, 23));
			// The field name says Blob, but the label and the action both concern the CLOB insert.
			jBInsertBlob.setText("Insert CLOB");
			jBInsertBlob.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					testInsertCLOB();
				}
			});
		}
		return jBInsertBlob;
	}
	/**
	 * This method initializes jBUpdClob	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJBUpdClob() {
		if (jBUpdClob == null) {
			jBUpdClob = new JButton();
			jBUpdClob.setBounds(new Rectangle(7, 70, 136, 23));
			jBUpdClob.setText("Update CLOB");
			jBUpdClob.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Updates the row with ID "1", which is the key the "Insert + update clob"
					// button inserts.
					testUpdateCLOB("1");
				}
			});
		}
		return jBUpdClob;
	}
	/**
	 * This method initializes jBUpdBlob	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJBUpdBlob() {
		if (jBUpdBlob == null) {
			jBUpdBlob = new JButton();
			jBUpdBlob.setBounds(new Rectangle(7, 101, 136, 23));
			jBUpdBlob.setText("Update BLOB");
			jBUpdBlob.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Rewrites RESTOBLOB of the row with ID 'XP', which is the row testInsertCLOB
					// inserts.
					testUpdateBLOB();
				}
			});
		}
		return jBUpdBlob;
	}
}

/*
 * Checks the attachment web application end to end by starting its real web app in an embedded
 * Jetty server on a free local port, then calling it over HTTP. The tests serve files from the
 * servlet's folder and read bytea columns through a JNDI DataSource. They also move data through
 * the client classes LetturaScritturaFileNet, LetturaScritturaFileURL and CopyURLToDb. avvia
 * prepares the PostgreSQL table and the folder property before the server starts, and every test
 * builds its URLs on the shared base field it sets.
 */
package it.belvafen.jfc.ccs.attachment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.belvafen.jfc.TestDb;
import it.belvafen.jfc.io.BelvafenIOException;
import it.belvafen.jfc.io.CopyURLToDb;
import it.belvafen.jfc.io.ILetturaScritturaFile;
import it.belvafen.jfc.io.LetturaScritturaFileDB;
import it.belvafen.jfc.io.LetturaScritturaFileFS;
import it.belvafen.jfc.io.LetturaScritturaFileNet;
import it.belvafen.jfc.io.LetturaScritturaFileURL;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.sql.Connection;

import org.eclipse.jetty.plus.webapp.EnvConfiguration;
import org.eclipse.jetty.plus.webapp.PlusConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/** UploadDownload in un Jetty incorporato, con WEB-INF/web.xml, mime.types e jetty-env.xml dell'applicazione */
public class UploadDownloadTest {
	/**
	 * The folder the servlet serves from: avvia passes its path in jfc.attachment.dir, and file()
	 * writes the test files here.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * A second folder outside the servlet's one, used to check that paths leading out of the
	 * served folder are refused.
	 */
	@ClassRule
	public static TemporaryFolder altrove = new TemporaryFolder();
	private static Server server;
	private static String base;
	/**
	 * The JNDI name sent as the dataSource parameter; the table test expects it to reach the
	 * PostgreSQL database where avvia creates ud_doc.
	 */
	private static final String DS = "java:comp/env/jdbc/jfc";

	@BeforeClass
	public static void avvia() throws Exception {
		// The table is rebuilt before the server starts, so the data-source test always finds
		// exactly rows 1 and 2.
		try (Connection c = TestDb.pg()) {
			TestDb.run(c, "drop table if exists ud_doc", "create table ud_doc (id int, dati bytea)",
					"insert into ud_doc values (1, '\\x414243'::bytea), (2, '\\x00ff10'::bytea)");
		}
		// la cartella dei file del servlet
		System.setProperty("jfc.attachment.dir", tmp.getRoot().getPath());
		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("localhost");
		// Port 0 lets the operating system choose a free port; the real one is read back with
		// getLocalPort when base is built.
		connector.setPort(0);
		server.addConnector(connector);
		// basedir, when set, points at the module folder; otherwise the current directory is taken
		// as the module root.
		WebAppContext wac = new WebAppContext(new File(System.getProperty("basedir", "."), "src/main/webapp").getPath(), "/attachment");
		// Parent-first class loading lets the web app use the classes and JDBC drivers already on
		// the test class path.
		wac.setParentLoaderPriority(true);
		// WebXmlConfiguration reads web.xml, EnvConfiguration reads jetty-env.xml, and
		// PlusConfiguration binds the JNDI resources it declares.
		wac.setConfigurations(new Configuration[] { new WebInfConfiguration(), new WebXmlConfiguration(),
				new EnvConfiguration(), new PlusConfiguration() });
		server.setHandler(wac);
		server.start();
		base = "http://localhost:" + connector.getLocalPort() + "/attachment";
	}

	@AfterClass
	public static void ferma() throws Exception {
		server.stop();
	}

	/**
	 * The request is only sent when the caller first asks for the response code, a header or the
	 * body.
	 */
	private static HttpURLConnection get(String percorso) throws Exception {
		return (HttpURLConnection) new URL(base + percorso).openConnection();
	}

	/**
	 * Encodes file paths and where clauses so that spaces, slashes and '=' survive inside the
	 * query string.
	 */
	private static String par(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	/**
	 * Writes into tmp, the served folder, so the returned file is reachable by the servlet.
	 */
	private static File file(String nome, byte[] dati) throws Exception {
		File f = new File(tmp.getRoot(), nome);
		Files.write(f.toPath(), dati);
		return f;
	}

	@Test
	public void pageWithoutParameters() throws Exception {
		HttpURLConnection c = get("/UploadDownload");
		assertEquals(200, c.getResponseCode());
		assertTrue(new String(c.getInputStream().readAllBytes()).contains("Servlet di Download"));
	}

	@Test
	public void fileWithMimeTypeAndSaveAs() throws Exception {
		// The zero byte and the value 200 check that binary content comes back unchanged.
		byte[] pdf = { '%', 'P', 'D', 'F', 0, (byte) 200 };
		File f1 = file("relazione.pdf", pdf);
		File f2 = file("note.txt", "riga uno\nriga due".getBytes());
		// The content type follows the extension of the request path: /relazione.pdf gives
		// application/pdf and /note.txt gives text/plain.
		HttpURLConnection c = get("/relazione.pdf?file=" + par(f1.getPath()));
		assertEquals("application/pdf", c.getContentType());
		assertArrayEquals(pdf, c.getInputStream().readAllBytes());
		c = get("/note.txt?file=" + par(f2.getPath()));
		assertEquals("text/plain", c.getContentType());
		assertEquals("riga uno\nriga due", new String(c.getInputStream().readAllBytes()));
		// With saveAs the reply switches to a download type and names the file copia.txt in
		// Content-Disposition.
		c = get("/UploadDownload?file=" + par(f2.getPath()) + "&saveAs=copia.txt");
		assertEquals("application/x-msdownload", c.getContentType());
		assertEquals("attachment; filename=\"copia.txt\"", c.getHeaderField("Content-Disposition"));
		assertEquals("riga uno\nriga due", new String(c.getInputStream().readAllBytes()));
		// percorso relativo alla cartella dei file; un file fuori dalla cartella non viene inviato
		assertArrayEquals(pdf, get("/relazione.pdf?file=relazione.pdf").getInputStream().readAllBytes());
		File fuori = altrove.newFile("fuori.txt");
		Files.write(fuori.toPath(), "riservato".getBytes());
		// Decoded as ISO-8859-1 so that the accented character of the error page matches the
		// expected text.
		String risposta = new String(get("/fuori.txt?file=" + par(fuori.getPath())).getInputStream().readAllBytes(), "ISO-8859-1");
		assertTrue(risposta, risposta.contains("non \u00e8 stato trovato"));
	}

	@Test
	public void tableColumnThroughDataSource() throws Exception {
		// The query string ends with wherecondition=, so each call only appends the encoded
		// clause.
		String q = "?table=ud_doc&blobfield=dati&dataSource=" + par(DS) + "&wherecondition=";
		HttpURLConnection c = get("/UploadDownload" + q + par("where id = 1"));
		// Through /UploadDownload the column comes back as application/octet-stream.
		assertEquals("application/octet-stream", c.getContentType());
		assertArrayEquals("ABC".getBytes(), c.getInputStream().readAllBytes());
		c = get("/dati.bin" + q + par("where id = 2"));
		assertArrayEquals(new byte[] { 0, (byte) 0xff, 0x10 }, c.getInputStream().readAllBytes());
		// No row has id 9, so the reply is the not-found page instead of data.
		c = get("/UploadDownload" + q + par("where id = 9"));
		assertTrue(new String(c.getInputStream().readAllBytes(), "ISO-8859-1").contains("non \u00e8 stato trovato"));
	}

	@Test
	public void putThroughLetturaScritturaFileNet() throws Exception {
		// Fills 5000 bytes with 0..255 repeating, which is more than one pass of the byte range.
		byte[] dati = new byte[5000];
		for (int i = 0; i < dati.length; i++)
			dati[i] = (byte) (i % 256);
		File remoto = file("remoto.bin", dati);
		URL url = new URL(base + "/UploadDownload");
		// The FS controller names a file on the server side, and the Net client fetches its bytes
		// through the servlet.
		assertArrayEquals(dati, new LetturaScritturaFileNet(url, new LetturaScritturaFileFS(remoto.getPath())).leggiFile().readAllBytes());

		File scritto = new File(tmp.getRoot(), "scritto.bin");
		new LetturaScritturaFileNet(url, new LetturaScritturaFileFS(scritto.getPath())).scriviFile(new ByteArrayInputStream(dati));
		assertArrayEquals(dati, Files.readAllBytes(scritto.toPath()));

		// fuori dalla cartella dei file, o con un controller che non e' tra quelli ammessi: rifiutato
		File fuori = altrove.newFile("remoto.bin");
		// Two refused cases: a path in the other folder, and a controller class the servlet does
		// not accept.
		for (ILetturaScritturaFile controller : new ILetturaScritturaFile[] { new LetturaScritturaFileFS(fuori.getPath()), new ControllerDiProva() }) {
			try {
				new LetturaScritturaFileNet(url, controller).leggiFile();
				// Reached only if leggiFile returns normally, which means the servlet ran the
				// controller.
				fail("controller eseguito: " + controller);
			} catch (BelvafenIOException e) {
				assertTrue(e.getMessage(), e.getMessage().startsWith(BelvafenIOException.INTERNAL_SERVER_ERROR));
			}
		}
	}

	/** Un controller del client, fuori da quelli che il servlet accetta */
	public static class ControllerDiProva implements ILetturaScritturaFile, Serializable {
		/**
		 * Returns fixed bytes, so a servlet that ran this controller would answer without an
		 * error.
		 */
		public InputStream leggiFile() {
			return new ByteArrayInputStream("dal client".getBytes());
		}

		public void scriviFile(InputStream is) {
		}
	}

	@Test
	public void urlClientReadsAndPuts() throws Exception {
		File f = file("letto.txt", "contenuto remoto".getBytes());
		assertEquals("contenuto remoto", new String(new LetturaScritturaFileURL(
				new URL(base + "/UploadDownload?file=" + par(f.getPath()))).leggiFile().readAllBytes()));

		// un server HTTP qualunque che accetta PUT
		final byte[][] ricevuto = new byte[1][];
		HttpServer http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		http.createContext("/", scambio -> {
			ricevuto[0] = scambio.getRequestBody().readAllBytes();
			// Any method other than PUT gets 405, so the test only passes if the client really
			// sends PUT; -1 means no reply body.
			scambio.sendResponseHeaders(scambio.getRequestMethod().equals("PUT") ? 200 : 405, -1);
			scambio.close();
		});
		http.start();
		try {
			new LetturaScritturaFileURL(new URL("http://localhost:" + http.getAddress().getPort() + "/dest.txt"))
					.scriviFile(new ByteArrayInputStream("inviato".getBytes()));
		} finally {
			// Stopping with no delay in finally, so the server is freed even when the PUT fails.
			http.stop(0);
		}
		assertEquals("inviato", new String(ricevuto[0]));
	}

	@Test
	public void copyUrlToMariaDbLongblob() throws Exception {
		File f = file("copiato.bin", "documento da copiare".getBytes());
		try (Connection c = TestDb.my()) {
			// Two rows with null columns, so the where clause must pick row 2 alone.
			TestDb.run(c, "drop table if exists ud_copia", "create table ud_copia (id int, documento longblob)",
					"insert into ud_copia values (1, null), (2, null)");
			// The copy runs inside a transaction that is made permanent by the commit that
			// follows.
			c.setAutoCommit(false);
			CopyURLToDb.copy(c, base + "/UploadDownload?file=" + par(f.getPath()), "ud_copia", "documento", "where id = 2");
			c.commit();
			// Reads row 2 back through LetturaScritturaFileDB to check the bytes the servlet
			// returned.
			assertArrayEquals("documento da copiare".getBytes(),
					new LetturaScritturaFileDB(c, "ud_copia", "documento", "where id = 2").leggiFile().readAllBytes());
		}
	}
}

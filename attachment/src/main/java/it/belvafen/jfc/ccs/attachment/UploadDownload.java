package it.belvafen.jfc.ccs.attachment;

import it.belvafen.jfc.authentication.Cryptable;
import it.belvafen.jfc.dbUtil.ConnectionData;
import it.belvafen.jfc.dbUtil.DbAccessor;
import it.belvafen.jfc.io.CopyTo;
import it.belvafen.jfc.io.BelvafenIOException;
import it.belvafen.jfc.io.ILetturaScritturaFile;
import it.belvafen.jfc.io.LetturaScritturaFileDB;
import it.belvafen.jfc.io.LetturaScritturaFileFS;
import it.belvafen.jfc.naming.ConnectionFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.SQLException;

import javax.activation.MimetypesFileTypeMap;
import javax.naming.NamingException;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.SingleThreadModel;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Servlet that sends a file stored in a table column or in its file folder (GET), and runs a read
 * or a write on a controller received as serialized objects (PUT). With SingleThreadModel the
 * container gives each instance one request at a time.
 */
public class UploadDownload extends HttpServlet implements SingleThreadModel
{

	private static final String CONTENT_TYPE = "application/octet-stream";

	/**
	 * Set in init; it is null until then.
	 */
	private MimetypesFileTypeMap mft = null;

	private Logger log = Logger.getLogger(this.getClass());

	/*
	 * Classi ammesse nel corpo di una PUT: i controller su file e su tabella
	 * inviati da LetturaScritturaFileNet, con i loro dati; nessun'altra
	 */
	private static final String CONTROLLER_AMMESSI =
		"it.belvafen.jfc.io.LetturaScritturaFileFS;it.belvafen.jfc.io.LetturaScritturaFileDB;"
			+ "it.belvafen.jfc.dbUtil.ConnectionData;java.lang.String;!*";

	public UploadDownload()
	{
		super();
	}

	/**
	 * The table parameter takes precedence over file. With neither, an info page is sent. An
	 * explicit mimetype parameter wins over the guess from the servlet path extension.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException
	{
		String table = null;
		String blobfield = "";
		String wherecondition = "";
		String connectionname = "";
		String mimetype = null;
		String usr = null;
		String pwd = null;
		String file = null;
		String dataSource = null;
		
		/*
		 * PARAMETRO SAVEAS
		 * 
		 * se presente indica che il file va trattato come un allegato qualunque
		 * ed eventualmente salvato; questo impedisce al browser di aprirlo
		 * all'interno della finestra, nel caso sia trattato di un tipo MIME
		 * supportato
		 */
		String saveAs = null;
		
		Connection conn = null;
		// The whole content is buffered so that Content-Length can be set before the body is
		// written. Memory use therefore grows with the file size.
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try
		{
			table = request.getParameter("table");
			blobfield = request.getParameter("blobfield");
			wherecondition = request.getParameter("wherecondition");
			connectionname = request.getParameter("connectionname");
			mimetype = request.getParameter("mimetype");
			usr = request.getParameter("usr");
			pwd = request.getParameter("pwd");
			file = request.getParameter("file");
			saveAs = request.getParameter("saveAs");
			dataSource = request.getParameter("dataSource");
			
			log.debug(
				new StringBuffer("table: ")
				.append(table)
				.append("\n\tblobfield: ")
				.append(blobfield)
				.append("\n\twherecondition: ")
				.append(wherecondition)
				.append("\n\tconnectionName: ")
				.append(connectionname)
				.append("\n\tmimetype: ")
				.append(mimetype)
				.append("\n\tusr: ")
				.append(usr)
				.append("\n\tpassword: ")
				.append(pwd == null ? null : "****")
				.append("\n\tfile: ")
				.append(file)
				.append("\n\tsaveAs: ")
				.append(saveAs)
				.append("\n\tdataSource: ")
				.append(dataSource)
				.toString()
			);
			
			// Without saveAs, the type is guessed from the servlet path. "/relazione.pdf" gives
			// "pdf", hence application/pdf. "/UploadDownload" has no dot, so the whole path
			// becomes the name and the map's default type comes back. saveAs always forces a
			// download type and overrides mimetype.
			if (saveAs == null)
			{
				/*
				 * Soltanto se mimetype e' ancora nullo
				 */
				if (mimetype == null)
				{
					/*
					 * Per maggiori informazioni sull'algoritmo di ricerca del MIME type
					 * vedere le API di MimetypesFileTypeMap alla voce ricerca delle
					 * informazioni sul tipo MIME
					 */
					mimetype = guessMimeTypeByExtension(request.getServletPath());
					log.debug("mimetype nullo, ricerca per estensione: " + mimetype);
				}
			}
			else
			{
				mimetype = "application/x-msdownload";
				response.setHeader("Content-Disposition","attachment; filename=\"" + saveAs + "\"");
			}
			
			InputStream is = null;
			ILetturaScritturaFile reader = null;

			// Without a JNDI data source, the Oracle connection uses the Base64-decoded password.
			// A failure is only printed and conn stays null.
			if (dataSource == null)
			{
				try
				{
					DbAccessor dba = new DbAccessor(usr, Cryptable.decryptPasswd(pwd), connectionname);
					conn = dba.getConnection();	
				}
				catch(Exception e){
					e.printStackTrace(System.out);
				}
			}
			else
			{
				// A JNDI name such as java:comp/env/jdbc/jfc. The table reader then shares this
				// connection instead of opening its own.
				conn = ConnectionFactory.getConnection(dataSource);
			}

			if (table != null)
			{
				log.debug("Scaricamento file da Table di database...");
				if (dataSource == null)
				{
					reader =
						new LetturaScritturaFileDB(
							new ConnectionData(connectionname, usr, Cryptable.decryptPasswd(pwd)),
							table,
							blobfield,
							wherecondition);

				}
				else
				{
					reader =
						new LetturaScritturaFileDB(
							conn,
							table,
							blobfield,
							wherecondition);
				}
				is = reader.leggiFile();

				// A missing row or null content gives the not-found page, and the status stays
				// 200.
				if (is == null)
				{
					reportError(response);
				}
				else
				{
					/*
					 * In mancanza di riconoscimento di MIME type verra' tratto
					 * il file come un flusso di bytes
					 */
					if (mimetype == null) mimetype = CONTENT_TYPE;
					response.setContentType(mimetype);
					CopyTo.copy(is, baos);
					response.setContentLength(baos.size());
					OutputStream out = response.getOutputStream();
					out.write(baos.toByteArray());
					out.close();
				}
			}
			else
			{
				if (file != null)
				{
					log.debug("Scaricamento file da File System");
                    // Only files inside the servlet folder are read. A path outside it throws and
                    // ends in the not-found page.
                    reader = new LetturaScritturaFileFS(nellaCartella(file));
					is = reader.leggiFile();

					if (is == null)
					{
						reportError(response);
					}
					else
					{
						if (mimetype == null) 
						{
							mimetype = mft.getContentType(new File(file));
						}
						response.setContentType(mimetype);
						CopyTo.copy(is, baos);
						response.setContentLength(baos.size());
						OutputStream out = response.getOutputStream();
						out.write(baos.toByteArray());
						out.close();
					}
				}
				else
				{
					// Reached when neither table nor file is given; the status stays 200.
					response.setContentType("text/html");
					PrintWriter pw = response.getWriter();
					pw.println("<html>");
					pw.println("<head><title>DownloadServlet</title></head>");
					pw.println("<body>");
					pw.println("<p>Servlet di Download</p>");
					pw.println("<p>Copyright 2002-2003 Example Group</p>");
					pw.println("<p>Build id: 1.7 21/12/2004</p>");
					pw.println("</body></html>");
					pw.close();
				}
			}
		}
		catch (BelvafenIOException fie)
		{
			// Read errors and paths outside the folder get the same not-found page as a missing
			// file.
			fie.printStackTrace();
			reportError(response);
		}
		catch (NamingException ne)
		{
			ne.printStackTrace();
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, ne.getMessage());
		}
		catch (SQLException sqle)
		{
			sqle.printStackTrace();
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, sqle.getMessage());
		}
		finally
		{
			try
			{
				conn.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Tenta di assegnare il MIME type in base all'estensione del percorso
	 * 
	 * @param servletPath percorso completo di estensione
	 * @return il MIME type, se riconosciuto o il default in caso contrario
	 */
	private String guessMimeTypeByExtension(String servletPath)
	{
		/*
		 * Ottiene l'estensione (dall'ultimo punto alla fine)
		 */
		String ext = servletPath.substring(servletPath.lastIndexOf(".") + 1);

		/*
		 * Compone un finto nome di file con l'estensione trovata
		 */
		return mft.getContentType("x." + ext);
	}

	/**
	 * Il file richiesto, purche' si trovi nella cartella dei file del servlet:
	 * la proprieta' di sistema jfc.attachment.dir, per default la cartella temporanea
	 *
	 * @param file percorso assoluto o relativo alla cartella
	 * @return il percorso completo del file
	 * @throws BelvafenIOException se il file e' fuori dalla cartella
	 */
	private String nellaCartella(String file) throws IOException, BelvafenIOException
	{
		// The folder is read from jfc.attachment.dir on every call, falling back to
		// java.io.tmpdir. Canonical paths resolve ".." and links before the comparison.
		File cartella = new File(System.getProperty("jfc.attachment.dir", System.getProperty("java.io.tmpdir"))).getCanonicalFile();
		File f = new File(file);
		// A relative name is taken inside the folder, so "relazione.pdf" becomes
		// <folder>/relazione.pdf.
		if (!f.isAbsolute())
			f = new File(cartella, file);
		f = f.getCanonicalFile();
		// Path.startsWith compares whole name elements, so /tmp/abc is not inside /tmp/ab. The
		// folder itself passes.
		if (!f.toPath().startsWith(cartella.toPath()))
			throw new BelvafenIOException(BelvafenIOException.FILE_INESISTENTE);
		return f.getPath();
	}

	/**
	 * The body holds the serialized controller, then the method name as a String. For scriviFile,
	 * the bytes that follow are the file content.
	 */
	public void doPut(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException
	{
		response.setContentType(CONTENT_TYPE);
		Object controller = null;
		String method = null;
		int i = 0;
		Object[] params = new Object[1];
		// The writer is taken up front so the error page in the catch can use it.
		PrintWriter out = response.getWriter();

		try
		{
			ObjectInputStream ois = new ObjectInputStream(request.getInputStream());
			// The filter must be in place before the first readObject. Classes outside the list
			// are rejected while deserializing, so a client-side controller never runs.
			ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(CONTROLLER_AMMESSI));
			controller = ois.readObject();
			// A received file controller is rebuilt on the checked path. A path outside the folder
			// throws into the error response.
			if (controller instanceof LetturaScritturaFileFS)
				controller = new LetturaScritturaFileFS(nellaCartella(((LetturaScritturaFileFS) controller).getFile()));
			log.debug("controller: " + controller.getClass().getName());
			method = (String) ois.readObject();
			log.debug("method: " + method);

			Method m = null;
			// Only scriviFile and leggiFile are handled. Any other name leaves m null, and the
			// resulting exception reaches the error response.
			if (method.equals("scriviFile"))
			{
				// getDeclaredMethod sees only methods declared by the controller's own class, not
				// inherited ones.
				m = controller.getClass().getDeclaredMethod(method, InputStream.class);
				params[0] = request.getInputStream();
			}
			else if (method.equals("leggiFile"))
			{
				// Null parameter types select the no-argument method, and null params invoke it
				// with no arguments.
				m = controller.getClass().getDeclaredMethod(method, null);
				params = null;
			}

			log.debug("Method: " + m.getName());

			Object result = m.invoke(controller, params);
			log.debug("result: " + result);
			if (result != null)
			{
				if (result instanceof InputStream)
				{
					InputStream is = (InputStream) result;
					while ((i = is.read()) != -1)
					{
						out.write(i);
					}
				}
			}
			ois.close();
			response.setStatus(HttpServletResponse.SC_OK);
		}
		catch (Exception e)
		{
			// Every failure is answered with status 333 and a page naming controller::method and
			// the message. The client reports it as a BelvafenIOException.
			response.setStatus(333);
			out.println("<html>");
			out.println("<head><title>IOServlet</title></head>");
			out.println("<body>");
			out.println(controller + "::" + method);
			out.println(e.getMessage());
			out.println("</body></html>");
			out.close();
		}
	}

	/**
	 * The MIME map is loaded once from WEB-INF/mime.types of the web application.
	 */
	public void init(ServletConfig config) throws ServletException
	{
		super.init(config);
		
		try
		{
			InputStream mimeTypes =
					new FileInputStream(
						config.getServletContext().getRealPath(".")
							+ File.separator
							+ "/WEB-INF/mime.types");
			try
			{
				mft = new MimetypesFileTypeMap(mimeTypes);
			}
			finally
			{
				// The map has read the stream in its constructor, so the stream can be closed
				// here.
				mimeTypes.close();
			}
		}
		catch (IOException ioe)
		{
			/*
			 * Se il file mime.types non viene letto l'errore viene stampato
			 * e si usano i soli tipi MIME predefiniti
			 */
			ioe.printStackTrace();
			// Only the built-in types are available from here on.
			mft = new MimetypesFileTypeMap();
		}
	}

	/**
	 * Writes the not-found page without changing the status, so clients still see 200.
	 */
	private void reportError(HttpServletResponse response) throws IOException
	{
		PrintWriter pw = response.getWriter();

		pw.println("<html>");
		pw.println("<head><title>DownloadServlet</title></head>");
		pw.println("<body>");
		pw.println("<p>Servlet di Download</p>");
		pw.println("<p>Il file di cui \u00e8 stato richiesto il download non \u00e8 stato trovato sul server</p>");
		pw.println("</body></html>");
		pw.close();
	}
}

/*
 * Reads a file from an HTTP URL, or uploads one to it with PUT. The constructor only opens the
 * HttpURLConnection, and leggiFile connects and returns the response body. scriviFile first sets
 * the request options, which the JDK accepts only before connecting, so one instance serves a
 * single read or a single write.
 */
package it.belvafen.jfc.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Implementazione di lettura e scrittura di un file rappresentato da una URL.
 * Il file deve essere raggiungibile via HTTP.
 *
 */
public class LetturaScritturaFileURL implements ILetturaScritturaFile, Serializable {

    private URL url;
    private HttpURLConnection conn;

	public LetturaScritturaFileURL(URL urlToProcess) throws IOException {
		url = urlToProcess;
		conn = (HttpURLConnection)url.openConnection();
	}
	
	public InputStream leggiFile() throws BelvafenIOException {
		try {
			conn.connect();
			return conn.getInputStream();
		}catch (IOException ex) {
			// Any I/O failure, including a 404 reported by getInputStream, becomes
			// URL_INESISTENTE.
			throw new BelvafenIOException(BelvafenIOException.URL_INESISTENTE);
		}
	}

	public void scriviFile(InputStream streamToWrite) throws BelvafenIOException {
		try {
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setDefaultUseCaches(false);
			conn.setRequestMethod("PUT");
			conn.setRequestProperty("Content-Type", "multipart/form-data");
			CopyTo.copy(streamToWrite, getConnectionOutputStream());
			switch(conn.getResponseCode()) {
				case HttpURLConnection.HTTP_OK:
					conn.disconnect();
					break;
	
				default:
					// con gli stati di errore il messaggio del server e' nell'error stream
					InputStream is = conn.getErrorStream() != null ? conn.getErrorStream() : conn.getInputStream();
					StringWriter sw = new StringWriter();
					int c;
					while ((c = is.read()) != -1)
						sw.write(c);
					String errMsg = sw.toString();
					// Appends the server's error text minus its last character; Math.max covers an
					// empty body.
					throw new BelvafenIOException(BelvafenIOException.INTERNAL_SERVER_ERROR + "\n" +
												errMsg.substring(0,Math.max(0, errMsg.length()-1)));
			}
		}catch (Exception e) {
			// The server-error exception thrown above is caught here too and rewrapped with the
			// same message.
			throw new BelvafenIOException(e.getMessage());
		}
	}
	
	public OutputStream getConnectionOutputStream() throws IOException {
		return conn.getOutputStream();
	}
}

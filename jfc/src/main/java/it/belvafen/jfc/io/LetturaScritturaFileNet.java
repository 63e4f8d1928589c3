/*
 * Hands a read or write to a remote HTTP endpoint by sending it, in a PUT body, the serialized
 * controller followed by the operation name. The constructor opens the connection and the object
 * stream that both operations write to. leggiFile returns the response body on status 200.
 * scriviFile appends the raw bytes after the two objects and then checks the status through
 * reportError.
 */
package it.belvafen.jfc.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Lettura e scrittura di un file tramite una connessione HTTP remota,
 * a cui viene inviato serializzato il controller e il nome dell'operazione.
 *
 */
public class LetturaScritturaFileNet implements ILetturaScritturaFile {
	private HttpURLConnection conn;
	private ILetturaScritturaFile controller;
	private ObjectOutputStream oos;

	
	public LetturaScritturaFileNet(URL address, ILetturaScritturaFile controller) throws IOException {
		this.controller = controller;
		conn = (HttpURLConnection)address.openConnection();
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setUseCaches(false);
		conn.setDefaultUseCaches(false);
		conn.setRequestMethod("PUT");
		conn.setRequestProperty("Content-Type", "multipart/form-data");
		// Building the ObjectOutputStream writes its stream header into the request body at once.
		oos = new ObjectOutputStream(conn.getOutputStream());
	}
	
	public InputStream leggiFile() throws BelvafenIOException {
		try {
			oos.writeObject(controller);
			oos.writeObject("leggiFile");
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
				return conn.getInputStream();
			else
				reportError(conn);
		}catch (Exception ex) {
			throw new BelvafenIOException(ex.getMessage());
		}
		return null;
	}
	
	
	public void scriviFile(InputStream is) throws BelvafenIOException {
		try {
			oos.writeObject(controller);
			oos.writeObject("scriviFile");
			CopyTo.copy(is, conn.getOutputStream());
			reportError(conn);
			conn.disconnect();
		}catch (Exception ex) {
			throw new BelvafenIOException(ex.getMessage());
		}
	}
	
	
	private void reportError(HttpURLConnection conn) throws Exception {
		int c;
		// Returns quietly on 200; any other status becomes an exception.
		switch(conn.getResponseCode()) {
			case HttpURLConnection.HTTP_OK:
				return;

			default:
				StringWriter sw = new StringWriter();
				// con gli stati di errore il messaggio del server e' nell'error stream
				InputStream risposta = conn.getErrorStream() != null ? conn.getErrorStream() : conn.getInputStream();
				while ((c = risposta.read()) != -1)
					sw.write(c);
				String errMsg = sw.toString();
				throw new BelvafenIOException(IBelvafenIOException.INTERNAL_SERVER_ERROR + "\n" +
											errMsg.substring(0,Math.max(0, errMsg.length()-1)));
		}
	}
}

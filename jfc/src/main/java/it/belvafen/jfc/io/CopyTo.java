package it.belvafen.jfc.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copia di un flusso in un altro fino alla fine dei dati.
 * Al termine della copia entrambi i flussi vengono chiusi.
 */
public class CopyTo {
	/**
	 * Must be positive. With an empty buffer read returns 0, never -1, and the loop does not end.
	 */
	private int chunkSize;

	public CopyTo(int newChunkSize) {
		chunkSize = newChunkSize;
	}

	/**
	 * Copia byte per byte lo stream di input in quello di output e chiude entrambi
	 */
	public static void copy(InputStream is, OutputStream os) throws IOException {
		try {
			int c;
			while ((c = is.read()) != -1)
				os.write(c);
			os.flush();
		} finally {
			// Both streams are closed even when the copy fails, so callers must not reuse them.
			close(is, os);
		}
	}

	/**
	 * Copia lo stream di input in quello di output a blocchi di chunkSize byte e chiude entrambi
	 */
	public void bufferedCopy(InputStream is, OutputStream os) throws IOException {
		try {
			byte[] buf = new byte[chunkSize];
			int letti;
			while ((letti = is.read(buf)) != -1)
				os.write(buf, 0, letti);
			os.flush();
		} finally {
			close(is, os);
		}
	}

	/**
	 * The nested finally closes os even when is.close() throws.
	 */
	private static void close(InputStream is, OutputStream os) throws IOException {
		try {
			is.close();
		} finally {
			os.close();
		}
	}
}

/*
 * Tests the path-based file reader and writer in a fresh temporary folder per test. It covers a
 * 3000-byte round trip, overwriting an existing file with an empty stream, and the exact exception
 * messages for a directory and for a missing file.
 */
package it.belvafen.jfc.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LetturaScritturaFileFSTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writeThenReadFiles() throws Exception {
		File uno = new File(tmp.getRoot(), "uno.bin");
		// (byte) i wraps every 256, so the data holds every byte value, negative ones included.
		byte[] dati = new byte[3000];
		for (int i = 0; i < dati.length; i++)
			dati[i] = (byte) i;
		new LetturaScritturaFileFS(uno.getPath()).scriviFile(new ByteArrayInputStream(dati));
		assertArrayEquals(dati, new LetturaScritturaFileFS(uno.getPath()).leggiFile().readAllBytes());
		// uno stream vuoto sovrascrive il file esistente
		new LetturaScritturaFileFS(uno.getPath()).scriviFile(new ByteArrayInputStream(new byte[0]));
		// Checking the length on disk shows the writer truncates the old 3000 bytes rather than
		// keeping them.
		assertEquals(0, uno.length());
	}

	@Test
	public void folderAndMissingFileAreRefused() throws Exception {
		try {
			new LetturaScritturaFileFS(tmp.getRoot().getPath()).scriviFile(new ByteArrayInputStream(new byte[] { 1 }));
			fail("directory accettata");
		} catch (BelvafenIOException e) {
			// The whole message must equal the constant, not just start with it.
			assertEquals(BelvafenIOException.DIRECTORY_NON_AMMESSA, e.getMessage());
		}
		try {
			new LetturaScritturaFileFS(new File(tmp.getRoot(), "manca.txt").getPath()).leggiFile();
			fail("file inesistente letto");
		} catch (BelvafenIOException e) {
			assertEquals(BelvafenIOException.FILE_INESISTENTE, e.getMessage());
		}
	}
}

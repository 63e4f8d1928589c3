/*
 * Checks that ZipUtil writes single files and whole folder trees into an archive and restores them
 * with their contents, and that extraction refuses an entry whose name climbs out of the target
 * folder. Each test works inside a JUnit temporary folder, which is removed after the test.
 */
package it.belvafen.jfc.zipper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static void scrivi(File f, String testo) throws IOException {
		// Creates missing parent folders first, so nested paths such as albero/rami/tre.txt can be
		// written.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), testo.getBytes("UTF-8"));
	}

	private static String leggi(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	@Test
	public void zipFilesAndFolderTreeThenExtract() throws Exception {
		File sorgente = tmp.newFolder("sorgente");
		scrivi(new File(sorgente, "uno.txt"), "primo");
		scrivi(new File(sorgente, "albero/due.txt"), "secondo");
		scrivi(new File(sorgente, "albero/rami/tre.txt"), "terzo");
		File zip = new File(tmp.getRoot(), "pacchetto.zip");
		ZipUtil zu = new ZipUtil();
		// The archive is created first, filled, then closed before it is read back.
		zu.creaZip(zip.getPath());
		zu.add(new File(sorgente, "uno.txt"));
		// Passing the folder brings its whole subtree; the assertions expect entries to keep the
		// albero prefix.
		zu.add(new File(sorgente, "albero").getPath());
		zu.close();

		File dest = tmp.newFolder("dest");
		new ZipUtil().estraiZip(zip, dest.getPath());
		assertEquals("primo", leggi(new File(dest, "uno.txt")));
		assertEquals("secondo", leggi(new File(dest, "albero/due.txt")));
		assertEquals("terzo", leggi(new File(dest, "albero/rami/tre.txt")));
	}

	@Test
	public void entryLeavingTargetFolderIsRefused() throws Exception {
		File zip = new File(tmp.getRoot(), "cattivo.zip");
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip))) {
			// The entry is written directly because its name resolves beside dest, into the
			// temporary root.
			zos.putNextEntry(new ZipEntry("../fuori.txt"));
			zos.write("x".getBytes());
			zos.closeEntry();
		}
		File dest = tmp.newFolder("dest");
		try {
			new ZipUtil().estraiZip(zip.getPath(), dest.getPath());
			fail("voce fuori dalla cartella estratta");
		} catch (IOException e) {
			assertTrue(e.getMessage().contains("../fuori.txt"));
		}
		// Even though extraction failed, nothing may have been written outside dest.
		assertFalse(new File(tmp.getRoot(), "fuori.txt").exists());
	}
}

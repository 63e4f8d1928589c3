/*
 * Tests the static FileUtility helpers on files in a temporary folder. It covers creating files
 * with and without overwrite, reading, listing with an optional wildcard, copying, comparing,
 * size, modification time and deletion. It also covers inserting a line break every n characters,
 * and the FileUtilityException raised for missing files, whose message names the method.
 */
package it.belvafen.jfc.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String percorso(String nome) {
		return new File(tmp.getRoot(), nome).getPath();
	}

	/**
	 * getFileList joins names with File.pathSeparator in no fixed order; sorting them and joining
	 * with commas gives a stable string to compare.
	 */
	private static String ordinata(String lista) {
		String[] nomi = lista.split(File.pathSeparator);
		Arrays.sort(nomi);
		return String.join(",", nomi);
	}

	@Test
	public void createListReadCompareCopyAndDelete() throws Exception {
		assertTrue(FileUtility.createDataFile(percorso("a.txt"), "alfa", false));
		assertTrue(FileUtility.createDataFile(tmp.getRoot().getPath(), "b.log", "beta", false));
		// Without overwrite an existing file is left as is and false is returned; the next line
		// shows it still holds alfa.
		assertFalse(FileUtility.createDataFile(percorso("a.txt"), "altro", false));
		assertEquals("alfa", FileUtility.fileReader(percorso("a.txt")));
		assertTrue(FileUtility.createDataFile(percorso("a.txt"), "ALFA", true));
		assertEquals("ALFA", FileUtility.fileReader(percorso("a.txt")));
		// A subdirectory is added so the listing below shows that directories are not returned.
		new File(tmp.getRoot(), "sotto").mkdir();

		assertEquals("a.txt,b.log", ordinata(FileUtility.getFileList(tmp.getRoot().getPath())));
		assertEquals("b.log", ordinata(FileUtility.getFileList(tmp.getRoot().getPath(), "*.log")));
		// A missing directory gives null, not an empty list.
		assertNull(FileUtility.getFileList(percorso("manca")));

		// copyFile returns 0 on success.
		assertEquals(0, FileUtility.copyFile(percorso("a.txt"), percorso("c.txt")));
		assertEquals(0, FileUtility.compareDataFiles(percorso("a.txt"), percorso("c.txt")));
		// a.txt now holds ALFA and b.log beta; 'A' (65) sorts before 'b' (98), so the result is
		// negative.
		assertTrue(FileUtility.compareDataFiles(percorso("a.txt"), percorso("b.log")) < 0);
		assertEquals(4, FileUtility.length(percorso("c.txt")));
		assertEquals(-1, FileUtility.length(percorso("manca")));
		// The time is formatted as dd/MM/yyyy HH:mm:ss.
		assertTrue(FileUtility.lastModified(percorso("c.txt")).matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));
		assertNull(FileUtility.lastModified(percorso("manca")));
		assertTrue(FileUtility.delete(percorso("c.txt")));
		assertFalse(FileUtility.fileExist(percorso("c.txt")));
		// A null path gives false instead of an exception.
		assertFalse(FileUtility.delete(null));
	}

	@Test
	public void insertNewLineEveryBlock() throws Exception {
		// With a block of 3, abcdefg becomes abc, def and g, with no separator after the last,
		// shorter block.
		FileUtility.createDataFile(percorso("in.txt"), "abcdefg", false);
		assertTrue(FileUtility.insertNewLine(percorso("in.txt"), percorso("out.txt"), 3));
		String nl = System.getProperty("line.separator");
		assertEquals("abc" + nl + "def" + nl + "g", FileUtility.fileReader(percorso("out.txt")));
		// A block size of 0 or a missing input file gives false rather than an exception.
		assertFalse(FileUtility.insertNewLine(percorso("in.txt"), percorso("out.txt"), 0));
		assertFalse(FileUtility.insertNewLine(percorso("manca.txt"), percorso("out.txt"), 3));
	}

	@Test
	public void missingFilesGiveFileUtilityException() throws Exception {
		// Each entry is both the method to call and the name the exception message must carry as
		// FileUtility#name.
		String[] chiamate = { "fileReader", "copyFile", "compareDataFiles" };
		for (String c : chiamate) {
			try {
				if (c.equals("fileReader"))
					FileUtility.fileReader(percorso("manca"));
				else if (c.equals("copyFile"))
					FileUtility.copyFile(percorso("manca"), percorso("x"));
				else
					FileUtility.compareDataFiles(percorso("manca"), percorso("manca"));
				fail(c + " su file inesistente");
			} catch (FileUtilityException e) {
				assertTrue(e.getMessage(), e.getMessage().contains("FileUtility#" + c));
			}
		}
	}
}

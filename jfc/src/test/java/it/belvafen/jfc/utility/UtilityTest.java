/*
 * Tests assorted helpers: date parsing and formatting in DateUtility and DateSqlUtility, and
 * number grouping, padding, replacing, trimming and array comparison in StringUtility. It also
 * covers StrTokenizer with a multi-character delimiter, Configuration loading, the Versione string
 * and TimerUtility. Finally it checks Log, which writes through java.util.logging and looks up
 * error codes in an Errors.txt file in the working directory.
 */
package it.belvafen.jfc.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.belvafen.jfc.versionelite.Versione;

import java.io.File;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void dateUtility() {
		Calendar c = Calendar.getInstance();
		// 29 February parses because 2024 is a leap year.
		c.setTime(DateUtility.getDate("29/02/2024", "dd/MM/yyyy"));
		assertEquals(2024, c.get(Calendar.YEAR));
		assertEquals(Calendar.FEBRUARY, c.get(Calendar.MONTH));
		assertNull(DateUtility.getDate("non una data", "dd/MM/yyyy"));
		assertEquals("2024-02-29", DateUtility.reformatDateString("29/02/2024", "dd/MM/yyyy", "yyyy-MM-dd"));
		assertNull(DateUtility.reformatDateString("x", "dd/MM/yyyy", "yyyy-MM-dd"));
		assertTrue(DateUtility.isDateValid("29/02/2024", "dd/MM/yyyy"));
		// 30 February must be rejected rather than rolled over into March.
		assertFalse(DateUtility.isDateValid("30/02/2024", "dd/MM/yyyy"));
		// 2000 is divisible by 400 and 2024 by 4, so both are leap years; 1900 is divisible by 100
		// but not 400, and 2023 not by 4, so neither is.
		assertTrue(DateUtility.isLeapYear(2000) && DateUtility.isLeapYear(2024));
		assertFalse(DateUtility.isLeapYear(1900) || DateUtility.isLeapYear(2023));
		// The first date before the second counts as in order; swapping them does not.
		assertTrue(DateUtility.isDatesInRightOrder(1, 0, 2024, 2, 0, 2024));
		assertFalse(DateUtility.isDatesInRightOrder(2, 0, 2024, 1, 0, 2024));
		// Today's date round-trips through the same pattern to the same string.
		assertEquals(DateUtility.getTodayStringDate("dd/MM/yyyy"),
				DateUtility.getDateString(DateUtility.getTodayDate("dd/MM/yyyy"), "dd/MM/yyyy"));
	}

	@Test
	public void dateSqlUtility() {
		java.sql.Date d = DateSqlUtility.toDate("05/03/2024", "dd/MM/yyyy");
		// java.sql.Date.toString always uses yyyy-mm-dd, whatever pattern parsed it.
		assertEquals("2024-03-05", d.toString());
		assertEquals("05.03.24", DateSqlUtility.toChar(d, "dd.MM.yy"));
		Timestamp t = DateSqlUtility.toTimestamp("05/03/2024 13:14:15", "dd/MM/yyyy HH:mm:ss");
		assertEquals(Timestamp.valueOf("2024-03-05 13:14:15"), t);
		assertEquals("13:14", DateSqlUtility.toChar(t, "HH:mm"));
	}

	@Test
	public void stringUtility() {
		// Only the integer part is grouped in threes: 1234567.89 becomes 1,234,567 plus .89, and
		// the minus sign is kept outside the groups, as in -1,234.5.
		assertEquals("1,234,567.89", StringUtility.getDottedNumber("1234567.89"));
		assertEquals("123", StringUtility.getDottedNumber("123"));
		assertEquals("12,345", StringUtility.getDottedNumber("12345"));
		assertEquals("-123", StringUtility.getDottedNumber("-123"));
		assertEquals("-1,234.5", StringUtility.getDottedNumber("-1234.5"));
		try {
			// A non-numeric string throws NumberFormatException.
			StringUtility.getDottedNumber("12a");
			fail("numero non valido formattato");
		} catch (NumberFormatException e) {
		}
		// lpad pads on the left to the length and cuts a longer input to its rightmost characters,
		// so 12345 at length 2 gives 45; rpad never cuts, so abcd stays whole.
		assertEquals("007", StringUtility.lpad("7", '0', 3));
		assertEquals("45", StringUtility.lpad("12345", '0', 2));
		assertEquals("ab..", StringUtility.rpad("ab", '.', 4));
		assertEquals("abcd", StringUtility.rpad("abcd", '.', 2));
		// replace changes every match and replace1st only the first; with no match the text is
		// unchanged.
		assertEquals("x-y-z", StringUtility.replace("x.y.z", ".", "-"));
		assertEquals("x-y.z", StringUtility.replace1st("x.y.z", ".", "-"));
		assertEquals("x.y.z", StringUtility.replace1st("x.y.z", "#", "-"));
		assertEquals("a b", StringUtility.trim("  a b  "));
		assertEquals("", StringUtility.trim("   "));
		// Returns the text between the first opening character and the next closing one; without a
		// closing one the result is empty.
		assertEquals("dentro", StringUtility.find1stSubStrBetween("fuori [dentro] [altro]", '[', ']'));
		assertEquals("", StringUtility.find1stSubStrBetween("fuori [dentro", '[', ']'));
		// Equal arrays give 0, a differing element at the same position gives 1, and an array that
		// is a shorter prefix of the other gives -1.
		assertEquals(0, StringUtility.compareStringArrays(new String[] { "a", "b" }, new String[] { "a", "b" }));
		assertEquals(1, StringUtility.compareStringArrays(new String[] { "a", "b" }, new String[] { "a", "c" }));
		assertEquals(-1, StringUtility.compareStringArrays(new String[] { "a" }, new String[] { "a", "b" }));
	}

	/**
	 * Collects every token; a null string yields none.
	 */
	private static List<String> token(String s, String delim) {
		List<String> l = new ArrayList<String>();
		StrTokenizer st = new StrTokenizer(s, delim);
		while (st.hasMoreTokens())
			l.add(st.nextToken());
		return l;
	}

	@Test
	public void strTokenizer() {
		// :: counts as a single delimiter, and the empty token between two consecutive ones is
		// skipped; an empty delimiter leaves the whole string as one token.
		assertArrayEquals(new Object[] { "uno", "due", "tre" }, token("uno::due::::tre", "::").toArray());
		assertArrayEquals(new Object[] { "a,b" }, token("a,b", "").toArray());
		assertTrue(token(null, "a").isEmpty());
		StrTokenizer.main(new String[0]);
	}

	@Test
	public void configurationVersioneTimer() throws Exception {
		File cfg = tmp.newFile("prova.cfg");
		// One key=value line in properties format.
		Files.write(cfg.toPath(), "chiave=valore\n".getBytes());
		Configuration c = new Configuration(cfg.getPath());
		c.loadConfiguration();
		assertEquals("valore", c.getProperty("chiave"));
		try {
			new Configuration(new File(tmp.getRoot(), "manca.cfg").getPath()).loadConfiguration();
			fail("configurazione inesistente caricata");
		} catch (ConfigurationException e) {
			// The exception message names the missing file.
			assertTrue(e.getMessage().contains("manca.cfg"));
		}
		assertEquals("1.16 del 10/08/2006", Versione.versione());
		TimerUtility t = new TimerUtility();
		// getElapsed counts from construction and is compared with the 20 ms slept.
		Thread.sleep(20);
		assertTrue(t.getElapsed() >= 20);
	}

	@Test
	public void logWritesDefinitionFromErrorsFile() throws Exception {
		// Errors.txt e' cercato nella cartella di lavoro
		File errori = new File("Errors.txt");
		// The line starting with // is skipped as a comment, and the next defines code 10; the
		// file is written before Log is built and removed in finally even if a write fails.
		Files.write(errori.toPath(), "// definizioni\n10 ERRORE_DISCO disco pieno\n".getBytes());
		File file = new File(tmp.getRoot(), "prova.log");
		java.util.logging.Logger logger = java.util.logging.Logger.getLogger(Log.class.getName());
		try {
			Log log = new Log(file.getPath());
			// Code 10 is defined, so it is written as SEVERE followed by its definition; 20001 is
			// not defined, so it appears as INFO with just the message.
			log.write("modulo", 10, "scrittura fallita");
			log.write("modulo", 20001, "avvio");
		} finally {
			errori.delete();
		}
		// nessun file handler resta sul logger
		assertEquals(0, logger.getHandlers().length);
		String testo = new String(Files.readAllBytes(file.toPath()));
		assertTrue(testo, testo.contains("SEVERE: "));
		assertTrue(testo, testo.contains("[modulo] 10 ERRORE_DISCO disco pieno -- scrittura fallita"));
		assertTrue(testo, testo.contains("INFO: "));
		assertTrue(testo, testo.contains("[modulo] -- avvio"));
	}
}

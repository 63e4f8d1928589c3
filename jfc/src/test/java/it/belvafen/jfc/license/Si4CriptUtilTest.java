/*
 * Checks that Si4CriptUtil rejects an invented serial and an empty one, reporting an empty string
 * from checkAllSerial, and that an empty prefix yields no serial.
 */
package it.belvafen.jfc.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** Il controllo dei seriali resta attivo: nessun seriale valido viene generato qui */
public class Si4CriptUtilTest {

	@Test
	public void wrongSerialIsRefused() {
		Si4CriptUtil c = new Si4CriptUtil();
		assertFalse(c.checkSerial("Mario Rossi", "si4cs", "ADS", "1234 5678-9"));
		// checkAllSerial answers with an empty string when no product accepts the serial.
		assertEquals("", c.checkAllSerial("Mario Rossi", "si4cs", "1234 5678-9"));
		assertEquals("", c.checkAllSerial("Mario Rossi", "si4cs", ""));
	}

	@Test
	public void emptyPrefixGivesNoSerial() {
		assertEquals("", new Si4CriptUtil().si4SerialNumber("Mario Rossi", "", "ADS"));
	}
}

/*
 * Tests that each writer and reader pair of ObjectSerializer returns an object equal to a HashMap
 * holding a list and an Integer. The pairs are a plain file, a gzip file, a byte array that can
 * also be read back from a stream, and the _3 pair. Failures are expected to give null rather than
 * exceptions.
 */
package it.belvafen.jfc.serializers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ObjectSerializerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void eachPairGivesBackAnEqualObject() throws Exception {
		HashMap<String, Object> oggetto = new HashMap<String, Object>();
		oggetto.put("lista", new ArrayList<String>(Arrays.asList("a", "b")));
		oggetto.put("numero", 42);
		String file = new File(tmp.getRoot(), "o.ser").getPath();
		String gz = new File(tmp.getRoot(), "o.ser.gz").getPath();

		// fileSerializer returns a File for the path it wrote.
		assertEquals(file, ObjectSerializer.fileSerializer(oggetto, file).getPath());
		assertEquals(oggetto, ObjectSerializer.fileUnserializer(file));
		ObjectSerializer.fileGZipSerializer(oggetto, gz);
		assertEquals(oggetto, ObjectSerializer.fileGZipUnserializer(gz));
		byte[] b2 = ObjectSerializer.serializer_2(oggetto);
		assertEquals(oggetto, ObjectSerializer.unserializer_2(b2));
		assertEquals(oggetto, ObjectSerializer.unserializer_2(new BufferedInputStream(new ByteArrayInputStream(b2))));
		assertEquals(oggetto, ObjectSerializer.unserializer_3(ObjectSerializer.serializer_3(oggetto)));
	}

	@Test
	public void badInputGivesNull() {
		assertNull(ObjectSerializer.fileUnserializer(new File(tmp.getRoot(), "manca").getPath()));
		// Three bytes are not a serialization stream, and a plain Object is not Serializable; both
		// give null.
		assertNull(ObjectSerializer.unserializer_2(new byte[] { 1, 2, 3 }));
		assertNull(ObjectSerializer.serializer_2(new Object()));
		// file non scrivibile: nessun file restituito
		String nonScrivibile = new File(tmp.getRoot(), "manca/o.ser").getPath();
		assertNull(ObjectSerializer.fileSerializer("x", nonScrivibile));
		assertNull(ObjectSerializer.fileGZipSerializer("x", nonScrivibile));
	}

	@Test
	public void mainRuns() {
		// Only checks that main runs without throwing.
		ObjectSerializer.main(new String[0]);
	}
}

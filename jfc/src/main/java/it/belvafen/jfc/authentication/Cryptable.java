package it.belvafen.jfc.authentication;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Decodifica delle password cifrate passate come parametro (servlet, copia tra tabelle).
 * La password cifrata e' la codifica Base64 dei byte UTF-8 della password in chiaro.
 */
public class Cryptable {

	/**
	 * The input is Base64, not a cipher: "cGFzcw==" gives "pass". Null gives null. Malformed
	 * Base64 throws IllegalArgumentException.
	 */
	public static String decryptPasswd(String cryptedPasswd) {
		if (cryptedPasswd == null)
			return null;
		return new String(Base64.getDecoder().decode(cryptedPasswd), StandardCharsets.UTF_8);
	}
}

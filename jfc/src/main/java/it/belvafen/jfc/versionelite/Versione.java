/*
 * Holds a fixed version string and returns it through a static accessor.
 */
package it.belvafen.jfc.versionelite;

public class Versione {

	private static final String VERSIONELITE="1.16 del 10/08/2006";
	
	public Versione() {
		super();
	}
	
	public static String versione() {
		return VERSIONELITE;
	}
	
}

/*
 * Test entry point: main calls ciccio, which prints what si4SerialNumber returns for three fixed
 * strings.
 */
package it.belvafen.jfc.utility;

import it.belvafen.jfc.license.Si4CriptUtil;

public class MainForTests {

	public MainForTests() throws Exception
	{

	}

	public static void main(String[] args) throws Exception
	{
    MainForTests.ciccio();
	}

	public static void ciccio() {
		Si4CriptUtil c = new Si4CriptUtil();
		System.out.println(c.si4SerialNumber("Acme", "si4cs", "ACME"));
	}
}

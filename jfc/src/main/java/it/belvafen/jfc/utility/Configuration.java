/*
 * Loads key/value settings from a properties file, System.cfg by default, and answers lookups from
 * them.
 */
package it.belvafen.jfc.utility;

import java.io.FileInputStream;
import java.util.Properties;

public class Configuration {
	private final String defaultFileName = "System.cfg";
	private String fileName;
	private Properties properties;
 
	public Configuration() {
		this.fileName = defaultFileName;
	}
 
	public Configuration(String fileName) {
		this.fileName = fileName;
	}
 
	/**
	 * Valid only after loadConfiguration, since properties is created there; a missing key gives
	 * null.
	 */
	public String getProperty(String p) {
		return properties.getProperty(p);
	}
 
	public void loadConfiguration() throws ConfigurationException {
		// Each load starts a fresh Properties, dropping the keys of an earlier load.
		this.properties = new Properties();
		try (FileInputStream in = new FileInputStream(fileName)) {
			properties.load(in);
		} catch (Exception e) {
			throw 
			new ConfigurationException(
			"Configuration#Configuration : "+
			"Impossibile caricare il file di configurazione <<"+
			fileName+">>");
		}
	}
}

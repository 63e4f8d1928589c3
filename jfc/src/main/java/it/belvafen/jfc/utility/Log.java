/*
 * Appends one timestamped row per write to a log file through java.util.logging, choosing the
 * level from the code: 0–9999 SEVERE, 10000–19999 WARNING, 20000–29999 INFO, any other ALL.
 * Construction loads a code-to-description table from Errors.txt in the working directory, and
 * write adds the matching description to the row.
 */
package it.belvafen.jfc.utility;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class Log
{
	
	private static final String ERRORS_FILE = "Errors.txt";
	
	private static final int ERRORS_BEGIN = 0;
	private static final int ERRORS_END = 9999;
	
	private static final int WARNING_BEGIN = 10000;
	private static final int WARNING_END = 19999;
	
	private static final int INFORMATION_BEGIN = 20000;
	private static final int INFORMATION_END = 29999;
	
	/**
	 * Maps each code to its whole definition line, code included; stays empty when Errors.txt is
	 * missing.
	 */
	private Hashtable errors;
	private String filename;
	private int maxBytes;
	
	public Log()
	{
		errors = new Hashtable();
		filename = "system.log";
		maxBytes = 0;
		initializeErrors();
	}
	
	public Log(String filename)
	{
		errors = new Hashtable();
		this.filename = filename;
		maxBytes = 0;
		initializeErrors();
	}
	
	public Log(String filename, int maxBytes)
	{
		errors = new Hashtable();
		this.filename = filename;
		this.maxBytes = maxBytes;
		initializeErrors();
	}
	
	public synchronized void write(String header, int errCode, String message)
	{
		Logger logger = Logger.getLogger(this.getClass().getName()); 
		FileHandler handler = null;
		Level level = null;
		
		try
		{
			// Append mode keeps earlier rows, and maxBytes is the size limit, with 0 meaning none.
			// The name is a FileHandler pattern, so sequences such as %t or %h are expanded.
			handler = new FileHandler(filename, maxBytes, 1, true);
			handler.setFormatter(new SimpleFormatter());
			logger.addHandler(handler);
			// Without this, each record would also reach the root logger's console handler.
			logger.setUseParentHandlers(false);
			// anche i codici fuori dagli intervalli (livello ALL) vengono scritti
			logger.setLevel(Level.ALL);
			
			// Example: with the line "123 Disk full" in Errors.txt, header "DB" and code 123, the
			// row reads "<date time> -- [DB] 123 Disk full -- msg".
			String errorDefinition = "";

			//determina il livello
			if((errCode >= ERRORS_BEGIN)&&(errCode <= ERRORS_END))
				level = Level.SEVERE;
			else if((errCode >= WARNING_BEGIN)&&(errCode <= WARNING_END))
				level = Level.WARNING;
			else if((errCode >= INFORMATION_BEGIN)&&(errCode <= INFORMATION_END))
				level = Level.INFO;
			else
				level = Level.ALL;
			
			//cerca l'errCode nel file di definizione degli errori
			if((errors.get(new Integer(errCode))) != null)
				errorDefinition = " " + errors.get(new Integer(errCode));
			
			//crea la riga da scrivere nel file di log
			String row = DateFormat.getDateTimeInstance().format(new Date())
				+ " -- " + "[" + header + "]" + errorDefinition + " -- " + message;
			logger.log(level, row);
			
			// Closing releases the file after each row. Removing the handler stops the next call,
			// which gets the same named logger, from also writing through this one.
			handler.close();
			logger.removeHandler(handler);
			
		}
		catch(IOException ioe)
		{
			System.out.println("Impossibile aprire il file di log " + filename + "\n" + ioe.toString());
		}
	}
	
	private void initializeErrors()
	{
		BufferedReader errorsFile = null;
		try
		{
			errorsFile = new BufferedReader(new FileReader(ERRORS_FILE));
			String line;
			while((line = errorsFile.readLine()) != null)
			{
				// Skips blank lines and lines starting with '/'. Other lines must begin with an
				// integer token, and a repeated code keeps the later line.
				if((line.length() != 0) && (line.charAt(0) != '/'))
				{
					StringTokenizer st = new StringTokenizer(line);
					errors.put(new Integer(st.nextToken()), line);
				}
			}
		}
		catch(FileNotFoundException fnfe)
		{
			//senza file di definizione degli errori si prosegue senza descrizioni
		}
		catch(IOException ioe)
		{
			System.out.println("Impossibile leggere dal file di definizione degli errori  \n" + ioe.toString());
		}
		finally
		{
			if (errorsFile != null)
				try { errorsFile.close(); } catch (IOException ioe) { }
		}
	}
}

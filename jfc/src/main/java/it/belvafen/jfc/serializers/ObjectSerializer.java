/*
 * Converts Java objects to and from standard serialized form, either on files (plain or
 * gzip-compressed) or in byte arrays, through static methods that each open and close their own
 * object streams. Every method catches its errors, prints a message to standard error and returns
 * null instead of throwing, so a null result means either failure or a serialized null. Writers
 * and readers pair by format: plain files go with fileUnserializer, gzip files with
 * fileGZipUnserializer, and the bytes of serializer_2 and serializer_3 are identical, so either
 * byte-array reader accepts both.
 */
package it.belvafen.jfc.serializers;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ObjectSerializer 
{
	/**
	 * Writes the object to the path, replacing any existing file, and returns null if opening or
	 * writing fails; the finally block flushes and closes even after a failure and ignores errors
	 * there.
	 */
	public static File fileSerializer(Object object, String file)
	{
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream( new FileOutputStream(file));
			oos.writeObject(object);
		} catch(Exception e) {
			System.err.println("ObjectSerializer::fileSerializer() (1) - Si è verificato un errore: " + e.toString());
			return null;
			} finally {
				if (null != oos) {
					try { oos.flush(); } catch ( IOException ioe ) { }
					try { oos.close(); } catch ( IOException ioe ) { }
				}
			}		

  // Building a File only wraps the path name and does not touch the disk, so this step cannot tell
  // whether the write succeeded.
  File f = null;
  try 
  {
    f = new File(file);
  }  
  catch(Exception e) 
  {
    System.err.println("ObjectSerializer::fileSerializer() (2) - Si è verificato un errore: " + e.toString());
  }

	return f;
	}
	
	public static Object fileUnserializer(String file)
	{
		Object result = null;
		ObjectInputStream ois = null;
		FileInputStream fis = null;
		try {
			// The file stream is held separately so it is still closed when the ObjectInputStream
			// constructor fails on a bad header, for example on a gzip file.
			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			result = ois.readObject();
		} catch(Exception e) {
			System.err.println("ObjectSerializer::fileUnserializer() - Si è verificato un errore: " + e.toString());
			} finally {
				if (null != ois) {
					try { ois.close(); } catch ( IOException ioe ) { }				
				}
				if (null != fis) {
					try { fis.close(); } catch ( IOException ioe ) { }
				}
			}		
		return(result);
	}

	public static File fileGZipSerializer(Object object, String file)
	{
		ObjectOutputStream oos = null;
		File f = null;
		try {
			oos = new ObjectOutputStream( new GZIPOutputStream(new FileOutputStream(file)));
			oos.writeObject(object);
			// Closing inside the try finishes the gzip stream and writes its trailer; the repeated
			// flush and close in finally then act on a closed stream, and any IOException they
			// raise is ignored.
			oos.close();
		} catch(Exception e) {
			System.err.println("ObjectSerializer::fileGZipSerializer() - Si è verificato un errore: " + e.toString());
			return null;
			} finally {
				if (null != oos) {
					try { oos.flush(); } catch ( IOException ioe ) { }
					try { oos.close(); } catch ( IOException ioe ) { }
				}

			}		

    try 
    {
  	  f =  new File(file);
    }  
    catch(Exception e) 
    {
      System.err.println("ObjectSerializer::fileGZipSerializer() - Si è verificato un errore: " + e.toString());
    }
  		  
		
		return(f);
	}

	/**
	 * Decompresses while reading, so a plain serialized file fails at the gzip header and yields
	 * null.
	 */
	public static Object fileGZipUnserializer(String file)
	{
		Object result = null;
		ObjectInputStream ois = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			ois = new ObjectInputStream( new GZIPInputStream(fis));
			result = ois.readObject();
		} catch(Exception e) {
			System.err.println("ObjectSerializer::fileGZipUnserializer() - Si è verificato un errore: " + e.toString());
			} finally {
				if (null != ois) {
					try { ois.close(); } catch ( IOException ioe ) { }				
				}
				if (null != fis) {
					try { fis.close(); } catch ( IOException ioe ) { }
				}
			}		
		return(result);
	}	

	/**
	 * Returns null on failure, for example when the object or anything it refers to is not
	 * Serializable.
	 */
	public static byte[] serializer_2(Object object)
	{
	    byte[] ba = null;
		ByteArrayOutputStream baos = null;
	    ObjectOutputStream oos = null;
		try {
			baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);
	        oos.writeObject(object);
	        // push buffered object data into baos before reading it
	        oos.flush();
	        ba = baos.toByteArray();
		} catch(Exception e) {
			System.err.println("ObjectSerializer::serializer_2() - Si è verificato un errore: " + e.toString());
			} finally {
					if (null != oos) {
						try { oos.flush(); } catch ( IOException ioe ) { }
						try { oos.close(); } catch ( IOException ioe ) { }
					}
			}		
		return(ba);
	}

	/**
	 * A null or truncated array ends in the catch, giving null.
	 */
	public static Object unserializer_2(byte[] byteSer)
	{
		Object result = null;
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream( new ByteArrayInputStream(byteSer));
			result = ois.readObject();
		} catch(Exception e) {
			System.err.println("ObjectSerializer::unserializer_2(byte[]) - Si è verificato un errore: " + e.toString());
			} finally {
				if (null != ois) {
					try { ois.close(); } catch ( IOException ioe ) { }				
				}
			}		
		return(result);
	}	


	/**
	 * Closing the object stream in finally also closes the caller's stream, so it cannot be read
	 * again afterwards.
	 */
	public static Object unserializer_2(BufferedInputStream bis)
	{
		Object result = null;
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream( bis);
			result = ois.readObject();
		} catch(Exception e) {
			System.err.println("ObjectSerializer::unserializer_2(BufferedInputStream) - Si è verificato un errore: " + e.toString());
			} finally {
				if (null != ois) {
					try { ois.close(); } catch ( IOException ioe ) { }				
				}
			}		
		return(result);
	}		


	/**
	 * A BufferedOutputStream sits between the object stream and the byte array and holds data
	 * until flushed, yet the resulting bytes match serializer_2.
	 */
	public static byte[] serializer_3(Object object)
	{
	    byte[] ba = null;

	    ObjectOutputStream oos = null;
	    ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(
			      new BufferedOutputStream(baos));
	        oos.writeObject(object);
	        // push buffered object data into baos before reading it
	        oos.flush();
	        ba = baos.toByteArray();
		} catch(Exception e) {
			System.err.println("ObjectSerializer::unserializer_3() - Si è verificato un errore: " + e.toString());
			} finally {
					if (null != oos) {
						try { oos.flush(); } catch ( IOException ioe ) { }
						try { oos.close(); } catch ( IOException ioe ) { }
					}
			}		
		return(ba);
	}


	public static Object unserializer_3(byte[] byteSer)
	{
		Object result = null;
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream( new BufferedInputStream(new ByteArrayInputStream(byteSer)));
			result = ois.readObject();
		} catch(Exception e) {
			System.err.println("ObjectSerializer::unserializer_3() - Si è verificato un errore: " + e.toString());
			} finally {
				if (null != ois) {
					try { ois.close(); } catch ( IOException ioe ) { }				
				}
			}		
		return(result);
	}	

	
  /**
   * Manual round trip: reads a text file line by line into one string, losing the line breaks that
   * readLine strips, then passes it through the plain file writer and the stream reader, and
   * through serializer_3 and unserializer_3, printing each result and the byte count.
   */
  public static void main(String[] args) 
  {
    StringBuffer sb = new StringBuffer();
    
    try {
      FileReader fr = new FileReader("c:\\temp\\pippone.txt");
      BufferedReader br = new BufferedReader (fr);
      
      String s;
      while((s = br.readLine()) != null) 
      {
         sb.append(s);
      }
      fr.close();
    }
    catch (Exception e0)
    {
      System.err.println ("Errore nella lettura del file pippone.txt");
    }

    String bigString= sb.toString();
    System.out.println(bigString);
    String target = null;
    
    byte[] byteSer = null;

    System.out.println("----------- serializer_2 --------------");

    fileSerializer(bigString, "c:\\temp\\zzzzprova.ser");
    try 
    {
      // This works because fileSerializer writes plain uncompressed data; if that write failed,
      // opening the file throws and target stays null.
      target = (String) unserializer_2(new BufferedInputStream (new FileInputStream("c:\\temp\\zzzzprova.ser")));
    }
    catch (Exception e)
    {
      System.err.println (e.toString());
    }
    System.out.println(">>[" + target+ "]");

    System.out.println("----------- serializer_3 --------------");

    byteSer = serializer_3(bigString);
    String res = (String) unserializer_3(byteSer);

    System.out.println("Dimensione byteArray:" + byteSer.length);
    System.out.println(res);
    
  }


}

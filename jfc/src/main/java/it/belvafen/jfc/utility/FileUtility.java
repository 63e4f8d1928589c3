/*
 * Static helpers over files named by path strings. They list a directory's plain files into one
 * separator-joined string, read a whole file into a String, write a String to a new or replaced
 * file, and compare two files by content. They also copy, delete, query existence, size or
 * modification time, and split a file into fixed-width lines. Reads go through CopyTo.copy and
 * writes through LetturaScritturaFileFS.scriviFile, both fed by in-memory streams. Every method
 * except getFileList, getShortFileList, insertNewLine and main is static synchronized, so those
 * calls take turns on the class lock.
 */
package it.belvafen.jfc.utility;

import it.belvafen.jfc.io.CopyTo;
import it.belvafen.jfc.io.LetturaScritturaFileFS;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class FileUtility 
{
  /**
   * Length cap applied by getShortFileList.
   */
  public static final int MAX_STRING_SIZE = 32767;
  
  public static String getFileList(String dirName) 
	{
    // The filter "*" has no dot, so its extension part stays "*" and every plain file is listed.
    return getFileList(dirName, "*");	
  }

  public static String getFileList(String dirName, String filter) 
  {
    StringBuffer sb=new StringBuffer();
    File f=new File(dirName);
		// Takes the text after the filter's last dot, so "*.txt" gives "txt"; with no dot,
		// lastIndexOf is -1 and the whole filter is kept.
		String filterExtension = filter.substring(filter.lastIndexOf(".")+1,filter.length());
    if (f.exists()) {
      if (f.isDirectory()) {
        // Only names are collected, each followed by File.pathSeparator, the last one too, e.g.
        // "a.txt;b.txt;" on Windows. An empty directory gives "", while a missing path or a plain
        // file gives null.
        String[] list=f.list();
        for (int i=0; i< list.length; i++) {
          File g=new File(dirName + File.separator + list[i]);
          if (!g.isDirectory()) {
						if (filterExtension.equals("*")) {
							sb.append(g.getName()).append(File.pathSeparator);
						} else {
							String ext = g.getName();
							// A name without a dot is compared whole, and the match is
							// case-sensitive, so "A.TXT" does not pass "*.txt".
							ext = ext.substring(ext.lastIndexOf(".")+1,ext.length());
							if (ext.equals(filterExtension)) {
								sb.append(g.getName()).append(File.pathSeparator);
							}
						}
          }
        }
        return sb.toString();
      }
      return null;
    }
    return null;
  }
  

  public static String getShortFileList(String dirName, String filter) {
    String result = getFileList(dirName, filter);
    // The cut at MAX_STRING_SIZE characters can fall inside a name.
    if (result != null && result.length() > MAX_STRING_SIZE)
      return result.substring(0, MAX_STRING_SIZE);
    else
      return result;
  }
  
  /**
   * Both files are read whole and compared with String.compareTo, giving 0 for equal content;
   * otherwise the sign tells which sorts first. An unreadable file is reported by its name.
   */
  public static synchronized int compareDataFiles(String fileName1,
                                                  String fileName2)
    throws FileUtilityException {
    String s1 = null;
    String s2 = null;
    try {
      s1 = fileReader(fileName1);
    } catch (Exception e) {
      throw new FileUtilityException(
        "FileUtility#compareDataFiles : impossibile aprire il file " +
        fileName1 + "\n" + e);
    }
    try {
      s2 = fileReader(fileName2);
    } catch (Exception e) {
      throw new FileUtilityException(
        "FileUtility#compareDataFiles : impossibile aprire il file " +
        fileName2 + "\n" + e);
    }
    try {
      int result = s1.compareTo(s2);
      return result;
    } catch (NullPointerException npe) {
      throw new FileUtilityException(
        "FileUtility#compareDataFiles : impossibile confrontare i due file\n" +
        npe);
    }
  }

  /**
   * @param     <tt>fileName</tt> = name of the file to write.
   * @param     <tt>content<tt>   = file's content.
   * @param     <tt>replace<tt>   = if <b>true</b> overwrite existing file.
   * @return    <tt>true</tt> or <tt>false</tt>.
   */
  public static synchronized boolean createDataFile(String  fileName, 
                                                    String  content,
                                                    boolean replace)
											    throws FileUtilityException {
    // An existing file with replace false is left alone, and false is returned.
    if (FileUtility.fileExist(fileName) && !replace)
      return false;
		try {
	    LetturaScritturaFileFS writer = new LetturaScritturaFileFS(fileName);
	    // getBytes uses the platform default charset; a null content throws inside the try and is
	    // wrapped like any write failure.
	    writer.scriviFile(new ByteArrayInputStream(content.getBytes()));
 			return true;
    } catch (Exception e) {
      throw new FileUtilityException(
        "FileUtility#createDataFile : impossibile scrivere sul file " + 
				fileName + "\n" + e);
    }
  }

  public static synchronized boolean createDataFile(String  path,
                                                    String  fileName, 
                                                    String  content,
                                                    boolean replace) 
				                   throws FileUtilityException {
		// A null path resolves fileName on its own; the error message names only fileName, not the
		// joined path.
		File file = new File(path, fileName);
    if (file.exists() && !replace)
      return false;
		try {
	    LetturaScritturaFileFS writer = new LetturaScritturaFileFS(file.getPath());
	    writer.scriviFile(new ByteArrayInputStream(content.getBytes()));
 			return true;
    } catch (Exception e) {
      throw new FileUtilityException(
        "FileUtility#createDataFile : impossibile scrivere sul file " + 
				fileName + "\n" + e);
    }
  }

  /**
   * Same as createDataFile with a path, but returns the written File, or null when it exists and
   * replace is false.
   */
  public static synchronized File createDataFileF(String  path,
                                                  String  fileName, 
                                                  String  content,
                                                  boolean replace) 
				                throws FileUtilityException {
		File file = new File(path, fileName);
    if (file.exists() && !replace)
      return null;
		try {
	    LetturaScritturaFileFS writer = new LetturaScritturaFileFS(file.getPath());
	    writer.scriviFile(new ByteArrayInputStream(content.getBytes()));
 			return file;
    } catch (Exception e) {
      throw new FileUtilityException(
        "FileUtility#createDataFileF : impossibile scrivere sul file " + 
				fileName + "\n" + e);
    }
  }

  public static synchronized File createRandomDataFileF(String  path,
                                                        String  fileName, 
                                                        int     len,
                                                        boolean replace) 
				                throws FileUtilityException {

	  StringBuffer sb1=new StringBuffer(),
                 sb2=new StringBuffer();

    // Without a name, ten letter-digit pairs plus ".txt" form one, e.g.
    // "K3B0Z9Q4A7M0C2X9B1T5.txt".
    if (fileName==null) {				 
		  for (int i=0; i<10; i++) {
			  // Math.round(25*random+65) lies in 65..90, 'A' to 'Z'. 'A' and 'Z' are half as
			  // likely as the other letters, because rounding gives them half-width ranges.
			  char c=(char)(Math.round(25*Math.random()+65));
			  String s=""+Math.round(9*Math.random());
			  sb1.append(c);
			  sb1.append(s);
		  }
			fileName = sb1.toString() + ".txt";
    } 
		
		// Content is len random capital letters; a len of 0 or below writes an empty file.
		for (int i=0; i<len; i++) {
  		char c=(char)(Math.round(25*Math.random()+65));
 			sb2.append(c);
		} 	
		
	  return createDataFileF(path, fileName, sb2.toString(), replace);
  
	}

  /**
   * @param   <tt>fileName</tt> the name of the file to delete.
   * @return  <tt>true</tt> or <tt>false</tt>
   */
  public static synchronized boolean delete(String fileName)
  {
    if (fileName==null)
      return false;
    File f=new File(fileName);
    // File.delete returns false when the file is missing or is a non-empty directory.
    return f.delete();
  }
  /**
   * @param   <tt>fileName</tt> the name of the file to check.
   * @return  <tt>true</tt> or <tt>false</tt>
   */
  public static synchronized boolean fileExist(String fileName)
  {
    if (fileName==null)
      return false;
    File f=new File(fileName);
    // Also true for directories.
    return f.exists();
  }
  /**
   * @param   <tt>fileName</tt> the name of the file to read.
   * @return  <tt>String</tt> containing the file's data.
   */
  public static synchronized String fileReader(String fileName)
    throws FileUtilityException {
    // A directory passes this check but fails to open below, giving the generic read error.
    if (!fileExist(fileName))
      throw new FileUtilityException(
        "FileUtility#fileReader : il file " + fileName + " non esiste.");
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    try {
      CopyTo.copy(new FileInputStream(fileName), os);
    } catch (Exception e) {
      throw new FileUtilityException(
        "FileUtility#fileReader : Impossibile leggere il file");
    }
    // The whole file is held in memory and decoded with the platform default charset.
    return new String(os.toByteArray());
  }

	/**
	 * Inserisce un '\n' (line separator) ogni n bytes specificati.
	 *
	 * @param   fileIn il nome del file di input (con eventuale path)
	 * @param   fileOut il nome del file di output (con eventuale path)
   * @param   blockSize quanti bytes considerare tra un '\n' e l'altro
	 * @return  <tt>true</tt> o <tt>false</tt>
	 */

	public static boolean insertNewLine(String fileIn, String fileOut, int blockSize) {
    boolean result;
    // A null input name or a non-positive block size returns false without touching any file.
    if (fileIn == null || blockSize <= 0)
      result = false;
    else {
      try {
        byte bytes[] = new byte[blockSize];
        int bytesRead;
        FileInputStream fis = new FileInputStream(fileIn);
        FileOutputStream fos = new FileOutputStream(fileOut);
        // Reads until -1, adding a separator after each full block. For example, blockSize 4 over
        // "abcdefghij" writes "abcd", separator, "efgh", separator, "ij", and a file of exactly 8
        // bytes ends with a separator.
        while ((bytesRead = fis.read(bytes)) >= 0) {
          fos.write(bytes, 0, bytesRead);
          if (bytesRead == blockSize)
            fos.write (System.getProperty ("line.separator").getBytes());
        }
        fis.close();
        fos.flush();
        fos.close();
        result = true;
      } catch (FileNotFoundException fe) {
        fe.printStackTrace();
        result = false;
      } catch (IOException ioe) {
        ioe.printStackTrace();
        result = false;
      }
    }
    return result;
  }

  /** 
   * @param   <tt>fileName</tt> the name of the file to check.
   */
  public static synchronized String lastModified(String fileName)
  {
    String lastModified = null;
    // Null for a null or missing file; otherwise the local modification time as "dd/MM/yyyy
    // HH:mm:ss".
    if (fileName != null)
    {
      File f = new File(fileName);
      if (f.exists())
      {
        Date d = new Date(f.lastModified());
        lastModified = DateUtility.getDateString(d, "dd/MM/yyyy HH:mm:ss");
      }
    }
    return lastModified;
  }
  /** 
   * @param   <tt>fileName</tt> the name of the file to check.
   */
  public static synchronized long length(String fileName)
  {
    // -1 marks a null or missing file, which keeps it apart from a real empty file's 0.
    long length = -1;
    if (fileName != null)
    {
      File f = new File(fileName);
      if (f.exists())
      {
        length = f.length();
      }
    }
    return length;
  }


  public static synchronized int copyFile(String fileToRead, String fileToWrite) throws FileUtilityException
  {
    
    int result = -1;
    // Returns 0 on success and otherwise throws. fileToWrite is created or overwritten, filled in
    // 1024-byte chunks, and the message of the wrapped exception omits the original error.
    if(!fileExist(fileToRead))
        throw new FileUtilityException("FileUtility#copyFile : il file da copiare " + fileToRead + " non esiste.");

	try
    {
        FileInputStream fis = new FileInputStream(fileToRead);
        FileOutputStream fos = new FileOutputStream(fileToWrite);
        byte[] buf = new byte[1024];

        int i = 0;
        while((i=fis.read(buf))!=-1)
        {
          fos.write(buf, 0, i);
        }
        fis.close();
        fos.close();
        result=0;
        return result;

    }
    catch(Exception e)
    {
      throw new FileUtilityException("FileUtility#copyFile : Impossibile copiare il file " 
                                  + fileToRead + " su " + fileToWrite + ".");
    }
  }

  public static void main(String[] args)
  {

  }
}

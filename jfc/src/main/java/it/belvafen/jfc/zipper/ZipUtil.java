/*
 * Builds zip archives from files and directory trees, and extracts archives into a directory.
 * Building needs creaZip first, which opens the stream held in out, then add calls, then close.
 * Each add recurses through directories with addDir and writes files with addFile under paths
 * relative to the added directory. Extraction does not use out: estraiZip checks each entry's
 * target path, creates its directories with creaDirectory and copies its bytes with
 * copyInputStream.
 */
package it.belvafen.jfc.zipper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
	/**
	 * Set only by creaZip, so writing an entry or calling close before it throws
	 * NullPointerException.
	 */
	private ZipOutputStream out;
	private static final int BUF_SIZE = 1024;
	
	/*
	 * Accoda il file al pacchetto di zip
	 */ 
	public void add(File file) throws Exception {
		// A path that does not exist is skipped silently.
		if (!file.exists()) {
			return;
		}
		if (file.isFile()) {
			addFile(file.getPath(),"");
		} else {
			// Directory contents are stored under the directory's own name, e.g. "docs" +
			// File.separator + "a.txt".
			addDir(file.listFiles(),file.list().length,file.getName()+File.separator);
		}
	}
	
	public void add(String sFile) throws Exception {

		File file = new File(sFile);
		if (!file.exists()) {
			return;
		}
		if (file.isFile()) {
			addFile(file.getPath(),"");
		} else {
			addDir(file.listFiles(),file.list().length,file.getName()+File.separator);
		}
		
	}
	
	public void close() throws Exception {
		out.close();
	}
	
	/**
	 * Must come before add and close; a second call replaces out without closing the earlier
	 * stream.
	 */
	public void creaZip(String zipFilename) throws Exception {
		File zipfile = new File(zipFilename); 
		FileOutputStream os = new FileOutputStream(zipfile);
	    out = new ZipOutputStream (os);
	}
	
	/*
	 * Estrae un file zip nella directory sPath
	 */
	public void estraiZip(String sFile,String sPath) throws Exception {
		
		ZipFile zipFile = new ZipFile(sFile);

        Enumeration entries = zipFile.entries();
        
        while(entries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry)entries.nextElement();
            
            // si crea la struttura della directory di destinazione se c'&egrave;
            String sName = entry.getName();
            // Canonical paths resolve any ".." in the entry name before the check. An escaping
            // entry aborts the extraction with IOException, after earlier entries are already
            // written.
            File baseDir = new File(sPath + File.separator).getCanonicalFile();
            File destFile = new File(sPath + File.separator + sName).getCanonicalFile();
            if (!isInsideDirectory(baseDir, destFile)) {
                zipFile.close();
                throw new IOException("Percorso non valido nel file zip: " + sName);
            }
            // Either separator is accepted. "a/b/c.txt" creates sPath/a and then sPath/a/b.
            int i = sName.lastIndexOf("/");
            if (i == -1) i = sName.lastIndexOf("\\");
            if (i != -1) {
                String sNewDir = sName.substring(0,i);
            	creaDirectory(sPath,sNewDir);

            }
            String nomeFile = sName.substring(i+1);
            // se si tratta di una directory 
            if (nomeFile.equalsIgnoreCase("")) {
            	continue;
            }
            
            InputStream in = zipFile.getInputStream(entry);
            OutputStream outUnzip = new BufferedOutputStream(new FileOutputStream(sPath+File.separator+entry.getName()));
               
        	// copyInputStream closes both streams.
        	copyInputStream(in,outUnzip);
            
        }
        zipFile.close();
        
	}
	
	/*
	 * Estrae un file zip nella directory sPath
	 * @param pFile File zip da estrarre
	 */
	public void estraiZip(File pFile, String sPath) throws Exception {
		estraiZip(pFile.getPath(),sPath);
	}

	
	/*
	 * Aggiunge i file dalla directory al file zip
	 */
	private void addDir(File[] dirfile, int numerofile, String filepath) throws Exception {
		// numerofile comes from list().length and is used as the bound for the matching listFiles
		// array.
		for (int i = 0; i < numerofile; i++) {
			if (dirfile[i].isFile()) {
				addFile(dirfile[i].getPath(),filepath);
			} else {
				String nuovopath = filepath + dirfile[i].getName() + File.separator;
				addDir(dirfile[i].listFiles(),dirfile[i].list().length,nuovopath);
			}
		}
	}
	
	/*
	 * Aggiunge il file al file zip
	 */
	private void addFile(String filename,String filepath) throws Exception {
		
		byte[] buf = new byte[BUF_SIZE]; 

		File file = new File(filename);
		FileInputStream in = new FileInputStream(file);
		try {
			// The entry name is the relative directory prefix plus the file name.
			ZipEntry zipentry = new ZipEntry(filepath + file.getName());
			out.putNextEntry(zipentry);
			int i;
			while ((i = in.read(buf)) != -1) {
			    out.write(buf,0,i);
			    out.flush();
			}
			out.closeEntry();
		} finally {
			in.close();
		}
		
	}
	
	/*
	 * Verifica che il file si trovi sotto la directory indicata
	 */
	private static boolean isInsideDirectory(File baseDir, File target) {
		// Adding a trailing separator stops a sibling such as /tmp/outX from passing the prefix
		// test against /tmp/out.
		String sBase = baseDir.getPath();
		if (!sBase.endsWith(File.separator)) {
			sBase = sBase + File.separator;
		}
		return target.getPath().startsWith(sBase);
	}

	/*
	 * Copia uno stream in input su un secondo stream in output
	 */
	private void copyInputStream(InputStream in, OutputStream outUnzip) throws IOException {
		byte[] buffer = new byte[BUF_SIZE];
		int len;
		// read returns -1 at the end of the stream; a zero-length read writes nothing.
		while((len = in.read(buffer)) >= 0) {
			outUnzip.write(buffer,0,len);
		}
		in.close();
		outUnzip.close();
		
	}
	
	/*
	 * Crea ricorsivamente, un livello alla volta, le directory di sFile sotto sPath
	 */
	private void creaDirectory(String sPath, String sFile) throws Exception {
		// Creates the first segment of sFile under sPath if it is missing, then recurses on the
		// rest; mkdir's result is not checked.
		int i;
		String sDir;
		i = sFile.indexOf("/");
		if (i == -1) 
			i = sFile.indexOf("\\");
		if (i == -1) {
			sDir = sPath+File.separator+sFile;
			sFile = "";
		} else {
		    sDir = sPath+File.separator+sFile.substring(0,i);
		    sFile = sFile.substring(i+1);
		}
		File file = new File(sDir);
		if (!file.exists()) {
			file.mkdir();
		}
		if (sFile.length() > 0) {
			creaDirectory(sDir,sFile);
		}
	}	
}

package it.belvafen.jfc.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;

/**
 * Implementazione di lettura e scrittura file da e verso il file system.
 * Il nome del file da leggere o da scrivere deve contenere il PathFile 
 *
 */
public class LetturaScritturaFileFS implements ILetturaScritturaFile, Serializable {
	private String file;
    
	public LetturaScritturaFileFS(String fileToProcess) {
		file = fileToProcess;
	}

	public String getFile() {
		return file;
	}
	
	
	public InputStream leggiFile() throws BelvafenIOException {
        try {
			InputStream is = new FileInputStream(new File(file));
			return is;
		}catch (Exception e) {
		    // THIS THING NEEDS TO BE IMPROVED
		    throw new BelvafenIOException(BelvafenIOException.FILE_INESISTENTE);
		}
	}
	
	public void scriviFile(InputStream streamToWrite) throws BelvafenIOException {
		try { 
			File fileToWrite = new File(file);
			// A directory path is rejected before anything at the path is deleted.
			if (fileToWrite.isDirectory())
				throw new BelvafenIOException(BelvafenIOException.DIRECTORY_NON_AMMESSA);
			// Any existing file at the path is removed before the new content is written.
			if (fileToWrite.exists())
				fileToWrite.delete();
			// available() sizes the CopyTo buffer; when it reports 0, the copy without an explicit
			// chunk size is used instead.
			int chunksize = streamToWrite.available();
			if (chunksize != 0) {
				CopyTo copier = new CopyTo(chunksize);
				copier.bufferedCopy(streamToWrite, new FileOutputStream(fileToWrite));
			} else {
				CopyTo.copy(streamToWrite, new FileOutputStream(fileToWrite));
			}
		}catch (Exception e) {
		    // THIS THING NEEDS TO BE IMPROVED TOO
			throw new BelvafenIOException(e.getMessage());
		}
	}
}

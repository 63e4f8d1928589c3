package it.belvafen.jfc.io;

import java.io.InputStream;

/**
 * Interfaccia standard dei metodi per la lettura e la scrittura di files contenuti
 * in diversi supporti. 
  */
public interface ILetturaScritturaFile {
    /**
     * Read and write failures surface as the checked BelvafenIOException, not IOException.
     */
    public InputStream leggiFile() throws BelvafenIOException;
    public void scriviFile(InputStream streamToWrite) throws BelvafenIOException;
}

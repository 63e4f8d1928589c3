/*
 * Shared Italian message texts, inherited as constants by BelvafenIOException and passed to its
 * constructor by the readers and writers.
 */
package it.belvafen.jfc.io;

public interface IBelvafenIOException {
    static final String FILE_INESISTENTE = "Il file non esiste";
    static final String DIRECTORY_NON_AMMESSA = "Non è possibile specificare solo il nome di una directory; occorre anche il nome del file";
    static final String IMPOSSIBILE_SCRIVERE_FILE = "Impossibile scrivere il file";
    /**
     * Raised by the database reader when its query returns a second row.
     */
    static final String WHERE_CLAUSE_SBAGLIATA = "La where clause fa riferimento a più di una riga";
    static final String TABELLA_INESISTENTE = "La tabella specificata non esiste";
    static final String COLONNA_NON_PRESENTE = "La colonna specificata non è presente nella tabella";
    static final String USER_PASSWORD_INVALIDI = "Username o Password invalidi: impossibile connettersi al Database";
    static final String CONNESSIONE_IMPOSSIBILE = "Fallita la connessione al Database";
    static final String URL_INESISTENTE = "URL non trovata";
    /**
     * Used as a prefix: the HTTP readers append a newline and the server's response body.
     */
    static final String INTERNAL_SERVER_ERROR = "Il Server ha ritornato il seguente errore:";
}

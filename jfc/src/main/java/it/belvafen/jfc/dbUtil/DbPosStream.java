/*
 * Exposes a PostgreSQL large object as an InputStream: bulk reads delegate to the large object and
 * map its zero-byte read to end of stream, available() reports the object's size, and SQL errors
 * surface as IOException carrying the driver message.
 */
package it.belvafen.jfc.dbUtil;

import org.postgresql.largeobject.LargeObject;

/**
 * Stream usato x i blob di PostgreSQL
 */

public class DbPosStream extends java.io.InputStream
{
	LargeObject lobj;

/**********************************************************************************************************
<li> lob
   oggetto LargeObject contenente il puntatore al lobj
***********************************************************************************************************/

	public DbPosStream(LargeObject lob)
	{
		lobj = lob;
	}

	public int available() throws java.io.IOException
	{
		try
		{
			// Total size of the large object, not the bytes still unread; the blob and clob size
			// methods rely on this.
			return lobj.size();
		}
		catch (java.sql.SQLException sqle)
		{
         	throw new java.io.IOException("ERRORE SQL "+sqle.getMessage());

		}
	
	}
	
	public void close() throws java.io.IOException
	{
		try
		{
			lobj.close();
		}
		catch (java.sql.SQLException sqle)
		{
         	throw new java.io.IOException("ERRORE SQL "+sqle.getMessage());
		}
	
	}

	public void mark() throws java.io.IOException
	{
	}

	public boolean markSupported()
	{
		return false;
	}

	public int read() throws java.io.IOException
	{
		return -1;
	}
	
	public int read(byte[] b) throws java.io.IOException
	{
		return read(b, 0, b.length);
	}

	public int read(byte[] b, int off, int len) throws java.io.IOException
	{
		int retval = 0;
		try
		{
			retval = lobj.read(b,off,len);
			// Returning -1 lets BufferedInputStream and similar callers stop instead of looping on
			// zero-length reads.
			if (retval == 0 && len > 0)	// fine del large object
				retval = -1;
		}
		catch (java.sql.SQLException sqle)
		{
         	throw new java.io.IOException("ERRORE SQL "+sqle.getMessage());
		}
		return retval;
	}

	public void reset() throws java.io.IOException
	{
	}

	public long skip(long n) throws java.io.IOException
	{
		return -1;
	}
}

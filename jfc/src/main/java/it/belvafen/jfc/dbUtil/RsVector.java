/*
 * Copies every remaining row of a ResultSet into a String matrix: rows are read forward into a
 * Vector of per-row arrays, then copied into a rowCount by columnCount array. Any SQLException
 * ends construction early, storing its text in msg and leaving matrix null.
 */
package it.belvafen.jfc.dbUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

public class RsVector {

		private int initialDim;
		private int incr;
		private int columnCount;
		private int rowCount;
	
		private Vector	vResult;
		private String	[][]matrix;
		
		private String msg;
/***************************************************************************
* Costruttore
* @param initialDim
* @param incr
* @param rs ResultSet viene acceduto sequenzialmente senza riposizionare il cursore
****************************************************************************/
		public RsVector( 	int initialDim,
							int incr,
							ResultSet rs){
		try {
			columnCount = rs.getMetaData().getColumnCount();
		}
		catch ( SQLException sqle1){
			msg = "Costruttore RsVector: (1) " + sqle1.toString();
			return;
		}
		
		vResult = new Vector( initialDim, incr);
		String []columnVect = null;
		// Shadows the field, which is assigned only after all rows are read, so a failed read
		// leaves getRowCount() at 0.
		int rowCount = 0;
		String s;

		try {
			while ( rs.next()) {
				columnVect = new String[columnCount];
				for ( int i = 0; i < columnCount; i++){
					s = rs.getString(i + 1);
					// Empty strings are kept as null, the same as SQL NULL.
					if (( s != null) && (s.length() > 0 )){
						columnVect[i] = s;
					}
				}
				vResult.addElement ( columnVect );
				rowCount++;
			}
		}
		catch ( SQLException sqle2){
			 msg = "Costruttore RsVector: (2) " + sqle2;
			return;
		}
		
		this.rowCount = rowCount;
		// With 3 rows of 2 columns this is String[3][2], filled in read order.
		matrix = new String[rowCount][columnCount];
		int r = 0;
		int c;
		String []row;
		for ( Enumeration eRow = vResult.elements(); eRow.hasMoreElements();){
			row = (String [])eRow.nextElement();
			for ( c = 0; c < columnCount; c++){
				matrix[r][c] = row[c];
			}
			r++;
		}
	}
	
	public int getColumnCount() {
		return columnCount;
	}
	
	public String[][] getMatrix() {
		return matrix;
	}
	
	public String getMsg() {
		return msg;
	}
	
	public int getRowCount() {
		return rowCount;
	}
	
}

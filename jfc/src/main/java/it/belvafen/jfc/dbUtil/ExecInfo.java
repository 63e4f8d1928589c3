package it.belvafen.jfc.dbUtil;

/**
* Mantiene le informazioni per l'invocazione di opportune funzioni/procedure, si noti che gli eventuali valori esplicitati SONO SOLO
* costanti chiamata di funzioni al momento non ammesse
*/

public class ExecInfo 
{
	private String sql;
	private int numParameter;
	private String nameFunctionOrProcedure;
	private boolean returnOutParameter;
		 
	/**
	 * sql must look like name(arg, ...). The name is everything before the first '(' and a string
	 * without '(' makes the constructor throw. The argument count comes from commas outside single
	 * quotes, and quotes must be closed.
	 */
	public ExecInfo(String s){
		sql = s;
		setNameFunctionOrProcedure();
		setNumParameter();
		returnOutParameter = false;
		}
		
	public ExecInfo(String s, boolean rOP){
		sql = s;
		setNameFunctionOrProcedure();
		setNumParameter();
		returnOutParameter = rOP;
		}
		
/**********************************************************************************************************
<p>
restituisce la chiamata completa per l'invocazione della funzione/procedura
***********************************************************************************************************/

	public String getCall(){
		String callString = "";
		//MEMO: il primo parameto deve essere quello cui e' associato l'eventuale output
		String outParameter = "? = ";
		String inParameter = "?";
		String call = "call ";

		callString = "{"; 
		if (returnOutParameter)
			callString += outParameter;
		callString += call;
		callString += nameFunctionOrProcedure;
		if (numParameter > 0) {
			callString += "(";
			for (int i = 1; i <= numParameter; i++){
				if (i != 1)
					callString += ",";
				callString += inParameter;
			}
			callString += ")";
		}
		callString += "}";
		return callString;
	}

	public String getNameFunctionOrProcedure(){
		return nameFunctionOrProcedure;
	}

	public int getNumParameter(){
		return numParameter;
	}	
/**********************************************************************************************************
!!! index > 0;
***********************************************************************************************************/
	
	public String getValueParameter (int index){
		int len = sql.length();
		int start = sql.indexOf('(') + 1;
		boolean dentroApice;
		int inizioMioPar, fineMioPar;
		int numPar;		//conta i parametri fino a index, senza toccare numParameter
		
		if (index <= 0)
			return "#ERROR";
		numPar = 0;
		if (sql.charAt(start) == ')')
			return null;
		// When no further comma is found, indexOf gives -1, so start becomes 0 and the loop ends.
		for (; (start < len) && (start != 0); start = sql.indexOf(',', start++) + 1){
			dentroApice = false;
			numPar++;
			while (sql.charAt(start) == ' ')			//elimino eventuali spazi
				start++;
			inizioMioPar = start; 
			if (sql.charAt(start) == '\''){
				dentroApice = true;
				while (dentroApice && (start < len)){
				if (sql.charAt(++start) == '\'')					//elimino i caratteri alla ricerca dell'apice: MEMO: gli apici devono essere chiusi
					dentroApice = false;
				}
			}
			if (numPar == index) {
				// For a quoted value, start is on the closing quote, so the scan for ',' or ')'
				// begins past it and commas inside the quotes are never taken as separators.
				fineMioPar = start + 1;
				while ((sql.charAt(fineMioPar) != ',') && (sql.charAt(fineMioPar) != ')'))
					fineMioPar++;
				return sql.substring(inizioMioPar, fineMioPar).trim();
			}
		}
		return "#ERROR";
	}
	
	private void setNameFunctionOrProcedure(){
		nameFunctionOrProcedure = sql.substring(0, sql.indexOf('(', 0));
	}

	/**
	 * This scan must stay in step with the one in getValueParameter, so that getNumParameter and
	 * the valid indexes agree.
	 */
	private void setNumParameter(){
		int len = sql.length();
		int start = sql.indexOf('(') + 1;
		boolean dentroApice;
		
		numParameter = 0;
		if (sql.charAt(start) == ')')
			return;
		for (; (start < len) && (start != 0); start = sql.indexOf(',', start++) + 1){
			dentroApice = false;
			numParameter++;
			while (sql.charAt(start) == ' ')
				start++;
			if (sql.charAt(start) == '\''){
				dentroApice = true;
				while (dentroApice && (start < len)){
				if (sql.charAt(++start) == '\'')
					dentroApice = false;
				}
			}
		}

	}
	
}

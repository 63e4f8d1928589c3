/*
 * Renders a read-only field as display text looked up from another view object; the view object's
 * name and its data and display columns come from properties on the attribute's definition. The
 * view object is filtered by a where clause on the stored value, queried, searched by key, then
 * unfiltered again, and any failure is returned as text rather than thrown.
 */
package it.belvafen.jfc.renderers;

import oracle.jbo.ApplicationModule;
import oracle.jbo.AttributeDef;
import oracle.jbo.Key;
import oracle.jbo.Row;
import oracle.jbo.ViewObject;
import oracle.jdeveloper.html.ReadOnlyField;

public class DynamicListFieldRenderer extends ReadOnlyField
{
  public String renderToString( Row row )
  {


    try
    {
      // If the value cannot be read from the row, the field renders as empty text.
      setValueFromRow( row );
    }
    catch( Exception e )
    {
      return "";
    }


    String attributeValue = getValue();

    if ( attributeValue == "" )
    {
      return "None";
    }


    AttributeDef attributeDef = getAttributeDef();
    String displayColumn            = (String) attributeDef.getProperty( "DISPLAY_ATTRIBUTE" );
    String dataColumn               = (String) attributeDef.getProperty( "DATA_ATTRIBUTE" );
    String viewObject               = (String) attributeDef.getProperty( "VIEW_OBJECT" );
    
    try
    {
       Object o = null;
       
       // The key type follows the attribute's Java type: a String attribute keeps the text, while
       // any other is parsed as an Oracle Number, so a stored value of 42 becomes Number 42.
       if (attributeDef.getJavaType().getName().equals("java.lang.String"))
       {
         o = attributeValue;
       } else
       {
         o = new oracle.jbo.domain.Number(attributeValue);
       }
       
       Object [] keys = { o };
       Key thisKey = new Key( keys );


       ApplicationModule am   = ds.getApplicationModule();
       

       ViewObject vo = am.findViewObject(viewObject);
       
       if (vo == null)
          return "Could not find " + viewObject + ".";

      if (attributeDef.getJavaType().getName().equals("java.lang.String"))
       {
        // quotes are doubled so the value stays a single SQL literal
        vo.setWhereClause (dataColumn + " = '" + String.valueOf(attributeValue).replaceAll("'", "''") + "'");
       } else
       {
        vo.setWhereClause (dataColumn + " = " + attributeValue);
       }

       Row [] thisRow;
       try
       {
         vo.executeQuery();
         thisRow = vo.findByKey( thisKey, -1);
       }
       finally
       {
         // Clearing the clause in finally resets the view object even when the query or the key
         // lookup throws, so later users of the same view object do not inherit the filter.
         vo.setWhereClause ("");
       }
       if ( (thisRow != null ) &&
            (thisRow.length > 0)
          )
       {

         Row rowFound  = thisRow[ 0 ];
         return (String) rowFound.getAttribute( displayColumn );
       }
       else
       {
         return "Not Found";
       }
    }
    
    catch ( Exception e )
    {
      return "Exception " + e.getMessage();
    }
  }
}

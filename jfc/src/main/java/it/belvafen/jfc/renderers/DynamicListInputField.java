/*
 * Configures a pick list on every render from properties on the attribute's definition (list
 * query, display and data columns, optional control type), then lets the parent class produce the
 * markup.
 */
package it.belvafen.jfc.renderers;

import oracle.jbo.AttributeDef;
import oracle.jbo.Row;
import oracle.jdeveloper.html.PickList;

public class DynamicListInputField extends PickList
{
  public String renderToString( Row row )
  {

     AttributeDef aDef = getAttributeDef();

     String sQuery  = (String) aDef.getProperty( "LIST_QUERY" );
     String sDisplayAttribute = (String) aDef.getProperty( "DISPLAY_COLUMN" );
     String sDataAttribute = (String) aDef.getProperty( "DATA_COLUMN" );
     String sControlType = (String) aDef.getProperty( "CONTROL_TYPE" );

     setDisplayAttributes(sDisplayAttribute.toUpperCase() );
     setDataAttributes(sDataAttribute.toUpperCase() );
     setDataSourceInfo(ds.getApplicationModule(),sQuery);
     
     // Without CONTROL_TYPE the parent's current control type is left as it is.
     if (sControlType != null)
       setControlType(sControlType);
       
     return super.renderToString( row );
  }
}

/*
 * Stand-in for Oracle BC4J's web framework (oracle.jdeveloper.html), which is
 * not served: a field that shows one attribute of a row. The host hands it the
 * attribute and the data source with the setters.
 */
package oracle.jdeveloper.html;

import oracle.jbo.AttributeDef;
import oracle.jbo.Row;

public class ReadOnlyField {
    protected DataSource ds;
    private AttributeDef attributeDef;
    private String value = "";

    public void setDataSource(DataSource ds) {
        this.ds = ds;
    }

    public void setAttributeDef(AttributeDef attributeDef) {
        this.attributeDef = attributeDef;
    }

    public AttributeDef getAttributeDef() {
        return attributeDef;
    }

    /** Takes the attribute's value from the row; a null value is "". */
    public void setValueFromRow(Row row) {
        Object o = row.getAttribute(attributeDef.getName());
        value = (o == null) ? "" : o.toString();
    }

    public String getValue() {
        return value;
    }

    public String renderToString(Row row) {
        setValueFromRow(row);
        return getValue();
    }
}

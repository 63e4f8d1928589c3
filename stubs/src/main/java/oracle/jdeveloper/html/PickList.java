/*
 * Stand-in for Oracle BC4J's web framework (oracle.jdeveloper.html), which is
 * not served: an HTML list whose options are the rows of a query, each with the
 * data column as its value and the display column as its text.
 */
package oracle.jdeveloper.html;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.jbo.ApplicationModule;
import oracle.jbo.JboException;
import oracle.jbo.Row;

public class PickList extends ReadOnlyField {
    private String displayAttributes;
    private String dataAttributes;
    private ApplicationModule listAm;
    private String listQuery;
    private String controlType = "DROPDOWN";

    public void setDisplayAttributes(String displayAttributes) {
        this.displayAttributes = displayAttributes;
    }

    public void setDataAttributes(String dataAttributes) {
        this.dataAttributes = dataAttributes;
    }

    public void setDataSourceInfo(ApplicationModule am, String query) {
        this.listAm = am;
        this.listQuery = query;
    }

    /** DROPDOWN (the default) or LIST, shown open on all its rows. */
    public void setControlType(String controlType) {
        this.controlType = controlType;
    }

    public String renderToString(Row row) {
        String current = "";
        if (row != null) {
            setValueFromRow(row);
            current = getValue();
        }
        StringBuilder options = new StringBuilder();
        int count = 0;
        try (Statement st = listAm.getConnection().createStatement(); ResultSet rs = st.executeQuery(listQuery)) {
            while (rs.next()) {
                String data = rs.getString(dataAttributes);
                options.append("<OPTION VALUE=\"").append(escape(data)).append('"');
                if (current.equals(data)) {
                    options.append(" SELECTED");
                }
                options.append('>').append(escape(rs.getString(displayAttributes))).append("</OPTION>\n");
                count++;
            }
        } catch (SQLException e) {
            throw new JboException(e);
        }
        String size = "LIST".equalsIgnoreCase(controlType) ? " SIZE=\"" + count + "\"" : "";
        return "<SELECT NAME=\"" + getAttributeDef().getName() + "\"" + size + ">\n" + options + "</SELECT>";
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}

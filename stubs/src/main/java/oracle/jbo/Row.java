/*
 * Stand-in for Oracle BC4J (oracle.jbo), which is not served: one row of a
 * query, its attributes named by the column labels (any case).
 */
package oracle.jbo;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Row {
    private final Map<String, Object> attributes = new LinkedHashMap<>();

    public void setAttribute(String name, Object value) {
        attributes.put(name.toUpperCase(), value);
    }

    /**
     * An unknown name gives null here, unlike BC4J, which throws.
     */
    public Object getAttribute(String name) {
        return attributes.get(name.toUpperCase());
    }

    public Object getAttribute(int index) {
        return new ArrayList<>(attributes.values()).get(index);
    }

    static List<Row> readAll(ResultSet rs) throws SQLException {
        List<Row> rows = new ArrayList<>();
        ResultSetMetaData md = rs.getMetaData();
        while (rs.next()) {
            Row row = new Row();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                row.setAttribute(md.getColumnLabel(i), rs.getObject(i));
            }
            rows.add(row);
        }
        return rows;
    }
}

/*
 * Stand-in for Oracle BC4J (oracle.jbo), which is not served. A view object runs
 * its query, restricted by the where clause set, and keeps the rows fetched;
 * its key is the query's first column.
 */
package oracle.jbo;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class ViewObject {
    private final ApplicationModule am;
    private final String query;
    private String whereClause = "";
    private final List<Row> rows = new ArrayList<>();

    ViewObject(ApplicationModule am, String query) {
        this.am = am;
        this.query = query;
    }

    public void setWhereClause(String whereClause) {
        this.whereClause = whereClause == null ? "" : whereClause;
    }

    public void executeQuery() {
        String sql = whereClause.trim().isEmpty() ? query
                : "SELECT * FROM (" + query + ") QRSLT WHERE (" + whereClause + ")";
        rows.clear();
        try (Statement st = am.getConnection().createStatement(); ResultSet rs = st.executeQuery(sql)) {
            rows.addAll(Row.readAll(rs));
        } catch (SQLException e) {
            throw new JboException(e);
        }
    }

    /** The fetched rows whose key column matches the key, at most maxRows (-1: all). */
    public Row[] findByKey(Key key, int maxRows) {
        // Unlike BC4J, which also queries the database for a key not yet fetched, this searches
        // only the fetched rows.
        List<Row> found = new ArrayList<>();
        Object wanted = key.getKeyValues()[0];
        for (Row row : rows) {
            if (maxRows >= 0 && found.size() >= maxRows) {
                break;
            }
            if (sameValue(row.getAttribute(0), wanted)) {
                found.add(row);
            }
        }
        return found.toArray(new Row[0]);
    }

    private static boolean sameValue(Object value, Object wanted) {
        if (value == null || wanted == null) {
            return value == wanted;
        }
        if (value instanceof Number || wanted instanceof oracle.jbo.domain.Number) {
            try {
                return new BigDecimal(value.toString()).compareTo(new BigDecimal(wanted.toString())) == 0;
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return value.toString().equals(wanted.toString());
    }
}

/*
 * Stand-in for Oracle BC4J (oracle.jbo), which is not served: only what the
 * renderers of it.belvafen.jfc.renderers and their host use. The application
 * module works on a plain java.sql.Connection and holds its view objects by name.
 */
package oracle.jbo;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

public class ApplicationModule {
    private final Connection connection;
    private final Map<String, ViewObject> viewObjects = new HashMap<>();

    public ApplicationModule(Connection connection) {
        this.connection = connection;
    }

    public Connection getConnection() {
        return connection;
    }

    /** Creates a view object on a query; its first column is its key. */
    public ViewObject createViewObjectFromQueryStmt(String name, String query) {
        ViewObject vo = new ViewObject(this, query);
        viewObjects.put(name, vo);
        return vo;
    }

    public ViewObject findViewObject(String name) {
        return viewObjects.get(name);
    }
}

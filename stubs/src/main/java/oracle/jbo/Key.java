/*
 * Stand-in for Oracle BC4J (oracle.jbo), which is not served: the values of a row's key.
 */
package oracle.jbo;

public class Key {
    private final Object[] values;

    public Key(Object[] values) {
        this.values = values;
    }

    public Object[] getKeyValues() {
        return values;
    }
}

/*
 * Stand-in for Oracle BC4J (oracle.jbo), which is not served: the unchecked
 * error of a view object's query.
 */
package oracle.jbo;

public class JboException extends RuntimeException {
    public JboException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}

/*
 * Stand-in for Oracle BC4J (oracle.jbo.domain), which is not served: a number
 * made from its text.
 */
package oracle.jbo.domain;

import java.math.BigDecimal;

public class Number {
    private final BigDecimal value;

    public Number(String text) {
        value = new BigDecimal(text.trim());
    }

    public String toString() {
        return value.toString();
    }
}

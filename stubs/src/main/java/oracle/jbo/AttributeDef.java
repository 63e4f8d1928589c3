/*
 * Stand-in for Oracle BC4J (oracle.jbo), which is not served: an attribute's
 * name, Java type and custom properties, set by the host.
 */
package oracle.jbo;

import java.util.HashMap;
import java.util.Map;

public class AttributeDef {
    private final String name;
    private final Class<?> javaType;
    private final Map<String, Object> properties = new HashMap<>();

    public AttributeDef(String name, Class<?> javaType) {
        this.name = name;
        this.javaType = javaType;
    }

    public String getName() {
        return name;
    }

    public Class<?> getJavaType() {
        return javaType;
    }

    public void setProperty(String key, Object value) {
        properties.put(key, value);
    }

    public Object getProperty(String key) {
        return properties.get(key);
    }
}

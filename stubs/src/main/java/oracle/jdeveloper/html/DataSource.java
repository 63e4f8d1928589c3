/*
 * Stand-in for Oracle BC4J's web framework (oracle.jdeveloper.html), which is
 * not served: the data source a host hands a field, giving its application module.
 */
package oracle.jdeveloper.html;

import oracle.jbo.ApplicationModule;

public class DataSource {
    private final ApplicationModule am;

    public DataSource(ApplicationModule am) {
        this.am = am;
    }

    public ApplicationModule getApplicationModule() {
        return am;
    }
}

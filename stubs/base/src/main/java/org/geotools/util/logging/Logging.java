// Stand-in for GeoTools' org.geotools.util.logging.Logging (GeoTools is not served): java.util.logging loggers.
package org.geotools.util.logging;

import java.util.logging.Logger;

public final class Logging {
    private Logging() {
    }

    public static Logger getLogger(String name) {
        return Logger.getLogger(name);
    }
}

// Stand-in for GeoTools' org.geotools.data.DataSourceException (GeoTools is not served): a data file that cannot be read or
// written.
package org.geotools.data;

import java.io.IOException;

public class DataSourceException extends IOException {
    public DataSourceException(String message) {
        super(message);
    }

    public DataSourceException(Throwable cause) {
        super(cause);
    }
}

// Stand-in for GeoTools' org.geotools.data.Transaction (GeoAPI / GeoTools are not served): a unit of changes (the stand-in's stores write each change
// at once, so commit has nothing left to do).
package org.geotools.data;

import java.io.Closeable;
import java.io.IOException;

public interface Transaction extends Closeable {
    Transaction AUTO_COMMIT = new DefaultTransaction("AUTO_COMMIT");

    void commit() throws IOException;

    @Override
    void close() throws IOException;
}

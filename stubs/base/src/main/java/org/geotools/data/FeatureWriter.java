// Stand-in for GeoTools' org.geotools.data.FeatureWriter (GeoAPI / GeoTools are not served): steps through features and writes back the changed one.
package org.geotools.data;

import java.io.Closeable;
import java.io.IOException;

public interface FeatureWriter<T, F> extends Closeable {
    boolean hasNext() throws IOException;

    F next() throws IOException;

    void write() throws IOException;
}

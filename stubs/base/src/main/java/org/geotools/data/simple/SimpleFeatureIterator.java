// Stand-in for GeoTools' org.geotools.data.simple.SimpleFeatureIterator (GeoAPI / GeoTools are not served): steps through features.
package org.geotools.data.simple;

import java.io.Closeable;
import java.util.NoSuchElementException;

import org.opengis.feature.simple.SimpleFeature;

public interface SimpleFeatureIterator extends Closeable {
    boolean hasNext();

    SimpleFeature next() throws NoSuchElementException;

    @Override
    void close();
}

// Stand-in for GeoTools' org.geotools.data.simple.SimpleFeatureCollection (GeoAPI / GeoTools are not served): features read from a source.
package org.geotools.data.simple;

public interface SimpleFeatureCollection {
    SimpleFeatureIterator features();
}

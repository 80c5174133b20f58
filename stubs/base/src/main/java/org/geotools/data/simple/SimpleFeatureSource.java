// Stand-in for GeoTools' org.geotools.data.simple.SimpleFeatureSource (GeoAPI / GeoTools are not served): reads the features a filter passes.
package org.geotools.data.simple;

import java.io.IOException;

import org.opengis.filter.Filter;

public interface SimpleFeatureSource {
    SimpleFeatureCollection getFeatures(Filter filter) throws IOException;
}

// Stand-in for GeoTools' org.geotools.data.simple.SimpleFeatureSource (GeoAPI / GeoTools are not served): reads the features a filter passes.
package org.geotools.data.simple;

import java.io.IOException;

import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.filter.Filter;

public interface SimpleFeatureSource {
    SimpleFeatureType getSchema();

    SimpleFeatureCollection getFeatures(Filter filter) throws IOException;
}

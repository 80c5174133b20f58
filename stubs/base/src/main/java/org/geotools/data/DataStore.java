// Stand-in for GeoTools' org.geotools.data.DataStore (GeoAPI / GeoTools are not served): feature types kept in files, by type name.
package org.geotools.data;

import java.io.IOException;

import org.geotools.data.simple.SimpleFeatureSource;
import org.opengis.feature.simple.SimpleFeatureType;

public interface DataStore {
    String[] getTypeNames() throws IOException;

    SimpleFeatureType getSchema(String typeName) throws IOException;

    SimpleFeatureSource getFeatureSource(String typeName) throws IOException;

    void createSchema(SimpleFeatureType featureType) throws IOException;

    void dispose();
}

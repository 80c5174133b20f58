// Stand-in for GeoTools' org.geotools.data.simple.SimpleFeatureStore (GeoAPI / GeoTools are not served): a feature source that features can be added to.
package org.geotools.data.simple;

import java.io.IOException;
import java.util.List;

import org.geotools.data.Transaction;
import org.opengis.filter.identity.FeatureId;

public interface SimpleFeatureStore extends SimpleFeatureSource {
    void setTransaction(Transaction transaction);

    List<FeatureId> addFeatures(SimpleFeatureCollection features) throws IOException;
}

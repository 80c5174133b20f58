// Stand-in for GeoTools' org.geotools.filter.identity.FeatureIdImpl (GeoTools is not served): a feature id, equal to another of the
// same text.
package org.geotools.filter.identity;

import org.opengis.feature.simple.SimpleFeature;
import org.opengis.filter.identity.FeatureId;

public class FeatureIdImpl implements FeatureId {
    private final String _id;

    public FeatureIdImpl(String id) {
        // A null id is kept in this stub, unlike GeoTools, which throws.
        _id = id;
    }

    @Override
    public String getID() {
        return _id;
    }

    @Override
    public boolean matches(Object object) {
        return object instanceof SimpleFeature && _id.equals(((SimpleFeature) object).getID());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof FeatureId && _id.equals(((FeatureId) other).getID());
    }

    @Override
    public int hashCode() {
        return _id.hashCode();
    }

    @Override
    public String toString() {
        return _id;
    }
}

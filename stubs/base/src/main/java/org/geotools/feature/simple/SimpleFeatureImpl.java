// Stand-in for GeoTools' org.geotools.feature.simple.SimpleFeatureImpl (GeoTools is not served): a feature: its id, type and values.
package org.geotools.feature.simple;

import java.util.HashMap;
import java.util.Map;

import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

public class SimpleFeatureImpl implements SimpleFeature {
    private final String _id;
    private final SimpleFeatureType _type;
    private final Map<String, Object> _values = new HashMap<>();

    public SimpleFeatureImpl(String id, SimpleFeatureType type, Map<String, Object> values) {
        _id = id;
        _type = type;
        _values.putAll(values);
    }

    @Override
    public String getID() {
        return _id;
    }

    @Override
    public Object getAttribute(String name) {
        return _values.get(name);
    }

    @Override
    public void setAttribute(String name, Object value) {
        if (_type.getDescriptor(name) == null) {
            throw new IllegalArgumentException("No attribute " + name + " in " + _type.getTypeName());
        }
        // Stores the value as given, where GeoTools first converts it to the attribute's class.
        _values.put(name, value);
    }
}

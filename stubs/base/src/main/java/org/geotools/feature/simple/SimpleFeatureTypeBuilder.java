// Stand-in for GeoTools' org.geotools.feature.simple.SimpleFeatureTypeBuilder (GeoTools is not served): builds a feature type
// attribute by attribute (length(n) sets the next one's field length).
package org.geotools.feature.simple;

import java.util.ArrayList;
import java.util.List;

import org.geotools.feature.type.AttributeDescriptorImpl;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

public class SimpleFeatureTypeBuilder {
    private String _name;
    private CoordinateReferenceSystem _crs;
    private final List<AttributeDescriptor> _descriptors = new ArrayList<>();
    private int _length = -1;

    public void setName(String name) {
        _name = name;
    }

    public void setCRS(CoordinateReferenceSystem crs) {
        _crs = crs;
    }

    public SimpleFeatureTypeBuilder length(int length) {
        _length = length;
        return this;
    }

    public void add(AttributeDescriptor descriptor) {
        _descriptors.add(descriptor);
    }

    public void add(String name, Class<?> binding) {
        // Gives a plain descriptor for any class, where GeoTools makes a geometry descriptor for a
        // geometry class.
        _descriptors.add(new AttributeDescriptorImpl(name, binding, _length, 0));
        _length = -1;
    }

    public SimpleFeatureType buildFeatureType() {
        return new SimpleFeatureTypeImpl(_name, _descriptors, _crs);
    }
}

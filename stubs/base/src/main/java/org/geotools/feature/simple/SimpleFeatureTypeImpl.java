// Stand-in for GeoTools' org.geotools.feature.simple.SimpleFeatureTypeImpl (GeoTools is not served): a feature type: a name, the
// geometry attribute, the others in order, a CRS.
package org.geotools.feature.simple;

import java.util.ArrayList;
import java.util.List;

import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.GeometryDescriptor;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

public class SimpleFeatureTypeImpl implements SimpleFeatureType {
    private final String _name;
    private final List<AttributeDescriptor> _descriptors;
    private final CoordinateReferenceSystem _crs;

    public SimpleFeatureTypeImpl(String name, List<AttributeDescriptor> descriptors, CoordinateReferenceSystem crs) {
        _name = name;
        _descriptors = new ArrayList<>(descriptors);
        _crs = crs;
    }

    @Override
    public String getTypeName() {
        return _name;
    }

    @Override
    public GeometryDescriptor getGeometryDescriptor() {
        for (AttributeDescriptor descriptor : _descriptors) {
            if (descriptor instanceof GeometryDescriptor) {
                return (GeometryDescriptor) descriptor;
            }
        }
        return null;
    }

    @Override
    public List<AttributeDescriptor> getAttributeDescriptors() {
        return new ArrayList<>(_descriptors);
    }

    @Override
    public AttributeDescriptor getDescriptor(String name) {
        for (AttributeDescriptor descriptor : _descriptors) {
            if (descriptor.getLocalName().equals(name)) {
                return descriptor;
            }
        }
        return null;
    }

    /**
     * Here the CRS is the one handed to the constructor; GeoTools instead takes it from the
     * default geometry's type.
     */
    @Override
    public CoordinateReferenceSystem getCoordinateReferenceSystem() {
        return _crs;
    }
}

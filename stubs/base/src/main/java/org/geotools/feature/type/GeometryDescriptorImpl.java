// Stand-in for GeoTools' org.geotools.feature.type.GeometryDescriptorImpl (GeoTools is not served): the geometry attribute; its
// value is the shape record's content as stored in the .shp (a byte[]).
package org.geotools.feature.type;

import org.opengis.feature.type.GeometryDescriptor;

public class GeometryDescriptorImpl extends AttributeDescriptorImpl implements GeometryDescriptor {
    public GeometryDescriptorImpl(String name) {
        super(name, byte[].class, -1, 0);
    }
}

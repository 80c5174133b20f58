// Stand-in for GeoAPI's org.opengis.feature.simple.SimpleFeatureType (GeoAPI / GeoTools are not served): a feature type: its name, geometry and
// attributes, and its CRS.
package org.opengis.feature.simple;

import java.util.List;

import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.GeometryDescriptor;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

public interface SimpleFeatureType {
    String getTypeName();

    GeometryDescriptor getGeometryDescriptor();

    List<AttributeDescriptor> getAttributeDescriptors();

    AttributeDescriptor getDescriptor(String name);

    CoordinateReferenceSystem getCoordinateReferenceSystem();
}

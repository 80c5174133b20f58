// Stand-in for GeoAPI's org.opengis.feature.type.AttributeDescriptor (GeoAPI / GeoTools are not served): one attribute (column) of a feature type.
package org.opengis.feature.type;

public interface AttributeDescriptor {
    Name getName();

    String getLocalName();

    AttributeType getType();
}

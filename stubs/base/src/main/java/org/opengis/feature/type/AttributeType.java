// Stand-in for GeoAPI's org.opengis.feature.type.AttributeType (GeoAPI / GeoTools are not served): an attribute's value class and the filters a value must pass.
package org.opengis.feature.type;

import java.util.List;

import org.opengis.filter.Filter;

public interface AttributeType {
    Class<?> getBinding();

    List<Filter> getRestrictions();
}

// Stand-in for GeoAPI's org.opengis.filter.FilterVisitor (GeoAPI / GeoTools are not served): visits filters (here: the feature id filter).
package org.opengis.filter;

public interface FilterVisitor {
    Object visit(Id filter, Object extraData);
}

// Stand-in for GeoTools' org.geotools.data.Query (GeoAPI / GeoTools are not served): which features to count or read (ALL: every one).
package org.geotools.data;

import org.opengis.filter.Filter;

public class Query {
    public static final Query ALL = new Query(Filter.INCLUDE);

    private final Filter _filter;

    public Query(Filter filter) {
        _filter = filter;
    }

    public Filter getFilter() {
        return _filter;
    }
}

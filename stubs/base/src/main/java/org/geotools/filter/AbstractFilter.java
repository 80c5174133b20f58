// Stand-in for GeoTools' org.geotools.filter.AbstractFilter (GeoTools is not served): the base of a filter.
package org.geotools.filter;

import org.opengis.filter.Filter;

public abstract class AbstractFilter implements Filter {
    @Override
    public abstract boolean evaluate(Object object);
}

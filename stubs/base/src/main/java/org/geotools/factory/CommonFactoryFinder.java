// Stand-in for GeoTools' org.geotools.factory.CommonFactoryFinder (GeoTools is not served): the filter factory.
package org.geotools.factory;

import org.geotools.filter.FilterFactoryImpl;
import org.opengis.filter.FilterFactory2;

public final class CommonFactoryFinder {
    private CommonFactoryFinder() {
    }

    public static FilterFactory2 getFilterFactory2(Hints hints) {
        return new FilterFactoryImpl();
    }

    public static FilterFactory2 getFilterFactory2() {
        return getFilterFactory2(null);
    }
}

// Stand-in for GeoAPI's org.opengis.filter.Filter (GeoAPI / GeoTools are not served): a yes/no test of an object (a feature, a value).
package org.opengis.filter;

public interface Filter {
    Filter INCLUDE = new Filter() {
        @Override
        public boolean evaluate(Object object) {
            return true;
        }

        @Override
        public Object accept(FilterVisitor visitor, Object extraData) {
            return extraData;
        }
    };

    boolean evaluate(Object object);

    Object accept(FilterVisitor visitor, Object extraData);
}

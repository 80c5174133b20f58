// Stand-in for GeoAPI's org.opengis.filter.FilterFactory2 (GeoAPI / GeoTools are not served): makes id and not filters.
package org.opengis.filter;

import java.util.Set;

import org.opengis.filter.identity.FeatureId;
import org.opengis.filter.identity.Identifier;

/**
 * Only four factory methods here; GeoAPI's FilterFactory2 has many more.
 */
public interface FilterFactory2 {
    Id id(FeatureId... fids);

    Id id(Set<? extends Identifier> ids);

    FeatureId featureId(String id);

    Filter not(Filter filter);
}

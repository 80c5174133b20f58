// Stand-in for GeoAPI's org.opengis.filter.Id (GeoAPI / GeoTools are not served): passes the features whose id is one of its identifiers.
package org.opengis.filter;

import java.util.Set;

import org.opengis.filter.identity.Identifier;

public interface Id extends Filter {
    Set<Object> getIDs();

    Set<Identifier> getIdentifiers();
}

// Stand-in for GeoAPI's org.opengis.filter.identity.Identifier (GeoAPI / GeoTools are not served): an identifier and what it matches.
package org.opengis.filter.identity;

public interface Identifier {
    Object getID();

    boolean matches(Object object);
}

/*
 * Pairs an office and a location as a lookup key. Equality and hash defer to OfficeId and
 * LocationID, which both ignore case, so "swt"/"keys" and "SWT"/"Keys" give equal templates with
 * equal hashes.
 */
package mil.peldaren.usace.hec.metadata.location;

import java.io.Serializable;
import java.util.Objects;

import mil.peldaren.usace.hec.metadata.LocationID;
import mil.peldaren.usace.hec.metadata.OfficeId;

/**
 * Refers to a location of an office; used as a key when locations are looked up.
 */
public final class LocationTemplate implements Serializable {
    private static final long serialVersionUID = 1L;

    private final OfficeId _officeId;
    private final LocationID _locationId;

    public LocationTemplate(OfficeId officeId, LocationID locationId) {
        _officeId = officeId;
        _locationId = locationId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LocationTemplate)) {
            return false;
        }
        LocationTemplate other = (LocationTemplate) o;
        // Objects.equals also lets either part be null; two null offices match.
        return Objects.equals(_officeId, other._officeId) && Objects.equals(_locationId, other._locationId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(_officeId, _locationId);
    }

    @Override
    public String toString() {
        // With no office, only the location is printed, e.g. Keys rather than SWT/Keys.
        return (_officeId == null ? "" : _officeId + "/") + _locationId;
    }
}

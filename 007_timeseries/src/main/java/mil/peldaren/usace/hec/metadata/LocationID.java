/*
 * Holds a location name with an optional zone. The name is compared and hashed without regard to
 * case, so ids that differ only in letter case act as one key in maps and sets.
 */
package mil.peldaren.usace.hec.metadata;

import java.io.Serializable;
import java.time.ZoneId;
import java.util.Locale;
import java.util.Optional;

/**
 * A location, {@code Base} or {@code Base-Sub}, with the time zone of its regular data if known.
 */
public final class LocationID implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String _location;
    private final ZoneId _zoneId;

    public LocationID(String location, ZoneId zoneId) {
        _location = location;
        _zoneId = zoneId;
    }

    public String getLocation() {
        return _location;
    }

    public Optional<ZoneId> getZoneId() {
        // A null zone gives an empty Optional; the builder's withTimeSeriesId creates its
        // locations this way.
        return Optional.ofNullable(_zoneId);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LocationID && String.valueOf(_location).equalsIgnoreCase(String.valueOf(((LocationID) o)._location));
    }

    @Override
    public int hashCode() {
        return String.valueOf(_location).toUpperCase(Locale.ROOT).hashCode();
    }

    @Override
    public String toString() {
        return _location;
    }
}

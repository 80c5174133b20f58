/*
 * Wraps an instant that may be null as a value object: getVersionDate turns null into an empty
 * Optional, and equality, hash and text all follow the wrapped instant.
 */
package mil.peldaren.usace.hec.data.timeseries;

import java.io.Serializable;
import java.time.Instant;
import java.util.Objects;
import java.util.Optional;

/**
 * The version date of a versioned series; a series stored without a version date has none.
 */
public final class VersionDate implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Instant _versionDate;

    public VersionDate(Instant versionDate) {
        _versionDate = versionDate;
    }

    public Optional<Instant> getVersionDate() {
        return Optional.ofNullable(_versionDate);
    }

    @Override
    public boolean equals(Object o) {
        // Two instances without a date are equal and both hash to 0, and toString then gives
        // "null".
        return o instanceof VersionDate && Objects.equals(_versionDate, ((VersionDate) o)._versionDate);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(_versionDate);
    }

    @Override
    public String toString() {
        return String.valueOf(_versionDate);
    }
}

/*
 * Collects the parts of an identifier, either parsed from an id string or copied from an existing
 * identifier, and lets single parts be replaced before build. Parsing never throws: a failure is
 * stored and thrown by build, so a chain of with-calls ends in one checked call. The fields are
 * package-private so that TimeSeriesIdentifier can read and write them directly.
 */
package mil.peldaren.usace.hec.metadata.timeseries;

import mil.peldaren.usace.hec.metadata.DataSetIllegalArgumentException;
import mil.peldaren.usace.hec.metadata.Duration;
import mil.peldaren.usace.hec.metadata.Interval;
import mil.peldaren.usace.hec.metadata.IntervalOffset;
import mil.peldaren.usace.hec.metadata.LocationID;
import mil.peldaren.usace.hec.metadata.OfficeId;
import mil.peldaren.usace.hec.metadata.Parameter;
import mil.peldaren.usace.hec.metadata.ParameterType;
import mil.peldaren.usace.hec.metadata.Version;

/**
 * Builds a {@link TimeSeriesIdentifier} from an id string or from another identifier with some parts changed.
 * A malformed id is reported by {@link #build()}.
 */
public final class TimeSeriesIdentifierBuilder {
    OfficeId _officeId;
    LocationID _locationId;
    Parameter _parameter;
    ParameterType _parameterType;
    Interval _interval;
    Duration _duration;
    Version _version;
    IntervalOffset _intervalOffset;
    boolean _dateVersioned;
    /**
     * New identifiers are active unless told otherwise; privilege defaults to 0 and
     * date-versioning to false.
     */
    boolean _active = true;
    int _userPrivilege;
    /**
     * Set by a failed withTimeSeriesId and cleared by the next call to it. The other with-methods
     * leave it alone, so setting a part by hand does not clear a parse failure.
     */
    private DataSetIllegalArgumentException _parseError;

    public TimeSeriesIdentifierBuilder() {
    }

    public TimeSeriesIdentifierBuilder(TimeSeriesIdentifier identifier) {
        identifier.copyTo(this);
    }

    public TimeSeriesIdentifierBuilder withOfficeId(OfficeId officeId) {
        _officeId = officeId;
        return this;
    }

    /**
     * @param timeSeriesId   {@code Location.Parameter.ParameterType.Interval.Duration.Version}; the location and
     *                       the parameter may have a sub-part after a '-'
     * @param intervalOffset offset of the times into the interval
     */
    public TimeSeriesIdentifierBuilder withTimeSeriesId(String timeSeriesId, IntervalOffset intervalOffset) {
        _parseError = null;
        _intervalOffset = intervalOffset;
        // A limit of -1 keeps trailing empty strings, so "Keys.Flow.Inst.1Hour.0." splits into six
        // parts with an empty version that the next check rejects, rather than into five.
        String[] parts = timeSeriesId == null ? new String[0] : timeSeriesId.split("\\.", -1);
        try {
            if (parts.length != 6) {
                throw new DataSetIllegalArgumentException("A time-series id has 6 parts separated by '.'");
            }
            String location = parts[0];
            // Rejects an empty location or sub-location, e.g. "-North" or "Keys-"; the parameter
            // runs its own checks in its constructor.
            if (location.isEmpty() || location.startsWith("-") || location.endsWith("-") || parts[5].isEmpty()) {
                throw new DataSetIllegalArgumentException("Empty location, sub-location or version");
            }
            // Parts are assigned one by one, so after a failure the parts before it stay set;
            // build still throws because of the stored error.
            _locationId = new LocationID(location, null);
            _parameter = new Parameter(parts[1]);
            _parameterType = ParameterType.fromString(parts[2]);
            _interval = new Interval(parts[3]);
            _duration = new Duration(parts[4]);
            _version = new Version(parts[5]);
        } catch (DataSetIllegalArgumentException e) {
            // Only this exception type is caught and wrapped with the whole id; an unknown base
            // parameter such as "Volume", for example, ends up as the stored error.
            _parseError = new DataSetIllegalArgumentException("Malformed time-series id '" + timeSeriesId + "': "
                                                              + e.getMessage());
        }
        return this;
    }

    public TimeSeriesIdentifierBuilder withIsDateVersioned(boolean dateVersioned) {
        _dateVersioned = dateVersioned;
        return this;
    }

    public TimeSeriesIdentifierBuilder withActive(boolean active) {
        _active = active;
        return this;
    }

    public TimeSeriesIdentifierBuilder withUserPrivilege(int userPrivilege) {
        _userPrivilege = userPrivilege;
        return this;
    }

    public TimeSeriesIdentifierBuilder withLocationId(LocationID locationId) {
        _locationId = locationId;
        return this;
    }

    public TimeSeriesIdentifierBuilder withIntervalOffset(IntervalOffset intervalOffset) {
        _intervalOffset = intervalOffset;
        return this;
    }

    public TimeSeriesIdentifierBuilder withVersion(Version version) {
        _version = version;
        return this;
    }

    /**
     * @throws DataSetIllegalArgumentException if the id was malformed or a part is missing
     */
    public TimeSeriesIdentifier build() throws DataSetIllegalArgumentException {
        if (_parseError != null) {
            throw _parseError;
        }
        if (_locationId == null || _parameter == null || _parameterType == null || _interval == null
            || _duration == null || _version == null) {
            throw new DataSetIllegalArgumentException("A time-series identifier needs location, parameter, "
                                                      + "parameter type, interval, duration and version");
        }
        // An offset is filled in only if none was given: irregular intervals get no offset (0) and
        // regular ones the undefined marker. This writes to the builder, so a later build from the
        // same builder reuses that offset.
        if (_intervalOffset == null) {
            _intervalOffset = _interval.isIrregular() ? IntervalOffset.noOffset() : IntervalOffset.undefinedOffset();
        }
        return new TimeSeriesIdentifier(this);
    }
}

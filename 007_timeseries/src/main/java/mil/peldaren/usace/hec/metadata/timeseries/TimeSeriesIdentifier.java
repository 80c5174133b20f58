/*
 * Holds an immutable identifier whose fields come only from a builder. The package-private
 * constructor copies a builder's fields and copyTo copies them back, so an identifier can be
 * rebuilt with some parts changed. The id string is joined from its six parts on each call;
 * equality, hashing and printing work on it plus the office. Offset, date-versioning, active flag
 * and privilege ride along but leave equality untouched.
 */
package mil.peldaren.usace.hec.metadata.timeseries;

import java.io.Serializable;
import java.time.ZoneId;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

import mil.peldaren.usace.hec.metadata.Duration;
import mil.peldaren.usace.hec.metadata.Interval;
import mil.peldaren.usace.hec.metadata.IntervalOffset;
import mil.peldaren.usace.hec.metadata.LocationID;
import mil.peldaren.usace.hec.metadata.OfficeId;
import mil.peldaren.usace.hec.metadata.Parameter;
import mil.peldaren.usace.hec.metadata.ParameterType;
import mil.peldaren.usace.hec.metadata.Version;
import mil.peldaren.usace.hec.metadata.location.LocationTemplate;

/**
 * A CWMS time-series identifier, {@code Location.Parameter.ParameterType.Interval.Duration.Version}, of an office,
 * with the offset of its times into the interval. Built by {@link TimeSeriesIdentifierBuilder} and
 * {@link TimeSeriesIdentifierFactory}. Two identifiers are equal when office and id are, regardless of case.
 */
public final class TimeSeriesIdentifier implements Serializable {
    private static final long serialVersionUID = 1L;

    private final OfficeId _officeId;
    private final LocationID _locationId;
    private final Parameter _parameter;
    private final ParameterType _parameterType;
    private final Interval _interval;
    private final Duration _duration;
    private final Version _version;
    private final IntervalOffset _intervalOffset;
    private final boolean _dateVersioned;
    private final boolean _active;
    private final int _userPrivilege;

    /**
     * Takes the fields as they are. The builder's build has already checked that the six id parts
     * are set and has filled in the offset, so only the office may be null here.
     */
    TimeSeriesIdentifier(TimeSeriesIdentifierBuilder builder) {
        _officeId = builder._officeId;
        _locationId = builder._locationId;
        _parameter = builder._parameter;
        _parameterType = builder._parameterType;
        _interval = builder._interval;
        _duration = builder._duration;
        _version = builder._version;
        _intervalOffset = builder._intervalOffset;
        _dateVersioned = builder._dateVersioned;
        _active = builder._active;
        _userPrivilege = builder._userPrivilege;
    }

    /**
     * Fills a builder with every field. The builder's stored parse error is not among them, so the
     * copy starts with none.
     */
    void copyTo(TimeSeriesIdentifierBuilder builder) {
        builder._officeId = _officeId;
        builder._locationId = _locationId;
        builder._parameter = _parameter;
        builder._parameterType = _parameterType;
        builder._interval = _interval;
        builder._duration = _duration;
        builder._version = _version;
        builder._intervalOffset = _intervalOffset;
        builder._dateVersioned = _dateVersioned;
        builder._active = _active;
        builder._userPrivilege = _userPrivilege;
    }

    public Optional<OfficeId> getOfficeId() {
        return Optional.ofNullable(_officeId);
    }

    public LocationID getLocationId() {
        return _locationId;
    }

    /**
     * Returns a new template on each call, equal by value to the ones from earlier calls.
     */
    public LocationTemplate getLocationRef() {
        return new LocationTemplate(_officeId, _locationId);
    }

    public Parameter getParameter() {
        return _parameter;
    }

    public ParameterType getParameterType() {
        return _parameterType;
    }

    public Interval getInterval() {
        return _interval;
    }

    public Duration getDuration() {
        return _duration;
    }

    public Version getVersion() {
        return _version;
    }

    public IntervalOffset getIntervalOffset() {
        return _intervalOffset;
    }

    /**
     * @return the time zone of the location, in which the series' intervals are counted
     */
    public Optional<ZoneId> getIntervalZoneId() {
        // Empty when the location was made without a zone, as ids parsed by the builder's
        // withTimeSeriesId are.
        return _locationId.getZoneId();
    }

    /**
     * @return {@code Location.Parameter.ParameterType.Interval.Duration.Version}
     */
    public String getTimeSeriesId() {
        // Joins the parts with '.': location, parameter, type, interval, duration, version. The
        // parameter text is the form Parameter keeps, with the base spelled as in its table, e.g.
        // "elev-pool" prints as Elev-pool.
        return String.join(".", _locationId.getLocation(), _parameter.toString(), _parameterType.toString(),
                           _interval.toString(), _duration.toString(), _version.getVersion());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TimeSeriesIdentifier)) {
            return false;
        }
        TimeSeriesIdentifier other = (TimeSeriesIdentifier) o;
        // Offices compare through OfficeId, which ignores case, and the id strings compare with
        // equalsIgnoreCase; a null office equals only a null office.
        return Objects.equals(_officeId, other._officeId) && getTimeSeriesId().equalsIgnoreCase(other.getTimeSeriesId());
    }

    @Override
    public int hashCode() {
        // Upper-casing the id with Locale.ROOT makes ids that differ only in letter case hash
        // alike, in step with equals.
        return Objects.hash(_officeId, getTimeSeriesId().toUpperCase(Locale.ROOT));
    }

    @Override
    public String toString() {
        // Adds flags to the printed form, e.g. SWT/<id> (versioned) privilege 0; an inactive id
        // also gets (inactive).
        return (_officeId == null ? "" : _officeId + "/") + getTimeSeriesId()
               + (_dateVersioned ? " (versioned)" : "") + (_active ? "" : " (inactive)")
               + " privilege " + _userPrivilege;
    }
}

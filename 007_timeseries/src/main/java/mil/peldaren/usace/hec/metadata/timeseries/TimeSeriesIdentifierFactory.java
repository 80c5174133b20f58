package mil.peldaren.usace.hec.metadata.timeseries;

import java.time.ZoneId;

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
 * Makes time-series identifiers from their parts or from an id string.
 */
public final class TimeSeriesIdentifierFactory {
    private TimeSeriesIdentifierFactory() {
        throw new AssertionError("Utility class");
    }

    /**
     * The interval offset is none for an irregular interval and undefined for a regular one.
     */
    public static TimeSeriesIdentifier from(OfficeId officeId, LocationID locationId, Parameter parameter,
                                            ParameterType parameterType, Interval interval, Duration duration,
                                            Version version) throws DataSetIllegalArgumentException {
        TimeSeriesIdentifierBuilder builder = new TimeSeriesIdentifierBuilder().withOfficeId(officeId)
                .withLocationId(locationId)
                .withVersion(version);
        builder._parameter = parameter;
        builder._parameterType = parameterType;
        builder._interval = interval;
        builder._duration = duration;
        return builder.build();
    }

    /**
     * @param zoneId time zone of the location, or null if not known
     */
    public static TimeSeriesIdentifier from(OfficeId officeId, String timeSeriesId, IntervalOffset intervalOffset,
                                            ZoneId zoneId) throws DataSetIllegalArgumentException {
        TimeSeriesIdentifier identifier = new TimeSeriesIdentifierBuilder().withOfficeId(officeId)
                .withTimeSeriesId(timeSeriesId, intervalOffset)
                .build();
        return new TimeSeriesIdentifierBuilder(identifier)
                .withLocationId(new LocationID(identifier.getLocationId().getLocation(), zoneId))
                .build();
    }

    /**
     * The interval offset is none for an irregular interval and undefined for a regular one.
     *
     * @param zoneId time zone of the location, or null if not known
     */
    public static TimeSeriesIdentifier from(OfficeId officeId, String timeSeriesId, ZoneId zoneId)
            throws DataSetIllegalArgumentException {
        return from(officeId, timeSeriesId, null, zoneId);
    }
}

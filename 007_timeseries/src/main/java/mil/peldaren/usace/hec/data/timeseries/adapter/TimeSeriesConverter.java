/*
 * Turns a TimeSeriesDataAdapter into a TimeSeries. convert first builds the identifier by parsing
 * the adapter's identifier string, and falls back to assembling it from the separate location,
 * parameter, interval, duration and version parts. It then gathers optional quality, vertical
 * datum and version-date series, reduces the instants to epoch milliseconds and passes everything
 * to TimeSeriesBuilder. Any DataSetException raised along the way is rethrown as
 * DataSetTimeSeriesIllegalArgumentException.
 */
package mil.peldaren.usace.hec.data.timeseries.adapter;

import java.time.Instant;
import java.time.ZoneId;
import java.util.NavigableSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import mil.peldaren.usace.hec.data.timeseries.Quality;
import mil.peldaren.usace.hec.data.timeseries.TimeSeries;
import mil.peldaren.usace.hec.data.timeseries.TimeSeriesBuilder;
import mil.peldaren.usace.hec.data.timeseries.VersionDateSeries;
import mil.peldaren.usace.hec.metadata.DataSetException;
import mil.peldaren.usace.hec.metadata.DataSetIllegalArgumentException;
import mil.peldaren.usace.hec.metadata.Duration;
import mil.peldaren.usace.hec.metadata.Interval;
import mil.peldaren.usace.hec.metadata.IntervalOffset;
import mil.peldaren.usace.hec.metadata.LocationID;
import mil.peldaren.usace.hec.metadata.OfficeId;
import mil.peldaren.usace.hec.metadata.Parameter;
import mil.peldaren.usace.hec.metadata.ParameterType;
import mil.peldaren.usace.hec.metadata.Version;
import mil.peldaren.usace.hec.metadata.VerticalDatum;
import mil.peldaren.usace.hec.metadata.VerticalDatumContainer;
import mil.peldaren.usace.hec.metadata.constants.NumericalConstants;
import mil.peldaren.usace.hec.metadata.timeseries.DataSetTimeSeriesIllegalArgumentException;
import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesIdentifier;
import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesIdentifierFactory;

import rma.services.annotations.ServiceProvider;

@ServiceProvider(service = TimeSeriesDataConverter.class, position = 100)
public final class TimeSeriesConverter implements TimeSeriesDataConverter<TimeSeries>{

    private static final Logger LOGGER = Logger.getLogger(TimeSeriesConverter.class.getName());

    @Override
    public boolean canConvertTo(Class<?> destinationType) {
        // Accepts TimeSeries itself or any of its supertypes, such as Object, but rejects a
        // subclass of TimeSeries, since the result is only ever a TimeSeries.
        return destinationType.isAssignableFrom(TimeSeries.class);
    }

    @Override
    public TimeSeries convert(TimeSeriesDataAdapter adapter) throws DataSetTimeSeriesIllegalArgumentException {
        try {
            TimeSeriesIdentifier timeSeriesIdentifier = extractIdentifier(adapter);

            // Absent optional fields here and in the next two statements are passed to the builder
            // as null.
            Quality quality = adapter.getQuality().map(Quality::new).orElse(null);
            VerticalDatumContainer vdc = adapter.getVerticalDatum()
                    .map(VerticalDatum::getVerticalDatumContainer)
                    .orElse(null);
            VersionDateSeries versionDateSeries = adapter.getVersionDateSeries().orElse(null);

            NavigableSet<Instant> instants = adapter.getInstants();
            long[] times;
            // An empty set gets a zero-length array, which also keeps instants.first() from
            // throwing NoSuchElementException below.
            if (instants.isEmpty()) {
                times = new long[0];
            } else {
                // Irregular series carry every time; regular series only need the start time
                if (timeSeriesIdentifier.getInterval().isIrregular()) {
                    // The NavigableSet iterates in ascending order, so the times come out sorted
                    // with no duplicates.
                    times = instants.stream().mapToLong(Instant::toEpochMilli).toArray();
                } else {
                    // Instants at 00:00, 01:00 and 02:00 give a one-element times array holding
                    // 00:00 in millis, while values still carries all three entries.
                    times = new long[] {instants.first().toEpochMilli()};
                }
            }

            double[] values = adapter.getValues();

            return TimeSeriesBuilder.createBuilder(timeSeriesIdentifier, adapter.getUnits())
                .withTimes(times)
                .withValues(values)
                .withQuality(quality)
                .withVerticalDatum(vdc)
                .withVersionDateSeries(versionDateSeries)
                .build();
        } catch (DataSetException e) {
            // Covers identifier failures as well as builder failures.
            throw new DataSetTimeSeriesIllegalArgumentException(e);
        }
    }

    private static TimeSeriesIdentifier extractIdentifier(TimeSeriesDataAdapter adapter) throws DataSetIllegalArgumentException {
        TimeSeriesIdentifier timeSeriesIdentifier;
        try {
            timeSeriesIdentifier = extractFromId(adapter);
        } catch (DataSetIllegalArgumentException e) {
            // The first failure is logged only at FINE with its cause attached, and the supplier
            // builds the message only when that level is enabled.
            LOGGER.log(Level.FINE, e, () -> "Could not extract TimeSeriesIdentifier from id: " + adapter.getIdentifier() + " extracting from parts");

            // If this attempt also fails, its exception propagates and the first one survives only
            // in the log.
            timeSeriesIdentifier = extractFromParts(adapter);
        }
        return timeSeriesIdentifier;
    }

    private static TimeSeriesIdentifier extractFromParts(TimeSeriesDataAdapter adapter) throws DataSetIllegalArgumentException {
        OfficeId officeId = adapter.getOfficeId().map(OfficeId::new).orElse(null);

        LocationID locationId = adapter.getLocationId();
        Parameter parameter = adapter.getParameter();
        ParameterType parameterType = adapter.getParameterType();

        Interval interval = adapter.getInterval();
        Duration duration = adapter.getDuration();
        Version version = adapter.getVersion();

        // Unlike extractFromId, no interval offset or time zone is passed here.
        return TimeSeriesIdentifierFactory.from(officeId, locationId, parameter, parameterType, interval, duration, version);
    }

    private static TimeSeriesIdentifier extractFromId(TimeSeriesDataAdapter adapter) throws DataSetIllegalArgumentException {
        OfficeId officeId = adapter.getOfficeId().map(OfficeId::new).orElse(null);
        // Falls back to UTC when the location carries no zone.
        ZoneId zoneId = adapter.getLocationId().getZoneId().orElse(NumericalConstants.UTC_ZONEID);

        IntervalOffset intervalOffset = IntervalOffset.undefinedOffset();
        // The choice uses the adapter's own interval, not one parsed from the identifier string:
        // irregular gets noOffset, anything else keeps the undefined offset.
        if (adapter.getInterval().isIrregular()) {
            intervalOffset = IntervalOffset.noOffset();
        }

        return TimeSeriesIdentifierFactory.from(officeId, adapter.getIdentifier(), intervalOffset, zoneId);
    }
}

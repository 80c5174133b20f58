/*
 * Checks that a TimeSeriesConverter is registered with the Lookup service registry and turns a
 * TimeSeriesDataAdapter into a TimeSeries. adapter() supplies three hourly flow values for one
 * location, each getter building its part fresh, and lookUpConverter() finds the converter and
 * narrows its type. Both tests pass the result to assertConverted, which checks identifier, zone,
 * units, times, values, quality and statistics, so an adapter whose identifier cannot be parsed
 * must still yield exactly the same series.
 */
package mil.peldaren.usace.hec.data.timeseries.adapter;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Instant;
import java.time.ZoneId;
import java.util.NavigableSet;
import java.util.Optional;
import java.util.TreeSet;

import mil.peldaren.usace.hec.data.timeseries.TimeSeries;
import mil.peldaren.usace.hec.data.timeseries.VersionDateSeries;
import mil.peldaren.usace.hec.metadata.DataSetException;
import mil.peldaren.usace.hec.metadata.Duration;
import mil.peldaren.usace.hec.metadata.Interval;
import mil.peldaren.usace.hec.metadata.LocationID;
import mil.peldaren.usace.hec.metadata.Parameter;
import mil.peldaren.usace.hec.metadata.ParameterType;
import mil.peldaren.usace.hec.metadata.Units;
import mil.peldaren.usace.hec.metadata.Version;
import mil.peldaren.usace.hec.metadata.VerticalDatum;
import org.junit.jupiter.api.Test;
import org.openide.util.Lookup;

class TimeSeriesConverterTest {
    /**
     * Zone of the location; assertConverted expects it back as the identifier's interval zone.
     */
    private static final ZoneId CENTRAL = ZoneId.of("America/Chicago");
    /**
     * First of the three hourly instants; the others are one and two hours later.
     */
    private static final Instant START = Instant.parse("2024-03-09T06:00:00Z");

    /** Three hourly values of Keys, given by id and by parts. */
    private static TimeSeriesDataAdapter adapter(String identifier) {
        // Each call builds new objects, and getUnits takes the parameter's default units, which
        // assertConverted expects to be cfs.
        return new TimeSeriesDataAdapter() {
            @Override public String getIdentifier() { return identifier; }
            @Override public Optional<String> getOfficeId() { return Optional.of("SWT"); }
            @Override public LocationID getLocationId() { return new LocationID("Keys-Tailwater", CENTRAL); }
            // Parameter, Interval and Duration constructors can throw DataSetException, so they go
            // through uncheck, which rethrows it as IllegalStateException and lets the getter
            // return a plain value.
            @Override public Parameter getParameter() { return uncheck(() -> new Parameter("Flow-Out")); }
            @Override public ParameterType getParameterType() { return ParameterType.INST; }
            @Override public Interval getInterval() { return uncheck(() -> new Interval("1Hour")); }
            @Override public Duration getDuration() { return uncheck(() -> new Duration("0")); }
            @Override public Version getVersion() { return new Version("Raw"); }
            @Override public Units getUnits() { return getParameter().getDefaultUnits(); }
            @Override public NavigableSet<Instant> getInstants() {
                // A TreeSet keeps the instants sorted, in the same order as the values and quality
                // codes below.
                return new TreeSet<>(java.util.List.of(START, START.plusSeconds(3600), START.plusSeconds(7200)));
            }
            @Override public double[] getValues() { return new double[]{110, 120, 130}; }
            @Override public Optional<int[]> getQuality() { return Optional.of(new int[]{3, 9, 17}); }
            @Override public Optional<VerticalDatum> getVerticalDatum() { return Optional.empty(); }
            @Override public Optional<VersionDateSeries> getVersionDateSeries() { return Optional.empty(); }
        };
    }

    /**
     * Like a Supplier, but allowed to throw DataSetException, so a throwing constructor fits in a
     * lambda.
     */
    private interface Part<T> {
        T make() throws DataSetException;
    }

    private static <T> T uncheck(Part<T> part) {
        try {
            return part.make();
        } catch (DataSetException e) {
            // The cause is kept, so a failing constructor shows its DataSetException in the test's
            // trace.
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static TimeSeriesDataConverter<TimeSeries> lookUpConverter() {
        // Lookup returns a registered instance of the class, or null if none is registered;
        // assertInstanceOf also fails on null, so a missing registration fails here rather than
        // later.
        TimeSeriesDataConverter<?> converter = Lookup.getDefault().lookup(TimeSeriesDataConverter.class);
        assertInstanceOf(TimeSeriesConverter.class, converter);
        assertTrue(converter.canConvertTo(TimeSeries.class));
        // Generics are erased, so this cast checks nothing at run time; it rests on
        // canConvertTo(TimeSeries.class) asserted above.
        return (TimeSeriesDataConverter<TimeSeries>) converter;
    }

    private static void assertConverted(TimeSeries series) {
        // The identifier is rebuilt in its canonical form, with the type INST printed as Inst.
        assertEquals("Keys-Tailwater.Flow-Out.Inst.1Hour.0.Raw", series.getTimeSeriesIdentifier().getTimeSeriesId());
        assertEquals(Optional.of(CENTRAL), series.getTimeSeriesIdentifier().getIntervalZoneId());
        assertEquals("cfs", series.getUnits().toString());
        // a regular series is given its start time; the other times follow hourly
        assertArrayEquals(new long[]{START.toEpochMilli(), START.toEpochMilli() + 3_600_000,
                                     START.toEpochMilli() + 7_200_000}, series.getTimes());
        assertArrayEquals(new double[]{110, 120, 130}, series.getValues());
        // Quality codes pass through unchanged and in order.
        assertArrayEquals(new int[]{3, 9, 17}, series.getQuality().orElseThrow().getIntQuality());
        // Of the codes 3, 9 and 17, one is expected to count as questionable and one as rejected.
        assertEquals(1, series.getTimeSeriesStatistics().getNumberValuesQuestion());
        assertEquals(1, series.getTimeSeriesStatistics().getNumberValuesReject());
    }

    @Test
    void converterIsFoundAsServiceAndConvertsAdapter() throws DataSetException {
        assertConverted(lookUpConverter().convert(adapter("Keys-Tailwater.Flow-Out.Inst.1Hour.0.Raw")));
    }

    @Test
    void adapterWithMalformedIdIsConvertedFromItsParts() throws DataSetException {
        // Not a six-part identifier, yet the expected series is identical, so the converter is
        // expected to fall back on the location, parameter, type, interval, duration and version
        // getters.
        assertConverted(lookUpConverter().convert(adapter("Keys-Tailwater/Flow-Out")));
    }
}

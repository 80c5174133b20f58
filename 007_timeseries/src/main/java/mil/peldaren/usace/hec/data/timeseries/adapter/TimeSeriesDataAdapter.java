/*
 * Exposes time-series data held in another form as identifier parts, units, times, values and an
 * optional quality, vertical datum and version dates, so that a TimeSeriesDataConverter can read
 * it without knowing that form. getIdentifier gives the whole id as text, while getLocationId
 * through getVersion give its parts as typed values.
 */
package mil.peldaren.usace.hec.data.timeseries.adapter;

import java.time.Instant;
import java.util.NavigableSet;
import java.util.Optional;

import mil.peldaren.usace.hec.data.timeseries.VersionDateSeries;
import mil.peldaren.usace.hec.metadata.Duration;
import mil.peldaren.usace.hec.metadata.Interval;
import mil.peldaren.usace.hec.metadata.LocationID;
import mil.peldaren.usace.hec.metadata.Parameter;
import mil.peldaren.usace.hec.metadata.ParameterType;
import mil.peldaren.usace.hec.metadata.Units;
import mil.peldaren.usace.hec.metadata.Version;
import mil.peldaren.usace.hec.metadata.VerticalDatum;

/**
 * Time-series data held in some other form, offered for conversion by a {@link TimeSeriesDataConverter}.
 */
public interface TimeSeriesDataAdapter {
    /**
     * @return the time-series id, {@code Location.Parameter.ParameterType.Interval.Duration.Version}
     */
    String getIdentifier();

    Optional<String> getOfficeId();

    LocationID getLocationId();

    Parameter getParameter();

    ParameterType getParameterType();

    Interval getInterval();

    Duration getDuration();

    Version getVersion();

    Units getUnits();

    /**
     * Being a NavigableSet, the instants come in ascending order and none repeats.
     */
    NavigableSet<Instant> getInstants();

    double[] getValues();

    Optional<int[]> getQuality();

    Optional<VerticalDatum> getVerticalDatum();

    Optional<VersionDateSeries> getVersionDateSeries();
}

package hec.plugins.usgs;

import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.opendcs.usgs.waterdata.DailyValue;
import org.opendcs.usgs.waterdata.InstantaneousValue;
import org.opendcs.usgs.waterdata.Statistic;
import org.opendcs.usgs.waterdata.TimeSeriesMetadata;

/**
 * Turns USGS water-data results into TimeSeriesContainers, mapping parameter codes to DSS
 * parameter names, units and data types.
 */
public class UsgsToTimeSeriesConverter {

    private static final Map<String, String> PARAMETER_NAMES = Map.of(
            "00060", "FLOW",
            "00065", "STAGE",
            "00095", "Specific conductance",
            "00010", "Water Temperature",
            "00045", "PRECIP-INC");

    /**
     * For these codes a "Mean" qualifier adds nothing, so it is left off the parameter name.
     */
    private static final Set<String> SKIP_MEAN_QUALIFIER = Set.of("00060", "00065");

    /**
     * Order matters: splitStationName uses the first connector in this array that occurs anywhere
     * in the name, not the one earliest in the text. The surrounding spaces restrict matches to
     * whole words.
     */
    private static final String[] NAME_CONNECTORS = {
        " AT ", " NEAR ", " NR ", " ABOVE ", " ABV ", " AB ", " BELOW ", " BLW ", " BL ", " A ", " B "
    };
    /**
     * A name that ends in one of these words has no space after it, so that word does not match.
     */
    private static final String[] STREAM_TYPES = { " CREEK ", " CANAL ", " WASH ", " DIV ", " CR ", " R ", " C " };

    private static final Map<String, String> UNIT_MAP = Map.of(
            "00060", "cfs",
            "00065", "feet",
            "00095", "us/cm",
            "00010", "celsius",
            "00045", "inches");

    public static TimeSeriesContainer toDailyContainer(List<DailyValue> dailyValues, TimeSeriesMetadata meta,
            UsgsStation station) {
        // Null or empty input gives null rather than an empty container, because buildContainer
        // reads times[0].
        if (dailyValues == null || dailyValues.isEmpty()) {
            return null;
        }
        int nValues = dailyValues.size();
        int[] times = new int[nValues];
        double[] values = new double[nValues];
        for (int i = 0; i < nValues; i++) {
            DailyValue dv = dailyValues.get(i);
            // Daily values use only the calendar date. Unlike the instantaneous and peak
            // containers, no time zone ID is set here.
            HecTime ht = toHecTime(dv.date);
            times[i] = ht.value();
            values[i] = dv.value;
        }
        return buildContainer(times, values, mapType(meta.parameterCode), "1Day", meta, station, "");
    }

    public static TimeSeriesContainer toInstantaneousContainer(List<InstantaneousValue> values,
            TimeSeriesMetadata meta, UsgsStation station, String locationSuffix) {
        if (values == null || values.isEmpty()) {
            return null;
        }
        int nValues = values.size();
        int[] times = new int[nValues];
        double[] vals = new double[nValues];
        for (int i = 0; i < nValues; i++) {
            InstantaneousValue iv = values.get(i);
            HecTime ht = toHecTime(iv.time);
            times[i] = ht.value();
            vals[i] = iv.value;
        }
        TimeSeriesContainer tsc = buildContainer(times, vals, mapInstantaneousType(meta.parameterCode),
                "~15Minute", meta, station, locationSuffix);
        // times were converted in UTC
        tsc.setTimeZoneID("UTC");
        return tsc;
    }

    public static TimeSeriesContainer toPeakContainer(List<InstantaneousValue> values,
            TimeSeriesMetadata meta, UsgsStation station) {
        if (values == null || values.isEmpty()) {
            return null;
        }
        int nValues = values.size();
        int[] times = new int[nValues];
        double[] vals = new double[nValues];
        String[] notes = new String[nValues];
        for (int i = 0; i < nValues; i++) {
            InstantaneousValue iv = values.get(i);
            HecTime ht = toHecTime(iv.time);
            times[i] = ht.value();
            vals[i] = iv.value;
            // Each value's qualifiers are joined with commas; for example ["A","e"] becomes "A,e",
            // and an empty list gives "".
            notes[i] = String.join(",", iv.qualifiers);
        }
        // The container is built with the regular parameter name, then its parameter is replaced
        // with the annual-peak name. fullName must be rebuilt after that change.
        TimeSeriesContainer tsc = buildContainer(times, vals, "INST-VAL", "IR-CENTURY", meta,
                station, "");
        tsc.cnotes = notes;
        tsc.setTimeZoneID("UTC");
        tsc.parameter = mapPeakParameterName(meta.parameterCode);
        tsc.fullName = station.getDssPathname("IR-CENTURY", tsc.parameter);
        return tsc;
    }

    /** Annual-peak series are identified by "ANNUAL PEAK" in the parameter slot.
     * Known codes map to explicit names; otherwise the code is used as-is. */
    private static String mapPeakParameterName(String parameterCode) {
        if ("00060".equals(parameterCode)) return "FLOW-ANNUAL PEAK";
        if ("00065".equals(parameterCode)) return "STAGE-ANNUAL PEAK";
        return parameterCode;
    }

    private static TimeSeriesContainer buildContainer(int[] times, double[] values, String type,
            String interval, TimeSeriesMetadata meta, UsgsStation station, String locationSuffix) {
        TimeSeriesContainer tsc = new TimeSeriesContainer();
        tsc.numberValues = values.length;
        tsc.times = times;
        tsc.values = values;

        // Start and end are taken from the first and last entries, so times must be in ascending
        // order.
        HecTime startTime = new HecTime();
        startTime.set(times[0]);
        tsc.setStartTime(startTime);
        HecTime endTime = new HecTime();
        endTime.set(times[times.length - 1]);
        tsc.setEndTime(endTime);

        tsc.type = type;

        tsc.units = mapUnits(meta.parameterCode, meta.unitOfMeasure);
        tsc.parameter = mapParameterName(meta.parameterCode, meta.computationIdentifier, meta.parameterName, meta.statisticId);
        // Side effect: when name splitting is enabled and the station has no stream name yet,
        // fill _streamName/_stationName from the station name before building the DSS path.
        applyNameSplit(station);
        tsc.fullName = station.getDssPathname(interval, tsc.parameter, locationSuffix);
        // Coordinates that are null, blank or not numeric become 0.0. The table model blanks them
        // whenever a station ID changes.
        tsc.yOrdinate = parseDouble(station._latitude);
        tsc.xOrdinate = parseDouble(station._longitude);
        tsc.coordinateSystem = 1;
        return tsc;
    }

    /** When true, a station without a stream name has its station name split into stream and location parts. */
    private static boolean splitNames = true;

    public static void setSplitNames(boolean split) {
        splitNames = split;
    }

    public static boolean isSplitNames() {
        return splitNames;
    }

    /** Fills _streamName/_stationName from station.getStationName() when splitting is enabled
     * and the station's stream name is empty. No-op when splitting is off or the stream
     * name is already set, so an existing A part is never overwritten. */
    public static void applyNameSplit(UsgsStation station) {
        if (!splitNames) {
            return;
        }
        String river = station.getStreamName();
        if (river != null && !river.isEmpty()) {
            return;
        }
        String[] parts = splitStationName(station.getStationName());
        station.setStreamName(parts[0]);
        station.setStationName(parts[1]);
    }

    /** Splits a full station name into {A part, B part}: A is the stream/river name and
     * B is the site/location part. The name is split at the first connector word
     * (AT/NEAR/ABOVE/BELOW and abbreviations), which is dropped; failing that, after a
     * stream type word, which stays in the A part. Matching is case-insensitive but the
     * original text is preserved. With no match, A is empty and the full text is put in B. */
    static String[] splitStationName(String fullName) {
        String location = fullName == null ? "" : fullName.trim();
        if (location.isEmpty()) {
            return new String[] { "", "" };
        }
        String upper = location.toUpperCase();
        for (String connector : NAME_CONNECTORS) {
            int idx = upper.indexOf(connector);
            // Requiring idx > 0 keeps an empty A part from being split off. For example, "BIG
            // CREEK NEAR TOWN" gives {"BIG CREEK", "TOWN"}.
            if (idx > 0) {
                return new String[] {
                        location.substring(0, idx).trim(),
                        location.substring(idx + connector.length()).trim() };
            }
        }
        for (String type : STREAM_TYPES) {
            int idx = upper.indexOf(type);
            if (idx > 0) {
                // Ending the A part one character short of the match drops the trailing space but
                // keeps the word: "SALT CREEK TOWN" gives {"SALT CREEK", "TOWN"}.
                return new String[] {
                        location.substring(0, idx + type.length() - 1).trim(),
                        location.substring(idx + type.length()).trim() };
            }
        }
        return new String[] { "", location };
    }

    private static double parseDouble(String stringToParse) {
        if (stringToParse == null) {
            return 0.0;
        }
        try {
            return Double.parseDouble(stringToParse);
        } catch (NumberFormatException ex) {
            // treat non-parsable latitude/longitude as unset
        }
        return 0.0;
    }

    private static HecTime toHecTime(LocalDate date) {
        HecTime t = new HecTime();
        t.setYearMonthDay(date.getYear(), date.getMonthValue(), date.getDayOfMonth());
        return t;
    }

    private static HecTime toHecTime(Instant instant) {
        ZonedDateTime zdt = instant.atZone(ZoneId.of("UTC"));
        HecTime t = new HecTime();
        String date = zdt.toLocalDate().toString();
        // Seconds and fractions are dropped, so 14:05:30 UTC becomes "1405".
        String time = String.format("%02d%02d", zdt.getHour(), zdt.getMinute());
        t.set(date, time);
        return t;
    }

    static String mapParameterName(String parameterCode, String computationIdentifier, String apiParameterName) {
        return mapParameterName(parameterCode, computationIdentifier, apiParameterName, null);
    }

    /** Builds the DSS C-part parameter name. The qualifier is taken from the statistic
     * observation time when one is known for the statistic id, falling back to the
     * computation identifier otherwise. A "Mean" qualifier is dropped for flow and stage. */
    static String mapParameterName(String parameterCode, String computationIdentifier, String apiParameterName,
            String statisticId) {
        // Unknown codes fall back to the API parameter name, and then to the code itself.
        String baseName = PARAMETER_NAMES.getOrDefault(parameterCode, apiParameterName != null ? apiParameterName : parameterCode);
        String observationTime = Statistic.observationTime(statisticId);
        // The observation time takes priority over the computation identifier. For example,
        // "00060" with qualifier "Mean" gives "FLOW", while "00010" with "Max" gives "Water
        // Temperature - Max".
        String qualifier = observationTime != null ? observationTime : computationIdentifier;
        if (qualifier != null && !qualifier.isEmpty()) {
            boolean redundantMean = SKIP_MEAN_QUALIFIER.contains(parameterCode)
                    && qualifier.equalsIgnoreCase("Mean");
            if (!redundantMean) {
                baseName += " - " + qualifier;
            }
        }
        return baseName;
    }

    static String mapUnits(String parameterCode, String apiUnitOfMeasure) {
        String unit = UNIT_MAP.get(parameterCode);
        if (unit != null) {
            return unit;
        }
        // Known codes use fixed units. Others use the API unit in lower case, or "" when it is
        // missing.
        return apiUnitOfMeasure != null ? apiUnitOfMeasure.toLowerCase() : "";
    }

    static String mapType(String parameterCode) {
        // "00045", mapped to PRECIP-INC above, is cumulative; every other code is treated as a
        // period average.
        if ("00045".equals(parameterCode)) {
            return "PER-CUM";
        }
        return "PER-AVER";
    }

    static String mapInstantaneousType(String parameterCode) {
        if ("00045".equals(parameterCode)) {
            return "INST-CUM";
        }
        return "INST-VAL";
    }
}

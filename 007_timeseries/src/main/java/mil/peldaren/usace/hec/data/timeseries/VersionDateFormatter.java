package mil.peldaren.usace.hec.data.timeseries;

import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/**
 * Writes a version date for display.
 */
public final class VersionDateFormatter {
    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("ddMMMyyyy HH:mm:ss z", Locale.US);

    private VersionDateFormatter() {
        throw new AssertionError("Utility class");
    }

    /**
     * @return e.g. "01Mar2024 06:00:00 UTC", or "" for a series without version date
     */
    public static String format(VersionDate versionDate, ZoneId zoneId) {
        return versionDate == null ? "" : versionDate.getVersionDate()
                .map(instant -> FORMAT.format(instant.atZone(zoneId)))
                .orElse("");
    }
}

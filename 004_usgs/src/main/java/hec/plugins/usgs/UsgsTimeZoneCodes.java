/*
 * Resolves a USGS time zone abbreviation to a java.util.TimeZone by passing a fixed alias table to
 * ZoneId.of, and falls back to UTC with a logged warning when the code cannot be resolved.
 */
package hec.plugins.usgs;

import java.time.DateTimeException;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

final class UsgsTimeZoneCodes {

    private static final Logger LOGGER = Logger.getLogger(UsgsTimeZoneCodes.class.getName());

    private UsgsTimeZoneCodes() {
        throw new AssertionError("creating UsgsTimeZoneCodes objects from this Utility class is not supported.");
    }

    /**
     * Alias table from USGS abbreviations to fixed GMT offsets; daylight codes get their own fixed
     * offset (CDT is GMT-05:00), so no daylight-saving rules apply.
     */
    private static final Map<String, String> usgsTzMap = new HashMap<>();

    static {
        usgsTzMap.put("UTC", "GMT-00:00");
        usgsTzMap.put("AST", "GMT-04:00");
        usgsTzMap.put("ADT", "GMT-03:00");
        usgsTzMap.put("EST", "GMT-05:00");
        usgsTzMap.put("EDT", "GMT-04:00");
        usgsTzMap.put("CST", "GMT-06:00");
        usgsTzMap.put("CDT", "GMT-05:00");
        usgsTzMap.put("MST", "GMT-07:00");
        usgsTzMap.put("MDT", "GMT-06:00");
        usgsTzMap.put("PST", "GMT-08:00");
        usgsTzMap.put("PDT", "GMT-07:00");
        usgsTzMap.put("AKST", "GMT-09:00");
        usgsTzMap.put("AKDT", "GMT-08:00");
        usgsTzMap.put("HST", "GMT-10:00");
        usgsTzMap.put("HDT", "GMT-09:00");
    }

    static TimeZone getTimeZone(final String tz_code) {
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        try {
            // ZoneId.of checks the alias map first ("EST" becomes GMT-05:00) and otherwise parses
            // the code as a region ID or offset; unknown codes throw DateTimeException and leave
            // the UTC default.
            ZoneId z = ZoneId.of(tz_code, usgsTzMap);
            timeZone = TimeZone.getTimeZone(z);
        } catch (DateTimeException e) {
            final String msg = "Unsupported USGS tz_code '" + tz_code + "', defaulting to UTC ";
            LOGGER.log(Level.WARNING, e, () -> msg);
        }
        return timeZone;
    }
}

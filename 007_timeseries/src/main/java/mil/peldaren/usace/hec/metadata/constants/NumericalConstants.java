package mil.peldaren.usace.hec.metadata.constants;

import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.TimeZone;

/**
 * Shared constants of the time-series model and the test for a usable (not missing) value.
 */
public final class NumericalConstants {
    public static final ZoneId UTC_ZONEID = ZoneOffset.UTC;
    public static final TimeZone UTC_TZ = TimeZone.getTimeZone(UTC_ZONEID);

    /**
     * The value stored for a missing value (-Float.MAX_VALUE as a double).
     */
    private static final double MISSING_VALUE = -Float.MAX_VALUE;

    private NumericalConstants() {
        throw new AssertionError("Utility class");
    }

    /**
     * @return false for NaN, infinities and the missing value (or anything below it)
     */
    public static boolean isValidValue(double value) {
        return !Double.isNaN(value) && !Double.isInfinite(value) && value > MISSING_VALUE;
    }

    public static boolean isValidValue(Double value) {
        return value != null && isValidValue(value.doubleValue());
    }
}

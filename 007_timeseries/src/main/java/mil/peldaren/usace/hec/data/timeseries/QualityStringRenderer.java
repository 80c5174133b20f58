package mil.peldaren.usace.hec.data.timeseries;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders a CWMS quality code (see {@link Quality}) as the short symbols of the data tables and as an HTML
 * description for tool tips.
 */
public final class QualityStringRenderer {
    private static final String[] VALIDITY_NAMES = {"Okay", "Missing", "Questionable", "Rejected"};
    private static final char[] VALIDITY_SYMBOLS = {'A', 'M', 'Q', 'R'};
    private static final String[] CAUSE_NAMES = {"", "Automatic", "Interactive", "Manual", "Restored"};
    private static final String[] METHOD_NAMES = {"", "Linear interpolation", "Explicit change", "Missing",
        "Graphical"};
    private static final String[] METHOD_SYMBOLS = {"", "I", "K", "M", "E"};
    /** Test-failure bits 15 to 25; null where the bit is unused. */
    private static final String[] TEST_NAMES = {"Absolute magnitude", "Constant value", "Rate of change",
        "Relative magnitude", "Duration-magnitude", "Negative incremental", null, "Skip list", null,
        "User-defined", "Distribution"};
    private static final String TEST_SYMBOLS = "ACRLDN-S-UT";

    private QualityStringRenderer() {
        throw new AssertionError("Utility class");
    }

    private static int validityIndex(int quality) {
        if (Quality.isNotScreened_int(quality)) {
            return -1;
        }
        switch (quality & Quality.VALIDITY_MASK) {
            case Quality.OKAY: return 0;
            case Quality.MISSING: return 1;
            case Quality.QUESTIONABLE: return 2;
            case Quality.REJECTED: return 3;
            default: return -1;
        }
    }

    private static int field(int quality, int mask, int shift) {
        return (quality & mask) >>> shift;
    }

    /**
     * @return protection ('P' protected, 'U' unprotected) then validity ('A' okay, 'M' missing, 'Q' questionable,
     * 'R' rejected, '-' not screened or unknown), e.g. "UA"
     */
    public static String getSymbolicString(int quality) {
        int validity = validityIndex(quality);
        return (Quality.isProtected_int(quality) ? "P" : "U") + (validity < 0 ? '-' : VALIDITY_SYMBOLS[validity]);
    }

    /**
     * @return the replacement method: "I" linear interpolation, "K" keyboard (explicit) change, "M" missing,
     * "E" graphical; "" if the value was not replaced
     */
    public static String getSymbolicRevisedString(int quality) {
        int method = field(quality, Quality.METHOD_MASK, Quality.METHOD_SHIFT);
        return method < METHOD_SYMBOLS.length ? METHOD_SYMBOLS[method] : "";
    }

    /**
     * @return one letter per failed test: A absolute magnitude, C constant value, R rate of change,
     * L relative magnitude, D duration-magnitude, N negative incremental, S skip list, U user-defined,
     * T distribution; "" if none failed
     */
    public static String getSymbolicTestsString(int quality) {
        StringBuilder retval = new StringBuilder();
        for (int i = 0; i < Quality.TEST_COUNT; i++) {
            if (TEST_NAMES[i] != null && (quality & (1 << (Quality.TEST_SHIFT + i))) != 0) {
                retval.append(TEST_SYMBOLS.charAt(i));
            }
        }
        return retval.toString();
    }

    /**
     * @return the code's fields, one per line ("&lt;br&gt;"), without the enclosing html element
     */
    public static String getHtmlStringDescription(int quality) {
        List<String> lines = new ArrayList<>();
        if (Quality.isNotScreened_int(quality)) {
            lines.add("Not screened");
        } else {
            int validity = validityIndex(quality);
            lines.add("Screened");
            lines.add("Validity: " + (validity < 0 ? "Unknown" : VALIDITY_NAMES[validity]));
            int range = field(quality, Quality.RANGE_MASK, Quality.RANGE_SHIFT);
            if (range > 0) {
                lines.add("Range: " + range);
            }
        }
        if ((quality & Quality.CHANGED) != 0) {
            lines.add("Changed from the original value");
        }
        int cause = field(quality, Quality.CAUSE_MASK, Quality.CAUSE_SHIFT);
        if (cause > 0 && cause < CAUSE_NAMES.length) {
            lines.add("Replacement cause: " + CAUSE_NAMES[cause]);
        }
        int method = field(quality, Quality.METHOD_MASK, Quality.METHOD_SHIFT);
        if (method > 0 && method < METHOD_NAMES.length) {
            lines.add("Replacement method: " + METHOD_NAMES[method]);
        }
        List<String> tests = new ArrayList<>();
        for (int i = 0; i < Quality.TEST_COUNT; i++) {
            if (TEST_NAMES[i] != null && (quality & (1 << (Quality.TEST_SHIFT + i))) != 0) {
                tests.add(TEST_NAMES[i]);
            }
        }
        if (!tests.isEmpty()) {
            lines.add("Tests failed: " + String.join(", ", tests));
        }
        lines.add(Quality.isProtected_int(quality) ? "Protected" : "Not protected");
        return String.join("<br>", lines);
    }
}

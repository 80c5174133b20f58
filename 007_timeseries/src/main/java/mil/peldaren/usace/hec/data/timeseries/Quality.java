package mil.peldaren.usace.hec.data.timeseries;

import java.io.Serializable;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.NavigableMap;
import java.util.TreeMap;

/**
 * The CWMS quality codes of a series' values, one 32-bit integer per value, and the static tests and setters
 * on single codes (as an int or as its 4 bytes, most significant first).
 * <pre>
 * bit  0        screened (1) or not screened (0); the fields below mean something only when screened
 * bits 1-4      validity: 2 okay, 4 missing, 8 questionable, 16 rejected (0 unknown)
 * bits 5-6      value range: 0 none, 1..3 ranges 1..3
 * bit  7        changed: the value differs from the original
 * bits 8-10     replacement cause: 1 automatic, 2 interactive, 3 manual, 4 restored
 * bits 11-14    replacement method: 1 linear interpolation, 2 explicit change (keyboard), 3 missing, 4 graphical
 * bits 15-24    tests failed: absolute magnitude, constant value, rate of change, relative magnitude,
 *               duration-magnitude, negative incremental, (unused), skip list, (unused), user-defined
 * bit  25       test failed: distribution
 * bit  31       protected
 * </pre>
 */
public final class Quality implements Serializable {
    private static final long serialVersionUID = 1L;

    static final int SCREENED = 1;
    static final int VALIDITY_MASK = 0x1E;
    static final int OKAY = 2;
    static final int MISSING = 4;
    static final int QUESTIONABLE = 8;
    static final int REJECTED = 16;
    static final int RANGE_SHIFT = 5;
    static final int RANGE_MASK = 0x60;
    static final int CHANGED = 0x80;
    static final int CAUSE_SHIFT = 8;
    static final int CAUSE_MASK = 0x700;
    static final int CAUSE_AUTOMATIC = 1;
    static final int CAUSE_INTERACTIVE = 2;
    static final int CAUSE_MANUAL = 3;
    static final int METHOD_SHIFT = 11;
    static final int METHOD_MASK = 0x7800;
    static final int METHOD_LINEAR_INTERPOLATION = 1;
    static final int METHOD_EXPLICIT_CHANGE = 2;
    static final int METHOD_GRAPHICAL = 4;
    /** First test bit; tests occupy bits 15 to 25. */
    static final int TEST_SHIFT = 15;
    static final int TEST_COUNT = 11;
    static final int PROTECTED = 0x80000000;

    private final int[] _quality;

    /**
     * @param bytes the codes as 4 bytes each, most significant first
     */
    public Quality(byte[] bytes) {
        _quality = new int[bytes.length / 4];
        for (int i = 0; i < _quality.length; i++) {
            _quality[i] = ((bytes[4 * i] & 0xFF) << 24) | ((bytes[4 * i + 1] & 0xFF) << 16)
                          | ((bytes[4 * i + 2] & 0xFF) << 8) | (bytes[4 * i + 3] & 0xFF);
        }
    }

    /**
     * @param size number of values, all with an empty (not screened) code
     */
    public Quality(int size) {
        _quality = new int[size];
    }

    public Quality(int[] quality) {
        _quality = quality.clone();
    }

    public int[] getIntQuality() {
        return _quality.clone();
    }

    int getIntegerAt(int index) {
        return _quality[index];
    }

    public void setIntegerAt(int quality, int index) {
        _quality[index] = quality;
    }

    /**
     * @param times  epoch milliseconds of the values, in order
     * @param zoneId zone of the returned times
     * @return each time with its code (as far as both arrays reach)
     */
    public NavigableMap<ZonedDateTime, Integer> getQualityIntegers(long[] times, ZoneId zoneId) {
        NavigableMap<ZonedDateTime, Integer> retval = new TreeMap<>();
        for (int i = 0; i < Math.min(times.length, _quality.length); i++) {
            retval.put(ZonedDateTime.ofInstant(Instant.ofEpochMilli(times[i]), zoneId), _quality[i]);
        }
        return retval;
    }

    public static int emptyQualityValue() {
        return 0;
    }

    public static boolean isNotScreened_int(int quality) {
        return (quality & SCREENED) == 0;
    }

    public static boolean isProtected_int(int quality) {
        return (quality & PROTECTED) != 0;
    }

    public static boolean isMissing_int(int quality) {
        return !isNotScreened_int(quality) && (quality & VALIDITY_MASK) == MISSING;
    }

    public static byte[] getBytes(int quality) {
        return getBytes(quality, new byte[4]);
    }

    /**
     * @param bytes filled with the code's 4 bytes, most significant first
     * @return the bytes
     */
    public static byte[] getBytes(int quality, byte[] bytes) {
        bytes[0] = (byte) (quality >>> 24);
        bytes[1] = (byte) (quality >>> 16);
        bytes[2] = (byte) (quality >>> 8);
        bytes[3] = (byte) quality;
        return bytes;
    }

    public static int getInteger(byte[] bytes) {
        return new Quality(bytes)._quality[0];
    }

    private static void set(byte[] bytes, int quality) {
        getBytes(quality, bytes);
    }

    private static int validity(byte[] bytes) {
        int quality = getInteger(bytes);
        return isNotScreened_int(quality) ? -1 : quality & VALIDITY_MASK;
    }

    private static int field(byte[] bytes, int mask, int shift) {
        return (getInteger(bytes) & mask) >>> shift;
    }

    public static boolean isEmpty(byte[] bytes) {
        return getInteger(bytes) == 0;
    }

    public static boolean isScreened(byte[] bytes) {
        return !isNotScreened_int(getInteger(bytes));
    }

    public static boolean isOkay(byte[] bytes) {
        return validity(bytes) == OKAY;
    }

    /**
     * @return true if screened okay and not replaced: the value was accepted as it is
     */
    public static boolean isAccepted(byte[] bytes) {
        return isOkay(bytes) && field(bytes, CAUSE_MASK, CAUSE_SHIFT) == 0;
    }

    public static boolean isMissing(byte[] bytes) {
        return validity(bytes) == MISSING;
    }

    public static boolean isNotMissing(byte[] bytes) {
        return !isMissing(bytes);
    }

    public static boolean isQuestion(byte[] bytes) {
        return validity(bytes) == QUESTIONABLE;
    }

    public static boolean isNotQuestion(byte[] bytes) {
        return !isQuestion(bytes);
    }

    public static boolean isReject(byte[] bytes) {
        return validity(bytes) == REJECTED;
    }

    public static boolean isNotReject(byte[] bytes) {
        return !isReject(bytes);
    }

    public static boolean isProtected(byte[] bytes) {
        return isProtected_int(getInteger(bytes));
    }

    public static boolean isInterpolated(byte[] bytes) {
        return field(bytes, METHOD_MASK, METHOD_SHIFT) == METHOD_LINEAR_INTERPOLATION;
    }

    public static boolean isKeyboardInput(byte[] bytes) {
        return field(bytes, METHOD_MASK, METHOD_SHIFT) == METHOD_EXPLICIT_CHANGE;
    }

    public static boolean isGraphicalEstimate(byte[] bytes) {
        return field(bytes, METHOD_MASK, METHOD_SHIFT) == METHOD_GRAPHICAL;
    }

    /** The whole replacement-cause field is compared, not a single bit. */
    public static boolean isRevisedAutomaticallyCheckAllBits(byte[] bytes) {
        return field(bytes, CAUSE_MASK, CAUSE_SHIFT) == CAUSE_AUTOMATIC;
    }

    public static boolean isRevisedInteractivelyCheckAllBits(byte[] bytes) {
        return field(bytes, CAUSE_MASK, CAUSE_SHIFT) == CAUSE_INTERACTIVE;
    }

    public static boolean isRevisedManuallyCheckAllBits(byte[] bytes) {
        return field(bytes, CAUSE_MASK, CAUSE_SHIFT) == CAUSE_MANUAL;
    }

    public static void setProtected(byte[] bytes) {
        set(bytes, getInteger(bytes) | PROTECTED);
    }

    public static void clearProtected(byte[] bytes) {
        set(bytes, getInteger(bytes) & ~PROTECTED);
    }

    /** Screened, validity missing. */
    public static void setMissing(byte[] bytes) {
        setValidity(bytes, MISSING);
    }

    private static void setValidity(byte[] bytes, int validity) {
        set(bytes, (getInteger(bytes) & ~VALIDITY_MASK) | SCREENED | validity);
    }

    private static byte[] setReplacement(byte[] bytes, int cause, int method) {
        set(bytes, (getInteger(bytes) & ~(CAUSE_MASK | METHOD_MASK)) | CHANGED | (cause << CAUSE_SHIFT)
                   | (method << METHOD_SHIFT));
        return bytes;
    }

    /** Changed manually by an explicit (keyboard) change. */
    public static void setRevisedManually(byte[] bytes) {
        setReplacement(bytes, CAUSE_MANUAL, METHOD_EXPLICIT_CHANGE);
    }

    /** Changed interactively by linear interpolation. */
    public static void setReplaceLinearInterpolation(byte[] bytes) {
        setReplacement(bytes, CAUSE_INTERACTIVE, METHOD_LINEAR_INTERPOLATION);
    }

    /** Changed interactively by a graphical change. */
    public static byte[] setReplaceGraphicalChange(byte[] bytes) {
        return setReplacement(bytes, CAUSE_INTERACTIVE, METHOD_GRAPHICAL);
    }

    /**
     * Applies the symbols of an edited quality string (see {@link QualityStringRenderer}) to a code.
     * A blank string empties the code. Otherwise each letter in turn: A okay, M missing, Q questionable,
     * R rejected (each also marks the code screened), P protected, U unprotected, I linear interpolation,
     * K keyboard (explicit) change, E graphical change; other characters are ignored. A leading 'P' that
     * precedes a protection letter is not a protection but asks for a graphical change.
     *
     * @param isValueRevised whether the code belongs to a revised value: a replacement is then a manual one
     * @return the bytes
     */
    public static byte[] getQualUsingFlags(byte[] bytes, String flags, boolean isValueRevised) {
        if (flags == null || flags.trim().isEmpty()) {
            set(bytes, emptyQualityValue());
            return bytes;
        }
        int start = 0;
        if (flags.length() > 1 && flags.charAt(0) == 'P' && (flags.charAt(1) == 'P' || flags.charAt(1) == 'U')) {
            setReplaceGraphicalChange(bytes);
            start = 1;
        }
        for (char c : flags.substring(start).toCharArray()) {
            switch (c) {
                case 'A': setValidity(bytes, OKAY); break;
                case 'M': setValidity(bytes, MISSING); break;
                case 'Q': setValidity(bytes, QUESTIONABLE); break;
                case 'R': setValidity(bytes, REJECTED); break;
                case 'P': setProtected(bytes); break;
                case 'U': clearProtected(bytes); break;
                case 'I': setReplacement(bytes, isValueRevised ? CAUSE_MANUAL : CAUSE_INTERACTIVE,
                                         METHOD_LINEAR_INTERPOLATION); break;
                case 'K': setReplacement(bytes, CAUSE_MANUAL, METHOD_EXPLICIT_CHANGE); break;
                case 'E': setReplacement(bytes, isValueRevised ? CAUSE_MANUAL : CAUSE_INTERACTIVE,
                                         METHOD_GRAPHICAL); break;
                default: break;
            }
        }
        return bytes;
    }
}

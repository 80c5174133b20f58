package mil.peldaren.usace.hec.metadata;

import java.io.Serializable;

/**
 * The offset of a regular series' times into their interval, in seconds from UTC interval boundaries; it may be
 * undefined (not known yet). Irregular series have no offset.
 */
public final class IntervalOffset implements Serializable {
    private static final long serialVersionUID = 1L;

    private static final int UNDEFINED_SECONDS = Integer.MIN_VALUE;
    private static final IntervalOffset NO_OFFSET = new IntervalOffset(0);
    private static final IntervalOffset UNDEFINED = new IntervalOffset(UNDEFINED_SECONDS);

    private final int _seconds;

    private IntervalOffset(int seconds) {
        _seconds = seconds;
    }

    public static IntervalOffset fromSeconds(int seconds) {
        return new IntervalOffset(seconds);
    }

    /**
     * @param offset an offset in seconds (or minutes): the undefined marker is the same for both
     */
    public static boolean isDefined(int offset) {
        return offset != UNDEFINED_SECONDS;
    }

    public static IntervalOffset noOffset() {
        return NO_OFFSET;
    }

    public static IntervalOffset undefinedOffset() {
        return UNDEFINED;
    }

    public boolean isDefined() {
        return isDefined(_seconds);
    }

    public boolean isUndefined() {
        return !isDefined();
    }

    public long getOffsetMillis() {
        return _seconds * 1000L;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IntervalOffset && _seconds == ((IntervalOffset) o)._seconds;
    }

    @Override
    public int hashCode() {
        return _seconds;
    }

    @Override
    public String toString() {
        return isDefined() ? Integer.toString(_seconds) : "undefined";
    }
}

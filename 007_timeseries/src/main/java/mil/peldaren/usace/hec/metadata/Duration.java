package mil.peldaren.usace.hec.metadata;

import java.io.Serializable;

/**
 * The duration part of a time-series identifier: {@code 0} for instantaneous values, or a span such as
 * {@code 1Hour} or {@code 1Day} that a value covers.
 */
public final class Duration implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Interval _span;

    /**
     * @throws DataSetIllegalArgumentException if the text is not a duration
     */
    public Duration(String duration) throws DataSetIllegalArgumentException {
        _span = new Interval(duration, false, "duration");
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Duration && _span.equals(((Duration) o)._span);
    }

    @Override
    public int hashCode() {
        return _span.hashCode();
    }

    @Override
    public String toString() {
        return _span.toString();
    }
}

package mil.peldaren.usace.hec.data.timeseries.math;

/**
 * How two times are found to be the same when series are combined (with a comparison interval).
 */
public enum TimeComparisonMethod {
    /** The same instant. */
    COMPARE_NORMAL_TIMES,
    /** The same after truncating both to the interval. */
    COMPARE_TRUNCATED_TIMES,
    /** The same after rounding both to the nearest interval. */
    COMPARE_ROUNDED_TIMES,
    /** Within the interval of each other. */
    COMPARE_NEAR_TIMES
}

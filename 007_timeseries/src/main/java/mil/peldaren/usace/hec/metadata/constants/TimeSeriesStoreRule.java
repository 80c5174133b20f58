package mil.peldaren.usace.hec.metadata.constants;

/**
 * How values being stored are merged with values already stored at the same times.
 * <p>
 * The rule constants are the suite's one source of truth for the integer store rules (the numbers 002's
 * storage-rule menu and 009's writers pass around): they run from 100 in the order of the rules below, so the
 * default rule 101 is {@link #REPLACE_ALL}. Code that needs the numbers refers to {@link #getRuleConstant()}.
 * </p>
 */
public enum TimeSeriesStoreRule {
    /** Delete the stored values within the new values' time window, then insert the new values. */
    DELETE_INSERT(100),
    /** Replace every stored value with the new value at its time. */
    REPLACE_ALL(101),
    /** Keep stored values; only fill times with no usable value that are not flagged missing. */
    DO_NOT_REPLACE(102),
    /** Replace only the stored values flagged (or being) missing. */
    REPLACE_MISSING_VALUES_ONLY(103),
    /** Replace stored values only with new values that are not missing. */
    REPLACE_WITH_NON_MISSING(104);

    private final int _ruleConstant;

    TimeSeriesStoreRule(int ruleConstant) {
        _ruleConstant = ruleConstant;
    }

    public int getRuleConstant() {
        return _ruleConstant;
    }
}

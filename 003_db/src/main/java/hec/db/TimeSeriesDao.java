package hec.db;

/**
 * Time-series data access in general; {@code hec.db.cwms.CwmsTimeSeriesDao} is the CWMS one.
 */
public interface TimeSeriesDao {

    /**
     * Whether values flagged protected may be changed: yes, no (they are kept), or the call fails.
     */
    enum OverrideProtection {
        True, False, Error
    }
}

/*
 * Describes how to query the cwms_cat.cat_ts_desc catalog for time series and turns one returned
 * row into a TimeSeriesIdentifier. getTimeSeriesIdentifierCatalogTemplate names eight columns in a
 * fixed order, and convertToIdentifier reads a row's strings back by the index constants, so those
 * indexes must keep matching the COLUMNS order. The conversion builds the identifier twice, the
 * second time to attach the catalog's time zone to the location.
 */
package hec.db.cwms;

import hec.data.meta.CatalogTemplate;
import hec.data.meta.OrderBy;

import java.sql.SQLException;
import java.time.ZoneId;
import java.util.List;

import mil.peldaren.usace.hec.metadata.DataSetIllegalArgumentException;
import mil.peldaren.usace.hec.metadata.IntervalOffset;
import mil.peldaren.usace.hec.metadata.LocationID;
import mil.peldaren.usace.hec.metadata.OfficeId;
import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesIdentifier;
import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesIdentifierBuilder;

import usace.cwms.db.dao.util.OracleTypeMap;

public final class TimeSeriesIdentifierCatalogQuery {
	public static final String LOCAL_REGULAR_TIMEZONE = "lrts_timezone";
	public static final int TIMESERIES_ID_IDX = 2;
	public static final int LOCAL_REGULAR_TIMEZONE_IDX = 4;
    /**
     * A privilege value, not a column index, even though it shares the number 6 with
     * USER_PRIVILEGES_IDX; USER_PRIVILEGE_R below is the value 2 that convertToIdentifier falls
     * back to.
     */
    public static final int USER_PRIVILEGE_RW = 6;

    private static final String CATALOG = "cwms_cat.cat_ts_desc";

	private static final String OFFICE_ID = "db_office_id";
	private static final String BASE_LOCATION_ID = "base_location_id";
	private static final String TIMESERIES_ID = "cwms_ts_id";
	private static final String INTERVAL_UTC_OFFSET = "interval_utc_offset";
    private static final String ACTIVE_FLAG = "ts_active_flag";
    private static final String USER_PRIVILEGES = "user_privileges";
    private static final String VERSIONED_FLAG = "version_flag";

	private static final String TIMESERIES_ID_HEADER = "Time Series ID";

	private static final int OFFICE_ID_IDX = 0;
    private static final int USER_PRIVILEGE_R = 2;
	private static final int INTERVAL_UTC_OFFSET_IDX = 3;
    private static final int ACTIVE_FLAG_IDX = 5;
    private static final int USER_PRIVILEGES_IDX = 6;
    private static final int VERSIONED_FLAG_IDX = 7;

	/**
	 * Position in this array is the column index: office 0, base location 1, time series id 2,
	 * interval offset 3, local regular time zone 4, active flag 5, privileges 6, version flag 7.
	 */
	private static final String[] COLUMNS = new String[]{OFFICE_ID,
		BASE_LOCATION_ID, TIMESERIES_ID, INTERVAL_UTC_OFFSET, LOCAL_REGULAR_TIMEZONE, ACTIVE_FLAG, USER_PRIVILEGES, VERSIONED_FLAG};

	private static final String[] COLUMN_HEADERS = new String[]{"", "",
		TIMESERIES_ID_HEADER};
	private static final String[] ORDER_BY_STRING_ARRAY =
		new String[]{ BASE_LOCATION_ID, TIMESERIES_ID, INTERVAL_UTC_OFFSET};

	private static final OrderBy ORDER_BY = new OrderBy(ORDER_BY_STRING_ARRAY);

	/**
	 * Only index 2, the time series id column, is marked visible.
	 */
	private static final boolean[] VISIBLE_COLUMNS = new boolean[]{false, false,
		true, false, false, false, false, false};

	/**
	 * Throwing here makes even reflective instantiation fail, not only a plain new that the
	 * private constructor already blocks.
	 */
	private TimeSeriesIdentifierCatalogQuery() {
		throw new AssertionError("Utility class");
	}

	public static CatalogTemplate getTimeSeriesIdentifierCatalogTemplate() {
		try {
			return new CatalogTemplate(CATALOG, COLUMNS,
				COLUMN_HEADERS, VISIBLE_COLUMNS, false, null, ORDER_BY);
		} catch( SQLException e ) {
			throw new IllegalStateException("Error producing "
				+ "TimeSeriesIdentifier catalog template", e);
		}
	}

	/**
	 *
	 * @param list List of strings representing a catalog record to convert into time series identifier
 	 * @return TimeSeriesIdentifier object
	 */
	public static TimeSeriesIdentifier convertToIdentifier(List<String> list) throws DataSetIllegalArgumentException {
        // Exactly eight strings are required, so a row of seven or nine entries is rejected alike.
        if (list.size() != COLUMNS.length) {
            throw new DataSetIllegalArgumentException("Not enough column metadata to build a valid TimeSeriesIdentifier");
        }
		String officeId = list.get(OFFICE_ID_IDX);
		String strDesc = list.get(TIMESERIES_ID_IDX);
		String strMinUtcIntervalOffset = list.get(INTERVAL_UTC_OFFSET_IDX);
        String strActive = list.get(ACTIVE_FLAG_IDX);
        String strUserPrivileges = list.get(USER_PRIVILEGES_IDX);
        boolean versionedFlag = OracleTypeMap.parseBool(list.get(VERSIONED_FLAG_IDX));

        // The offset arrives as decimal text and is rounded to an int, so "30.0" gives 30 and
        // "29.6" gives 30; null text makes parseDouble throw NullPointerException.
        int minUtcIntervalOffset = (int) Math.round(Double.parseDouble(strMinUtcIntervalOffset));
		int secUtcIntervalOffset = minUtcIntervalOffset;
		// Only defined offsets are scaled from minutes to seconds, 30 becoming 1800; any other
		// value passes to fromSeconds unchanged.
		if (IntervalOffset.isDefined(minUtcIntervalOffset)) {
			secUtcIntervalOffset = minUtcIntervalOffset * 60;
		}
		IntervalOffset intervalOfset = IntervalOffset.fromSeconds(secUtcIntervalOffset);

		ZoneId zoneId = OracleTypeMap.toZoneId(list.get(LOCAL_REGULAR_TIMEZONE_IDX), strDesc);
        boolean active = OracleTypeMap.parseBool(strActive);
        // A null privileges column falls back to 2; non-integer text such as "6.0" makes parseInt
        // throw NumberFormatException.
        int privilege = USER_PRIVILEGE_R;

        if (strUserPrivileges != null) {
            privilege = Integer.parseInt(strUserPrivileges);
        }

		// The location is never set directly here; it comes from the builder parsing strDesc,
		// which is why the second build reads it back through getLocationId before adding the
		// zone.
		TimeSeriesIdentifier identifier = new TimeSeriesIdentifierBuilder()
				.withOfficeId(new OfficeId(officeId))
				.withTimeSeriesId(strDesc, intervalOfset)
				.withIsDateVersioned(versionedFlag)
                .withActive(active)
                .withUserPrivilege(privilege)
				.build();

		// Rebuild with the catalog's time zone set on the location
		return new TimeSeriesIdentifierBuilder(identifier)
				.withLocationId(new LocationID(identifier.getLocationId().getLocation(), zoneId))
				.build();
	}
}

// Stand-in for HEC's usace.cwms.db.dao.util.OracleTypeMap (not served): reading the database's flag and time-zone
// columns, the two conversions the project calls.
package usace.cwms.db.dao.util;

import java.time.DateTimeException;
import java.time.ZoneId;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class OracleTypeMap
{
	private static final Logger LOGGER = Logger.getLogger(OracleTypeMap.class.getName());

	private OracleTypeMap()
	{
	}

	/** A 'T'/'F' flag column (also "true"/"false"), case ignored; anything else is false. */
	public static boolean parseBool(String flag)
	{
		return "T".equalsIgnoreCase(flag) || "TRUE".equalsIgnoreCase(flag);
	}

	/**
	 * A time-zone column: the zone, or null when the column is empty or names no zone.
	 *
	 * @param timeZone the column value
	 * @param owner    what the zone belongs to, for the log
	 */
	public static ZoneId toZoneId(String timeZone, String owner)
	{
		if (timeZone == null || timeZone.trim().isEmpty())
		{
			return null;
		}
		try
		{
			return ZoneId.of(timeZone.trim());
		}
		catch (DateTimeException e)
		{
			LOGGER.log(Level.WARNING, "Unknown time zone " + timeZone + " for " + owner, e);
			return null;
		}
	}
}

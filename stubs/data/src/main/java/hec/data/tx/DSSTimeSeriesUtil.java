// Stand-in for HEC's hec.data.tx.DSSTimeSeriesUtil (not served): the default DSS pathname of a series of the
// time-series model (007), "//Location/Parameter//Interval/Version/" (as DSSTimeSeries maps a description).
package hec.data.tx;

import mil.peldaren.usace.hec.data.timeseries.math.TimeSeriesTemplate;
import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesIdentifier;

public final class DSSTimeSeriesUtil
{
	private DSSTimeSeriesUtil()
	{
	}

	public static String getDefaultPathname(TimeSeriesIdentifier identifier) throws DataSetTxException
	{
		try
		{
			return DSSTimeSeries.getDefaultPathname(new DescriptionTx(identifier.getTimeSeriesId()));
		}
		catch (DataSetTxIllegalArgumentException e)
		{
			throw new DataSetTxException(e.getMessage());
		}
	}

	public static String getDefaultPathname(TimeSeriesTemplate template) throws DataSetTxException
	{
		return getDefaultPathname(template.getTimeSeriesIdentifier());
	}
}

// Stand-in for HEC's hec.heclib.dss.CondensedReference (not served): an entry of a DSS file's condensed catalog: the
// pathnames of one data set (the same but for the D part).
package hec.heclib.dss;

import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.io.Serializable;
import java.util.Arrays;

public class CondensedReference implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String[] _pathnames = new String[0];

	public void setPathnameArray(String[] pathnames, int number)
	{
		_pathnames = Arrays.copyOf(pathnames, number);
	}

	/** Sets the times to the first and last of the data set's series in the file (left as they are if none). */
	public void getPathnameTimes(HecDataManager dataManager, HecTime startTime, HecTime endTime)
	{
		for (String pathname : _pathnames)
		{
			if (dataManager.readRecord(pathname) instanceof TimeSeriesContainer)
			{
				TimeSeriesContainer series = (TimeSeriesContainer) dataManager.readRecord(pathname);
				if (series.numberValues > 0)
				{
					if (!startTime.isDefined() || series.times[0] < startTime.value())
					{
						startTime.set(series.times[0]);
					}
					if (!endTime.isDefined() || series.times[series.numberValues - 1] > endTime.value())
					{
						endTime.set(series.times[series.numberValues - 1]);
					}
				}
			}
		}
	}

	@Override
	public String toString()
	{
		return Arrays.toString(_pathnames);
	}
}

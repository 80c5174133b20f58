// Stand-in for HEC's hec.hecmath.TimeSeriesMath (not served): holds the time series that a DSSFile writes.
package hec.hecmath;

import hec.io.TimeSeriesContainer;

public class TimeSeriesMath
{
	final TimeSeriesContainer _container;

	public TimeSeriesMath(TimeSeriesContainer container)
	{
		_container = container;
	}
}

// Stand-in for HEC's hec.gfx2d.G2dTimeSeriesLine (not served): a curve of a time series, times in minutes since
// 31 Dec 1899 on the x axis.
package hec.gfx2d;

public class G2dTimeSeriesLine extends G2dLine
{
	/**
	 * @param times minutes since 31 Dec 1899
	 * @param values one per time
	 * @param quality one per time, or null (not drawn by the stand-in)
	 */
	public void setRawTimeSeriesData(int[] times, double[] values, int[] quality)
	{
		if (times == null || values == null)
		{
			clearLineData();
			return;
		}
		int count = Math.min(times.length, values.length);
		double[] x = new double[count];
		for (int i = 0; i < count; i++)
		{
			x[i] = times[i];
		}
		setLineData(x, values, count);
	}
}

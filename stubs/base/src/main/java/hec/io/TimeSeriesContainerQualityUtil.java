// Stand-in for HEC's hec.io.TimeSeriesContainerQualityUtil (not served): counts of a series' questioned, rejected and
// missing values. Qualities are CWMS flags (bit 2 missing, bit 3 questionable, bit 4 rejected, counted from 0); a
// value is missing too when it is the undefined value (hec.lang.Const.UNDEFINED_FLOAT) or not a number.
package hec.io;

import hec.lang.Const;

public final class TimeSeriesContainerQualityUtil
{
	private static final int MISSING = 4;
	private static final int QUESTIONABLE = 8;
	private static final int REJECTED = 16;

	private TimeSeriesContainerQualityUtil()
	{
	}

	public static int getNumberValuesQuestion(TimeSeriesContainer tsc)
	{
		return countFlag(tsc, QUESTIONABLE);
	}

	public static int getNumberValuesReject(TimeSeriesContainer tsc)
	{
		return countFlag(tsc, REJECTED);
	}

	public static int getNumberValuesMissing(TimeSeriesContainer tsc)
	{
		int count = 0;
		for (int i = 0; tsc != null && tsc.values != null && i < tsc.numberValues; i++)
		{
			boolean flagged = tsc.quality != null && i < tsc.quality.length && (tsc.quality[i] & MISSING) != 0;
			count += flagged || Const.isUndefined(tsc.values[i]) || Double.isNaN(tsc.values[i]) ? 1 : 0;
		}
		return count;
	}

	private static int countFlag(TimeSeriesContainer tsc, int flag)
	{
		int count = 0;
		for (int i = 0; tsc != null && tsc.quality != null && i < Math.min(tsc.numberValues, tsc.quality.length); i++)
		{
			count += (tsc.quality[i] & flag) != 0 ? 1 : 0;
		}
		return count;
	}
}

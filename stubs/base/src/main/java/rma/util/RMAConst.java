// Stand-in for RMA's rma.util.RMAConst (not served): the undefined- and missing-value checks. Integer.MIN_VALUE means "undefined".
package rma.util;

public final class RMAConst
{
	private RMAConst()
	{
	}

	public static boolean isUndefinedValue(int value)
	{
		return value == Integer.MIN_VALUE;
	}

	/** @return whether the value is undefined: -Float.MAX_VALUE (HEC-DSS's missing value) or less */
	public static boolean isUndefinedValue(float value)
	{
		return value <= -Float.MAX_VALUE;
	}

	/** @return whether the value is a number, not missing (-Float.MAX_VALUE or less), infinite or -Double.MIN_VALUE */
	public static boolean isValidValue(double value)
	{
		return !Double.isNaN(value) && !Double.isInfinite(value) && value > -Float.MAX_VALUE && value != -Double.MIN_VALUE;
	}

	/** @return whether the value is HEC-DSS's missing value (-3.4028235E38) or NaN */
	public static boolean isMissingValue(float value)
	{
		return Float.isNaN(value) || value == -Float.MAX_VALUE;
	}
}

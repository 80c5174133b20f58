// Stand-in for RMA's rma.util.RMAConst (not served): the undefined-value check. Integer.MIN_VALUE means "undefined".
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
}

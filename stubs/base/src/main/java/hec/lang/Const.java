// Stand-in for HEC's hec.lang.Const (not served): the undefined-value checks. Integer.MIN_VALUE means "undefined".
package hec.lang;

public final class Const
{
	public static final int UNDEFINED_INT = Integer.MIN_VALUE;

	private Const()
	{
	}

	public static boolean isValid(int value)
	{
		return value != UNDEFINED_INT;
	}
}

// Stand-in for HEC's hec.hecmath.HecMathException (not served): a failed time-series computation.
package hec.hecmath;

public class HecMathException extends Exception
{
	private static final long serialVersionUID = 1L;

	public HecMathException(String message)
	{
		super(message);
	}
}

// Stand-in for HEC's hec.data.tx.UtcIntervalOffsetMismatchException (not served): values off the interval offset of a series.
package hec.data.tx;

public class UtcIntervalOffsetMismatchException extends Exception
{
	private static final long serialVersionUID = 1L;

	public UtcIntervalOffsetMismatchException(String message)
	{
		super(message);
	}
}

// Stand-in for RMA's rma.util.IllegalTimeIntervalLengthException (not served): a time interval (rma.util.TimeInterval)
// of a length that is not positive.
package rma.util;

public class IllegalTimeIntervalLengthException extends Exception
{
	private static final long serialVersionUID = 1L;

	public IllegalTimeIntervalLengthException(String message)
	{
		super(message);
	}
}

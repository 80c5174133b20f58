// Stand-in for RMA's rma.util.IllegalTimeIntervalTypeException (not served): a time interval (rma.util.TimeInterval)
// of a unit that is not known.
package rma.util;

public class IllegalTimeIntervalTypeException extends Exception
{
	private static final long serialVersionUID = 1L;

	public IllegalTimeIntervalTypeException(String message)
	{
		super(message);
	}
}

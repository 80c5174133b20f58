// Stand-in for HEC's hec.data.tx.InvalidTimeWindowException (not served): a time window whose start is after its end.
package hec.data.tx;

public class InvalidTimeWindowException extends Exception
{
	private static final long serialVersionUID = 1L;

	public InvalidTimeWindowException(String message)
	{
		super(message);
	}
}

// Stand-in for HEC's hec.lang.NoSuchObjectException (not served): the object asked for is not there.
package hec.lang;

public class NoSuchObjectException extends RuntimeException
{
	public NoSuchObjectException(String message)
	{
		super(message);
	}
}

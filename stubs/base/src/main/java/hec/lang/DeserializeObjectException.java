// Stand-in for HEC's hec.lang.DeserializeObjectException (not served): a text that cannot be read back into objects.
package hec.lang;

public class DeserializeObjectException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public DeserializeObjectException(String message)
	{
		super(message);
	}
}

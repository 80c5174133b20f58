// Stand-in for HEC's hec.lang.ExportException (not served): a failed export of DSS data to a file.
package hec.lang;

public class ExportException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ExportException(String message)
	{
		super(message);
	}
}

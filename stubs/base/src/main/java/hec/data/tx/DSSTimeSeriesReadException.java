// Stand-in for HEC's hec.data.tx.DSSTimeSeriesReadException (not served): a failed read of a series from a DSS file, an exception the DSS
// server's interface (009 csinterface.DSSManager) declares.
package hec.data.tx;

public class DSSTimeSeriesReadException extends Exception
{
	private static final long serialVersionUID = 1L;

	public DSSTimeSeriesReadException(String message)
	{
		super(message);
	}

	public DSSTimeSeriesReadException(Throwable cause)
	{
		super(cause);
	}
}

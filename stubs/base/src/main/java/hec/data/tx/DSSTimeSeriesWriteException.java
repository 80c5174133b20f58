// Stand-in for HEC's hec.data.tx.DSSTimeSeriesWriteException (not served): a failed write of a series to a DSS file, an exception the DSS
// server's interface (009 csinterface.DSSManager) declares.
package hec.data.tx;

public class DSSTimeSeriesWriteException extends Exception
{
	private static final long serialVersionUID = 1L;

	public DSSTimeSeriesWriteException(String message)
	{
		super(message);
	}

	public DSSTimeSeriesWriteException(Throwable cause)
	{
		super(cause);
	}
}

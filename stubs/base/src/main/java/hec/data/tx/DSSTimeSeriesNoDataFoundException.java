// Stand-in for HEC's hec.data.tx.DSSTimeSeriesNoDataFoundException (not served): no series in the DSS file for the pathname and window asked for.
package hec.data.tx;

public class DSSTimeSeriesNoDataFoundException extends Exception
{
	private static final long serialVersionUID = 1L;

	public DSSTimeSeriesNoDataFoundException(String message)
	{
		super(message);
	}
}

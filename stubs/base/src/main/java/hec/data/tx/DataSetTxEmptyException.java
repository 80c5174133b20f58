// Stand-in for HEC's hec.data.tx.DataSetTxEmptyException (not served): a series with no values where values are needed, an exception the DSS
// server's interface (009 csinterface.DSSManager) declares.
package hec.data.tx;

public class DataSetTxEmptyException extends Exception
{
	private static final long serialVersionUID = 1L;

	public DataSetTxEmptyException(String message)
	{
		super(message);
	}

	public DataSetTxEmptyException(Throwable cause)
	{
		super(cause);
	}
}

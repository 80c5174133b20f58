// Stand-in for HEC's hec.data.tx.DataSetTxException (not served): a transfer series that cannot be made.
package hec.data.tx;

public class DataSetTxException extends Exception
{
	private static final long serialVersionUID = 1L;

	public DataSetTxException(String message)
	{
		super(message);
	}
}

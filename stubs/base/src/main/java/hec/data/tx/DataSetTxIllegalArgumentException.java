// Stand-in for HEC's hec.data.tx.DataSetTxIllegalArgumentException (not served): a series description or template
// that is not valid; thrown by the stand-ins DescriptionTx and DataSetTxTemplate (stubs/data), declared by 009's
// extractpost.ListParameter.
package hec.data.tx;

public class DataSetTxIllegalArgumentException extends Exception
{
	private static final long serialVersionUID = 1L;

	public DataSetTxIllegalArgumentException(String message)
	{
		super(message);
	}
}

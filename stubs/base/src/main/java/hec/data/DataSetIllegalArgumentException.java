// Stand-in for HEC's hec.data.DataSetIllegalArgumentException (not served): a data set argument that is not valid.
package hec.data;

public class DataSetIllegalArgumentException extends DataSetException
{
	private static final long serialVersionUID = 1L;

	public DataSetIllegalArgumentException(String message)
	{
		super(message);
	}

	public DataSetIllegalArgumentException(Throwable cause)
	{
		super(cause);
	}
}

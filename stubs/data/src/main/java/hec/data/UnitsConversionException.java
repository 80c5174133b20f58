// Stand-in for HEC's hec.data.UnitsConversionException (not served): units that cannot be converted into each other,
// a data-set error of the time-series model (007 DataSetException).
package hec.data;

import mil.peldaren.usace.hec.metadata.DataSetException;

public class UnitsConversionException extends DataSetException
{
	private static final long serialVersionUID = 1L;

	public UnitsConversionException(String message)
	{
		super(message);
	}
}

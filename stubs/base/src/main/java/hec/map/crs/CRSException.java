// Stand-in for HEC's hec.map.crs.CRSException (not served): a coordinate transformation failed.
package hec.map.crs;

public class CRSException extends Exception
{
	public CRSException(String message)
	{
		super(message);
	}
}

// Stand-in for HEC's hec.io.DSSArrayContainer (not served): the times and values of a series read for a
// DSSIdentifier (what the DSS server's read(DSSIdentifier) returns).
package hec.io;

public class DSSArrayContainer extends DataContainer
{
	private static final long serialVersionUID = 1L;

	public int numberRead;
	/** minutes since 31 Dec 1899 */
	public int[] timeArray;
	public double[] dataArray;
	private String _units;
	private String _type;
	private String _verticalDatumInfo;
	private String _currentVerticalDatum;

	public DSSArrayContainer(DSSIdentifier dssId)
	{
		fileName = dssId.getFileName();
		fullName = dssId.getDSSPath();
	}

	public String getUnits()
	{
		return _units;
	}

	public void setUnits(String units)
	{
		_units = units;
	}

	public String getType()
	{
		return _type;
	}

	public void setType(String type)
	{
		_type = type;
	}

	public void setVerticalDatumInfo(String info)
	{
		_verticalDatumInfo = info;
	}

	public void setCurrentVerticalDatum(String datum)
	{
		_currentVerticalDatum = datum;
	}
}

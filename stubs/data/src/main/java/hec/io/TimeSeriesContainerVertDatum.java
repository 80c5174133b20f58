// Stand-in for HEC's hec.io.TimeSeriesContainerVertDatum (not served): an elevation series with its vertical datum
// information, kept in the record's supplementalInfo as "verticalDatumInfo" and "verticalDatum".
package hec.io;

import mil.peldaren.usace.hec.metadata.VerticalDatumException;

public class TimeSeriesContainerVertDatum extends TimeSeriesContainer
{
	private static final long serialVersionUID = 1L;

	/** @return whether the parameter carries a vertical datum (an elevation, "Elev..."). */
	public static boolean isCorrectParameter(String parameter)
	{
		return parameter != null && parameter.toUpperCase().startsWith("ELEV");
	}

	/** @throws VerticalDatumException when there is no information to set */
	public void setVerticalDatumInfo(String info) throws VerticalDatumException
	{
		if (info == null || info.isBlank())
		{
			throw new VerticalDatumException("no vertical datum information");
		}
		putInfo("verticalDatumInfo", info);
	}

	/** Marks the values as given in the named datum. */
	public void forceVerticalDatum(String datum) throws VerticalDatumException
	{
		putInfo("verticalDatum", datum);
	}

	private void putInfo(String key, String value)
	{
		String line = key + "=" + value.replace("\\", "\\\\").replace("\n", "\\n");
		supplementalInfo = supplementalInfo == null || supplementalInfo.isEmpty() ? line : supplementalInfo + "\n" + line;
	}
}

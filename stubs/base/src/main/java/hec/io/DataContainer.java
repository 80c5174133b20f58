// Stand-in for HEC's hec.io.DataContainer (not served): the base of the record holders that a DSS file stores,
// each under its pathname. Serializable, as the stand-in store (hec.heclib.dss.DssRecordFile) saves them so.
package hec.io;

import java.io.Serializable;

public class DataContainer implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** the record's DSS pathname, "/A/B/C/D/E/F/" */
	public String fullName = "";

	public String getFullName()
	{
		return fullName;
	}
}

// Stand-in for HEC's hec.heclib.dss.HecDSSFileData (not served): the status of one DSS file a server has open: its
// name, size and number of records.
package hec.heclib.dss;

import java.io.Serializable;

public class HecDSSFileData implements Serializable
{
	private static final long serialVersionUID = 1L;

	public final String fileName;
	public final long size;
	public final int numberRecords;

	public HecDSSFileData(String fileName, long size, int numberRecords)
	{
		this.fileName = fileName;
		this.size = size;
		this.numberRecords = numberRecords;
	}

	@Override
	public String toString()
	{
		return fileName + " (" + numberRecords + " records, " + size + " bytes)";
	}
}

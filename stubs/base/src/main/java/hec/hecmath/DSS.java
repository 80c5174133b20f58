// Stand-in for HEC's hec.hecmath.DSS (not served): opens DSS files.
package hec.hecmath;

import hec.heclib.dss.DssRecordFile;

import java.io.IOException;

public final class DSS
{
	private DSS()
	{
	}

	/** Opens the DSS file, creating it when it does not exist. */
	public static DSSFile open(String fileName) throws IOException
	{
		return new DSSFile(DssRecordFile.open(fileName));
	}
}

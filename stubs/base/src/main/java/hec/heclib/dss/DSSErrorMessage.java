// Stand-in for HEC's hec.heclib.dss.DSSErrorMessage (not served): a severe error met on a DSS file.
package hec.heclib.dss;

import java.io.Serializable;

public class DSSErrorMessage implements Serializable
{
	private static final long serialVersionUID = 1L;

	public final String dssFileName;
	public final String errorMessage;

	public DSSErrorMessage(String dssFileName, String errorMessage)
	{
		this.dssFileName = dssFileName;
		this.errorMessage = errorMessage;
	}

	@Override
	public String toString()
	{
		return dssFileName + ": " + errorMessage;
	}
}

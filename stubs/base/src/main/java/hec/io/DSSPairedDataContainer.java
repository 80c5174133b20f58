// Stand-in for HEC's hec.io.DSSPairedDataContainer (not served): paired data as the DSS server's readPDContainer
// returns it: the x values, the curves as a Vector of double arrays, types, units and labels.
package hec.io;

import hec.heclib.util.doubleArrayContainer;

import java.util.Vector;

public class DSSPairedDataContainer extends PairedDataContainer
{
	private static final long serialVersionUID = 1L;

	public doubleArrayContainer xdata;
	/** one doubleArrayContainer for each curve */
	public Vector ydata;
	public int numberRead;
	/** a label (String) for each curve */
	public Vector labels;

	public DSSPairedDataContainer(DSSIdentifier dssId)
	{
		fileName = dssId.getFileName();
		fullName = dssId.getDSSPath();
	}
}

// Stand-in for HEC's hec.io.PairedDataContainer (not served): a paired-data record, x ordinates and one or more
// curves of y values, with their types, units and curve labels.
package hec.io;

public class PairedDataContainer extends DataContainer
{
	private static final long serialVersionUID = 1L;

	public double[] xOrdinates;
	/** yOrdinates[curve][ordinate] */
	public double[][] yOrdinates;
	public int numberOrdinates;
	public int numberCurves;
	public String xunits = "";
	public String yunits = "";
	public String xtype = "";
	public String ytype = "";
	/** a label for each curve, or null */
	public String[] labels;
	public boolean labelsUsed;
	/** digits shown after the decimal point, -1 as read */
	public int xprecision;
	public int yprecision;
	/** the parts of the pathname: A, B, D, E, and the F part (version) with a sub-version */
	public String watershed;
	public String location;
	public String other;
	public String date;
	public String version;
	public String subVersion;
	/** the x and y parameters, the two halves of the C part (e.g. "STAGE", "FLOW") */
	public String xparameter;
	public String yparameter;
	/** whether the values are kept as doubles (not floats) */
	public boolean storedAsdoubles;
	/** a rating's datum, shift and offset */
	public double datum;
	public double shift;
	public double offset;
}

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
	/** a label (String) for each curve, or null */
	public java.util.Vector labels;
}

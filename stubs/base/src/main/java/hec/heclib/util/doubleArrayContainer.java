// Stand-in for HEC's hec.heclib.util.doubleArrayContainer (not served): a holder of a double array (an
// out-parameter) and the number of its values in use.
package hec.heclib.util;

import java.io.Serializable;

public class doubleArrayContainer implements Serializable
{
	private static final long serialVersionUID = 1L;

	public double[] array;
	public int length;
}

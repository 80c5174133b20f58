// Stand-in for HEC's hec.heclib.util.intArrayContainer (not served): a holder of an int array (an out-parameter)
// and the number of its values in use.
package hec.heclib.util;

import java.io.Serializable;

public class intArrayContainer implements Serializable
{
	private static final long serialVersionUID = 1L;

	public int[] array;
	public int length;
}

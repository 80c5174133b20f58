// Stand-in for RMA's rma.util.DoubleVector (not served): a growable array of doubles.
package rma.util;

import java.io.Serializable;
import java.util.Arrays;

public class DoubleVector implements Serializable
{
	private static final long serialVersionUID = 1L;

	protected double[] _data = new double[10];
	protected int _size;

	/** Shrinks the storage to the elements held. */
	public void trimToSize()
	{
		_data = Arrays.copyOf(_data, _size);
	}
}

// Stand-in for RMA's rma.util.IntVector (not served): a growable array of ints.
package rma.util;

import java.io.Serializable;
import java.util.Arrays;

public class IntVector implements Serializable
{
	private static final long serialVersionUID = 1L;

	protected int[] _data = new int[10];
	protected int _size;

	/** Shrinks the storage to the elements held. */
	public void trimToSize()
	{
		_data = Arrays.copyOf(_data, _size);
	}
}

// Stand-in for RMA's rma.util.LongVector (not served): a growable array of longs.
package rma.util;

import java.io.Serializable;
import java.util.Arrays;

public class LongVector implements Serializable
{
	private static final long serialVersionUID = 1L;

	protected long[] _data = new long[10];
	protected int _size;

	/** Shrinks the storage to the elements held. */
	public void trimToSize()
	{
		_data = Arrays.copyOf(_data, _size);
	}
}

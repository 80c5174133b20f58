// Stand-in for HEC's hec.heclib.util.stringContainer (not served): a holder of a string (an out-parameter).
package hec.heclib.util;

import java.io.Serializable;

public class stringContainer implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String string;

	@Override
	public String toString()
	{
		return string;
	}
}

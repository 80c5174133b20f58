// Stand-in for RMA's rma.util.MethodCompare (not served): orders methods by name, then by their parameters.
package rma.util;

import java.lang.reflect.Method;
import java.util.Comparator;

public class MethodCompare implements Comparator<Method>
{
	@Override
	public int compare(Method a, Method b)
	{
		int c = a.getName().compareTo(b.getName());
		return c != 0 ? c : a.toString().compareTo(b.toString());
	}
}

// Stand-in for RMA's rma.util.RMAUtil (not served): tells a component's enclosing Modifiable that it was modified.
package rma.util;

import java.awt.Component;
import java.awt.Container;
import rma.lang.Modifiable;

public final class RMAUtil
{
	private RMAUtil()
	{
	}

	/** Marks the nearest enclosing container that is Modifiable as modified. */
	public static void setParentModified(Component component)
	{
		for (Container c = component.getParent(); c != null; c = c.getParent())
		{
			if (c instanceof Modifiable)
			{
				((Modifiable) c).setModified(true);
				return;
			}
		}
	}
}

// Stand-in for HEC's hec.gfx2d.ObjectSelectionEvent (not served): tells that an object of a plot (its source, e.g. a
// glyph) was selected.
package hec.gfx2d;

import java.util.EventObject;

public class ObjectSelectionEvent extends EventObject
{
	public ObjectSelectionEvent(Object source)
	{
		super(source);
	}
}

// Stand-in for HEC's hec.gfx2d.ObjectSelectionListener (not served): told when an object of a plot is selected.
package hec.gfx2d;

import java.util.EventListener;

public interface ObjectSelectionListener extends EventListener
{
	void objectSelectionChanged(ObjectSelectionEvent e);
}

// Stand-in for HEC's layer-tree event listener (hec.map, not served): told when a layer node is toggled.
package hec.map;

import java.util.EventObject;

public interface LayerSelectionListener
{
	void layerSelectionChanged(EventObject event);
}

// Stand-in for HEC's hec.map.JLayerSelectionParent (not served): the layer tree holding layer selections.
package hec.map;

public interface JLayerSelectionParent
{
	void nodeChanged(JLayerSelection selection);

	void setModifiedLayerSelection(JLayerSelection selection);
}

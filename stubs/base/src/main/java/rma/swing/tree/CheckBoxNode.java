// Stand-in for RMA's rma.swing.tree.CheckBoxNode (not served): a tree node shown with a check box.
package rma.swing.tree;

public interface CheckBoxNode
{
	boolean isSelected();

	void setSelected(boolean selected);

	/** @return 0 for a plain check box */
	int getSelectionMode();

	Object getUserObject();
}

// Stand-in for RMA's rma.swing.tree.CheckBoxTreeRenderer (not served): draws CheckBoxNode tree nodes as a check box
// with the node's text, other nodes as plain labels.
package rma.swing.tree;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

public class CheckBoxTreeRenderer implements TreeCellRenderer
{
	private final JCheckBox _checkBox = new JCheckBox();
	private final DefaultTreeCellRenderer _label = new DefaultTreeCellRenderer();

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean expanded,
			boolean leaf, int row, boolean hasFocus)
	{
		if (!(value instanceof CheckBoxNode))
			return _label.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, hasFocus);
		CheckBoxNode node = (CheckBoxNode) value;
		_checkBox.setText(String.valueOf(value));
		_checkBox.setSelected(node.isSelected());
		_checkBox.setOpaque(isSelected);
		_checkBox.setBackground(UIManager.getColor(isSelected ? "Tree.selectionBackground" : "Tree.textBackground"));
		_checkBox.setForeground(UIManager.getColor(isSelected ? "Tree.selectionForeground" : "Tree.textForeground"));
		return _checkBox;
	}
}

package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map;

import hec.map.JLayerSelectorTreePanel;
import hec.map.ModelDrawingAttributeSet;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import rma.swing.tree.CheckBoxNode;

/**
 *    Lets the checkbox of a tree node be toggled without first selecting the node
 *    (toggle immediately without needing a second click).  This is not built into the JTree and
 *    thus needs to be done.  A mouse click on the checkbox icon of a CheckBoxNode
 *    toggles its selection and tells the tree to re-display that node.
 */
public class NodeSelectionListener extends MouseAdapter {
    JTree tree;
    Rectangle _iconRect;
	private final LayerSelectorPanel _layerSelectorPanel;

    public NodeSelectionListener(JTree tree, LayerSelectorPanel layerSelectorPanel) {
        this.tree = tree;
		_layerSelectorPanel = layerSelectorPanel;
		Icon icon = UIManager.getIcon("CheckBox.icon");
		_iconRect = new Rectangle(0,0,icon.getIconWidth(), icon.getIconHeight());
    }

    /**
     * Called when a mouse button is clicked
     */
	@Override
    public void mouseClicked(MouseEvent e) {

        int x=e.getX();
        int y=e.getY();
        // Outside any row this returns -1, getPathForRow gives null, and the click is ignored.
        int row=tree.getRowForLocation(x,y);
        TreePath  path=tree.getPathForRow(row);
        boolean toggle=false;

        if(path!=null) {
			// Menu state is refreshed for any click on a row, before the click type is examined.
			_layerSelectorPanel.setMenuStateAccess(path);
            Rectangle r=tree.getRowBounds(row);
            Object obj = path.getLastPathComponent();
            // Only a strip one checkbox-icon wide at the row's left edge counts, and it excludes
            // the edge itself. A click here toggles whatever the button or click count, and the
            // popup branches are skipped.
            if(x>r.x && x<(r.x + _iconRect.width)){
              toggle=true;
            }
			// the popup menu is tied to objects not checkboxes
			else if (obj instanceof PopupMenuProvider && (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)))
			{
				// set the selected node
				tree.setSelectionPath(path);
				((PopupMenuProvider) obj).showPopupMenu(e);
			}
			else if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e) || e.getClickCount()>=2)
			  {
				tree.setSelectionPath(path);
				if (obj instanceof JLayerSelectorTreePanel.JLayerSelectionNode)
				{
					((JLayerSelectorTreePanel.JLayerSelectionNode)obj).getLayerSelection().mouseClicked(e);
				}
				else if(obj instanceof JLayerSelectorTreePanel.CheckBoxNode && path.getPathCount()>2) {
					ModelDrawingAttributeSet mdas = ((JLayerSelectorTreePanel.CheckBoxNode)obj).getAttributeSet();
					String attributeName = ((JLayerSelectorTreePanel.CheckBoxNode)obj).getAttributeName();
					((JLayerSelectorTreePanel.JLayerSelectionNode)
							((JLayerSelectorTreePanel.CheckBoxNode)obj).getParent()).getLayerSelection()
							.attributeMouseClicked(e,mdas, attributeName);
				}
				else {// default pop up
					_layerSelectorPanel.displayRootPopup(obj, e);
				}
				return;
			}
            if(obj instanceof CheckBoxNode && toggle){
                // Only row 0 asks for the whole tree to be revalidated and repainted. Other rows
                // rely on nodeChanged alone.
                toggleNode(row == 0, (CheckBoxNode) obj, path);
            }
        }
    }

    private void toggleNode(boolean revalidate, CheckBoxNode nodeSelected, TreePath path) {
		boolean isSelected=!nodeSelected.isSelected();
		nodeSelected.setSelected(isSelected);
		// The map is redrawn with the new state before the tree is told, and toggle listeners are
		// notified last, after menu state is refreshed.
		_layerSelectorPanel.getMapPanel().paintMap();
		((DefaultTreeModel)tree.getModel()).nodeChanged((TreeNode) nodeSelected);
		if(revalidate) {
			tree.revalidate();
			tree.repaint();
		}
		_layerSelectorPanel.setMenuStateAccess(path);
		_layerSelectorPanel.fireNodeToggleEventAccess(nodeSelected);
    }
}

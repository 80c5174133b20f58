// Stand-in for HEC's hec.map.JLayerSelectorTreePanel (not served): the tree of a map panel's layers: one
// JLayerSelectionNode per glyph (made by LayerSelectionFactory), the first node the top layer; its check box shows
// or hides the layer, its popup menu moves it; moves reorder the tree (subclasses apply the order to the panel).
package hec.map;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import rma.lang.Modifiable;
import rma.swing.tree.CheckBoxTreeRenderer;

public class JLayerSelectorTreePanel extends JPanel implements JLayerSelectionParent, MapGlyphListener,
		PropertyChangeListener
{
	protected final DefaultMutableTreeNode ROOTNODE = new DefaultMutableTreeNode("Layers");
	protected JTree layersTree = new JTree(ROOTNODE);
	protected MapPanel _mapPanel;
	protected JFrame _parentForDialogs;
	protected Modifiable _modifiableParent;
	protected List _nodesList = new ArrayList();
	private JLayerSelection _currentLayer;
	private final List<LayerSelectionListener> _listeners = new ArrayList<>();

	public JLayerSelectorTreePanel(JFrame parentForDialogs, Modifiable modifiableParent, Window parentForClosing,
			boolean okcancelEnabled, MapPanel panel, boolean addMenuToFrame)
	{
		super(new BorderLayout());
		_parentForDialogs = parentForDialogs;
		_modifiableParent = modifiableParent;
		_mapPanel = panel;
		layersTree.setRootVisible(true);
		layersTree.setCellRenderer(createDefaultCheckBoxTreeCellRenderer());
		layersTree.addMouseListener(createDefaultMouseListener());
		add(new JScrollPane(layersTree), BorderLayout.CENTER);
		if (panel != null)
			setGlyphVector(panel.glyphList());
	}

	/** A layer node: its check box is the layer's shown flag. */
	public class JLayerSelectionNode extends DefaultMutableTreeNode implements rma.swing.tree.CheckBoxNode
	{
		public JLayerSelectionNode(JLayerSelection selection)
		{
			super(selection);
		}

		public JLayerSelection getLayerSelection()
		{
			return (JLayerSelection) getUserObject();
		}

		@Override
		public boolean isSelected()
		{
			return getLayerSelection().getLayerShown();
		}

		@Override
		public void setSelected(boolean selected)
		{
			getLayerSelection().setLayerShown(selected);
		}

		@Override
		public int getSelectionMode()
		{
			return 0;
		}

		@Override
		public String toString()
		{
			return getLayerSelection().getName();
		}
	}

	/** A drawing attribute node under a model layer. */
	public class CheckBoxNode extends DefaultMutableTreeNode implements rma.swing.tree.CheckBoxNode
	{
		private final ModelDrawingAttributeSet _attributeSet;
		private final String _attributeName;

		public CheckBoxNode(ModelDrawingAttributeSet attributeSet, String attributeName)
		{
			super(attributeName);
			_attributeSet = attributeSet;
			_attributeName = attributeName;
		}

		public ModelDrawingAttributeSet getAttributeSet()
		{
			return _attributeSet;
		}

		public String getAttributeName()
		{
			return _attributeName;
		}

		@Override
		public boolean isSelected()
		{
			return _attributeSet.isShown(_attributeName);
		}

		@Override
		public void setSelected(boolean selected)
		{
			_attributeSet.setShown(_attributeName, selected);
		}

		@Override
		public int getSelectionMode()
		{
			return 0;
		}
	}

	protected MouseListener createDefaultMouseListener()
	{
		return new java.awt.event.MouseAdapter()
		{
		};
	}

	protected CheckBoxTreeRenderer createDefaultCheckBoxTreeCellRenderer()
	{
		return new CheckBoxTreeRenderer();
	}

	public MapPanel getMapPanel()
	{
		return _mapPanel;
	}

	public void setMapPanel(MapPanel panel)
	{
		_mapPanel = panel;
	}

	@Override
	public void mapGlyphsChanged()
	{
		if (_mapPanel != null)
			setGlyphVector(_mapPanel.glyphList());
	}

	/** Rebuilds the tree from the panel's glyphs, the last glyph (drawn on top) first. */
	public void setGlyphVector(List list)
	{
		removeAllSelections();
		ROOTNODE.removeAllChildren();
		for (int i = list.size() - 1; i >= 0; --i)
		{
			MapGlyph g = (MapGlyph) list.get(i);
			JLayerSelection ls = (JLayerSelection) LayerSelectionFactory.buildSelection(this, _parentForDialogs, _mapPanel, g);
			ls.addPropertyChangeListener(this);
			addSelection(ls, ROOTNODE);
		}
		layersTree.setModel(new DefaultTreeModel(ROOTNODE));
	}

	public JLayerSelectionNode addSelection(JLayerSelection ls, DefaultMutableTreeNode parent)
	{
		JLayerSelectionNode node = new JLayerSelectionNode(ls);
		ls.setTreeNode(node);
		parent.add(node);
		_nodesList.add(node);
		return node;
	}

	public void removeAllSelections()
	{
		for (JLayerSelection ls : getSelections())
			ls.cleanUp();
		_nodesList.clear();
		_currentLayer = null;
	}

	public List<JLayerSelection> getSelections()
	{
		List<JLayerSelection> list = new ArrayList<>();
		for (Object node : _nodesList)
			list.add(((JLayerSelectionNode) node).getLayerSelection());
		return list;
	}

	public void setCurrentLayer(JLayerSelection ls)
	{
		_currentLayer = ls;
	}

	/** Makes the layer of the path the current one. */
	protected void setMenuState(TreePath path)
	{
		Object last = path == null ? null : path.getLastPathComponent();
		setCurrentLayer(last instanceof JLayerSelectionNode ? ((JLayerSelectionNode) last).getLayerSelection() : null);
	}

	public void addLayerSelectionEventListener(LayerSelectionListener listener)
	{
		_listeners.add(listener);
	}

	protected void fireNodeToggleEvent(rma.swing.tree.CheckBoxNode node)
	{
		for (LayerSelectionListener l : new ArrayList<>(_listeners))
			l.layerSelectionChanged(new EventObject(node));
	}

	protected void paintMap()
	{
		if (_mapPanel != null)
			_mapPanel.paintMap();
	}

	public void nodeChanged(DefaultMutableTreeNode node)
	{
		if (node.getRoot() == ROOTNODE)
			((DefaultTreeModel) layersTree.getModel()).nodeChanged(node);
	}

	@Override
	public void nodeChanged(JLayerSelection selection)
	{
		if (selection.getTreeNode() != null)
			nodeChanged(selection.getTreeNode());
	}

	@Override
	public void setModifiedLayerSelection(JLayerSelection selection)
	{
		if (_modifiableParent != null)
			_modifiableParent.setModified(true);
	}

	@Override
	public void propertyChange(PropertyChangeEvent event)
	{
	}

	private void moveCurrent(int where)
	{
		JLayerSelection ls = _currentLayer;
		if (ls == null || ls.getTreeNode() == null || ls.getTreeNode().getParent() == null)
			return;
		JLayerSelectionNode node = ls.getTreeNode();
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
		int index = parent.getIndex(node);
		int last = parent.getChildCount() - 1;
		int to = where == 0 ? 0 : where == 1 ? index - 1 : where == 2 ? index + 1 : last;
		if (to < 0 || to > last || to == index)
			return;
		DefaultTreeModel model = (DefaultTreeModel) layersTree.getModel();
		model.removeNodeFromParent(node);
		model.insertNodeInto(node, parent, to);
		_nodesList.remove(node);
		_nodesList.add(Math.min(to, _nodesList.size()), node);
		layersTree.setSelectionPath(new TreePath(node.getPath()));
	}

	public void moveCurrentLayerTop()
	{
		moveCurrent(0);
	}

	public void moveCurrentLayerUp()
	{
		moveCurrent(1);
	}

	public void moveCurrentLayerDown()
	{
		moveCurrent(2);
	}

	public void moveCurrentLayerBottom()
	{
		moveCurrent(3);
	}

	public void moveSelectionUp()
	{
		moveCurrentLayerUp();
	}

	public void moveSelectionDown()
	{
		moveCurrentLayerDown();
	}

	public void collapse()
	{
		TreePath path = layersTree.getSelectionPath();
		if (path != null)
			layersTree.collapsePath(path);
	}

	public void displayViewPopup(MouseEvent e)
	{
		JPopupMenu menu = new JPopupMenu();
		JMenuItem collapse = new JMenuItem("Collapse");
		collapse.addActionListener(a -> collapse());
		menu.add(collapse);
		menu.show(e.getComponent(), e.getX(), e.getY());
	}
}

// Stand-in for HEC's hec.map.JLayerSelection (not served): a map layer's entry in the layer tree: its name, shown
// flag, a copy of its drawing record (which it observes) and the popup menu of the layer (shown, move, options,
// then the subclass's createPropertiesMenu items).
package hec.map;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Observable;
import java.util.Observer;
import java.util.function.Predicate;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public class JLayerSelection extends JPanel implements Observer, ActionListener
{
	protected JLayerSelectionParent _parent;
	protected JFrame _parentFrame;
	protected MapPanel _mapPanel;
	protected MapGlyph _glyph;
	protected GlyphDataRecord _copyOfData;
	protected JMenuItem _legendMenuItem = new JMenuItem("Legend...");
	protected JPanel _extraPanel = new JPanel(new BorderLayout());
	protected JCheckBoxMenuItem _layerShown = new JCheckBoxMenuItem("Layer Shown");
	protected JMenuItem _moveToTopMenu = new JMenuItem("Move to Top");
	private String _name;
	private JLayerSelectorTreePanel.JLayerSelectionNode _treeNode;
	private boolean _movable = true;
	private Predicate<JLayerSelection> _canMoveUp = new DefaultCanMoveUpMenuEnabledRule();
	private Predicate<JLayerSelection> _canMoveDown = new DefaultCanMoveDownMenuEnabledRule();

	public JLayerSelection(JLayerSelectionParent parent, JFrame parentFrame, MapPanel mapPanel, MapGlyph glyph)
	{
		super(new BorderLayout());
		_parent = parent;
		_parentFrame = parentFrame;
		_mapPanel = mapPanel;
		_glyph = glyph;
		_name = glyph.getMap().getMapIdentifier().getName();
		_copyOfData = glyph.getDataRecord();
		if (_copyOfData != null)
			_copyOfData.addObserver(this);
		_layerShown.setSelected(glyph.isShown());
		_layerShown.addActionListener(e -> setLayerShown(_layerShown.isSelected()));
		add(_extraPanel, BorderLayout.CENTER);
	}

	@Override
	public String getName()
	{
		return _name;
	}

	@Override
	public void setName(String name)
	{
		_name = name;
	}

	@Override
	public String toString()
	{
		return _name;
	}

	public MapGlyph getGlyph()
	{
		return _glyph;
	}

	public GlyphDataRecord getDataRecord()
	{
		return _copyOfData;
	}

	/** Takes a new drawing record; the tree applies it to the glyph ("NewGlyphDataRecord"). */
	public void setDataRecord(GlyphDataRecord record)
	{
		if (_copyOfData != null)
			_copyOfData.deleteObserver(this);
		GlyphDataRecord old = _copyOfData;
		_copyOfData = record;
		if (record != null)
			record.addObserver(this);
		firePropertyChange("NewGlyphDataRecord", old, record);
	}

	/** Gives the glyph the selection's drawing record. */
	public void updateGlyph()
	{
		_glyph.setDataRecord(_copyOfData);
	}

	public boolean getLayerShown()
	{
		return _glyph.isShown();
	}

	public void setLayerShown(boolean tf)
	{
		_glyph.setShown(tf);
		_layerShown.setSelected(tf);
		if (_mapPanel != null)
			_mapPanel.paintMap();
	}

	public JLayerSelectorTreePanel.JLayerSelectionNode getTreeNode()
	{
		return _treeNode;
	}

	void setTreeNode(JLayerSelectorTreePanel.JLayerSelectionNode node)
	{
		_treeNode = node;
	}

	public void setIsMovableInList(boolean movable)
	{
		_movable = movable;
	}

	public void setCanMoveUpMenuEnabledRule(Predicate<JLayerSelection> rule)
	{
		_canMoveUp = rule;
	}

	public void setCanMoveDownMenuEnabledRule(Predicate<JLayerSelection> rule)
	{
		_canMoveDown = rule;
	}

	/** Called when the drawing record changes: the glyph takes it and the map is redrawn. */
	@Override
	public void update(Observable o, Object arg)
	{
		updateGlyph();
		if (_mapPanel != null)
			_mapPanel.paintMap();
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
	}

	public void refresh()
	{
		_layerShown.setSelected(_glyph.isShown());
	}

	public void cleanUp()
	{
		if (_copyOfData != null)
			_copyOfData.deleteObserver(this);
	}

	/** Right click: the layer's popup menu; double click: its options. */
	public void mouseClicked(MouseEvent e)
	{
		if (SwingUtilities.isRightMouseButton(e) || e.isPopupTrigger())
			buildPopupMenu().show(e.getComponent(), e.getX(), e.getY());
		else if (e.getClickCount() >= 2)
			showOptionDialog();
	}

	public void attributeMouseClicked(MouseEvent e, ModelDrawingAttributeSet mdas, String attributeName)
	{
		if (mdas != null)
			mdas.setShown(attributeName, !mdas.isShown(attributeName));
	}

	/** The layer's popup menu, as the tree shows it. */
	public JPopupMenu buildPopupMenu()
	{
		JPopupMenu menu = new JPopupMenu();
		menu.add(_layerShown);
		menu.addSeparator();
		JLayerSelectorTreePanel tree = _parent instanceof JLayerSelectorTreePanel ? (JLayerSelectorTreePanel) _parent : null;
		_moveToTopMenu = new JMenuItem("Move to Top");
		_moveToTopMenu.addActionListener(e -> tree.moveCurrentLayerTop());
		JMenuItem up = new JMenuItem("Move Up");
		up.addActionListener(e -> tree.moveCurrentLayerUp());
		JMenuItem down = new JMenuItem("Move Down");
		down.addActionListener(e -> tree.moveCurrentLayerDown());
		JMenuItem bottom = new JMenuItem("Move to Bottom");
		bottom.addActionListener(e -> tree.moveCurrentLayerBottom());
		boolean movable = _movable && tree != null;
		_moveToTopMenu.setEnabled(movable && _canMoveUp.test(this));
		up.setEnabled(movable && _canMoveUp.test(this));
		down.setEnabled(movable && _canMoveDown.test(this));
		bottom.setEnabled(movable && _canMoveDown.test(this));
		menu.add(_moveToTopMenu);
		menu.add(up);
		menu.add(down);
		menu.add(bottom);
		menu.addSeparator();
		addActionsToPopup(menu);
		createPropertiesMenu(menu);
		return menu;
	}

	protected void addActionsToPopup(JPopupMenu popupMenu)
	{
	}

	/** Adds the options item; subclasses add theirs first. */
	protected void createPropertiesMenu(JPopupMenu menu)
	{
		JMenuItem options = new JMenuItem("Options...");
		options.addActionListener(e -> showOptionDialog());
		menu.add(options);
		menu.add(_legendMenuItem);
	}

	protected void addOptionsPopupMenu()
	{
	}

	public void showOptionDialog()
	{
	}

	/** A layer may move up when it is not the first of its siblings. */
	public static class DefaultCanMoveUpMenuEnabledRule implements Predicate<JLayerSelection>
	{
		@Override
		public boolean test(JLayerSelection t)
		{
			DefaultMutableTreeNode node = t.getTreeNode();
			TreeNode parent = node == null ? null : node.getParent();
			return parent != null && parent.getIndex(node) > 0;
		}
	}

	/** A layer may move down when it is not the last of its siblings. */
	public static class DefaultCanMoveDownMenuEnabledRule implements Predicate<JLayerSelection>
	{
		@Override
		public boolean test(JLayerSelection t)
		{
			DefaultMutableTreeNode node = t.getTreeNode();
			TreeNode parent = node == null ? null : node.getParent();
			return parent != null && parent.getIndex(node) < parent.getChildCount() - 1;
		}
	}
}

/*
 * Shows a map panel's glyphs as a checkbox tree of layer selections and writes changes in layer
 * order and visibility back to that map panel. setGlyphVector builds the tree from a glyph list,
 * recursing into child glyphs. Each rebuild or move first records which nodes or glyphs are
 * expanded, lets the superclass act, then re-expands them. After a top-level move, apply2 regroups
 * GIS and non-GIS siblings, splits the glyphs into regular, manager and background lists for the
 * map panel, and repaints. Move-up and move-down menu rules are attached to the current layer when
 * it is selected.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map;

import hec.map.JLayerSelection;
import hec.map.JLayerSelectorTreePanel;
import hec.map.LayerSelectionFactory;
import hec.map.MapGlyph;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface;
import hec.map.MapPanel;
import hec.map.MapPosition;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import rma.lang.Modifiable;
import rma.swing.tree.CheckBoxTreeRenderer;

public class LayerSelectorPanel extends JLayerSelectorTreePanel {

  /**
   * Registers this panel as a glyph listener only when a map panel is given, then installs the
   * repaint listener for layer selection events.
   */
  public LayerSelectorPanel(
      JFrame parentForDialogs,
      Modifiable modifiableParent,
      Window parentForClosing,
      boolean okcancelEnabled,
      MapPanel panel,
      boolean addMenuToFrame) {
    super(
        parentForDialogs, modifiableParent, parentForClosing, okcancelEnabled, panel, addMenuToFrame);
    if (panel != null) {
      panel.addMapGlyphListener(this);
    }
    initListeners();
  }

  /**
   * Same as the full constructor, with addMenuToFrame set to true.
   */
  public LayerSelectorPanel(
      JFrame parentForDialogs,
      Modifiable modifiableParent,
      Window parentForClosing,
      boolean okcancelEnabled,
      MapPanel panel) {
    this(parentForDialogs, modifiableParent, parentForClosing, okcancelEnabled, panel, true);
  }

  /**
   * Worked example for root -> a -> b, called as getPathToRoot(b, 0): the depth rises to 3 at
   * root, so a 3-slot array is made; root fills slot 3-3=0, a fills slot 3-2=1 and b fills slot
   * 3-1=2. Null comes back only when the first call passes a null node.
   */
  protected TreeNode[] getPathToRoot(TreeNode node, int depth) {
    TreeNode[] retNodes;
    // This method recurses, traversing towards the root in order
    // size the array. On the way back, it fills in the nodes,
    // starting from the root and working back to the original node.
    if (node == null) {
      if (depth == 0) {
        return null;
      } else {
        retNodes = new TreeNode[depth];
      }
    } else {
      depth++;
      retNodes = getPathToRoot(node.getParent(), depth);
      retNodes[retNodes.length - depth] = node;
    }
    return retNodes;
  }

  /**
   * Expanded nodes are collected before the superclass handles the change, because that step
   * rebuilds the tree.
   */
  public void mapGlyphsChanged() {
    Collection<TreeNode> expandedNodesAndChildren = getExpandedNodesAndChildren(ROOTNODE, p -> true);
    super.mapGlyphsChanged();
    // restore the expansion state after the tree was rebuilt
    for (TreeNode treeNode : expandedNodesAndChildren) {
      layersTree.expandPath(new TreePath(getPathToRoot(treeNode, 0)));
    }
  }

  /**
   * Walks the tree depth-first from the root, parents before children, and returns only layer
   * nodes that pass the test, in that order.
   */
  public List<JLayerSelectionNode> findLayerSelectionNodes(Predicate test) {
    return getNodesAndChildren(ROOTNODE, p -> p instanceof JLayerSelectionNode && test.test(p))
        .stream()
        .map(p -> (JLayerSelectionNode) p)
        .collect(Collectors.toList());
  }

  public void refreshAll() {
    Collection<TreeNode> nodesAndChildren = getNodesAndChildren(ROOTNODE, p -> p instanceof JLayerSelectionNode);
    for (TreeNode treeNode : nodesAndChildren) {
      ((JLayerSelectionNode) treeNode).getLayerSelection().refresh();
    }
  }

  /**
   * Expanded nodes are captured below node only, so the rest of the tree is left untouched.
   */
  public void nodeChanged(DefaultMutableTreeNode node) {
    Collection<TreeNode> expandedNodesAndChildren = getExpandedNodesAndChildren(node, p -> true);
    super.nodeChanged(node);
    for (TreeNode treeNode : expandedNodesAndChildren) {
      layersTree.expandPath(new TreePath(getPathToRoot(treeNode, 0)));
    }
  }

  /**
   * A structure-change event makes JTree drop the expansion state under node, so expanded
   * descendants are collected first and re-expanded after the event.
   */
  public void nodeStructureChanged(TreeNode node) {
    Collection<TreeNode> expandedNodesAndChildren = getExpandedNodesAndChildren(node, p -> true);
    ((DefaultTreeModel) layersTree.getModel()).nodeStructureChanged(node);
    for (TreeNode treeNode : expandedNodesAndChildren) {
      layersTree.expandPath(new TreePath(getPathToRoot(treeNode, 0)));
    }
  }

  protected MouseListener createDefaultMouseListener() {
    return new NodeSelectionListener(layersTree, this);
  }

  /**
   * The custom GIS check is the left side of each and(), so it runs first and short-circuits the
   * default rule when it fails.
   */
  public void setCurrentLayer(JLayerSelection ls) {
    super.setCurrentLayer(ls);
    if (ls == null) {
      return;
    }
    Predicate<JLayerSelection> rule =
        new CanMoveGisLayerDown().and(new JLayerSelection.DefaultCanMoveDownMenuEnabledRule());
    ls.setCanMoveDownMenuEnabledRule(rule);
    rule = new CanMoveGisLayerUp().and(new JLayerSelection.DefaultCanMoveUpMenuEnabledRule());
    ls.setCanMoveUpMenuEnabledRule(rule);
  }

  /**
   * A GIS layer may only move up when the node above it is also a GIS layer.
   */
  private class CanMoveGisLayerUp implements Predicate<JLayerSelection> {
    /**
     * Non-GIS layers always pass. A GIS layer passes only when its previous sibling is also GIS. A
     * first child (idx 0 gives -1) or a node without a parent finds no neighbour and fails.
     */
    public boolean test(JLayerSelection t) {
      JLayerSelectionNode treeNode = t.getTreeNode();
      boolean isGisNode = isNodeGIS(treeNode);
      if (isGisNode) {
        TreeNode parentNode = treeNode.getParent();
        int idx = parentNode != null ? parentNode.getIndex(treeNode) : -1;
        TreeNode oneNodeUp = getTreeNodeChildAt(parentNode, idx - 1);
        return oneNodeUp instanceof DefaultMutableTreeNode && isNodeGIS((DefaultMutableTreeNode) oneNodeUp);
      }
      return true;
    }
  }

  /**
   * A non-GIS layer may only move down when the node below it is also a non-GIS layer.
   */
  private class CanMoveGisLayerDown implements Predicate<JLayerSelection> {
    /**
     * GIS layers always pass. A non-GIS layer passes only when its next sibling is also non-GIS,
     * so the last child, with no next sibling, fails.
     */
    public boolean test(JLayerSelection t) {
      JLayerSelectionNode treeNode = t.getTreeNode();
      boolean isGisNode = isNodeGIS(treeNode);
      if (isGisNode) {
        return true;
      }
      TreeNode parentNode = treeNode.getParent();
      int idx = parentNode != null ? parentNode.getIndex(treeNode) : -1;
      TreeNode oneNodeDown = getTreeNodeChildAt(parentNode, idx + 1);
      return oneNodeDown instanceof DefaultMutableTreeNode && !isNodeGIS((DefaultMutableTreeNode) oneNodeDown);
    }
  }

  /**
   * Out-of-range indexes, including -1, and a null parent give null instead of an exception, so
   * callers can treat "no neighbour" as a failed instanceof check.
   */
  private static TreeNode getTreeNodeChildAt(TreeNode parent, int index) {
    if (parent != null && index >= 0 && index < parent.getChildCount()) {
      return parent.getChildAt(index);
    }
    return null;
  }

  private void initListeners() {
    // Repaints the map whenever a layer selection event fires
    addLayerSelectionEventListener(
        arg -> {
          // When no map panel is set, nothing is repainted.
          if (this._mapPanel != null) {
            this._mapPanel.paintMap();
            Object source = arg.getSource();
            if (source instanceof JLayerSelectionNode) {
              JLayerSelectionNode node = (JLayerSelectionNode) source;
            }
          }
        });
  }

  public void propertyChange(PropertyChangeEvent event) {
    // This property name is matched ignoring case, while "NodeStructureChanged" must match
    // exactly; any other event goes to the superclass.
    if ("NewGlyphDataRecord".equalsIgnoreCase(event.getPropertyName())) {
      JLayerSelection selection = (JLayerSelection) event.getSource();
      selection.updateGlyph();
      this._mapPanel.paintMap();
    } else if ("NodeStructureChanged".equals(event.getPropertyName())) {
      JLayerSelection selection = (JLayerSelection) event.getSource();
      JLayerSelectionNode treeNode = selection.getTreeNode();
      nodeStructureChanged(treeNode);
    } else {
      super.propertyChange(event);
    }
  }

  public void setTreeEnabled(boolean b) {
    this.layersTree.setEnabled(b);
  }

  /**
   * Every move follows one pattern: record expanded glyphs (glyphs, not nodes, because nodes can
   * be replaced), move, sync the map through apply2, then re-expand.
   */
  public void moveSelectionDown() {
    Set<MapGlyph> expandedSet = getExpandedGlyphs();
    super.moveSelectionDown();
    apply2();
    expandGlyphs(expandedSet);
  }

  public void moveSelectionUp() {
    Set<MapGlyph> expandedSet = getExpandedGlyphs();
    super.moveSelectionUp();
    apply2();
    expandGlyphs(expandedSet);
  }

  public void moveCurrentLayerBottom() {
    Set<MapGlyph> expandedSet = getExpandedGlyphs();
    super.moveCurrentLayerBottom();
    apply2();
    expandGlyphs(expandedSet);
  }

  /**
   * Unlike the top-level moves, the child variants skip apply2, so only the tree changes and the
   * map panel's lists are not rebuilt here.
   */
  public void moveCurrentChildLayerBottom() {
    Set<MapGlyph> expandedSet = getExpandedGlyphs();
    super.moveCurrentLayerBottom();
    expandGlyphs(expandedSet);
  }

  public void moveCurrentLayerDown() {
    Set<MapGlyph> expandedSet = getExpandedGlyphs();
    super.moveCurrentLayerDown();
    apply2();
    expandGlyphs(expandedSet);
  }

  public void moveCurrentChildLayerDown() {
    Set<MapGlyph> expandedSet = getExpandedGlyphs();
    super.moveCurrentLayerDown();
    expandGlyphs(expandedSet);
  }

  public void moveCurrentLayerTop() {
    Set<MapGlyph> expandedSet = getExpandedGlyphs();
    super.moveCurrentLayerTop();
    apply2();
    expandGlyphs(expandedSet);
  }

  /**
   * Returns null when nothing is selected; the cast assumes every selected node is a
   * DefaultMutableTreeNode.
   */
  public DefaultMutableTreeNode getCurrentNode() {
    DefaultMutableTreeNode curNode = null;
    TreePath path = this.layersTree.getSelectionPath();
    if (path != null) {
      curNode = (DefaultMutableTreeNode) path.getLastPathComponent();
    }
    return curNode;
  }

  /**
   * True when the node's parent has no parent, that is, when the node is a top-level layer. A null
   * node gives false.
   */
  private boolean isParentRoot(DefaultMutableTreeNode node) {
    boolean isRoot = false;
    if (node != null) {
      TreeNode parentNode = node.getParent();
      isRoot = (parentNode.getParent() == null);
    }
    return isRoot;
  }

  /**
   * A node counts as GIS only if it holds a layer selection with a glyph whose map is neither a
   * manager nor a background map. Any other node, including one without a glyph, is non-GIS.
   */
  private boolean isNodeGIS(DefaultMutableTreeNode node) {
    boolean isGIS = false;
    Object userObj = node.getUserObject();
    if (userObj instanceof JLayerSelection) {
      JLayerSelection ls = (JLayerSelection) userObj;
      MapGlyph glyph = ls.getGlyph();
      if (glyph != null) {
        MapIdentifier mapId = glyph.getMap().getMapIdentifier();
        if (!mapId.isManager() && !mapId.isBackground()) {
          isGIS = true;
        }
      }
    }
    return isGIS;
  }

  /**
   * Moves the non-GIS siblings that follow the current GIS node in front of it, stopping at the
   * next GIS node. For [A, G, N1, N2, G2] with G current: N1 goes to index 1, giving [A, N1, G,
   * N2, G2]; N2 goes to index 2, giving [A, N1, N2, G, G2]; the loop stops at G2.
   */
  private void resortGISNode(DefaultMutableTreeNode curNode) {
    TreeNode parentNode = curNode.getParent();
    int index = parentNode.getIndex(curNode);
    for (int i = index + 1; i < parentNode.getChildCount(); ++i) {
      DefaultMutableTreeNode child = (DefaultMutableTreeNode) parentNode.getChildAt(i);
      if (isNodeGIS(child)) {
        break;
      }
      ((DefaultTreeModel) this.layersTree.getModel()).removeNodeFromParent(child);
      ((DefaultTreeModel) this.layersTree.getModel()).insertNodeInto(child, (MutableTreeNode) parentNode, index);
      ++index;
    }
  }

  /**
   * The mirror case moves the GIS siblings just before the current non-GIS node behind it, keeping
   * their order. For [X, G1, G2, N]: G2 is moved after N, giving [X, G1, N, G2]; then G1, giving
   * [X, N, G1, G2].
   */
  private void resortNonGISNode(DefaultMutableTreeNode curNode) {
    TreeNode parentNode = curNode.getParent();
    int index = parentNode.getIndex(curNode);
    for (int i = index - 1; i > 0; --i) {
      DefaultMutableTreeNode child = (DefaultMutableTreeNode) parentNode.getChildAt(i);
      if (!isNodeGIS(child)) {
        break;
      }
      ((DefaultTreeModel) this.layersTree.getModel()).removeNodeFromParent(child);
      ((DefaultTreeModel) this.layersTree.getModel()).insertNodeInto(child, (MutableTreeNode) parentNode, index);
      --index;
    }
  }

  /**
   * Only top-level nodes are regrouped; child layers keep their position.
   */
  private void resortNodes() {
    DefaultMutableTreeNode curNode = getCurrentNode();
    if (isParentRoot(curNode)) {
      if (isNodeGIS(curNode)) {
        resortGISNode(curNode);
      } else {
        resortNonGISNode(curNode);
      }
    }
  }

  /**
   * Keeps the moved child after its parent in _nodesList. For example, [C, P, Q] becomes [P, C,
   * Q]: C is removed, then inserted just after P.
   */
  private void resetChildNodeIndex() {
    TreePath path = this.layersTree.getSelectionPath();
    if (path == null) {
      return;
    }

    JLayerSelectionNode curNode = (JLayerSelectionNode) path.getLastPathComponent();
    TreeNode parentNode = curNode.getParent();
    if (this._nodesList.indexOf(curNode) < this._nodesList.indexOf(parentNode)) {
      this._nodesList.remove(curNode);
      this._nodesList.add(this._nodesList.indexOf(parentNode) + 1, curNode);
    }
  }

  /**
   * If the first sibling of the selected node is not a layer node, it is detached without a model
   * event, so the superclass's move to the top happens among layers only. The detached node is
   * returned so it can be put back.
   */
  private DefaultMutableTreeNode removeTopPanelNode() {
    TreePath path = this.layersTree.getSelectionPath();
    if (path == null) {
      return null;
    }
    DefaultMutableTreeNode curNode = (DefaultMutableTreeNode) path.getLastPathComponent();
    TreeNode parentNode = curNode.getParent();
    DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) parentNode.getChildAt(0);
    Object userObj = childNode.getUserObject();
    if (!(userObj instanceof JLayerSelection)) {
      ((DefaultMutableTreeNode) parentNode).remove(0);
      return childNode;
    }
    return null;
  }

  /**
   * Puts the detached node back at index 0 and fires nodeStructureChanged, which also makes the
   * earlier detach visible to the tree.
   */
  private void insertTopPanelNode(DefaultMutableTreeNode node) {
    TreePath path = this.layersTree.getSelectionPath();
    if (path == null) {
      return;
    }
    DefaultMutableTreeNode curNode = (DefaultMutableTreeNode) path.getLastPathComponent();
    DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) curNode.getParent();
    parentNode.insert(node, 0);
    ((DefaultTreeModel) this.layersTree.getModel()).nodeStructureChanged(parentNode);
  }

  /**
   * Order matters here: detach, move, fix the _nodesList position, re-insert, and re-expand last.
   */
  public void moveCurrentChildLayerTop() {
    Set<MapGlyph> expandedSet = getExpandedGlyphs();
    DefaultMutableTreeNode node = removeTopPanelNode();
    super.moveCurrentLayerTop();
    resetChildNodeIndex();
    if (node != null) {
      insertTopPanelNode(node);
    }
    expandGlyphs(expandedSet);
  }

  public void moveCurrentLayerUp() {
    Set<MapGlyph> expandedSet = getExpandedGlyphs();
    super.moveCurrentLayerUp();
    apply2();
    expandGlyphs(expandedSet);
  }

  public void moveCurrentChildLayerUp() {
    Set<MapGlyph> expandedSet = getExpandedGlyphs();
    DefaultMutableTreeNode node = removeTopPanelNode();
    super.moveCurrentLayerUp();
    if (node != null) {
      insertTopPanelNode(node);
    }
    expandGlyphs(expandedSet);
  }

  /**
   * Every root child is cast to JLayerSelectionNode. Each list is built with add(0), so each ends
   * up in reverse tree order. Manager and background positions count down from loc =
   * _nodesList.size() - 1. For example, with 5 entries, a manager glyph at root index 0 gets
   * position 4 and a background glyph at index 2 gets position 2. Nodes without a glyph still use
   * up an index.
   */
  public void apply2() {
    resortNodes();

    List<MapGlyph> list = new ArrayList<>();
    List<MapGlyph> managerList = new ArrayList<>();
    List<MapGlyph> backgroundList = new ArrayList<>();
    List<MapPosition> positionList = new ArrayList<>();
    int size = this._nodesList.size();
    int loc = size - 1;
    size = ROOTNODE.getChildCount();
    Enumeration e = ROOTNODE.children();
    for (int ii = 0; ii < size; ++ii) {
      JLayerSelectionNode node = (JLayerSelectionNode) e.nextElement();
      JLayerSelection ls = node.getLayerSelection();
      MapGlyph glyph = ls.getGlyph();
      if (glyph != null) {
        MapIdentifier mapId = glyph.getMap().getMapIdentifier();
        // The tree is the source of truth: layer names and shown flags are copied onto the map's
        // identifiers and glyphs.
        mapId.setName(ls.getName());
        if (glyph.isShown() != ls.getLayerShown()) {
          glyph.setShown(ls.getLayerShown());
        }
        if (mapId.isManager()) {
          managerList.add(0, glyph);
          positionList.add(0, new MapPosition(loc - ii, glyph.getClass().getName()));
        } else if (mapId.isBackground()) {
          backgroundList.add(0, glyph);
          positionList.add(0, new MapPosition(loc - ii, glyph.getClass().getName()));
        } else {
          list.add(0, glyph);
        }
      }
    }
    this._mapPanel.setGlyphList(list);
    this._mapPanel.setManagerGlyphList(managerList);
    this._mapPanel.setBackgroundGlyphList(backgroundList);
    this._mapPanel.setManagerOrder(positionList);
    this._mapPanel.paintMap();
    // Marks the parent as not modified after the map panel has been synced.
    this._modifiableParent.setModified(false);
  }

  /**
   * Moves the glyph-listener registration from the old panel to the new one so that the old panel
   * stops notifying this tree.
   */
  public void setMapPanel(MapPanel panel) {
    if (this._mapPanel != null) {
      this._mapPanel.removeMapGlyphListener(this);
    }
    super.setMapPanel(panel);
    if (this._mapPanel != null) {
      this._mapPanel.addMapGlyphListener(this);
    }
  }

  /**
   * Layer nodes are wrapped so the checkbox renderer sees a CheckBoxNode; other values are
   * rendered unchanged.
   */
  protected CheckBoxTreeRenderer createDefaultCheckBoxTreeCellRenderer() {
    CheckBoxTreeRenderer renderer = new CheckBoxTreeRenderer() {

      public Component getTreeCellRendererComponent(
          JTree tree,
          Object value,
          boolean isSelected,
          boolean expanded,
          boolean leaf,
          int row,
          boolean hasFocus) {
        if (value instanceof JLayerSelectionNode) {
          value = new JLayerSelectionNodeWrapper((JLayerSelectionNode) value);
        }
        return super.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, hasFocus);
      }
    };

    return renderer;
  }

  /**
   * Adapts a layer node to the CheckBoxNode interface, passing its selection state and mode
   * straight to the node. toString gives "" when no node is held.
   */
  protected class JLayerSelectionNodeWrapper implements rma.swing.tree.CheckBoxNode {
    JLayerSelectionNode _node = null;

    public JLayerSelectionNodeWrapper(JLayerSelectionNode node) {
      this._node = node;
    }

    public boolean isSelected() {
      return this._node.isSelected();
    }

    public void setSelected(boolean selected) {
      this._node.setSelected(selected);
    }

    public int getSelectionMode() {
      return this._node.getSelectionMode();
    }

    public Object getUserObject() {
      JLayerSelection selection = this._node.getLayerSelection();
      MapObjectInterface map = selection.getGlyph().getMap();
      map.getMapIdentifier().getFile();
      return this._node;
    }

    public String toString() {
      if (_node == null) {
        return "";
      }
      return _node.toString();
    }
  }

  /**
   * A pre-order recursion: the filter only decides whether a node is included, and every child is
   * always descended into.
   */
  private Collection<TreeNode> getNodesAndChildren(TreeNode rootNode, Predicate<TreeNode> filter) {
    Collection<TreeNode> nodeSet = new ArrayList<>();
    TreePath pathToRoot = new TreePath(getPathToRoot(rootNode, 0));
    if (filter.test(rootNode)) {
      nodeSet.add(rootNode);
    }

    Enumeration children = rootNode.children();
    while (children.hasMoreElements()) {
      TreeNode nextElement = (TreeNode) children.nextElement();
      Collection<TreeNode> c = getNodesAndChildren(nextElement, filter);
      nodeSet.addAll(c);
    }
    return nodeSet;
  }

  /**
   * Collects each node whose path is expanded. The recursion does not stop at collapsed nodes, so
   * expanded descendants under collapsed parents are collected too.
   */
  private Collection<TreeNode> getExpandedNodesAndChildren(TreeNode rootNode, Predicate<TreeNode> filter) {
    Collection<TreeNode> nodeSet = new ArrayList<>();
    TreePath pathToRoot = new TreePath(getPathToRoot(rootNode, 0));
    if (layersTree.isExpanded(pathToRoot)) {
      nodeSet.add(rootNode);
    }
    Enumeration children = rootNode.children();
    while (children.hasMoreElements()) {
      TreeNode nextElement = (TreeNode) children.nextElement();
      if (!filter.test(rootNode)) {
        continue;
      }
      Collection<TreeNode> c = getExpandedNodesAndChildren(nextElement, filter);
      nodeSet.addAll(c);

    }
    return nodeSet;
  }

  /**
   * Only the root node opens the view popup; other nodes do nothing here.
   */
  public void displayRootPopup(Object node, MouseEvent e) {
    if (node == ROOTNODE) {
      displayViewPopup(e);
    }
  }

  /**
   * The set is keyed by glyph, so a layer can be found again after its tree node has been
   * recreated.
   */
  private Set<MapGlyph> getExpandedGlyphs() {
    Set<MapGlyph> glyphSet = new HashSet<>();
    List<JLayerSelection> selList = getSelections();
    for (JLayerSelection selection: selList) {
      if (layersTree.isExpanded(new TreePath(selection.getTreeNode().getPath()))) {
        glyphSet.add(selection.getGlyph());
      }
    }

    return glyphSet;
  }

  /**
   * Each glyph is removed from the set when it is first matched, so it expands at most one node.
   * The caller's set is changed by this.
   */
  private void expandGlyphs(Set<MapGlyph> expandSet) {
    List<JLayerSelection> selList = getSelections();
    for (JLayerSelection layerSelection: selList) {
      if (expandSet.contains(layerSelection.getGlyph())) {
        expandSet.remove(layerSelection.getGlyph());
        layersTree.expandPath(new TreePath(layerSelection.getTreeNode().getPath()));
      }
    }
  }

  /**
   * The list is walked from its end, so the last glyph becomes the first root child. Null glyphs
   * are skipped. A fresh model is set at the end so that the tree shows the rebuilt root.
   */
  public void setGlyphVector(List list) {
    removeAllSelections();
    JLayerSelection ls = null;
    JLayerSelectionNode node;
    ROOTNODE.removeAllChildren();
    MapGlyph g = null;
    for (int ii = list.size() - 1; ii >= 0; --ii) {
      g = (MapGlyph) list.get(ii);
      if (g != null) {
        ls = (JLayerSelection) LayerSelectionFactory.buildSelection(this, this._parentForDialogs, this._mapPanel, g);
        if (ls != null) {
          ls.addPropertyChangeListener(this);
        }
        node = addSelection(ls, ROOTNODE);
        addChildGlyphs(g, node);
      }
    }

    layersTree.setModel(new DefaultTreeModel(ROOTNODE));
  }

  /**
   * Recursively adds a child node for each child glyph, setting each glyph's parent link. Child
   * selections are marked as not movable in the list. The glyph vector is copied before it is
   * iterated.
   */
  private void addChildGlyphs(MapGlyph g, JLayerSelectionNode node) {
    if (g.hasChildGlyphs()) {
      List childGlyphs = new ArrayList(g.glyphVector());
      for (int jj = 0; jj < childGlyphs.size(); ++jj) {
        MapGlyph childGlyph = (MapGlyph) childGlyphs.get(jj);
        if (childGlyph != null) {
          childGlyph.setParentGlyph(g);
          JLayerSelection ls =
              (JLayerSelection) LayerSelectionFactory.buildSelection(this, this._parentForDialogs, this._mapPanel,
                  childGlyph);
          if (ls != null) {
            ls.addPropertyChangeListener(this);
            ls.setIsMovableInList(false);
            JLayerSelectionNode node1 = addSelection(ls, node);
            addChildGlyphs(childGlyph, node1);
          }
        }
      }
    }
  }

  /**
   * Removes the children whose exact class differs from nodeClass. Matches are collected first and
   * removed afterwards, so removals do not shift the indexes being looped over.
   */
  private void removeAllChildren(JLayerSelectionNode selNode, Class nodeClass) {
    List<TreeNode> removeList = new ArrayList<TreeNode>();
    for (int i = 0; i < selNode.getChildCount(); ++i) {
      TreeNode child = (TreeNode) selNode.getChildAt(i);
      if (child.getClass() != nodeClass) {
        removeList.add(child);
      }
    }
    for (TreeNode node: removeList) {
      selNode.remove((MutableTreeNode) node);
    }
  }

  /**
   * Public pass-throughs to the superclass's menu-state, toggle-event and repaint methods.
   */
  public void setMenuStateAccess(TreePath path) {
    setMenuState(path);
  }

  public void fireNodeToggleEventAccess(rma.swing.tree.CheckBoxNode node) {
    fireNodeToggleEvent(node);
  }

  public void paintMapAccess() {
    this.paintMap();
  }


  /**
   * With only the root selected (a path of length 1), each top-level child is collapsed through a
   * two-element path and the root stays open; any other selection uses the superclass's collapse.
   */
  public void collapse() {

    TreePath path = layersTree.getSelectionPath();

    if ((path != null) && (path.getPathCount() == 1)) {
      TreeNode rootnode = (TreeNode) (path.getPath()[0]);
      Enumeration children = rootnode.children();
      while (children.hasMoreElements()) {
        Object treeNode = children.nextElement();
        if (treeNode instanceof TreeNode) {
          Object[] childObjpath = new Object[2];
          childObjpath[0] = rootnode;
          childObjpath[1] = treeNode;

          TreePath childPath = new TreePath(childObjpath);

          layersTree.collapsePath(childPath);
        }
      }
    } else {
      super.collapse();
    }
  }
}

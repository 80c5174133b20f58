/*
 * Shows the features identified at a map point as a filter combo box, a tree of layers and a
 * two-column table of one layer's field/value pairs. fillForm must be called before anything else:
 * it stores the model, fills the combo box with three fixed filters plus one per layer, and
 * selects the visible-layers filter. That selection runs the combo's action listener, which
 * rebuilds the tree and selects its first row, and the tree selection listener then loads that
 * layer into the table. After fillForm the panel listens to the model: a "location" event rewrites
 * the coordinate field, and a "layers" event rebuilds the filters while keeping the chosen filter
 * and tree selection by layer name.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.identifier;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * <h1>This panel displays identified features from the list passed to fillForm().</h1>
 * <p>
 * <hr/>
 * <h3>LayerIdentifierPanel</h3>
 * {@snippet lang=java :
 * LayerIdentifierPanel panel = new LayerIdentifierPanel();
 * SimpleModel sm = new SimpleModel();
 * List<Layer> list = new ArrayList<>();
 * list.add(new SimpleLayer("nat-min_0-3-visible", true, Collections.singletonList(new Pair<>("Visible", "1.0"))));
 * list.add(new SimpleLayer("nat-min_0-3-notvisible", false, Collections.singletonList(new Pair<>("Color", "Green"))));
 * sm.setLayers(list);
 * panel.fillForm(sm);
 * JFrame frame = new JFrame();
 * frame.getContentPane().add(panel, BorderLayout.CENTER);
 * frame.setLocation(500, 500);
 * frame.setSize(300, 400);
 * frame.setVisible(true);
 * }
 */
public class LayerIdentifierPanel extends javax.swing.JPanel implements PropertyChangeListener {

    /**
     * These labels are what the fixed filters return from toString, and the combo box renders them
     * as its entries.
     */
    private static final String TOP_MOST_LAYER = "<Top-most layer>";
    private static final String VISIBLE_LAYERS = "<Visible layers>";
    private static final String ALL_LAYERS = "<All layers>";

    /**
     * This concept needs to be somewhere else and pushed down as Preferences.
     */
    private final List<LayerFilter> DEFAULT_FILTER_LIST = new ArrayList<>();
    /**
     * The combo box finds selections by equals, which no filter overrides, so this exact instance
     * must be the one held in DEFAULT_FILTER_LIST for setSelectedItem to find it.
     */
    private final LayerFilter DEFAULT_FILTER_SHOW_ON_STARTUP;

    /**
     * Its entries are replaced in fillForm and on every "layers" event, so no item instance
     * survives a refresh.
     */
    DefaultComboBoxModel<LayerFilter> _comboBoxModel;
    /**
     * Created once in the constructor, then reloaded through setData each time the tree selection
     * changes.
     */
    LayerPropertiesTableModel _tableModel;

    /**
     * This is the data the panel displays.
     */
    public interface LayerIdentifierPanelModel {

        /**
         * Displayed as "x, y" in the location field, e.g. (0.0, 0.0) becomes "0.0, 0.0".
         */
        Point2D getLocation();

        /**
         * Order matters: the top-most filter takes element 0, and the list size is shown in the
         * status line.
         */
        List<Layer> getLayers();

        /**
         * fillForm registers the panel here, and propertyChange reacts only to events named
         * "location" or "layers".
         */
        void addPropertyChangeListener(PropertyChangeListener pcl);

        void removePropertyChangeListener(PropertyChangeListener pcl);
    }

    /**
     * listens on location and layer changes
     */
    LayerIdentifierPanelModel _model;

    /**
     * one of the layers in the details.
     */
    public interface Layer {

        /**
         * The name labels the tree row and the per-layer combo entry, and on a "layers" event it
         * is the key for matching old selections to new layers.
         */
        String getName();
        /**
         * The first pair's value becomes the layer's single tree child, and every pair becomes one
         * table row.
         */
        List<Pair<Object, Object>> getValuesAtPoint();
        /**
         * Read only by VisibleLayerFilter.
         */
        boolean isVisible();

    }

    /**
     * Simple layer used for testing.
     */
    private static class SimpleLayer implements Layer {

        private final boolean visible;
        private final String name;
        /**
         * Held and returned as given.
         */
        private final List<Pair<Object, Object>> value;

        public SimpleLayer(String name, boolean visible, List<Pair<Object, Object>> value) {
            this.name = name;
            this.visible = visible;
            this.value = value;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public List<Pair<Object, Object>> getValuesAtPoint() {
            return value;
        }

        @Override
        public boolean isVisible() {
            return visible;
        }

    }

    /**
     * Tests all layers associated with the model. These will be displayed in the tree on the left and(or not) the table
     * on the right. The table shows the first selected item in the tree.
     */
    private interface LayerFilter {

        /**
         * The combo box displays this string, so it doubles as the filter's label.
         */
        @Override
        String toString();

        /**
         * The returned list becomes the tree's top-level rows, in the same order.
         */
        List<Layer> filter(List<Layer> inputLayers);

    }

    private class TopMostLayerFilter implements LayerFilter {

        @Override
        public String toString() {
            return TOP_MOST_LAYER;
        }

        @Override
        public List<Layer> filter(List<Layer> inputLayers) {
            // Null or empty input gives an empty list; otherwise only element 0 is kept, so [a, b]
            // gives [a].
            return inputLayers == null || inputLayers.isEmpty() ? Collections.EMPTY_LIST
                    : Collections.singletonList(inputLayers.get(0));
        }
    }

    private class VisibleLayerFilter implements LayerFilter {

        @Override
        public String toString() {
            return VISIBLE_LAYERS;
        }

        @Override
        public List<Layer> filter(List<Layer> inputLayers) {
            // Keeps order and drops hidden layers; with the two demo layers in main, only
            // "nat-min_0-3-visible" remains.
            return inputLayers == null || inputLayers.isEmpty() ? Collections.EMPTY_LIST
                    : inputLayers.stream().filter(ml -> ml.isVisible()).collect(Collectors.toList());
        }
    }

    private class AllLayersFilter implements LayerFilter {

        @Override
        public String toString() {
            return ALL_LAYERS;
        }

        @Override
        public List<Layer> filter(List<Layer> inputLayers) {
            // Copies the list, so the tree never holds the model's own list.
            return new ArrayList(inputLayers);
        }
    }

    /**
     * One is appended per layer after the fixed filters, letting the user pick a single layer from
     * the combo box.
     */
    private class IndividuaLayerFilter implements LayerFilter {

        Layer _layer;

        /**
         * This wraps the input layer and displays its name.
         *
         * @param layer The layer to wrap
         */
        public IndividuaLayerFilter(Layer layer) {
            this._layer = layer;
        }

        @Override
        public String toString() {
            // propertyChange compares this label to find the replacement filter after the layers
            // change.
            return _layer.getName();
        }

        @Override
        public List<Layer> filter(List<Layer> inputLayers) {
            // Ignores the input and always shows the held layer.
            return Collections.singletonList(_layer);
        }
    }

    /**
     * initComponents must run first because it creates the combo box and table used below.
     */
    public LayerIdentifierPanel() {
        initComponents();

        DEFAULT_FILTER_SHOW_ON_STARTUP = new VisibleLayerFilter();
        // Adding order sets the combo order: visible layers, top-most layer, all layers.
        DEFAULT_FILTER_LIST.add(DEFAULT_FILTER_SHOW_ON_STARTUP);
        DEFAULT_FILTER_LIST.add(new TopMostLayerFilter());
        DEFAULT_FILTER_LIST.add(new AllLayersFilter());

        // The Vector copies the list, but the filter instances themselves are shared with
        // DEFAULT_FILTER_LIST.
        _comboBoxModel = new DefaultComboBoxModel<>(new Vector(DEFAULT_FILTER_LIST));
        _identifyLayerComboBox.setModel(_comboBoxModel);

        _tableModel = new LayerPropertiesTableModel();
        // Replaces the placeholder four-column table model set up in initComponents.
        jTable1.setModel(_tableModel);
    }

    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify this code. The
     * content of this method is always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new JLabel();
        _identifyLayerComboBox = new JComboBox<>();
        _statusText = new JLabel();
        jSplitPane1 = new JSplitPane();
        jScrollPane1 = new JScrollPane();
        jTree2 = new JTree();
        jPanel1 = new JPanel();
        jScrollPane3 = new JScrollPane();
        jTable1 = new JTable();
        jLabel2 = new JLabel();
        _locationTextField = new JTextField();

        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(LayerIdentifierPanel.class, "LayerIdentifierPanel.jLabel1.text")); // NOI18N

        // Every selection change here rebuilds the tree from the current filter.
        _identifyLayerComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                _identifyLayerComboBoxActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(_statusText, NbBundle.getMessage(LayerIdentifierPanel.class, "LayerIdentifierPanel._statusText.text")); // NOI18N

        // The tree sits above the table panel, with the divider 140 pixels from the top.
        jSplitPane1.setDividerLocation(140);
        jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);

        // Selecting a tree node loads its layer into the table.
        jTree2.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent evt) {
                jTree2ValueChanged(evt);
            }
        });
        jScrollPane1.setViewportView(jTree2);

        jSplitPane1.setTopComponent(jScrollPane1);

        jPanel1.setLayout(new GridBagLayout());

        // Placeholder model; the constructor replaces it with LayerPropertiesTableModel.
        jTable1.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jScrollPane3.setViewportView(jTable1);

        // The table scroll pane is in row 1, spans both columns and takes all the extra space.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.PAGE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel1.add(jScrollPane3, gridBagConstraints);

        Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(LayerIdentifierPanel.class, "LayerIdentifierPanel.jLabel2.text")); // NOI18N
        // The location label and text field share row 0 above the table.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel1.add(jLabel2, gridBagConstraints);

        _locationTextField.setText(NbBundle.getMessage(LayerIdentifierPanel.class, "LayerIdentifierPanel._locationTextField.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        jPanel1.add(_locationTextField, gridBagConstraints);

        jSplitPane1.setRightComponent(jPanel1);

        // Vertically the layout stacks the label and combo row, the split pane, which stretches,
        // and the status line.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 388, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(_identifyLayerComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(_statusText)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(_identifyLayerComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 351, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(_statusText)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * This layer list needs to move up as preferences.
     *
     * @param evt the action event
     */
    private void _identifyLayerComboBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event__identifyLayerComboBoxActionPerformed

        // get the layer list
        List<Layer> layers = _model.getLayers();

        // filter by desired type
        LayerFilter lf = (LayerFilter) (_identifyLayerComboBox.getSelectedItem());
        // Stays empty when the combo box has no selection, which gives an empty tree.
        List<Layer> filteredLayers = Collections.EMPTY_LIST;
        if (lf != null) {
            filteredLayers = lf.filter(layers);
        }

        // tree model
        jTree2.setModel(new LayerIdentifierTreeModel(filteredLayers));
        // With the hidden root, row 0 is the first filtered layer, so the later setSelectionRow(0)
        // makes the table show that layer.
        jTree2.setRootVisible(false);

        // tree renderer
        jTree2.setCellRenderer(new TreeCellRendererComponent());

        // display the values of the map click on the first selected row.
        jTree2.setSelectionRow(0);
    }//GEN-LAST:event__identifyLayerComboBoxActionPerformed

    /**
     * Selected paths are [root, layer] or [root, layer, value], so element 1 is the layer at
     * either depth.
     */
    private void jTree2ValueChanged(TreeSelectionEvent evt) {//GEN-FIRST:event_jTree2ValueChanged

        // get the selected path
        TreePath path = evt.getNewLeadSelectionPath();
        if (path != null) {
            Object[] pathElements = path.getPath();
            // A path at the root alone cannot be selected because the root is hidden, so index 1
            // exists whenever a path is given.
            Layer layer = (Layer) pathElements[1];
            System.out.println("Tree Value Changed : " + layer);
            _tableModel.setData(layer);
        } else {
            // A cleared selection gives a null path and empties the table.
            _tableModel.setData(null);
        }
    }//GEN-LAST:event_jTree2ValueChanged

    /**
     * Concatenates the raw doubles, so no rounding is applied.
     */
    private void displayLocation(Point2D location) {
        _locationTextField.setText(location.getX() + ", " + location.getY());
        _locationTextField.repaint();
    }

    /**
     * The calling code shall call this method with the new data.
     *
     * @param data The implementation of LayerIdentifierPanelModel
     */
    public void fillForm(LayerIdentifierPanelModel data) {
        // Detaches from the previous model so its events no longer change this panel.
        if (_model != null) {
            _model.removePropertyChangeListener(this);
        }

        _model = data;

        // Clears the table before the new filter selection repopulates it.
        _tableModel.setData(null);

        // status
        String fmt = "Identified {0} features";
        // Counts every layer of the model, not just the filtered ones, e.g. two layers give
        // "Identified 2 features".
        _statusText.setText(MessageFormat.format(fmt, _model.getLayers().size()));

        // location
        displayLocation(data.getLocation());

        // layers
        List<Layer> layers = data.getLayers();
        // Starts from the fixed filters and adds one per layer, so the two demo layers give five
        // combo entries.
        List<LayerFilter> filters = new ArrayList<>(DEFAULT_FILTER_LIST);
        for (Layer l : layers) {
            filters.add(new IndividuaLayerFilter(l));
        }
        // Replaces every entry, including any per-layer filters from a previous model.
        _comboBoxModel.removeAllElements();
        _comboBoxModel.addAll(filters);

        // this action listener writes to the tree based on the current combo box selected item.
        // get visible layers as the default behaviour
        _identifyLayerComboBox.setSelectedItem(DEFAULT_FILTER_SHOW_ON_STARTUP);

        // Registered only after the form is filled, so events arrive against a fully built panel.
        _model.addPropertyChangeListener(this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Property names are matched without regard to case.
        if ("location".equalsIgnoreCase(evt.getPropertyName())) {
            displayLocation((Point2D) evt.getNewValue());
        } else if ("layers".equalsIgnoreCase(evt.getPropertyName())) {
            // save current tree selection index
            TreePath selectionPath = jTree2.getSelectionPath();

            // save combo box selection
            Object selectedItem = _identifyLayerComboBox.getSelectedItem();

            // update combo box
            // layers
            List<Layer> layers = _model.getLayers();
            // Builds the list the same way fillForm does, with new per-layer filter instances, so
            // the old selection can no longer be found by identity.
            List<LayerFilter> filters = new ArrayList<>(DEFAULT_FILTER_LIST);
            for (Layer l : layers) {
                filters.add(new IndividuaLayerFilter(l));
            }
            _comboBoxModel.removeAllElements();
            _comboBoxModel.addAll(filters);
            // With nothing previously selected, the visible-layers filter is used.
            selectedItem = selectedItem != null ? selectedItem : DEFAULT_FILTER_SHOW_ON_STARTUP;
            // Per-layer filters are matched by name instead; e.g. if "nat-min_0-3-visible" was
            // selected and a layer of that name still exists, its new filter is chosen, otherwise
            // the visible-layers filter.
            if (selectedItem instanceof IndividuaLayerFilter) {
                String selectedName = selectedItem.toString();
                selectedItem = filters.stream()
                        .filter(f -> f instanceof IndividuaLayerFilter && f.toString().equals(selectedName))
                        .findFirst().orElse(DEFAULT_FILTER_SHOW_ON_STARTUP);
            }
            // This fires the combo's action listener, which rebuilds the tree from the new layers
            // and selects row 0 before the old selection is restored below.
            _identifyLayerComboBox.setSelectedItem(selectedItem);

            // selection path: restore tree selection
            // we discard the layer from the selected path and restore it from the layers
            // this treats the layers as immutable
            // the tree path is [ROOT, layer, name] - we are dealing with the layer element only
            if (selectionPath != null) {
                // The saved path still holds the old layer object, which is swapped for the
                // current model's layer of the same name so the path refers to nodes in the new
                // tree model.
                Object[] selectionPathArray = selectionPath.getPath();
                Layer layer = (Layer) selectionPathArray[1];
                String name = layer.getName();
                List<Layer> collect = _model.getLayers().stream().filter(l -> l.getName().equals(name)).collect(Collectors.toList());
                // When no layer has that name, the row-0 selection made by the action listener
                // stays.
                if (!collect.isEmpty()) {
                    // If several layers share the name, the first wins.
                    selectionPathArray[1] = collect.get(0);
                    jTree2.setSelectionPath(new TreePath(selectionPathArray));
                }
            }

            // status
            String fmt = "Identified {0} features";
            // Recomputed because the number of layers may have changed.
            _statusText.setText(MessageFormat.format(fmt, _model.getLayers().size()));
        }
    }

    // use for testing
    private static class SimpleModel implements LayerIdentifierPanelModel {

        /**
         * Returned as stored; this model never fires events, so the panel only shows what fillForm
         * read.
         */
        List<Layer> layers = new ArrayList<>();

        @Override
        public Point2D getLocation() {
            // Always the origin, shown as "0.0, 0.0".
            return new Point2D.Double(0.0, 0.0);
        }

        public void setLayers(List<Layer> layers) {
            this.layers = layers;
        }

        /**
         * @return the _layers
         */
        @Override
        public List<Layer> getLayers() {
            return layers;
        }

        /**
         * Both listener methods do nothing, so registering the panel has no effect.
         */
        @Override
        public void addPropertyChangeListener(PropertyChangeListener pcl) {
        }

        @Override
        public void removePropertyChangeListener(PropertyChangeListener pcl) {
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JComboBox<LayerFilter> _identifyLayerComboBox;
    private JTextField _locationTextField;
    private JLabel _statusText;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane3;
    private JSplitPane jSplitPane1;
    private JTable jTable1;
    private JTree jTree2;
    // End of variables declaration//GEN-END:variables

    /**
     * The tree model displays the filtered layers.
     */
    public class LayerIdentifierTreeModel implements TreeModel {

        /**
         * Compared by identity with ==, which works because getRoot hands out this same constant.
         */
        private static final String ROOT = "root";
        List<Layer> _layers = Collections.EMPTY_LIST;

        public LayerIdentifierTreeModel(List<Layer> layers) {
            this._layers = layers;
        }

        @Override
        public Object getRoot() {
            return ROOT;
        }

        @Override
        public Object getChild(Object parent, int index) {
            // Parents that are neither the root nor a layer give an empty string.
            Object returnValue = "";
            if (parent == ROOT) {
                returnValue = _layers.get(index);
            } else if (parent instanceof Layer) {
                List<Pair<Object, Object>> valuesAtPoint = ((Layer) parent).getValuesAtPoint();
                // Only the first pair's value is shown, e.g. ("Visible", "1.0") gives the child
                // "1.0"; a layer with no pairs gets "".
                returnValue = valuesAtPoint.isEmpty() ? "" : valuesAtPoint.get(0).getValue();
            }
            return returnValue;
        }

        @Override
        public int getChildCount(Object parent) {
            // Three levels: the root, its layers, and one string under each layer.
            if (parent == ROOT) {
                return _layers.size();
            } else if (parent instanceof Layer) {
                // Each layer reports one child even with no values, and getChild then returns "".
                return 1;
            } else {
                // String only
                return 0;
            }
        }

        @Override
        public boolean isLeaf(Object node) {
            // Everything except the root and layers, i.e. the value strings, is a leaf.
            return node != ROOT && !(node instanceof Layer);
        }

        /**
         * The tree is read-only, so edits are ignored.
         */
        @Override
        public void valueForPathChanged(TreePath path, Object newValue) {
        }

        @Override
        public int getIndexOfChild(Object parent, Object child) {
            // indexOf finds the child by equals within the filtered list.
            if (parent == ROOT) {
                return _layers.indexOf(child);
            } else {
                return 1;
            }
        }

        /**
         * No listeners are kept; the panel installs a new model instead of firing change events.
         */
        @Override
        public void addTreeModelListener(TreeModelListener l) {
        }

        @Override
        public void removeTreeModelListener(TreeModelListener l) {
        }
    }

    /**
     * The tree renders the name element of each layer. This is not an inner class because we don't need access to the
     * panel.
     */
    private static class TreeCellRendererComponent extends DefaultTreeCellRenderer {

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                boolean expanded, boolean leaf, int row, boolean hasFocus) {
            // Layers are shown by name rather than their toString, and value strings pass through
            // unchanged.
            if (value instanceof Layer) {
                value = ((Layer) value).getName();
            }
            return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        }
    }

    /**
     * Runs the panel against SimpleModel with two sample layers, one visible and one hidden.
     */
    public static void main(String[] args) {
        // Builds the frame on the Swing event thread, where Swing components must be created.
        SwingUtilities.invokeLater(() -> {
            LayerIdentifierPanel panel = new LayerIdentifierPanel();

            // construct simple model
            SimpleModel sm = new SimpleModel();
            List<Layer> list = new ArrayList<>();
            list.add(new SimpleLayer("nat-min_0-3-visible", true, Collections.singletonList(new Pair<>("Visible", "1.0"))));
            list.add(new SimpleLayer("nat-min_0-3-notvisible", false, Collections.singletonList(new Pair<>("Color", "Green"))));
            sm.setLayers(list);

            // pass to the panel
            panel.fillForm(sm);

            // Places the panel in a 300 by 400 frame at screen position (500, 500).
            JFrame frame = new JFrame();
            frame.getContentPane().add(panel, BorderLayout.CENTER);
            frame.setLocation(500, 500);
            frame.setSize(300, 400);
            frame.setVisible(true);
        });
    }

    /**
     * Display the current Layer in the JTable.
     */
    private class LayerPropertiesTableModel extends AbstractTableModel {

        /**
         * Column 0 shows each pair's key and column 1 its value.
         */
        String[] columnNames = {"Field", "Value"};
        /**
         * The layer currently shown, or null when the table is empty.
         */
        Layer layer;
        /**
         * Holds the shown layer's pairs; cleared and refilled on every setData call.
         */
        List<Pair<Object, Object>> tableList = new ArrayList<>();

        public LayerPropertiesTableModel() {
        }

        /**
         * Passing null clears the table.
         */
        public void setData(Layer layer) {
            this.layer = layer;
            tableList.clear();
            if (layer != null) {
                List<Pair<Object, Object>> valuesAtPoint = this.layer.getValuesAtPoint();
                tableList.addAll(valuesAtPoint);
            }
            // Makes the JTable re-read its row count and cells.
            fireTableDataChanged();
        }

        @Override
        public String getColumnName(int columnIdx) {
            return columnNames[columnIdx];
        }

        @Override
        public int getRowCount() {
            // The row count comes from the layer's own list, not from tableList.
            return layer != null ? layer.getValuesAtPoint().size() : 0;
        }

        @Override
        public int getColumnCount() {
            return columnNames.length;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            Pair<Object, Object> pair = tableList.get(rowIndex);
            // Rows follow the order of the layer's pairs.
            return columnIndex == 0 ? pair.getKey() : pair.getValue();
        }

    }
}

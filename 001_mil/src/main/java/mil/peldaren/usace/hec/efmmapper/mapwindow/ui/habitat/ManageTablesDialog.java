/*
 * Edits the project's habitat-area tables in a grid. The first row holds flow regimes, the first
 * column holds relationships, and every other cell holds a raster layer. fillForm copies each
 * table into three working maps, keyed by the table object, that hold its row items, its transpose
 * flag and its name. The combo box lists the tables, and its selection decides which row list the
 * table model shows. New, rename, delete and the row and column buttons change only those working
 * copies, and applyChanges checks every table before it writes rows, flag and name back onto the
 * table objects and refills the project's list.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.habitat;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.TableCellEditor;

import mil.peldaren.usace.hec.efmmapper.mapwindow.db.FlowRegime;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.HabitatAreaTable;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.MapLayer;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.Pair;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.Relationship;

import rma.swing.RmaJTable;

/**
 * The habitat-area tables of the project: each names, for every relationship (a row) and flow regime (a column, the
 * top row), the raster layer whose area is counted. New, rename and delete tables; add and remove rows and columns;
 * choose the cells' relationship, flow regime or raster in a list ({@link ManageTableCellEditor}). OK and Apply set
 * the tables, with their names, on the project's list.
 */
public class ManageTablesDialog extends javax.swing.JDialog {

    /**
     * Holds the table objects themselves, but its renderer shows the working name from tableNames,
     * so a rename appears before it is applied.
     */
    private final JComboBox<HabitatAreaTable> nameCombo = new JComboBox<>();
    private final JCheckBox transposeCheckBox = new JCheckBox("Transpose the report");
    private final RelationshipFlowRegimeTableModel tableModel = new RelationshipFlowRegimeTableModel();
    /**
     * Working copies per table, filled by fillForm and addTable and read by applyChanges; the
     * table objects themselves are not touched until applyChanges.
     */
    private final Map<HabitatAreaTable, List<RelationshipFlowRegimeRowItem>> tableRows = new HashMap<>();
    private final Map<HabitatAreaTable, Boolean> tableTranspose = new HashMap<>();
    private final Map<HabitatAreaTable, String> tableNames = new HashMap<>();
    /**
     * The one editor used for every cell, built in fillForm from the project's lists; it is null
     * until then.
     */
    private TableCellEditor tableCellEditor;
    /**
     * Returns the shared editor whatever the row or column, so relationships, flow regimes and
     * rasters are all chosen through it.
     */
    private final RmaJTable table = new RmaJTable() {
        @Override
        public TableCellEditor getCellEditor(int row, int column) {
            return tableCellEditor;
        }
    };
    /**
     * Choices for new rows, columns and cells; while a list is empty, the cells that would take
     * its first item start as null.
     */
    private List<Relationship> _relationships = new ArrayList<>();
    private List<FlowRegime> _flowRegimes = new ArrayList<>();
    private List<MapLayer> _mapLayers = new ArrayList<>();
    /**
     * The caller's list, which applyChanges clears and refills.
     */
    private List<HabitatAreaTable> _tables = new ArrayList<>();
    /**
     * The table shown in the grid, or null when there is none; renameTable, deleteTable, addRow
     * and addColumn return early while it is null.
     */
    private HabitatAreaTable selectedTable;

    /**
     * Creates new form ManageTablesDialog
     *
     * @param parent The parent frame.
     * @param modal Whether it is modal or not.
     */
    public ManageTablesDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        setTitle("Habitat Areas - Manage Tables");
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        nameCombo.setPreferredSize(new java.awt.Dimension(250, 22));
        // Draws each item with its working name rather than the name stored on the table object.
        nameCombo.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                    boolean cellHasFocus) {
                return super.getListCellRendererComponent(list, tableNames.get(value), index, isSelected, cellHasFocus);
            }
        });
        // Reloads the grid on each selection change, including those from setSelectedItem in
        // addTable and from removing the selected item in deleteTable.
        nameCombo.addActionListener(evt -> selectTable((HabitatAreaTable) nameCombo.getSelectedItem()));
        // The flag is kept per table, so switching tables brings back each table's own setting.
        transposeCheckBox.addActionListener(evt -> {
            if (selectedTable != null) {
                tableTranspose.put(selectedTable, transposeCheckBox.isSelected());
            }
        });
        JPanel namePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        namePanel.add(new JLabel("Name:"));
        namePanel.add(nameCombo);
        namePanel.add(button("New...", this::newTable));
        namePanel.add(button("Rename...", this::renameTable));
        namePanel.add(button("Delete", this::deleteTable));
        namePanel.add(transposeCheckBox);

        table.setModel(tableModel);
        // Without a header the flow regimes sit in the grid's first row, which is why the row
        // handlers subtract one from the selected row.
        table.setTableHeader(null);
        table.setRowHeight(22);
        JPanel rowColumnPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        rowColumnPanel.add(button("Add Relationship", this::addRow));
        rowColumnPanel.add(button("Remove Relationship", this::removeRow));
        rowColumnPanel.add(button("Add Flow Regime", this::addColumn));
        rowColumnPanel.add(button("Remove Flow Regime", this::removeColumn));

        JPanel centerPanel = new JPanel(new BorderLayout());
        centerPanel.add(new JScrollPane(table), BorderLayout.CENTER);
        centerPanel.add(rowColumnPanel, BorderLayout.SOUTH);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // OK closes only when applyChanges accepts every table; after an error the message is
        // shown and the dialog stays open.
        buttonPanel.add(button("OK", () -> {
            if (applyChanges()) {
                dispose();
            }
        }));
        buttonPanel.add(button("Apply", this::applyChanges));
        buttonPanel.add(button("Cancel", this::dispose));

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(namePanel, BorderLayout.NORTH);
        getContentPane().add(centerPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        setSize(800, 400);
    }

    private static JButton button(String text, Runnable action) {
        JButton button = new JButton(text);
        button.addActionListener(evt -> action.run());
        return button;
    }

    /**
     * @param relationships The relationships to choose from.
     * @param flowRegimes The flow regimes to choose from.
     * @param mapLayers The raster layers to choose from.
     * @param tables The project's tables; OK and Apply change this list.
     */
    public void fillForm(List<Relationship> relationships, List<FlowRegime> flowRegimes, List<MapLayer> mapLayers,
            List<HabitatAreaTable> tables) {
        // The lists are kept by reference; _tables in particular is the list that applyChanges
        // later rewrites.
        _relationships = relationships;
        _flowRegimes = flowRegimes;
        _mapLayers = mapLayers;
        _tables = tables;
        tableCellEditor = new ManageTableCellEditor(table, relationships, flowRegimes, mapLayers);
        // Each table's rows, flag and name are copied into the working maps, so edits stay apart
        // from the table object until applied.
        for (HabitatAreaTable hat : tables) {
            tableRows.put(hat, rowsOf(hat));
            tableTranspose.put(hat, hat.getTranspose());
            tableNames.put(hat, hat.getName());
            nameCombo.addItem(hat);
        }
        // Selecting the first table loads it into the grid; with no tables the grid stays empty.
        if (!tables.isEmpty()) {
            nameCombo.setSelectedIndex(0);
        }
    }

    /** One row item a relationship, its flow regimes in the order of the table's columns. */
    private static List<RelationshipFlowRegimeRowItem> rowsOf(HabitatAreaTable hat) {
        List<RelationshipFlowRegimeRowItem> rows = new ArrayList<>();
        // Columns follow the order of hat.getFlowRegimes(), and each cell's raster is looked up by
        // its (relationship, flow regime) pair; a pair with no raster gives a null cell, which
        // applyChanges refuses.
        List<FlowRegime> flows = hat.getFlowRegimes();
        for (Relationship rel : hat.getRelationships()) {
            List<MapLayer> layers = new ArrayList<>();
            for (FlowRegime flow : flows) {
                layers.add(hat.getRelationshipsToRegimes().get(Pair.of(rel, flow)));
            }
            // Each row gets its own copy of the flow-regime list.
            rows.add(new RelationshipFlowRegimeRowItem(rel, new ArrayList<>(flows), layers));
        }
        return rows;
    }

    private void selectTable(HabitatAreaTable hat) {
        // commitEdit(true) runs while the old rows are still in the model.
        table.commitEdit(true);
        selectedTable = hat;
        // The null check must come first: deleting the last table calls this with null, and
        // unboxing the flag that HashMap returns for it would throw.
        transposeCheckBox.setSelected(hat != null && tableTranspose.get(hat));
        // With no table the model gets an empty row list.
        tableModel.updateSelectedTable(hat == null ? new ArrayList<>() : tableRows.get(hat));
    }

    /**
     * Adds a table (one relationship, one flow regime, the first raster) and selects it.
     *
     * @param name The table's name.
     * @return The new table, null when the name is blank or taken.
     */
    public HabitatAreaTable addTable(String name) {
        // Names are compared trimmed and without regard to case, so " areas " is refused while
        // "Areas" exists; a null or blank name is refused too.
        if (name == null || name.isBlank() || findTable(name) != null) {
            return null;
        }
        // The table is created and stored under the trimmed name.
        HabitatAreaTable hat = new HabitatAreaTable(name.trim());
        List<RelationshipFlowRegimeRowItem> rows = new ArrayList<>();
        List<FlowRegime> flows = new ArrayList<>();
        List<MapLayer> layers = new ArrayList<>();
        // When the project has no flow regimes, rasters or relationships, the first cell is null,
        // and applyChanges refuses the table until it is filled in.
        flows.add(_flowRegimes.isEmpty() ? null : _flowRegimes.get(0));
        layers.add(_mapLayers.isEmpty() ? null : _mapLayers.get(0));
        rows.add(new RelationshipFlowRegimeRowItem(_relationships.isEmpty() ? null : _relationships.get(0), flows, layers));
        tableRows.put(hat, rows);
        tableTranspose.put(hat, false);
        tableNames.put(hat, hat.getName());
        nameCombo.addItem(hat);
        // setSelectedItem fires the combo's listener, which shows the new table in the grid.
        nameCombo.setSelectedItem(hat);
        return hat;
    }

    /**
     * Searches the working names of the tables still in the combo, so deleted tables no longer
     * count and renamed ones count under their new name.
     */
    private HabitatAreaTable findTable(String name) {
        for (int i = 0; i < nameCombo.getItemCount(); i++) {
            if (tableNames.get(nameCombo.getItemAt(i)).equalsIgnoreCase(name.trim())) {
                return nameCombo.getItemAt(i);
            }
        }
        return null;
    }

    private void newTable() {
        String name = JOptionPane.showInputDialog(this, "Name:", "New Habitat Area Table", JOptionPane.QUESTION_MESSAGE);
        // A null answer means the prompt was cancelled, and nothing is shown; a blank or taken
        // name gets the message.
        if (name != null && addTable(name) == null) {
            JOptionPane.showMessageDialog(this, "A table needs a name that no other table has.", "Invalid Name",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    private void renameTable() {
        if (selectedTable == null) {
            return;
        }
        // The prompt starts out holding the current working name.
        String name = (String) JOptionPane.showInputDialog(this, "Name:", "Rename Habitat Area Table",
                JOptionPane.QUESTION_MESSAGE, null, null, tableNames.get(selectedTable));
        if (name == null) {
            return;
        }
        HabitatAreaTable other = findTable(name);
        // Finding the selected table itself is allowed, so a table can keep its name or change
        // only its case.
        if (name.isBlank() || (other != null && other != selectedTable)) {
            JOptionPane.showMessageDialog(this, "A table needs a name that no other table has.", "Invalid Name",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Only the working name changes; repaint redraws the combo with it.
        tableNames.put(selectedTable, name.trim());
        nameCombo.repaint();
    }

    private void deleteTable() {
        if (selectedTable != null && JOptionPane.showConfirmDialog(this, "Delete the table " + tableNames.get(selectedTable)
                + "?", "Delete", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
            // The table leaves the working maps and the combo only; it stays in the project's list
            // until applyChanges refills that list from the combo.
            HabitatAreaTable hat = selectedTable;
            tableRows.remove(hat);
            tableTranspose.remove(hat);
            tableNames.remove(hat);
            // Removing the selected item makes the combo select another item, whose event shows
            // it; when none is left, the grid is emptied here.
            nameCombo.removeItem(hat);
            if (nameCombo.getItemCount() == 0) {
                selectTable(null);
            }
        }
    }

    /** Adds a row: the first relationship not in the table yet, the table's flow regimes, the first raster. */
    public void addRow() {
        if (selectedTable == null) {
            return;
        }
        table.commitEdit(true);
        List<RelationshipFlowRegimeRowItem> rows = tableModel.getRows();
        List<Relationship> used = tableModel.getRelationships();
        // The relationship is null once every project relationship is in use, and applyChanges
        // refuses a null relationship.
        Relationship next = _relationships.stream().filter(r -> !used.contains(r)).findFirst().orElse(null);
        // The new row copies the first row's flow regimes so its columns line up; with no rows it
        // starts without columns.
        List<FlowRegime> flows = rows.isEmpty() ? new ArrayList<>() : new ArrayList<>(rows.get(0).getSelectedFlowRegimes());
        List<MapLayer> layers = new ArrayList<>();
        // One first raster per column, or null when the project has no rasters.
        for (int i = 0; i < flows.size(); i++) {
            layers.add(_mapLayers.isEmpty() ? null : _mapLayers.get(0));
        }
        rows.add(new RelationshipFlowRegimeRowItem(next, flows, layers));
        tableModel.updateSelectedTable(rows);
    }

    private void removeRow() {
        // getSelectedRow gives -1 with no selection and 0 for the flow-regime row, so only grid
        // row r >= 1 removes row item r - 1, and removal stops at one relationship.
        int row = table.getSelectedRow();
        if (row > 0 && tableModel.getRows().size() > 1) {
            table.commitEdit(false);
            tableModel.getRows().remove(row - 1);
            tableModel.updateSelectedTable(tableModel.getRows());
        }
    }

    /** Adds a column: the first flow regime not in the table yet, the first raster for every relationship. */
    public void addColumn() {
        List<RelationshipFlowRegimeRowItem> rows = tableModel.getRows();
        // Needs at least one row, because the first row's flow regimes tell which ones are in use.
        if (selectedTable == null || rows.isEmpty()) {
            return;
        }
        table.commitEdit(true);
        List<FlowRegime> used = rows.get(0).getSelectedFlowRegimes();
        // Null once every flow regime is in use, and applyChanges refuses it.
        FlowRegime next = _flowRegimes.stream().filter(f -> !used.contains(f)).findFirst().orElse(null);
        // For example, one row (Spawning; Wet; raster a) with project flow regimes [Wet, Dry]
        // becomes (Spawning; Wet, Dry; a, a).
        for (RelationshipFlowRegimeRowItem row : rows) {
            row.addColumn(next, _mapLayers.isEmpty() ? null : _mapLayers.get(0));
        }
        tableModel.updateSelectedTable(rows);
    }

    private void removeColumn() {
        // Column 0 holds the relationships, so grid column c removes flow column c - 1; -1 (no
        // selection) and 0 are ignored, and the last flow regime is kept.
        int col = table.getSelectedColumn();
        List<RelationshipFlowRegimeRowItem> rows = tableModel.getRows();
        if (col > 0 && !rows.isEmpty() && rows.get(0).getSelectedFlowRegimes().size() > 1) {
            table.commitEdit(false);
            for (RelationshipFlowRegimeRowItem row : rows) {
                row.removeColumn(col - 1);
            }
            tableModel.updateSelectedTable(rows);
        }
    }

    /**
     * Checks every table (each cell chosen, no relationship or flow regime twice) and sets them on the project's list.
     *
     * @return whether they were set.
     */
    public boolean applyChanges() {
        table.commitEdit(true);
        StringBuilder errors = new StringBuilder();
        // Linked maps keep the combo's table order and, within a table, the pairs in
        // row-then-column order.
        Map<HabitatAreaTable, LinkedHashMap<Pair<Relationship, FlowRegime>, MapLayer>> maps = new LinkedHashMap<>();
        for (int i = 0; i < nameCombo.getItemCount(); i++) {
            HabitatAreaTable hat = nameCombo.getItemAt(i);
            LinkedHashMap<Pair<Relationship, FlowRegime>, MapLayer> map = new LinkedHashMap<>();
            List<RelationshipFlowRegimeRowItem> rows = tableRows.get(hat);
            List<Relationship> seen = new ArrayList<>();
            for (RelationshipFlowRegimeRowItem row : rows) {
                List<FlowRegime> flows = row.getSelectedFlowRegimes();
                // One bad row marks the whole table: a missing relationship, flow regime or
                // raster, a relationship already seen in an earlier row, or a flow regime repeated
                // in the row (for [Wet, Wet] the distinct count is 1, less than the size 2).
                if (row.getRelationship() == null || seen.contains(row.getRelationship())
                        || flows.contains(null) || row.getSelectedMapLayers().contains(null)
                        || flows.stream().distinct().count() < flows.size()) {
                    errors.append(tableNames.get(hat)).append(": every cell must be chosen, no relationship or flow regime twice.\n");
                    // One message line per table is enough, so that table's later rows are
                    // skipped.
                    break;
                }
                seen.add(row.getRelationship());
                for (int col = 0; col < flows.size(); col++) {
                    map.put(Pair.of(row.getRelationship(), flows.get(col)), row.getSelectedMapLayers().get(col));
                }
            }
            maps.put(hat, map);
        }
        // Errors from all tables are shown together and nothing has been written yet, so the
        // project's list is either replaced whole or left as it was.
        if (errors.length() > 0) {
            JOptionPane.showMessageDialog(this, errors.toString(), "Invalid Table", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // nextId ends one past the largest id among the listed tables, and at least 0; ids 3 and
        // -1 give max(0, 4, 0) = 4.
        long nextId = 0;
        for (HabitatAreaTable hat : maps.keySet()) {
            nextId = Math.max(nextId, hat.getId() + 1);
        }
        // Refilled in combo order, so deleted tables drop out and new ones join.
        _tables.clear();
        for (Map.Entry<HabitatAreaTable, LinkedHashMap<Pair<Relationship, FlowRegime>, MapLayer>> entry : maps.entrySet()) {
            HabitatAreaTable hat = entry.getKey();
            // A table with a negative id takes nextId, then nextId moves on; with ids 3 and -1,
            // the second table becomes 4.
            if (hat.getId() < 0) {
                hat.setId(nextId++);
            }
            // Rows, flag and name reach the table objects only here, which is why Cancel leaves
            // them unchanged.
            hat.setRelationshipsToRegimes(entry.getValue());
            hat.setTranspose(tableTranspose.get(hat));
            hat.setName(tableNames.get(hat));
            _tables.add(hat);
        }
        return true;
    }
}

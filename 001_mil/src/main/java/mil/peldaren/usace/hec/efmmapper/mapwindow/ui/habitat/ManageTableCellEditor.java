/*
 * A Swing table cell editor that gives each cell a new combo box, except the top-left cell, which
 * gets an empty label. The combo's choices depend on where the cell is: row 0 offers flow regimes,
 * column 0 offers relationships, and every other cell offers map layers. When editing stops, the
 * chosen item is written straight into the table model. If the table is an RmaJTable,
 * right-clicking the combo or its arrow button opens that table's popup menu.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.habitat;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import mil.peldaren.usace.hec.efmmapper.mapwindow.db.FlowRegime;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.MapLayer;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.Relationship;

import rma.swing.RmaJTable;

public class ManageTableCellEditor extends AbstractCellEditor
        implements TableCellEditor {

    private final JTable table;
    /**
     * A new combo replaces this one on each call to getTableCellEditorComponent. It is null until
     * the first edit and keeps the previous combo when the top-left label is returned.
     */
    private JComboBox<Object> comboBox;

    private final List<FlowRegime> flowRegimes;
    private final List<MapLayer> mapLayers;
    private final List<Relationship> relationships;

    public ManageTableCellEditor(JTable table,
                                 List<Relationship> relationships,
                                 List<FlowRegime> flowRegimes,
                                 List<MapLayer> mapLayers) {
        this.table = table;
        this.flowRegimes = flowRegimes;
        this.mapLayers = mapLayers;
        this.relationships = relationships;
    }

    @Override
    public boolean stopCellEditing() {
        if (comboBox != null) {
            Object newValue = comboBox.getSelectedItem();
            // Writes to the table's currently selected row and column, not to the row and column
            // given to getTableCellEditorComponent. This happens before the base class notifies
            // listeners that editing has stopped.
            table.getModel().setValueAt(newValue, table.getSelectedRow(), table.getSelectedColumn());
        }
        return super.stopCellEditing();
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

        // The top-left corner shows an empty label and no combo is created, so comboBox still
        // holds whatever it held before.
        if (row == 0 && column == 0) {
            return new JLabel();
        }

        Object[] items = getItemsForCell(row, column);
        comboBox = new JComboBox<>(items);
        comboBox.setSelectedItem(value);
        if(table instanceof RmaJTable){
            PopupMenuHandler popupMenuHandler = new PopupMenuHandler(((RmaJTable) table).getPopupMenu());
            comboBox.addMouseListener(popupMenuHandler);
            // Clicks on the combo's arrow go to its JButton child rather than to the combo itself,
            // so the handler is attached to both.
            Arrays.stream(comboBox.getComponents())
                    .filter(c -> c instanceof JButton)
                    .forEach(c -> c.addMouseListener(popupMenuHandler));
        }
        return comboBox;
    }

    private class PopupMenuHandler implements MouseListener {

        private final JPopupMenu _menu;

        public PopupMenuHandler(JPopupMenu menu) {
            _menu = menu;
        }

        public void mouseClicked(MouseEvent event) {
        }

        public void mousePressed(MouseEvent event) {
        }

        public void mouseReleased(MouseEvent event) {
            // Only the release is checked, since mousePressed does nothing; the menu opens at the
            // click point relative to the component that was clicked.
            if (event.isPopupTrigger()) {
                _menu.show((Component) event.getSource(), event.getX(), event.getY());
            }
        }

        public void mouseEntered(MouseEvent event) {
        }

        public void mouseExited(MouseEvent event) {
        }
    }

    @Override
    public Object getCellEditorValue() {
        return comboBox.getSelectedItem();
    }

    /**
     * Row 0 is tested first, so (0,2) gives flow regimes, (3,0) gives relationships and (2,1)
     * gives map layers. Each call returns a new array taken from the list at that moment.
     */
    Object[] getItemsForCell(int row, int col) {

        if (row == 0 && col != 0) {
            return flowRegimes.toArray();
        }

        if (col == 0) {
            return relationships.toArray();
        }

        return mapLayers.toArray();
    }

}

/*
 * Backs a two-column Swing table of variable and suitability pairs. The row list is either swapped
 * in by setTableValues or edited through the add, insert, remove and clear methods. Each change
 * fires a full data-changed event rather than row events.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.habitat;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.identifier.Pair;

public class VariableSuitabilityTableModel extends AbstractTableModel {

    private final String[] columnNames;
    private List<VariableSuitability> values = new ArrayList<>();
    /**
     * After setTableValues this is the same list that the VariableSuitabilityRows object holds, so
     * edits made in the table change the pairs that object later validates and converts to a map.
     */
    private List<Pair<Object, Object>> rows = new ArrayList<>();

    VariableSuitabilityTableModel() {

        columnNames = new String[]{"Variable", "Suitability (0 to 1)"};
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        switch (columnIndex) {
            case 0:
                return rows.get(rowIndex).getKey();
            case 1:
                return rows.get(rowIndex).getValue();
            default:
                return null;
        }
    }

    public void addRow(Double variable, Double suitability) {
        rows.add(new Pair<>(variable, suitability));
        fireTableDataChanged();
    }

    /**
     * Each index inserts a new pair at that position in turn, so every insert after the first sees
     * the list already shifted by the earlier ones.
     */
    public void insertRow(int[] rowIndices, Double variable, Double suitability) {
        for (int rowIndex : rowIndices) {
            rows.add(rowIndex, new Pair<>(variable, suitability));
        }
        fireTableDataChanged();
    }

    public void removeRow(int[] indicesToRemove) {
        // Removing from the last index back keeps the earlier indices valid when the array is
        // ascending; for example, removing [1, 3] from five rows takes row 3 first and then row 1.
        for (int i = indicesToRemove.length - 1; i >= 0; i--) {
            rows.remove(indicesToRemove[i]);
        }
        fireTableDataChanged();
    }

    public void clear() {
        rows.clear();
        fireTableDataChanged();
    }

    public void setTableValues(VariableSuitabilityRows varSuitData) {
        rows = varSuitData.getVariableSuitabilityRows();
        fireTableDataChanged();
    }

    /**
     * Column 0 sets the variable of the row, column 1 its suitability.
     */
    @Override
    public void setValueAt(Object val, int row, int col) {
        Pair<Object, Object> selectedRow = rows.get(row);
        if (col == 0) {
            selectedRow.setKey(val);
        } else if (col == 1) {
            selectedRow.setValue(val);
        }

        fireTableDataChanged();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return true;
    }


    /**
     * Reporting Double for both columns lets a JTable choose its number editor and renderer for
     * every cell.
     */
    @Override
    public Class<?> getColumnClass(int col) {
        return Double.class;
    }


}

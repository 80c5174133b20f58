/*
 * Presents relationship rows as a grid for a Swing table. Row 0 is a header of flow regimes,
 * column 0 lists relationships, and every other cell is the map layer chosen for that relationship
 * and flow regime. Cell (r, c) with r and c at least 1 maps to the row item at r - 1 and its list
 * position c - 1. The flow regimes shown in row 0 come from the first row item only, so setValueAt
 * writes a new regime into every row item to keep their columns aligned.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.habitat;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import mil.peldaren.usace.hec.efmmapper.mapwindow.db.FlowRegime;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.MapLayer;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.Relationship;

public class RelationshipFlowRegimeTableModel extends AbstractTableModel {

    private List<RelationshipFlowRegimeRowItem> relationshipRows = new ArrayList<>();

    /**
     * Keeps the caller's list without copying it, so clearTable later empties that same list. A
     * structure change is fired because the column count may differ.
     */
    public void updateSelectedTable(List<RelationshipFlowRegimeRowItem> rows) {
        relationshipRows = rows;
        fireTableStructureChanged();
    }

    @Override
    public int getRowCount() {
        return relationshipRows.size() + 1;  //+1 for the flow regime row.  the top left cell is always empty
    }

    @Override
    public int getColumnCount() {
        if (!relationshipRows.isEmpty()) {
            // Example: two rows with three flow regimes each give 3 table rows and 4 columns.
            return relationshipRows.get(0).getSelectedFlowRegimes().size() + 1; //+1 for the relationship column
        } else {
            return 1;
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (!relationshipRows.isEmpty()) {
            if (rowIndex == 0) {
                if (columnIndex == 0) {
                    return null;
                } else {
                    return relationshipRows.get(0).getSelectedFlowRegimes().get(columnIndex - 1);
                }
            } else {
                RelationshipFlowRegimeRowItem row = relationshipRows.get(rowIndex - 1);
                if (columnIndex == 0) {
                    return row.getRelationship();
                } else {
                    // Example: cell (2, 3) returns the third map layer of the second relationship
                    // row.
                    return row.getSelectedMapLayers().get(columnIndex - 1);
                }
            }
        } else {
            return null;
        }
    }

    /**
     * A value set in the top row changes the flow regime of that column for every relationship row.
     */
    @Override
    public void setValueAt(Object val, int row, int col) {
        if (row == 0) {
            for (RelationshipFlowRegimeRowItem rowItem : relationshipRows) {
                rowItem.setSelectedFlowRegime(col - 1, (FlowRegime) val);
            }
        } else {
            RelationshipFlowRegimeRowItem rowItem = relationshipRows.get(row - 1);
            if (col == 0) {
                rowItem.setRelationship((Relationship) val);
            } else {
                rowItem.setSelectedMapLayer(col - 1, (MapLayer) val);
            }
        }
        fireTableDataChanged();
    }

    /**
     * Specifies that the top left cell is not editable, and the rest are editable.
     */
    @Override
    public boolean isCellEditable(final int rowIndex, final int columnIndex) {
        return !(rowIndex == 0 && columnIndex == 0);
    }

    /**
     * Gives one entry per row item, in table order below the header row.
     */
    public List<Relationship> getRelationships() {
        List<Relationship> relationships = new ArrayList<>();
        for(RelationshipFlowRegimeRowItem rowItem : relationshipRows) {
            relationships.add(rowItem.getRelationship());
        }
        return relationships;
    }

    /**
     * Returns the live list, not a copy, so changes made through it fire no table events.
     */
    public List<RelationshipFlowRegimeRowItem> getRows() {
        return relationshipRows;
    }

    public void clearTable() {
        relationshipRows.clear();
        fireTableStructureChanged();
    }
}

/*
 * Read-only table of missing-data ranges, where each row is a prepared array of four JLabels:
 * number missing, hours, start and end. The model keeps the caller's list itself, and it fires no
 * events, so list changes show only when the table next reads it.
 */
package hec.dataui.summary.awt;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.table.AbstractTableModel;

final class MissingDataTableModel extends AbstractTableModel {
    private final List<JLabel[]> _missingDataInfo;

    MissingDataTableModel(List<JLabel[]> missingDataInfo) {
        super();
        _missingDataInfo = missingDataInfo;
    }

    @Override
    public int getColumnCount() {
        return 4;
    }

    @Override
    public int getRowCount() {
        return _missingDataInfo.size();
    }

    @Override
    public Object getValueAt(int row, int column) {
        JLabel[] labelRow = _missingDataInfo.get(row);
        // Each row array needs at least four labels, because column 3 is read directly.
        return labelRow[column];
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return JLabel.class;
    }

    @Override
    public String getColumnName(int column) {
        // Column 3, and any index above it, is named "End".
        if(column == 0) {
            return "Number Missing";
        }
        else if (column == 1) {
            return "Hours";
        }
        else if (column == 2) {
            return "Start";
        }
        else {
            return "End";
        }
    }
}

package hec.dataui.importExport.general;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Model of an ImportTable: the cells of a spreadsheet, under column names A, B, C..., with the row
 * number in column 0, and the import action of each cell: 0 none, 1 skipped, 10-21 a date or time
 * column, 50-55 a pathname part row (A, B, C, F), 60 the units row, 100 and up a data set's column.
 */
public class ImportTableModel extends AbstractTableModel {

    /**
     * action of a skipped cell.
     */
    public static final int SKIP = 1;
    /**
     * the cells, a Vector for each row.
     */
    protected Vector<Vector<Object>> _cells;
    /**
     * number of spreadsheet columns.
     */
    protected int _numberColumns;
    /**
     * action of each cell, [row][column] (column 0 is the row number and has none).
     */
    protected int[][] _cellActions;
    /**
     * action set for each whole column.
     */
    protected int[] _columnActions;
    /**
     * the actions in use.
     */
    protected Set<Integer> _actionsSet = new HashSet<Integer>();

    /**
     * create the model of a spreadsheet.
     *
     * @param cells the cells, a Vector for each row (rows may be of different lengths).
     */
    public ImportTableModel(Vector<Vector<Object>> cells) {
        _cells = cells;
        for (Vector<Object> row : cells) {
            _numberColumns = Math.max(_numberColumns, row.size());
        }
        _cellActions = new int[cells.size()][_numberColumns + 1];
        _columnActions = new int[_numberColumns + 1];
    }

    @Override
    public int getRowCount() {
        return _cells.size();
    }

    @Override
    public int getColumnCount() {
        return _numberColumns + 1;
    }

    /**
     * @return "" for the row number column, then A, B, ..., Z, AA, AB...
     */
    @Override
    public String getColumnName(int column) {
        StringBuilder name = new StringBuilder();
        for (int c = column; c > 0; c = (c - 1) / 26) {
            name.insert(0, (char) ('A' + (c - 1) % 26));
        }
        return name.toString();
    }

    @Override
    public Object getValueAt(int row, int column) {
        if (column == 0) {
            return Integer.valueOf(row + 1);
        }
        Vector<Object> cells = _cells.get(row);
        return column - 1 < cells.size() ? cells.get(column - 1) : "";
    }

    /**
     * skip a cell; row -1 skips the column, column 0 skips the row.
     */
    public void skip(int row, int column) {
        setSkipped(row, column, SKIP);
    }

    /**
     * un-skip a cell; row -1 un-skips the column, column 0 un-skips the row.
     */
    public void unskip(int row, int column) {
        setSkipped(row, column, 0);
    }

    private void setSkipped(int row, int column, int action) {
        if (row == -1) {
            _columnActions[column] = action;
            for (int i = 0; i < getRowCount(); i++) {
                setSkippedCell(i, column, action);
            }
        } else if (column == 0) {
            for (int j = 1; j < getColumnCount(); j++) {
                setSkippedCell(row, j, action);
            }
        } else {
            setSkippedCell(row, column, action);
        }
        fireTableDataChanged();
    }

    private void setSkippedCell(int row, int column, int action) {
        if (action == SKIP || _cellActions[row][column] == SKIP) {
            _cellActions[row][column] = action;
        }
    }

    /**
     * the action is in use.
     */
    public void actionSet(int action) {
        _actionsSet.add(action);
    }

    /**
     * the action is set for the whole column.
     */
    public void actionSet(int column, int action) {
        _columnActions[column] = action;
        actionSet(action);
    }

    /**
     * set the action of a cell that is not skipped.
     */
    public void setCellAction(int row, int column, int action) {
        if (_cellActions[row][column] != SKIP) {
            _cellActions[row][column] = action;
        }
    }

    /**
     * set the action of a cell, skipped or not.
     */
    public void setCellActionOverride(int row, int column, int action) {
        _cellActions[row][column] = action;
    }

    public int getCellAction(int row, int column) {
        return _cellActions[row][column];
    }

    public int getColumnAction(int column) {
        return _columnActions[column];
    }

    /**
     * @return true if the action is the one set for the whole column.
     */
    public boolean colHasAction(int column, int action) {
        return _columnActions[column] == action;
    }

    /**
     * @return true if the column has an action other than being skipped.
     */
    public boolean isColumnSet(int column) {
        return _columnActions[column] > SKIP;
    }

    /**
     * @return the first column of the row whose cell has the action, -1 if none.
     */
    public int getActionCell(int row, int action) {
        for (int j = 1; j < getColumnCount(); j++) {
            if (_cellActions[row][j] == action) {
                return j;
            }
        }
        return -1;
    }

    /**
     * @return true if every cell of the row is skipped.
     */
    public boolean isSkippedRow(int row) {
        for (int j = 1; j < getColumnCount(); j++) {
            if (_cellActions[row][j] != SKIP) {
                return false;
            }
        }
        return getColumnCount() > 1;
    }

    /**
     * @return true if the row is a pathname part row or the units row.
     */
    public boolean isRowSet(int row) {
        for (int j = 1; j < getColumnCount(); j++) {
            if (isRowAction(_cellActions[row][j])) {
                return true;
            }
        }
        return false;
    }

    private static boolean isRowAction(int action) {
        return action >= 50 && action <= 60;
    }

    /**
     * clear the column's action from the column and its cells.
     */
    public void clearColumn(int column) {
        int action = _columnActions[column];
        _columnActions[column] = 0;
        for (int i = 0; i < getRowCount(); i++) {
            if (_cellActions[i][column] == action) {
                _cellActions[i][column] = 0;
            }
        }
        fireTableDataChanged();
    }

    /**
     * clear the pathname part or units action of the row.
     */
    public void clearRow(int row) {
        for (int j = 1; j < getColumnCount(); j++) {
            if (isRowAction(_cellActions[row][j])) {
                _cellActions[row][j] = _columnActions[j] == SKIP ? SKIP : 0;
            }
        }
        fireTableDataChanged();
    }

    /**
     * clear every action.
     */
    public void clearAll() {
        _cellActions = new int[getRowCount()][getColumnCount()];
        _columnActions = new int[getColumnCount()];
        _actionsSet.clear();
        fireTableDataChanged();
    }
}

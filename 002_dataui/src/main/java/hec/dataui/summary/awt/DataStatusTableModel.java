/*
 * Table model that reads and edits the DataStatusSummary's data-set list directly, along with its
 * insert-mode, editable and changed flags and its save menu. Column order and properties come from
 * the COL enum, where a column index is the enum ordinal. In insert mode one blank row is shown
 * after the last entry, and typing a name there appends a new DSS entry. insertRows and deleteRows
 * change the list and insert mode together, and every edit marks the list changed and enables Save
 * when the summary is editable.
 */
package hec.dataui.summary.awt;

import hec.heclib.dss.DSSPathAndFilename;
import hec.serversuite.data.CwmsAuthenticationSource;
import hec.serversuite.data.ServerInfo;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.swing.JLabel;
import javax.swing.table.AbstractTableModel;

final class DataStatusTableModel extends AbstractTableModel {
    private final DataStatusSummary _dataStatusSummary;

    DataStatusTableModel(DataStatusSummary dataStatusSummary) {
        _dataStatusSummary = dataStatusSummary;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        // Only the Data Set column is editable, so the value is always that cell's String and the
        // column index is not needed.
        String name = ((String) value).trim();

        if (row < _dataStatusSummary._dataSetList.size()) {
            // Clearing the name of an existing row deletes that row.
            if (name.isEmpty()) {
                _dataStatusSummary._dataSetList.remove(row);
                fireTableRowsDeleted(row, row);
            } else {
                DataSetInfo info = _dataStatusSummary._dataSetList.get(row);
                info.setName(name);
                fireTableRowsUpdated(row, row);
            }
        } else if (!name.isEmpty()) {
            // A name typed into the blank row always becomes a DSS entry with the whole text as
            // its pathname and an empty file location.
            DataSetInfo info = new DataSetInfo.DssDataSetInfo(new DSSPathAndFilename());
            info.setName(name);
            _dataStatusSummary._dataSetList.add(info);
            fireTableDataChanged();
        }

        // Runs even when the blank row was left empty, so Save is enabled although nothing was
        // added.
        _dataStatusSummary._dataListChanged = true;
        _dataStatusSummary.getSaveMenu().setEnabled(_dataStatusSummary._editable);
    }

    @Override
    public int getColumnCount() {
        return COL.values().length;
    }

    @Override
    public int getRowCount() {
        // Adds one for the blank entry row shown while inserting.
        if (_dataStatusSummary._insertMode) {
            return _dataStatusSummary._dataSetList.size() + 1;
        }
        return _dataStatusSummary._dataSetList.size();
    }

    @Override
    public Object getValueAt(int row, int column) {
        COL col = COL.values()[column];
        // The blank row returns "" for String columns and an empty JLabel for the others, so each
        // value matches its column class.
        if (row >= _dataStatusSummary._dataSetList.size()) {
            if (col == COL.DATA_SET_COL || col == COL.DATA_SOURCE_COL) {
                return "";
            }

            return new JLabel("");
        }

        Object retval = null;

        if (row < _dataStatusSummary._dataSetList.size()) {
            DataSetInfo dataSetInfo = _dataStatusSummary._dataSetList.get(row);
            switch (col) {
                case DATA_SOURCE_COL:
                    retval = dataSetInfo.getDataSourceName();
                    break;
                case DATA_SET_COL:
                    retval = dataSetInfo.getPathname();
                    break;
                case QUALITY_COL:
                    retval = new JLabel(dataSetInfo.getQualityColorBar());
                    break;
                case MISSING_COL:
                    retval = createMissingLabel(dataSetInfo);
                    break;
                case LAST_VAL_COL:
                    retval = createLastValLabel(dataSetInfo);
                    break;
                default:
                    break;
            }
        }
        return retval;
    }

    private Object createLastValLabel(DataSetInfo dataSetInfo) {
        JLabel label = new JLabel("");
        if (dataSetInfo.getDataRetrieved()) {
            if (dataSetInfo.getLastTime().isDefined()) {
                // Blue marks the data set whose last value is earliest among those shown.
                label.setText(dataSetInfo.getLastTime().toString(14));

                if (dataSetInfo.isEarliest()) {
                    label.setForeground(Color.blue);
                }
            } else {
                // Retrieved with no defined last time means nothing was found; a set not yet
                // retrieved shows an empty cell.
                label.setText("-- No Data --");
                label.setForeground(Color.red);
            }
        }

        Object retval = label;
        return retval;
    }

    private JLabel createMissingLabel(DataSetInfo dataSetInfo) {
        JLabel label = new JLabel("");
        if (dataSetInfo.getDataRetrieved()) {
            if (dataSetInfo.getLastTime().isDefined()) {
                // When nothing is found the count is meaningless, so "All" is shown in red
                // instead.
                label.setText(Integer.toString(dataSetInfo.getNumberMissing()));
            } else {
                label.setForeground(Color.red);
                label.setText("All");
            }
        }

        return label;
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return COL.values()[column]._columnClass;
    }

    @Override
    public String getColumnName(int column) {
        return COL.values()[column]._name;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // A cell is editable only when the summary is editable and its column allows edits, which
        // only Data Set does.
        return _dataStatusSummary._editable && COL.values()[column]._editable;
    }

    /**
     * insertRows
     * Inserts row for all selections
     *
     * @param rows int[]
     */
    public void insertRows(int[] rows) {
        // With no selection this only turns on insert mode, which adds the blank row at the end.
        if (rows.length == 0) {
            _dataStatusSummary._insertMode = true;
            fireTableRowsInserted(getRowCount(), getRowCount());
            return;
        }

        // Entries are gathered first and located again by indexOf, so positions that shift during
        // insertion do not matter. Selecting rows 0 and 2 of [A,B,C] gives [blank,A,B,blank,C].
        List<DataSetInfo> insertPosition = new ArrayList<>();
        for (int row : rows) {
            if (row < _dataStatusSummary._dataSetList.size()) {
                DataSetInfo info = _dataStatusSummary._dataSetList.get(row);
                insertPosition.add(info);
            }

            // Selecting the last row also turns on insert mode, so a blank row appears at the end
            // as well.
            if (row == _dataStatusSummary._dataSetList.size() - 1) // If last row, set _insertMode
            {
                _dataStatusSummary._insertMode = true;
            }
        }

        for (DataSetInfo dataSetInfo : insertPosition) // Insert rows for all selected locations
        {
            int loc = _dataStatusSummary._dataSetList.indexOf(dataSetInfo);
            _dataStatusSummary._dataSetList.add(loc, new DataSetInfo.DssDataSetInfo(new DSSPathAndFilename()));
        }

        fireTableDataChanged();
    }

    /**
     * deleteRows
     * if rows.length == 0 (meaning no rows selected)
     * delete new rows (pathname length == 0 or _insertMode == true).
     * if no new rows and no rows selected return -1 to show error msg
     * else delete all selected rows
     *
     * @param rows int[]
     * @return int
     */
    public int deleteRows(int[] rows) {
        List<DataSetInfo> toDelete = new ArrayList<>();
        // With no selection, entries with empty pathnames are removed and insert mode is turned
        // off. It returns -1 only when there is nothing of either kind to remove.
        if (rows.length == 0) {
// Delete new rows.. (pathname length == 0)
            for (DataSetInfo info : _dataStatusSummary._dataSetList) {
                if (info.getPathname().length() == 0) {
                    toDelete.add(info);
                }
            }

            if (_dataStatusSummary._insertMode) {
                _dataStatusSummary._insertMode = false;
            } else if (toDelete.isEmpty()) {
                return -1;
            }
        }

        // delete all selected rows
        for (int row : rows) {
            if (row < _dataStatusSummary._dataSetList.size()) {
                DataSetInfo info = _dataStatusSummary._dataSetList.get(row);
                toDelete.add(info);
            } else {
                // A selected index past the list is the blank insert row, and deleting it means
                // leaving insert mode.
                _dataStatusSummary._insertMode = false;
            }
        }

        for (DataSetInfo dataSetInfo : toDelete) {
            // Removal is by equals, so the first entry equal to each selected one is the one
            // removed.
            _dataStatusSummary._dataSetList.remove(dataSetInfo);
        }

        _dataStatusSummary._dataListChanged = true;
        _dataStatusSummary.getSaveMenu().setEnabled(_dataStatusSummary._editable);

        fireTableDataChanged();
        return 0;
    }

    /**
     * Gives a tooltip only for Data Source cells. A DSS row shows its full file location and a
     * CWMS row its server URL, or "" with no source; any other cell gets null, so no tooltip
     * shows.
     */
    String getToolTipText(int row, int column) {
        String retval = null;
        if (COL.values()[column] == COL.DATA_SOURCE_COL) {
            if (row >= 0 && row < _dataStatusSummary._dataSetList.size()) {
                DataSetInfo dataSetInfo = _dataStatusSummary._dataSetList.get(row);

                if(dataSetInfo instanceof DataSetInfo.DssDataSetInfo) {
                    retval = ((DataSetInfo.DssDataSetInfo)dataSetInfo).getDataSourceLocation();
                }
                else if (dataSetInfo instanceof DataSetInfo.CwmsDataSetInfo){
                    Optional<CwmsAuthenticationSource> cwmsAuthenticationSource = ((DataSetInfo.CwmsDataSetInfo) dataSetInfo).getCwmsAuthenticationSource();
                    retval = cwmsAuthenticationSource.map(CwmsAuthenticationSource::getServerInfo)
                            .map(ServerInfo::getUrl)
                            .orElse("");
                }
            }
        }
        return retval;
    }


    /**
     * The declaration order sets the column index, so reordering constants reorders the table
     * columns.
     */
    enum COL {
        DATA_SOURCE_COL("Data Source", String.class, false),
        DATA_SET_COL("Data Set", String.class, true),
        QUALITY_COL("Quality Color Bar", JLabel.class, false),
        MISSING_COL("Missing", JLabel.class, false),
        LAST_VAL_COL("Time of Last Value", JLabel.class, false);

        private String _name;
        private Class<?> _columnClass;
        private boolean _editable;

        COL(String name, Class<?> columnClass, boolean editable) {
            _name = name;
            _columnClass = columnClass;
            _editable = editable;
        }
    }
}

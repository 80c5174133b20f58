package hec.dataui.importExport.general;

import hec.heclib.util.HecTime;
import hec.util.ObservableClass;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import rma.swing.RmaJTable;
import rma.swing.table.MleHeadRenderer;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Table that maintains and displays information and instructions
 * for importing spreadsheet data.
 *
 */
public class ImportTable extends RmaJTable {

    /**
     * observer for when things change in the import table.
     */
    protected ObservableClass _observer;
    /**
     * control that handles the import.
     */
    protected ImportControl _importControl = null;
    /**
     * collection of instructions that are used to build the
     * table-manipulation commands.
     */
    protected Vector<String> _instructions = new Vector<String>();
    /**
     * column that was clicked on.
     */
    protected int _column = 0;
    /**
     * row that was clicked on.
     */
    protected int _row = 0;
    /**
     * number of columns selected as data-sets, starting with zero.
     */
    protected int _numberDataSets = 0;
    /**
     * popup menu for handling right click events popup menu that was last used.
     */
    JPopupMenu _popup = null;
    /**
     * popup menu for right-clicking the row headers.
     */
    JPopupMenu _rowPopup = null;
    /**
     * popup menu for right-clicking on the column headers.
     */
    JPopupMenu _columnPopup = null;
    /**
     * popup menu for right-clicking on the data cells.
     */
    JPopupMenu _cellPopup = null;
    /**
     * popup menu for right-clicking on the corner or unused header
     */
    JPopupMenu _cornerPopup = null;
    /**
     * dataColumn menu item that appears on the _columnPopup.
     */
    JMenuItem _clearDataCol = null;
    /**
     * _clearRow menu item that appear on the _rowPopup.
     */
    JMenuItem _clearRow = null;
    /**
     * menuItem that is toggled to true/false to indicate if a row is already
     * skipped.
     */
    JMenuItem unskipMenu = null;
    /**
     * true if popups are allowed. External controls can set this false
     */
    private boolean _popupsEnabled = true;

    /**
     * create an ImportTable.
     *
     * @param parent the parent component to this RmaJTable, passed on to super
     * constructor.
     */
    public ImportTable(Component parent) {
        super(parent);
        buildImportPopup();
        _observer = new ObservableClass();
        //use a multi-line header renderer for each column
        MleHeadRenderer mleheadrend = new MleHeadRenderer();
        TableColumnModel tcm = getTableHeader().getColumnModel();
        for (int i = 0; i < tcm.getColumnCount(); i++) {
            TableColumn tc = tcm.getColumn(i);
            tc.setHeaderRenderer(mleheadrend);
        }
        //add a mouse listener to the JTableHeader containing the column names
        JTableHeader th = getTableHeader();
        th.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                headerClicked(e);
            }
        });

    }

    /**
     * mark a cell has been skipped and should be ignored when the spreadsheet
     * input scanner finds it.
     *
     * @param row row of cell to be skipped.
     * @param column column of cell to be skipped.
     */
    protected void skip(int row, int column) {
        if (row == -1) {
            if (column > 0) {
                ((ImportTableModel) getModel()).skip(row, column);
                _instructions.add("skip " + row + " " + column);
                setBackground(row, column);
            }
        } else if (column == 0) {
            if (row >= 0) {
                ((ImportTableModel) getModel()).skip(row, column);
                _instructions.add("skip " + row + " " + column);
                setBackground(row, column);
            }
        } else {
            ((ImportTableModel) getModel()).skip(row, column);
            _instructions.add("skip " + row + " " + column);
            setBackground(row, column);
        }
    }

    /**
     * set skip for selected cell(s) - assume row and column header may be
     * selected.
     */
    protected void skip() {
        if (_column == 0) {
            int[] rows = this.getSelectedRows();
            for (int i = 0; i < rows.length; i++) {
                skip(rows[i], _column);
            }
        } else {
            skip(_row, _column);
        }
    }

    /**
     * mark a cell is no longer skip - inverts the skip(...) method.
     *
     * @param row row of cell to be skipped.
     * @param column column of cell to be skipped.
     */
    protected void unskip(int row, int column) {
        if (row == -1) {
            if (column > 0) {
                ((ImportTableModel) getModel()).unskip(row, column);
                _instructions.add("unskip " + row + " " + column);
                setBackground(row, column);
            }
        } else if (column == 0) {
            if (row >= 0) {
                ((ImportTableModel) getModel()).unskip(row, column);
                _instructions.add("unskip " + row + " " + column);
                setBackground(row, column);
            }
        } else {
            ((ImportTableModel) getModel()).unskip(row, column);
            _instructions.add("unskip " + row + " " + column);
            setBackground(row, column);
        }
    }

    /**
     * clear skip for selected cell(s) - assume row and column header may be
     * selected.
     */
    protected void unskip() {
        if (_column == 0) {
            int[] rows = this.getSelectedRows();
            for (int i = 0; i < rows.length; i++) {
                unskip(rows[i], _column);
            }
        } else {
            unskip(_row, _column);
        }
    }

    /**
     * assign an action to a column.
     *
     * @param action the action to set the column to.
     */
    protected void setColumn(int action) {
        setColumn(_column, action);
        _instructions.add("setcolumn " + _column + " " + action);
    }

    /**
     * assign an action to a column.
     *
     * @param column the column to set.
     * @param action the action to set the column to.
     */
    public void setColumn(int column, int action) {
        ImportTableModel tm = (ImportTableModel) getModel();
        tm.actionSet(column, action);
        for (int i = 0; i < this.getRowCount(); i++) {
            tm.setCellAction(i, column, action);
            setCellBackground(i, column);
        }
        this.repaint();
    }

    /**
     * assign an action to a row
     *
     * @param action action to assign to the row.
     */
    protected void setRow(int action) {
        setRow(_row, action);
        _instructions.add("setrow " + _row + " " + action);
    }

    public void setHeaderPopupsEnabled(boolean enabled) {
        _popupsEnabled = enabled;
    }

    /**
     * assign an action to a row
     *
     * @param row row to set.
     * @param action action to assign to the row.
     */
    protected void setRow(int row, int action) {
        ImportTableModel tm = (ImportTableModel) getModel();
        tm.actionSet(action);
        for (int i = 1; i < this.getColumnCount(); i++) {
            tm.setCellAction(row, i, action);
            setCellBackground(row, i);
        }
        this.repaint();
    }

    /**
     * run through the table and set all columns that haven't already been
     * marked as data sets. If a column is marked already, then skip it.
     */
    protected void setAllColumns() {
        ImportTableModel tm = (ImportTableModel) getModel();
        for (int col = 1; col < getColumnCount(); col++) {
            if (tm.colHasAction(col, 0)) {
                int action = 100 + _numberDataSets;
                tm.actionSet(col, action);
                for (int row = 0; row < getRowCount(); row++) {
                    tm.setCellAction(row, col, action);
                    setCellBackground(row, col);
                }
                _numberDataSets++;
            }
        }
        _instructions.add("setallcolumns");
        this.repaint();
        // notify observers of the new data sets
        ActionEvent event = new ActionEvent(this, _numberDataSets, "setAllColumns");
        if (_observer != null) {
            _observer.notifyObservers(event);
        }
    }

    /**
     * set the clicked column as the next data column and notify the
     * observers.
     */
    protected void dataColumn() {
        int action = 100 + _numberDataSets;
        setColumn(action);
        ActionEvent event = new ActionEvent(this, _numberDataSets, "dataSet");
        _numberDataSets++;
        if (_observer != null) {
            _observer.notifyObservers(event);
        }
    }

    /**
     * set the column back to where it started.
     */
    protected void clearColumn() {
        int act = ((ImportTableModel) getModel()).getColumnAction(_column);
        if (act >= 100) {
            int dataSet = act - 100;
            this.clearDataColumn(dataSet);
        }
        ((ImportTableModel) getModel()).clearColumn(_column);
        repaintTable();
        _instructions.add("clearcolumn " + _column);
    }

    /**
     * remove the action that was assigned to the _row and showing in the
     * background color.
     */
    public void clearRow() {
        ((ImportTableModel) getModel()).clearRow(_row);
        repaintTable();
        _instructions.add("clearrow " + _row);
    }

    /**
     * paint the table by looking up the action in the
     * <code>ImportTableModel</code> for each cell in the table, then looking up
     * the color keyed for that action. This cycles through to paint the table
     * cleanly.
     */
    public void repaintTable() {
        for (int i = 0; i < getRowCount(); i++) {
            for (int j = 1; j < getColumnCount(); j++) {
                setCellBackground(i, j);
            }
        }
        repaint();
    }

    /**
     * remove the data colum concept, and clear it of its data action.
     */
    public void clearDataColumn(int dataSet) {
        int action = 100 + dataSet;
        this.clear(action);
        if (dataSet + 1 == _numberDataSets) {
            _numberDataSets--;
        }
    }

    /**
     * reset every cell that has the given action to action 0 via the clear
     * command.
     */
    public void clear(int action) {
        ImportTableModel tm = (ImportTableModel) getModel();
        for (int i = 0; i < this.getRowCount(); i++) {
            for (int j = 1; j < this.getColumnCount(); j++) {
                int act = tm.getCellAction(i, j);
                if (act == action) {
                    tm.setCellActionOverride(i, j, 0);
                }
            }
        }
        repaintTable();
        _instructions.add("clear " + action);
    }

    /**
     * clear all actions and other information from the ImportTable.
     */
    public void clearAll() {
        _instructions.add("clearall");
        this._numberDataSets = 0;
        getImportControl().clearAll();
        ImportTableModel tm = (ImportTableModel) getModel();
        tm.clearAll();
        repaintTable();
    }

    /**
     * return the specific range of cells that are currently selected for
     * display. don't return an answer if the corner cell is selected.
     */
    public String getSelectedRange() {
        StringBuffer buf = new StringBuffer();
        int[] cols = this.getSelectedColumns();
        int[] rows = this.getSelectedRows();
        if (rows.length == 0 || cols.length == 0 || (cols.length == 1 && cols[0] == 0)) {
            return buf.toString();
        }
        TableColumnModel colModel = getColumnModel();
        buf.append(colModel.getColumn(cols[0]).getHeaderValue());
        buf.append(rows[0] + 1);
        buf.append("..");
        buf.append(colModel.getColumn(cols[cols.length - 1]).getHeaderValue());
        buf.append(rows[rows.length - 1] + 1);
        return (buf.toString());
    }

    /**
     * return the current number of user-defined data sets.
     */
    public int getNumberDataSets() {
        return (this._numberDataSets);
    }

    /**
     * loop through the models to find a cell that matches the requested action.
     * Return null when nothing is found.
     */
    public Point getFirstActionCell(int action) {
        ImportTableModel tm = (ImportTableModel) this.getModel();
        for (int i = 0; i < this.getRowCount(); i++) {
            int col = tm.getActionCell(i, action);
            if (col >= 0) {
                return (new Point(i, col));
            }
        }
        return null;
    }

    /**
     * process the mouse click event for the header.
     */
    protected void headerClicked(MouseEvent event) {
        processMouseClick(event, true);
    }

    /**
     * process the mouse click event for the data cells.
     */
    @Override
    public void mouseReleased(MouseEvent event) {
        processMouseClick(event, false);
    }

    /**
     * process a mouse click in the table.
     *
     * @param header True if the press happened on the table header, false
     * otherwise
     */
    public void processMouseClick(MouseEvent event, boolean header) {
        if (!event.isMetaDown()) {  // a convoluted way of checking whether the right button has been pressed
            return;
        }
        if (!this._popupsEnabled) {
            return;
        }
        if (!SwingUtilities.isRightMouseButton(event)) {
            if (this._popup != null && this._popup.isVisible()) {
                this._popup.setVisible(false);
                this._popup = null;
            }
            return;
        }
        // Display popup menu for right button click
        int x = event.getX(), y = event.getY();
        _column = this.columnAtPoint(event.getPoint());
        _row = this.rowAtPoint(event.getPoint());
        if (header) {  // Header was clicked.
            if (_column == 0) {
                //No row header, so use corner popup.
                _popup = _cornerPopup;
            } else {
                _popup = _columnPopup;
                if (((ImportTableModel) getModel()).isColumnSet(_column)) {
                    _clearDataCol.setVisible(true);
                } else {
                    _clearDataCol.setVisible(false);
                }
            }
            _row = -1; // not a row header, so indicate its a column header.
            // Adjust y so we don't show popup over header.
            y = y - 20;
        } else if (_column == 0) {
            // Row header was clicked.
            ImportTableModel m = (ImportTableModel) getModel();
            // True if row already skipped.
            if (m.isSkippedRow(_row)) {
                unskipMenu.setVisible(true);
            } else {
                unskipMenu.setVisible(false);
            }
            if (m.isRowSet(_row)) {
                _clearRow.setVisible(true);
            } else {
                _clearRow.setVisible(false);
            }
            _popup = _rowPopup;
        } else {
            // A Data cell was clicked.
            _popup = _cellPopup;
        }
        Dimension dim = _popup.getPreferredSize();


        /**
         * use the toolkit to get the actual screen size, so the popup can be
         * kept on the screen.
         */
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension scrnsiz = toolkit.getScreenSize();

        Point pt0 = this.getLocationOnScreen();
        // Take into account space taken up by the Windows "start" toolbar
        int windowsToolBarHeight = 50;
        // offset so it doesn't go below the bottom of the visible screen.
        int offset = scrnsiz.height - (pt0.y + y + dim.height + windowsToolBarHeight);
        if (offset < 0) {
            y += offset;
        }

        // Show the popup.
        _popup.show(this, x, y);
    }

    /**
     * construct and add template popup menus for handling right clicks anywhere
     * in the column and row headers, and in the upper left.
     */
    protected void buildImportPopup() {
        // build row headers
        _rowPopup = new JPopupMenu();
        Font f = (Font) UIManager.getFont("TextField.font");
        JMenuItem mi = new JMenuItem("Skip Row(s)");
        mi.setFont(f);
        _rowPopup.add(mi);
        mi.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                skip();
            }
        });

        unskipMenu = new JMenuItem("Un-skip Row(s)");
        unskipMenu.setFont(f);
        _rowPopup.add(unskipMenu);
        unskipMenu.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                unskip();
            }
        });

        _rowPopup.addSeparator();
        JMenu menu = new JMenu("Pathname Part Row");
        _rowPopup.add(menu);
        mi = new JMenuItem("Part A");
        mi.setFont(f);
        menu.add(mi);
        mi.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                setRow(50);
            }
        });
        mi = new JMenuItem("Part B");
        mi.setFont(f);
        menu.add(mi);
        mi.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                setRow(51);
            }
        });
        mi = new JMenuItem("Part C");
        mi.setFont(f);
        menu.add(mi);
        mi.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                setRow(52);
            }
        });
        mi = new JMenuItem("Part F");
        mi.setFont(f);
        menu.add(mi);
        mi.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                setRow(55);
            }
        });
        mi = new JMenuItem("Units Row");
        mi.setFont(f);
        _rowPopup.add(mi);
        mi.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                setRow(60);
            }
        });
        _clearRow = new JMenuItem("Clear Row");
        _clearRow.setFont(f);
        _clearRow.setVisible(false);
        _rowPopup.add(_clearRow);
        _clearRow.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                clearRow();
            }
        });

        //
        //build column popup
        _columnPopup = new JPopupMenu();
        mi = new JMenuItem("Skip Column");
        mi.setFont(f);
        _columnPopup.add(mi);
        mi.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                skip();
            }
        });

        _columnPopup.addSeparator();
        menu = new JMenu("Date - Time Column");
        _columnPopup.add(menu);
        mi = new JMenuItem("Date and Time Column");
        mi.setFont(f);
        menu.add(mi);
        mi.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                setColumn(10);
            }
        });
        mi = new JMenuItem("Date Column");
        mi.setFont(f);
        menu.add(mi);
        mi.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                setColumn(11);
            }
        });
        mi = new JMenuItem("Time Column");
        mi.setFont(f);
        menu.add(mi);
        mi.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                setColumn(12);
            }
        });
        mi = new JMenuItem("Hour Column");
        mi.setFont(f);
        menu.add(mi);
        mi.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                setColumn(13);
            }
        });
        mi = new JMenuItem("Minute Column");
        mi.setFont(f);
        menu.add(mi);
        mi.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                setColumn(14);
            }
        });
        mi = new JMenuItem("Day Column");
        mi.setFont(f);
        menu.add(mi);
        mi.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                setColumn(15);
            }
        });
        mi = new JMenuItem("Month Column");
        mi.setFont(f);
        menu.add(mi);
        mi.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                setColumn(16);
            }
        });
        mi = new JMenuItem("Year Column");
        mi.setFont(f);
        menu.add(mi);
        mi.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                setColumn(17);
            }
        });
        mi = new JMenuItem("Julian Day Column");
        mi.setFont(f);
        menu.add(mi);
        mi.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                setColumn(18);
            }
        });
        mi = new JMenuItem("Month-Day Column");
        mi.setFont(f);
        menu.add(mi);
        mi.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                setColumn(20);
            }
        });
        mi = new JMenuItem("Day-Month Column");
        mi.setFont(f);
        menu.add(mi);
        mi.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                setColumn(19);
            }
        });
        mi = new JMenuItem("Month-Year Column");
        mi.setFont(f);
        menu.add(mi);
        mi.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                setColumn(21);
            }
        });
        mi = new JMenuItem("Set Data Column");
        mi.setFont(f);
        _columnPopup.add(mi);
        mi.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                dataColumn();
            }
        });
        // Hide _clearDataCol if this is not a selected data column.
        _clearDataCol = new JMenuItem("Clear Column");
        _clearDataCol.setFont(f);
        _clearDataCol.setVisible(false);
        _columnPopup.add(_clearDataCol);
        _clearDataCol.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                clearColumn();
            }
        });

        // build cell popup
        _cellPopup = new JPopupMenu();
        mi = new JMenuItem("Skip Cell");
        mi.setFont(f);
        _cellPopup.add(mi);
        mi.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                skip();
            }
        });

        // build corner popup
        _cornerPopup = new JPopupMenu();
        mi = new JMenuItem("Select All Data Columns");
        mi.setFont(f);
        _cornerPopup.add(mi);
        mi.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                setAllColumns();
            }
        });

    }

    /**
     * get the data from the selected columns & rows. Place the data in a List
     * where each element is a List with a single row of data. Ignore any
     * invalid data. Make the data date / time if it looks like the date and
     * time, otherwise make it a double. If time hasn't been defined, it may be
     * taken from the next column. Return this list as the selected data.
     */
    public List getSelectedData() {
        int[] rows = this.getSelectedRows();
        int[] cols = this.getSelectedColumns();
        List data = new ArrayList(rows.length);
        HecTime hecTime = new HecTime();
        for (int row = 0; row < rows.length; row++) {
            List rowData = new ArrayList(cols.length);
            for (int col = 0; col < cols.length; col++) {
                Object cell = getValueAt(rows[row], cols[col]);
                //need to check for valid date/times before parsing for doubles.
                if (cell.toString().length() > 6) {
                    hecTime.set(cell.toString());
                    if (hecTime.isDateDefined()) {
                        rowData.add(new HecTime(hecTime));
                        continue;
                    }
                }
                //can check the first column, if there is a column after it,
                //then for a date, check that column for the time
                if (col == 1 && col < cols.length - 1) {
                    if (hecTime.isDateDefined() && cell.toString().length() > 3) {
                        HecTime newTime = new HecTime(hecTime);
                        newTime.setTime(cell.toString());
                        //check for time alone in 2nd column to apply it to
                        //the previous date.
                        if (newTime.isTimeDefined()) {
                            int pos = rowData.size() - 1;
                            if (pos >= 0) {
                                Object obj = rowData.get(pos);
                                if (obj instanceof HecTime) {
                                    //replace the last element, which is the date HecTime,
                                    //with the combined date and time.
                                    rowData.set(pos, newTime);
                                    continue;
                                }
                            }
                        }
                    }
                }
                double val = RMAIO.parseDouble(cell.toString());
                if (RMAConst.isValidValue(val)) {
                    rowData.add(new Double(val)); // Only add if a valid double
                }
            }
            data.add(rowData);
        }
        return (data);
    }

    /**
     * set the background color of the specified row/column cells. A row of -1
     * sets the whole column; a column of 0 sets the whole row.
     */
    public void setBackground(int row, int column) {
        int numberColumns = this.getColumnCount();
        int numberRows = this.getRowCount();
        if (row == -1) {
            if (column > 0) {
                setCellBackground(0, numberRows - 1, column, column);
            }
        } else if (column == 0) {
            if (row >= 0) {
                setCellBackground(row, row, 0, numberColumns - 1);
            }
        } else {
            setCellBackground(row, row, column, column);
        }
    }

    /**
     * set the background color for a range of cells.
     */
    protected void setCellBackground(int startRow, int endRow, int startColumn,
            int endColumn) {
        for (int j = startColumn; j <= endColumn; j++) {
            for (int i = startRow; i <= endRow; i++) {
                setCellBackground(i, j);
            }
        }
        this.repaint();
    }

    /**
     * set the cell background based on the action assigned to that cell.
     */
    protected void setCellBackground(int row, int col) {
        if (col == 0) {
            setCellBackground(row, col, Color.LIGHT_GRAY);
            return;
        }
        ImportTableModel tm = (ImportTableModel) getModel();
        int action = tm.getCellAction(row, col);
        if (action == 0) {
            setCellBackground(row, col, Color.WHITE);
        } else if (action == 1) {
            setCellBackground(row, col, Color.LIGHT_GRAY);
        } else if (action == 50) {
            setCellBackground(row, col, Color.GREEN);
        } else if (action == 51) {
            setCellBackground(row, col, Color.CYAN);
        } else if (action == 52) {
            setCellBackground(row, col, Color.MAGENTA);
        } else if (action == 55) {
            setCellBackground(row, col, Color.ORANGE);
        } else if (action == 60) {
            setCellBackground(row, col, Color.YELLOW);
        } else if (action < 25) {
            float sat = (float) (((double) action * 3.) / 100.);
            Color color = Color.getHSBColor(.33f, sat, 1.0f);
            setCellBackground(row, col, color);
        } else if (action >= 100) {
            //saturation grows with the data set number
            float sat = (float) ((16. + ((double) action - 100.) * 5.) / 100.);
            if (sat > 1.0) {
                sat = 1.0f;
            }
            Color color = Color.getHSBColor(.59f, sat, 1f);
            setCellBackground(row, col, color);
        }
    }

    /**
     * get the ImportControl.
     */
    public ImportControl getImportControl() {
        return _importControl;
    }

    /**
     * set the ImportControl and register it as an observer of this table.
     *
     * @param importControl.
     */
    public void setImportControl(ImportControl importControl) {
        this._importControl = importControl;
        this.addObserver(importControl);
    }

    /**
     * return the list of instructions.
     */
    public Vector<String> getInstructions() {
        return ((Vector<String>) _instructions.clone());
    }

    /**
     * clear all instructions.
     */
    public void clearInstructions() {
        _instructions.clear();
    }

    /**
     * run commands from the instruction set. Commands that relate to
     * formatting the table are formatted as follows: name arg1 arg2 with
     * spaces delimiting the arguments.
     */
    public void runInstructions(Vector<String> instructions) {
        for (int i = 0; i < instructions.size(); i++) {
            String inst = instructions.elementAt(i);
            String[] parse = inst.split(" ");
            int arg1 = 0;
            if (parse.length > 1) {
                arg1 = Integer.valueOf(parse[1]);
            }
            int arg2 = 0;
            if (parse.length > 2) {
                arg2 = Integer.valueOf(parse[2]);
            }
            if (parse[0].equals("skip")) {
                skip(arg1, arg2);
            } else if (parse[0].equals("unskip")) {
                unskip(arg1, arg2);
            } else if (parse[0].equals("setcolumn")) {
                setColumn(arg1, arg2);
                if (arg2 >= 100) {
                    ActionEvent event = new ActionEvent(this, arg2 - 100, "dataSet");
                    _numberDataSets = Math.max(_numberDataSets, arg2 - 99);
                    if (_observer != null) {
                        _observer.notifyObservers(event);
                    }
                }
            } else if (parse[0].equals("setrow")) {
                setRow(arg1, arg2);
            } else if (parse[0].equals("setallcolumns")) {
                setAllColumns();
            } else if (parse[0].equals("clear")) {
                clear(arg1);
            } else if (parse[0].equals("clearcolumn")) {
                _column = arg1;
                clearColumn();
            } else if (parse[0].equals("clearrow")) {
                _row = arg1;
                clearRow();
            } else if (parse[0].equals("clearall")) {
                clearAll();
            }
        }
    }

    /**
     * addObserver.
     */
    public void addObserver(Observer o) {
        if (_observer != null) {
            _observer.addObserver(o);
        }
    }

    /**
     * removeObserver.
     */
    public void removeObserver(Observer o) {
        if (_observer != null) {
            _observer.deleteObserver(o);
        }
    }

    /**
     * called to indicate use of this ImportTable is done; clear all listeners
     * to avoid memory leaks.
     */
    public void done() {
        if (_observer != null) {
            _observer.deleteObservers();
        }
    }
}

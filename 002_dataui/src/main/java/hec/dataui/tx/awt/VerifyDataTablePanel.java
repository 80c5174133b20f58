package hec.dataui.tx.awt;

import com.google.common.flogger.FluentLogger;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.data.Units;
import hec.dataui.tx.TsContainerDataSourceList;
import hec.gfx2d.G2dObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.MenuElement;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import mil.peldaren.usace.hec.data.timeseries.Quality;
import mil.peldaren.usace.hec.metadata.constants.NumericalConstants;

import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTable;
import rma.swing.RmaJTitledSeparator;
import rma.swing.table.CellLocation;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.RmaCellEditor;
import rma.swing.table.RmaDateTimeRenderer;
import rma.swing.table.RmaJTableFillDialog;
import rma.swing.table.TimeZoneHeaderRenderer;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Table with original, estimate and revised columns, plus side buttons that estimate, accept, fill
 * and scale the estimate column for the selected rows. The table model is expected to be a
 * VerifyTSDataSetBase and is cast on each use.
 */
final class VerifyDataTablePanel extends VerifyDataSubPanel {
    private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

    private static final String NO_DATA = "No Data";

    private static final String ESTIMATE_CELL_DISABLED = "Estimate cell is disabled";

    private static final String NO_ESTIMATE = "No estimate";

    private static final String NEED_VALID_VALUE = "Need a valid ";

    /**
     * Column 0 is date/time. setupTSEditorTableColumnHeaders groups columns 1 to 3 by position, so
     * their order matters.
     */
    private static final String[] COLUMN_NAMES = { "Date/Time\n(%S)", "cfs", "", "cfs", "", "", "cfs", "", "cfs", "" };

    private final RmaJTable _dataTable = new MyRmaJTable(this, COLUMN_NAMES);

    /**
     * Cached selection model that most selection reads go through; updateLsm must run whenever the
     * table's selection model changes.
     */
    private ListSelectionModel _lsm = _dataTable.getSelectionModel();

    private final JScrollPane _scrollPane = new JScrollPane(_dataTable);

    private final JButton _provideEstBtn = new JButton("Estimate");

    private final JButton _estimateMissBtn = new JButton("Estimate Missing");

    private final JButton _estimateAllBtn = new JButton("Estimate All");

    private final JButton _acceptEstBtn = new JButton("Accept");

    private final JButton _acceptAllBtn = new JButton("Accept All");

    private final JButton _addBtn = new JButton("Add Data");

    private final JButton _deleteBtn = new JButton("Delete Data");

    private final JButton _linearFill = new JButton("Linear Fill");

    private final JButton _repeatFill = new JButton("Repeat Fill");

    private final JButton _rawFill = new JButton("Raw Fill");

    private final JButton _addConstant = new JButton("Add Constant");

    private final RmaJDecimalField _constantField = new RmaJDecimalField();

    private final JButton _multipleFactor = new JButton("Multiple Factor");

    private final RmaJDecimalField _factorField = new RmaJDecimalField();

    private final JButton _clear = new JButton("Clear");

    /**
     * Kept as one instance so that the same object can later be removed and added again. A fresh
     * method reference each time is not guaranteed to match the one already registered.
     */
    private final ListSelectionListener _listSelectionListener = this::valueChanged;

    private final PopupMenuListener _popupMenuListener = new MyPopupListener();

    private final Runnable _repaintEvent;

    private final Runnable _dataModifiedEvent;

    private final RmaJCheckBox _editableData = new RmaJCheckBox("Edit All Data");

    private final RmaJCheckBox _showComparisons = new RmaJCheckBox("Show Comparisons in Plot");

    /**
     * mode decides which controls are built: 0 adds Estimate Missing, and 1 adds Raw Fill and the
     * quality popup items.
     */
    VerifyDataTablePanel(int mode, Runnable repaintEvent, Runnable dataModifiedEvent) {
        super(new BorderLayout(5, 5), mode);
        super.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        _dataModifiedEvent = dataModifiedEvent;
        _repaintEvent = repaintEvent;

        buildTablePanel();

        addListeners();

        // set mnemonics
        _provideEstBtn.setMnemonic('E');
        _acceptEstBtn.setMnemonic('A');

        // these buttons start out disabled
        disableComponent(_provideEstBtn, NO_DATA);
        disableComponent(_estimateMissBtn, NO_DATA);
        disableComponent(_estimateAllBtn, NO_DATA);
        disableComponent(_acceptAllBtn, NO_DATA);

    }

    private void addListeners() {
        _provideEstBtn.addActionListener(e -> provideEstimateAction());
        _estimateMissBtn.addActionListener(e -> provideEstimateMissingAction());
        _estimateAllBtn.addActionListener(e -> provideEstimateAllAction());
        _acceptEstBtn.addActionListener(e -> acceptEstimateAction());
        _acceptAllBtn.addActionListener(e -> acceptEstimateAllAction());
        _deleteBtn.addActionListener(e -> deleteSelection());
        _linearFill.addActionListener(e -> linearFillEstimate());
        _repeatFill.addActionListener(e -> repeatFillEstimate());
        _rawFill.addActionListener(e -> rawFillEstimate());
        _addConstant.addActionListener(e -> addConstantEstimate());
        _multipleFactor.addActionListener(e -> multipleFactorEstimate());
        _clear.addActionListener(e -> clearEstimate());

        //update the math buttons' enabled state as the user types into the decimal fields
        _constantField.addKeyListener(new MyKeyListener(_addConstant, "Constant"));
        _factorField.addKeyListener(new MyKeyListener(_multipleFactor, "Factor"));
    }

    private void buildTablePanel() {
        super.add(_scrollPane, BorderLayout.CENTER);
        JPanel masterPanel = new JPanel(new BorderLayout());
        masterPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // create a panel to hold all the buttons
        JPanel tableBtnPanel = new JPanel();
        masterPanel.add(tableBtnPanel, BorderLayout.NORTH);
        tableBtnPanel.setLayout(new BoxLayout(tableBtnPanel, BoxLayout.PAGE_AXIS));

        // create a scroll pane passing the button panel for vertical scrolling
        JScrollPane btnScroll = new JScrollPane(masterPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        // add a change listener for the viewport
        // if the scroll bar is visible then set an empty borders
        // to shift the button panel to make room for the scroll bar
        btnScroll.getViewport().addChangeListener(e -> {
            if (btnScroll.getVerticalScrollBar().isVisible()) {
                tableBtnPanel
                        .setBorder(BorderFactory.createEmptyBorder(0, 0, 0, btnScroll.getVerticalScrollBar().getWidth()));
            } else {
                tableBtnPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            }
        });

        // add the scroll pane to the panel
        super.add(btnScroll, BorderLayout.EAST);

        // add buttons to the panel
        JPanel estimatePanel = new JPanel(new GridLayout(0, 1, 5, 5));
        tableBtnPanel.add(estimatePanel);
        estimatePanel.add(_provideEstBtn);

        // Estimate Missing is shown only in mode 0, but the enable methods toggle it in every
        // mode.
        if (getMode() == 0) {
            estimatePanel.add(_estimateMissBtn);
        }

        estimatePanel.add(_estimateAllBtn);

        // separator ------------------
        tableBtnPanel.add(Box.createVerticalStrut(5));
        tableBtnPanel.add(new JSeparator());
        tableBtnPanel.add(Box.createVerticalStrut(4));

        JPanel acceptPanel = new JPanel(new GridLayout(0, 1, 5, 5));
        tableBtnPanel.add(acceptPanel);
        acceptPanel.add(_acceptEstBtn);
        acceptPanel.add(_acceptAllBtn);

        // separator ------------------
        tableBtnPanel.add(Box.createVerticalStrut(5));
        tableBtnPanel.add(new JSeparator());
        tableBtnPanel.add(Box.createVerticalStrut(4));

        JPanel rowPanel = new JPanel(new GridLayout(0, 1, 5, 5));
        rowPanel.add(_addBtn);
        rowPanel.add(_deleteBtn);
        tableBtnPanel.add(rowPanel);

        // separator ------------------
        tableBtnPanel.add(Box.createVerticalStrut(5));
        tableBtnPanel.add(new JSeparator());
        tableBtnPanel.add(Box.createVerticalStrut(4));

        JPanel fillOptions = new JPanel(new GridLayout(0, 1, 5, 5));
        fillOptions.add(_linearFill);
        fillOptions.add(_repeatFill);

        if (getMode() == 1) {
            fillOptions.add(_rawFill);
        }

        JPanel customUis = new JPanel(new BorderLayout(5, 5));
        JPanel customButtons = new JPanel(new GridLayout(0, 1, 5, 5));
        JPanel customDecimals = new JPanel(new GridLayout(0, 1, 5, 5));
        customUis.add(customButtons, BorderLayout.CENTER);
        customUis.add(customDecimals, BorderLayout.EAST);
        customButtons.add(_addConstant);
        customButtons.add(_multipleFactor);
        // The math buttons stay disabled until their field holds a valid number and the selection
        // has an editable estimate cell.
        _addConstant.setEnabled(false);
        _multipleFactor.setEnabled(false);
        customDecimals.add(_constantField);
        customDecimals.add(_factorField);
        _constantField.setColumns(5);
        _factorField.setColumns(5);

        tableBtnPanel.add(fillOptions);
        tableBtnPanel.add(Box.createVerticalStrut(4));
        tableBtnPanel.add(customUis);

        JPanel lastPanel = new JPanel(new GridLayout(0, 1, 5, 5));
        lastPanel.add(_clear);
        tableBtnPanel.add(Box.createVerticalStrut(4));
        tableBtnPanel.add(lastPanel);

        JPanel optionalsPanel = createOptionalsPanel();
        super.add(optionalsPanel, BorderLayout.SOUTH);

    }

    private JPanel createOptionalsPanel() {
        // create the button holder panel
        JPanel btnPanel = new JPanel();
        btnPanel.setLayout(new BoxLayout(btnPanel, BoxLayout.LINE_AXIS));

        // add edit data checkbox
        _editableData.setToolTipText("Allow editing of all Data");
        btnPanel.add(_editableData);

        _showComparisons.setToolTipText("Show other available data for comparisons in Plot");
        btnPanel.add(_showComparisons);

        return btnPanel;
    }

    RmaJTable getDataTable() {
        return _dataTable;
    }

    JScrollPane getScrollPane() {
        return _scrollPane;
    }

    JButton getAddBtn() {
        return _addBtn;
    }

    JButton getDeleteBtn() {
        return _deleteBtn;
    }

    /**
     * Getter method for listSelectionModel
     *
     * @return list selection model
     */
    ListSelectionModel getLsm() {
        return _lsm;
    }

    /**
     * Refreshes the cached model. Removing the listener before adding it keeps it from being
     * registered twice when this runs again on the same model.
     */
    void updateLsm() {

        _lsm = _dataTable.getSelectionModel();
        _lsm.removeListSelectionListener(_listSelectionListener);
        _lsm.addListSelectionListener(_listSelectionListener);
    }

    void setEstimateButtonsEnabledForTsEditing(boolean enabled) {

        if (enabled) {
            enableComponent(_provideEstBtn);
            enableComponent(_estimateMissBtn);
            enableComponent(_estimateAllBtn);
        } else {
            disableComponent(_provideEstBtn, ESTIMATE_CELL_DISABLED);
            disableComponent(_estimateMissBtn, ESTIMATE_CELL_DISABLED);
            disableComponent(_estimateAllBtn, ESTIMATE_CELL_DISABLED);
        }
    }

    void setAcceptButtonsEnabledForTsEditing(boolean enabled) {

        if (enabled) {
            enableComponent(_acceptEstBtn);
            enableComponent(_acceptAllBtn);
        } else {
            disableComponent(_acceptEstBtn, NO_ESTIMATE);
            disableComponent(_acceptAllBtn, NO_ESTIMATE);
        }
    }

    void setEstimateButtonsEnabledForDataValidation(boolean enabled) {

        if (enabled) {
            enableComponent(_provideEstBtn);
            enableComponent(_estimateMissBtn);
            enableComponent(_estimateAllBtn);
            enableComponent(_acceptAllBtn);
        } else {
            disableComponent(_provideEstBtn, ESTIMATE_CELL_DISABLED);
            disableComponent(_estimateMissBtn, ESTIMATE_CELL_DISABLED);
            disableComponent(_estimateAllBtn, ESTIMATE_CELL_DISABLED);
            disableComponent(_acceptAllBtn, ESTIMATE_CELL_DISABLED);
        }
    }

    void setAcceptButtonsEnabledForDataValidation(boolean enabled) {

        if (enabled) {
            enableComponent(_acceptEstBtn);
        } else {
            disableComponent(_acceptEstBtn, NO_ESTIMATE);
        }
    }

    void enableAcceptButtons(boolean enabled) {

        if (enabled) {
            enableComponent(_acceptEstBtn);
            enableComponent(_acceptAllBtn);

        } else {
            //we disable buttons if estimate column is not editable
            disableComponent(_acceptEstBtn, ESTIMATE_CELL_DISABLED);
            disableComponent(_acceptAllBtn, ESTIMATE_CELL_DISABLED);
        }
    }

    /**
     * Method to initialize all buttons, but also have other ways how it can be enabled.
     */
    void initializeButtons() {
        enableComponent(_provideEstBtn);
        enableComponent(_estimateMissBtn);
        enableComponent(_estimateAllBtn);
        disableComponent(_acceptEstBtn, NO_ESTIMATE);
        enableComponent(_acceptAllBtn);
    }

    /**
     * when user clicks the _provideEstBtn, fill estimate cell with data from original cell.
     */
    void provideEstimateAction() {
        int start = _lsm.getMinSelectionIndex();
        int stop = _lsm.getMaxSelectionIndex();

        int[] selection = getSelectedIndices(_lsm, start, stop);
        if (selection.length < 1) {
            return;
        }
        // false means estimates are not limited to missing values. The accept buttons are enabled
        // only when the model reports that an estimate was made.
        VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase) _dataTable.getModel();

        if (tableModel.provideEstimate(selection, false)) {

            enableComponent(_acceptEstBtn);
            enableComponent(_acceptAllBtn);
        }

        _repaintEvent.run();
    }

    /**
     * Returns the selected rows between start and stop inclusive, in ascending order. A bound of
     * -1, meaning no selection, gives an empty array. Example: start 2 and stop 6 with rows 2, 3
     * and 6 selected give {2, 3, 6}.
     */
    int[] getSelectedIndices(ListSelectionModel lsm, int start, int stop) {

        if ((start == -1) || (stop == -1)) {
            return new int[0];
        }
        int[] guesses = new int[stop - start + 1];
        int index = 0;
        for (int i = start; i <= stop; i++) {
            if (lsm.isSelectedIndex(i)) {
                guesses[index++] = i;
            }
        }

        int[] realthing = new int[index];
        System.arraycopy(guesses, 0, realthing, 0, index);
        return realthing;
    }

    /**
     * when user clicks the _estimateMissBtn, fill estimate cells for all rows.
     */
    void provideEstimateMissingAction() {

        VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase) _dataTable.getModel();
        int rows = _dataTable.getNumRows();
        // Every row index is passed, and the true flag limits estimation to missing values.
        int[] selection = new int[rows];

        for (int i = 0; i < rows; i++) {
            selection[i] = i;
        }

        //provide estimates for missing values only
        if (tableModel.provideEstimate(selection, true)) {
            enableComponent(_acceptEstBtn);
            enableComponent(_acceptAllBtn);
        }

        _repaintEvent.run();
    }

    /**
     * when user clicks the _estimateAllBtn, fill estimate cells for all rows.
     */
    void provideEstimateAllAction() {

        VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase) _dataTable.getModel();
        int rows = _dataTable.getNumRows();
        int[] selection = new int[rows];

        for (int i = 0; i < rows; i++) {
            selection[i] = i;
        }

        if (tableModel.provideEstimate(selection, false)) {
            enableComponent(_acceptEstBtn);
            enableComponent(_acceptAllBtn);
        }

        _repaintEvent.run();
    }

    void acceptEstimateAction() {
        int start = _lsm.getMinSelectionIndex();
        int stop = _lsm.getMaxSelectionIndex();

        int[] selection = getSelectedIndices(_lsm, start, stop);
        if (selection.length < 1) {
            return;
        }

        //prior to acceptEstimation() call need to make sure all cell editors finished editing
        _dataTable.commitEdit(true);

        VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase) _dataTable.getModel();

        List<Integer> changed = new ArrayList<>();
        for (int j : selection) {
            if (tableModel.acceptEstimate(j)) {
                changed.add(j);
            }
        }
        if (!changed.isEmpty()) {
            // selection is ascending, so changed is too. The single update event spans the first
            // to the last changed row, including any unchanged rows between them.
            Collections.sort(changed);
            tableModel.fireTableRowsUpdated(changed.get(0), changed.get(changed.size() - 1));
            _dataModifiedEvent.run();
            _repaintEvent.run();
        }

    }

    void acceptEstimateAllAction() {

        //prior to acceptEstimation() call need to make sure all cell editors finished editing
        _dataTable.commitEdit(true);

        VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase) _dataTable.getModel();

        // Callbacks run only when at least one estimate was accepted.
        if (tableModel.acceptAllEstimates() > 0) {
            _dataModifiedEvent.run();
            _repaintEvent.run();
        }
    }

    void copyAll() {
        //copy everything to clipboard in terms of tab delimiter

        StringWriter sw = new StringWriter();
        BufferedWriter bw = new BufferedWriter(sw);
        _dataTable.exportData(bw, '\t', true);
        // If flushing fails, nothing is copied.
        try {
            bw.flush();
        } catch (Exception e) {
            return;
        }
        Clipboard cb = getToolkit().getSystemClipboard();
        StringBuilder strbuf = new StringBuilder(sw.toString());
        int len = strbuf.length();
        StringBuilder strbufnew = new StringBuilder(strbuf.length());

        // Carriage returns are dropped, so each copied row ends in a bare newline.
        for (int i = 0; i < len; i++) {
            char chr = strbuf.charAt(i);
            if (chr != '\r') {
                strbufnew.append(chr);
            }
        }

        StringSelection s = new StringSelection(strbufnew.toString());
        cb.setContents(s, s);

    }

    /**
     * Builds two tab-separated lines: column group names, then column names with line breaks
     * turned into spaces. Each column adds one tab to the group line, so a group name sits over
     * its first column. Example: columns A and B in group G1 and C in G2 give "G1\t\tG2\t" and
     * "A\tB\tC". Without a GroupableTableHeader the first line is empty, and the result starts
     * with a newline.
     */
    String copyTableHeader() {
        //get the table header
        JTableHeader header = _dataTable.getTableHeader();
        // By default all headers are separated by tab delimiter
        char delimiterChar = '\t';
        // Header values may hold '\n' for two-line display, so they are flattened to keep one
        // header row per line.
        String delimiterStr = Character.valueOf(delimiterChar).toString();
        //create list to store header lines
        List<StringBuilder> headerLines = new ArrayList<>();
        //set the enumeration of column header from table to last line
        Enumeration enumeration = header.getColumnModel().getColumns();
        //create new line for header
        StringBuilder lastLine = new StringBuilder();
        //as long it has elements - continue
        while (enumeration.hasMoreElements()) {
            //get TableColumn
            TableColumn aColumn = (TableColumn) enumeration.nextElement();
            //concatenate the header name of the column to the last line
            lastLine.append((aColumn.getHeaderValue()).toString().replace('\n', ' '));
            //this is a place when enumeration is not over
            //add there delimiter between values
            if (enumeration.hasMoreElements()) {
                lastLine.append(delimiterStr);
            }

        }
        //create line for the column group header
        StringBuilder line = new StringBuilder();
        //if header is instance of GroupableTableHeader
        if (header instanceof GroupableTableHeader) {
            //create map of groups already written
            Map<ColumnGroup, ColumnGroup> displayedHeaders = new HashMap<>();
            //set the enumeration of column header from table
            enumeration = header.getColumnModel().getColumns();
            //line is created so add it to
            headerLines.add(line);
            int cnt = 0;
            //as long it has elements - continue
            while (enumeration.hasMoreElements()) {
                //get TableColumn
                TableColumn aColumn = (TableColumn) enumeration.nextElement();
                //increment cnt
                cnt++;
                //get the corresponding column groups from the table
                Enumeration<?> cGroups = ((GroupableTableHeader) header).getColumnGroups(aColumn);
                //if there are any existing groups- header line - start with same line
                if (cGroups != null) {
                    //create boolean first if this is the first group - set as true
                    boolean first = true;
                    int headerLine = 0;
                    //as long group has elements continue
                    while (cGroups.hasMoreElements()) {
                        headerLine++;
                        //get ColumnGroup
                        ColumnGroup cGroup = (ColumnGroup) cGroups.nextElement();
                        // Groups after a column's first one are written to further lines.
                        StringBuilder ptr;
                        //if its not first group and a group is not in the map
                        if (!first && !displayedHeaders.containsKey(cGroup)) {
                            //if linesCount < headerLine
                            if (headerLines.size() < headerLine) {
                                //create a new line
                                StringBuilder tmp = new StringBuilder();
                                //put delimiter inside new line as much as cnt-1
                                for (int i = 0; i < cnt - 1; i++) {
                                    tmp.append(delimiterStr);
                                }
                                //add line
                                headerLines.add(tmp);
                                ptr = tmp;
                            } else {
                                //set ptr as line
                                ptr = headerLines.get(headerLine - 1);
                                //get numbers of delimiters on the line
                                int tabs = RMAIO.getNumChars(ptr.toString(), delimiterChar);
                                //add delimiters to line on tabs-cnt-1
                                for (int i = tabs; i < cnt - 1; i++) {
                                    // Pads the line with tabs until this column's position, which
                                    // is cnt - 1 tabs.
                                    ptr.append(delimiterStr);
                                }
                            }

                        } else {
                            //if there are a group in map or first
                            ptr = line;
                        }

                        // A group that is already written adds only a tab, which keeps the later
                        // columns aligned.
                        if (displayedHeaders.containsKey(cGroup)) {
                            //if there are a group in map or first
                            ptr.append(delimiterStr);
                        } else {
                            //add current group to map
                            displayedHeaders.put(cGroup, cGroup);
                            //concatenate the header name of the column to the ptr
                            ptr.append((cGroup.getHeaderValue()).toString().replace('\n', ' '));
                            //add delimiter to ptr
                            ptr.append(delimiterStr);
                        }
                        first = false;

                    }

                } else {
                    //if there are not any group for current column
                    line.append(delimiterStr);//add delimiters to line
                }
            }
        }
        //return concatenated string
        return line + "\n" + lastLine;
    }

    boolean setSelectedRow(int selectedRow) {
        //Put the row to be selected on the selected rows list.
        int[] selRows = new int[1];
        selRows[0] = selectedRow;
        return setSelectedRows(selRows);
    }

    /*
     * Selects the given rows and scrolls the table so the first selected row is visible.
     */
    boolean setSelectedRows(int[] selectedRows) {
        // Null or empty input returns false and leaves the selection as it is.
        if (selectedRows == null) {
            return false;
        }

        if (selectedRows.length < 1) {
            return false;
        }
        // The listener is detached while rows are added one by one, so valueChanged does not run
        // for each row. It runs once below with a null event, which passes its adjusting check.
        _lsm.removeListSelectionListener(_listSelectionListener);
        try {

            _lsm.setValueIsAdjusting(true);
            _lsm.clearSelection();
            for (int row : selectedRows) {
                _lsm.addSelectionInterval(row, row);
            }

            JScrollBar sb = getScrollPane().getVerticalScrollBar();
            int sbval, sbext, rowheight, selectedRow, selectY, setY;

            //Scroll the table, selected row should be in middle of screen
            sbval = sb.getValue();
            sbext = sb.getVisibleAmount();
            rowheight = _dataTable.getRowHeight();
            selectedRow = selectedRows[0];
            // The offset assumes every row has the table's fixed row height. Example: height 16
            // and row 50 give y 800. With scroll value 0 and a 400-pixel view the row is off
            // screen, so the value becomes 800 - 200 = 600, which puts the row mid-view.
            selectY = selectedRow * rowheight;

            if (selectY < sbval + 1 || selectY > sbval + sbext - 1) {
                //Center the selected row

                setY = selectY - sbext / 2;

                // Only the lower bound is clamped here; the scroll bar's range model limits values
                // past the end.
                if (setY < 0) {
                    setY = 0;
                }

                sb.setValue(setY);
            }

            valueChanged(null);
        } finally {
            // Restored in finally, so the listener is attached again even if selecting or
            // scrolling throws.
            _lsm.setValueIsAdjusting(false);
            _lsm.addListSelectionListener(_listSelectionListener);
        }
        return true;
    }

    /**
     * Groups columns 1, 2 and 3 under Original, Estimate/Entry and Revised. An existing groupable
     * header is reused: its groups 0 to 2 are cleared and given the current column objects. This
     * assumes those groups are in that order.
     */
    void setupTSEditorTableColumnHeaders() {

        JTableHeader tableHeader = _dataTable.getTableHeader();
        TableColumnModel cm = _dataTable.getColumnModel();

        TableColumn valueColumn = cm.getColumn(1);
        TableColumn estimateColumn = cm.getColumn(2);
        TableColumn revisedColumn = cm.getColumn(3);

        if (tableHeader instanceof GroupableTableHeader header) {
            ColumnGroup cg_Value = header.getColumnGroup(0);
            ColumnGroup cg_Estimate = header.getColumnGroup(1);
            ColumnGroup cg_Revised = header.getColumnGroup(2);

            //Clear the column groups first, then add the columns back.
            cg_Value.clear();
            cg_Estimate.clear();
            cg_Revised.clear();
            cg_Value.add(valueColumn);
            cg_Estimate.add(estimateColumn);
            cg_Revised.add(revisedColumn);
        } else {
            ColumnGroup cg_Value, cg_Estimate, cg_Revised;
            GroupableTableHeader newHeader;
            cg_Value = new ColumnGroup("Original");
            cg_Value.add(valueColumn);
            cg_Estimate = new ColumnGroup("Estimate/Entry");
            cg_Estimate.add(estimateColumn);
            cg_Revised = new ColumnGroup("Revised");
            cg_Revised.add(revisedColumn);
            newHeader = new GroupableTableHeader(cm);
            newHeader.addColumnGroup(cg_Value);
            newHeader.addColumnGroup(cg_Estimate);
            newHeader.addColumnGroup(cg_Revised);
            _dataTable.setTableHeader(newHeader);
        }

    }

    /**
     * properly enable/disable buttons as table selection changes; all handler for _dataTable
     */
    void valueChanged(ListSelectionEvent e) {

        // Intermediate events during a selection drag are skipped; a null event, from
        // setSelectedRows, always runs.
        if ((e != null) && e.getValueIsAdjusting()) {
            return;
        }

        boolean editable = checkIfEstimateEnabled();

        updateFillButtonEnabledState(editable);


        //update math button State;
        updateEnabledStateForMathButton(_constantField, _addConstant, "Constant", editable);
        updateEnabledStateForMathButton(_factorField, _multipleFactor, "Factor", editable);

    }

    private void updateFillButtonEnabledState(boolean editable) {

        if (editable) {
            enableComponent(_rawFill);
            enableComponent(_linearFill);
            enableComponent(_repeatFill);
            enableComponent(_clear);
        } else {
            //If estimate column is not editable then the fills and clear are not allowed.
            disableComponent(_rawFill, ESTIMATE_CELL_DISABLED);
            disableComponent(_linearFill, ESTIMATE_CELL_DISABLED);
            disableComponent(_repeatFill, ESTIMATE_CELL_DISABLED);
            disableComponent(_clear, ESTIMATE_CELL_DISABLED);
        }
    }

    /**
     * used for checking if Estimate cell is enabled or disabled if user hits Estimate Selected button
     */
    boolean checkIfEstimateEnabled() {

        // Sets the estimate and accept buttons as a side effect. With no selection, or in a mode
        // other than 0 or 1, it returns false and leaves them untouched.
        if (getMode() == 1) {
            int start = _lsm.getMinSelectionIndex();
            int stop = _lsm.getMaxSelectionIndex();
            int[] selection = getSelectedIndices(_lsm, start, stop);
            if (selection.length < 1) {
                return false;
            }
            VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase) _dataTable.getModel();
            int estimateDataCol = tableModel.getEstimateDataColumnIndex();

            boolean ifound = false;
            boolean enableEstimate = false;
            for (int j : selection) {
                if (tableModel.isCellEditable(j, estimateDataCol)) {
                    enableEstimate = true;
                    // Guards against selection indices beyond the current row count.
                    if (j < _dataTable.getNumRows()) {
                        Object obj = _dataTable.getValueAt(j, estimateDataCol);
                        if (obj instanceof ParamDouble pd) {
                            if (RMAConst.isValidValue(pd.getValue())) {    //a value such as "--" is not valid
                                ifound = true;
                            }
                        }
                        // Once a valid estimate is found, enableEstimate is already true, so the
                        // rest of the selection need not be scanned.
                        if (ifound) {
                            break;
                        }
                    }
                }
            }
            setAcceptButtonsEnabledForDataValidation(ifound);
            setEstimateButtonsEnabledForDataValidation(enableEstimate);
            return enableEstimate;
        }

        if (getMode() == 0) {

            int start = _lsm.getMinSelectionIndex();
            int stop = _lsm.getMaxSelectionIndex();
            int[] selection = getSelectedIndices(_lsm, start, stop);
            if (selection.length < 1) {
                return false;
            }
            VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase) _dataTable.getModel();
            int estimateDataCol = tableModel.getEstimateDataColumnIndex();

            boolean enableEstimate = false;
            for (int j : selection) {
                if (tableModel.isCellEditable(j, estimateDataCol)) {
                    enableEstimate = true;
                    break;
                }
            }
            boolean ifound = false;
            // In mode 0, accepting depends on a valid estimate anywhere in the series, not only in
            // the selection.
            double[] estData = tableModel.getEstimateData();
            for (double estDatum : estData) {
                if (RMAConst.isValidValue(estDatum)) {
                    ifound = true;
                    break;
                }
            }
            setEstimateButtonsEnabledForTsEditing(enableEstimate);
            setAcceptButtonsEnabledForTsEditing(ifound);
            return enableEstimate;
        }
        return false;

    }

    /**
     * fill in table with data; used in constructor to setup table and when using Revert to Saved Estimate;
     *
     * @param _dataSourceList corresponds to private List _dataSourceList;
     * @param _unitSystem     corresponds to private int _unitSystem;
     */
    void setupTSEditorTable(List<G2dObject> _dataSourceList, int _unitSystem) {

        _dataTable.setDoubleCellEditor(1, true);
        _dataTable.setDoubleCellEditor(3, true);

        _dataTable.setDoubleCellEditor(2, true);
        //the Estimate column gets its own right aligned cell editor
        TableColumn tc = _dataTable.getColumnModel().getColumn(2);
        // Column 2 gets the plain double editor first. If the column exists, that editor is
        // replaced by a right-aligned ValidationDecimalField, and the table is added as a listener
        // for the editor's mouse events.
        if (tc == null) {
            _dataTable.setDoubleCellEditor(2, true);
        } else {
            ValidationDecimalField df = new ValidationDecimalField(0, 5);
            df.setHorizontalAlignment(SwingConstants.RIGHT);
            df.addMouseListener(_dataTable);
            RmaCellEditor dcf = new RmaCellEditor(df);
            tc.setCellEditor(dcf);
        }

        // The widths cover the date column and the three value columns.
        int[] colwidths = { 150, 80, 80, 80 };
        _dataTable.setColumnWidths(colwidths);
        // getSelectedIndices and all the row operations assume this whole-row, multi-interval
        // selection.
        _dataTable.setSelectionMode(DefaultListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        _dataTable.setCellSelectionEnabled(false);
        _dataTable.setColumnSelectionAllowed(false);
        _dataTable.setRowSelectionAllowed(true);

        VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase) _dataTable.getModel();
        int precis = tableModel.getPrecision();
        _dataTable.setPrecision(precis);

        _dataTable.setUnitsHeaderRenderer();
        _dataTable.setDisplayUnitsSystem(_unitSystem);

        tc = _dataTable.getColumnModel().getColumn(0);
        RmaDateTimeRenderer rend = new RmaDateTimeRenderer(2);
        TableModel model = _dataTable.getModel();
        if (model instanceof VerifyTSDataSetBase verifyTSDataSetBase) {
            TimeZone dataTimeZone = verifyTSDataSetBase.getTimeZone();
            // Data without a time zone is shown without any time zone adjustment.
            rend.setIgnoreTimeZoneAdjustments(dataTimeZone == null);
        }
        if(_dataSourceList instanceof TsContainerDataSourceList){
            rend.setUseDataDefinedViewTimeZone(true);
        }
        tc.setCellRenderer(rend);
        tc.setHeaderRenderer(new TimeZoneHeaderRenderer());
    }

    /**
     * it loops through rows and sets values in Estimate cells as user types it
     *
     * @param dialogUnitSystem what system we are in currently on table and changing Estimate value
     * @param startRow         start row
     * @param stopRow          stop row
     */
    void updateEstimateColumns(int dialogUnitSystem, int startRow, int stopRow) {
        // Rows startRow to stopRow are handled inclusively; the caller must keep both within the
        // table.
        VerifyTSDataSetBase tableModel = ((VerifyTSDataSetBase) _dataTable.getModel());
        int estimateDataCol = tableModel.getEstimateDataColumnIndex();

        boolean state = false;
        String cellstr = "";

        for (int irow = startRow; irow <= stopRow; irow++) {

            //have to change into double, checking if value is a number
            Object obj = _dataTable.getValueAt(irow, estimateDataCol);
            boolean isaNumber = false;
            if (obj instanceof ParamDouble pd) {
                if (RMAConst.isValidValue(pd.getValue())) {
                    isaNumber = true;
                }
            } else {
                cellstr = (String) obj;
                // An empty string, a single space or any text containing "--" counts as no value.
                // Any other text, including a null cell, goes on to be parsed.
                if (cellstr == null || (cellstr.length() >= 1 && !cellstr.equals(" ") && cellstr.indexOf("--") <= -1)) {

                    int dataunitssystem = tableModel.getUnitSystem();
                    int paramid = tableModel.getYParameterId();
                    double val = RMAIO.parseDouble(cellstr);
                    ParamDouble paramValue = new ParamDouble(val, paramid, dialogUnitSystem, 7);

                    // Conversion happens only when the dialog uses a non-zero unit system that
                    // differs from the data's, and the parameter id is not -1. If conversion
                    // throws, the warning is logged and the value is stored in the dialog's units.
                    if ((dialogUnitSystem != 0) && (dialogUnitSystem != dataunitssystem)
                            && (paramid != -1)) {
                        try {
                            try {
                                String beforeUnitSystem = Parameter.getUnitsStringForSystem(
                                        paramid, dialogUnitSystem);
                                String afterUnitSystem = Parameter.getUnitsStringForSystem(
                                        paramid, dataunitssystem);

                                paramValue = Units.convertUnits(paramValue, beforeUnitSystem, afterUnitSystem);

                            } catch (Exception e) {
                                LOGGER.atWarning().withCause(e).log("Error rendering ParamDouble  " + paramValue);
                            }
                        } catch (Exception e) {
                            LOGGER.atWarning().withCause(e).log("ERROR <VerifyDataDlg.updateEstimateColumns()> : A DataSet Exception occurred " +
                                    "when converting data. Data is now in wrong Unit System");
                        }
                    }

                    _dataTable.setValueAt(paramValue, irow, estimateDataCol);
                    isaNumber = true;
                }
            }

            // Cells with no number are shown as "--" and their estimate flag is blanked. Mode 1
            // checks only ParamDouble cells, so these no longer count as estimates.
            if (!isaNumber) {
                //set estimate cell value to "--" its a bit of a hack
                _dataTable.setValueAt("--", irow, estimateDataCol);
                tableModel.setEstimateFlag(irow, " ");

            } else if (cellstr != null && (!cellstr.contains("--"))) {
                //get modified estimate flag
                tableModel.getEstimateFlag(irow);
                String qualstr = tableModel.getEstimateFlag(irow);

                // state ends up holding the editability of the last row whose flag was changed to
                // "K" in this call. Rows already flagged "K" leave it as it was.
                if (!Objects.equals(qualstr, "K")) {
                    tableModel.setEstimateFlag(irow, "K");
                    //if real user modification, accepting enabled for that specific row.
                    state = tableModel.isCellEditable(irow, estimateDataCol);
                }

            }
        }

        // && binds tighter than ||. Mode 1 therefore always updates the accept buttons, and
        // disables them when state is false. Mode 0 only enables them, and only when state is true
        // and they are not already enabled.
        if (getMode() == 1 || getMode() == 0 && state && !_acceptEstBtn.isEnabled()) {
            enableAcceptButtons(state);
        }
    }

    /**
     * Runs only in mode 1, and changes only selected rows whose estimate cell is editable.
     */
    void setSelectedFlags(String flag) {
        //This method only handles editing mode.

        if (getMode() != 1) {
            return;
        }

        boolean showWarning = false;

        int start = _lsm.getMinSelectionIndex();
        int stop = _lsm.getMaxSelectionIndex();
        int[] selection;
        selection = getSelectedIndices(_lsm, start, stop);
        //make sure rows are selected
        if (selection.length > 0) {
            // The mode 1 model must be a VerifyTimeSeriesDataSet; any other VerifyTSDataSetBase
            // throws ClassCastException here.
            VerifyTimeSeriesDataSet tableModel = ((VerifyTimeSeriesDataSet) _dataTable.getModel());

            int revisedQualCol = tableModel.getRevisedQualityColumnIndex();
            int estimateDataCol = tableModel.getEstimateDataColumnIndex();
            int estimateQualCol = tableModel.getEstimateQualityColumnIndex();
            for (int j : selection) {
                if (tableModel.isCellEditable(j, estimateDataCol)) {
                    //get the quality of the value at selected row
                    String qstr = (String) tableModel.getValueAt(j, revisedQualCol);
                    // Quality strings shorter than two characters are skipped. The first character
                    // is kept and the rest replaced, so "AB" with flag "R" becomes "AR". The same
                    // text goes to both the estimate and revised quality columns.
                    if (qstr != null && qstr.length() >= 2) {
                        //update it with the same qualifier but different flag
                        String newStr = qstr.charAt(0) + flag;
                        tableModel.setValueAt(newStr, j, estimateQualCol); //update estimate column
                        tableModel.setValueAt(newStr, j, revisedQualCol); //update revised column
                        // Fired once per changed row, not once per call.
                        _dataModifiedEvent.run();
                    }
                }
            }
        }

    }

    /**
     * set row selection flags to protected bit if user selects Protected in popup table menu; used directly by
     * popupListener
     *
     * @param tf true or false to be set;
     */
    void setSelectedProtected(boolean tf) {
        int start = _lsm.getMinSelectionIndex();
        int stop = _lsm.getMaxSelectionIndex();
        int[] selection;
        selection = getSelectedIndices(_lsm, start, stop);

        if (selection.length > 0) {
            VerifyTSDataSetBase tableModel = ((VerifyTSDataSetBase) _dataTable.getModel());

            int n = selection.length;

            for (int j : selection) {
                int valIdx = tableModel.getValueIndex(j);
                // Rows whose value index is -1 are neither changed nor counted.
                if (valIdx == -1) {
                    continue;
                }

                boolean isProt = tableModel.isRevisedProtected(j);
                // Rows already in the requested state are skipped and fire no event. Setting
                // protection leaves the estimate protection untouched.
                if (isProt != tf) {
                    tableModel.setRevisedProtected(j, tf);
                    if (!tf) {
                        //If we are clearing the revised protected flag then we need to clear estimate protected flag as well.
                        tableModel.setEstimateProtected(j, tf);
                    }
                    _dataModifiedEvent.run();
                }
            }
        }
    }

    void deleteSelection() {
        //delete selected row(s)
        VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase) _dataTable.getModel();
        int start = _lsm.getMinSelectionIndex();
        int stop = _lsm.getMaxSelectionIndex();
        int[] selection = getSelectedIndices(_lsm, start, stop);

        if (selection.length < 1) {
            return;
        }

        //regular interval data only clears the values, irregular data deletes the rows
        if (tableModel.isRegularIntervalData()) {

            // Neither branch refreshes the buttons or repaints; only the data-modified callback
            // runs.
            tableModel.clearEstimate(selection);
        } else {
            tableModel.deleteRows(selection);
        }

        _dataModifiedEvent.run();
    }

    /**
     * Builds the table popup menu.
     */
    void buildPopup() {

        // MyPopupListener finds the check items by their exact text in order to set their check
        // marks. Renaming an item here needs the same change there.
        JPopupMenu popupMenu = new JPopupMenu();

        if (getMode() == 1) {
            String qualityTitle = "Set Quality Flag";
            RmaJTitledSeparator tsep = new RmaJTitledSeparator(qualityTitle);
            popupMenu.add(tsep);

            JCheckBoxMenuItem jm = new JCheckBoxMenuItem("Rejected", false);
            jm.addActionListener(e -> setSelectedFlags("R"));
            popupMenu.add(jm);

            jm = new JCheckBoxMenuItem("Questionable", false);
            jm.addActionListener(e -> setSelectedFlags("Q"));
            popupMenu.add(jm);

            jm = new JCheckBoxMenuItem("Missing", false);
            jm.addActionListener(e -> setSelectedFlags("M"));
            popupMenu.add(jm);

            jm = new JCheckBoxMenuItem("Acceptable", false);
            // This initial check is overwritten each time the menu opens.
            jm.setState(true);
            jm.addActionListener(e -> setSelectedFlags("A"));
            popupMenu.add(jm);

            popupMenu.addSeparator();

            jm = new JCheckBoxMenuItem("Unprotected", false);
            jm.addActionListener(e -> setSelectedProtected(false));
            popupMenu.add(jm);

            jm = new JCheckBoxMenuItem("Protected", false);
            jm.addActionListener(e -> setSelectedProtected(true));
            popupMenu.add(jm);

        }

        RmaJTitledSeparator tsep = new RmaJTitledSeparator("Table Fill");
        popupMenu.add(tsep);

        JMenuItem mi = new JMenuItem("Fill ...");
        mi.addActionListener(e -> _dataTable.fill());
        popupMenu.add(mi);

        mi = new JMenuItem("Clear");
        mi.addActionListener(e -> clearEstimate());
        popupMenu.add(mi);

        _dataTable.setPopupMenu(popupMenu);

        popupMenu.addPopupMenuListener(_popupMenuListener);

    }

    void linearFillEstimate() {

        //prior to estimation or any other math all cell editors must finish editing
        _dataTable.commitEdit(true);

        int start = getLsm().getMinSelectionIndex();
        int stop = getLsm().getMaxSelectionIndex();
        int[] selection = getSelectedIndices(getLsm(), start, stop);
        if (selection.length < 1) {
            return;
        }

        VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase) _dataTable.getModel();

        // Unlike clearEstimate, the fills do not run the data-modified callback; they only refresh
        // the buttons and repaint.
        tableModel.linearFillForEstimate(selection);

        //ensure sub panel accept buttons updated as a result of this operation
        checkIfEstimateEnabled();
        //ensure table repainted as a result of this operation

        _repaintEvent.run();

    }

    void repeatFillEstimate() {

        //prior to estimation or any other math all cell editors must finish editing
        _dataTable.commitEdit(true);

        int start = getLsm().getMinSelectionIndex();
        int stop = getLsm().getMaxSelectionIndex();
        int[] selection = getSelectedIndices(getLsm(), start, stop);
        if (selection.length < 1) {
            return;
        }

        VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase) _dataTable.getModel();

        tableModel.repeatFillForEstimate(selection);

        //ensure sub panel accept buttons updated as a result of this operation
        checkIfEstimateEnabled();
        //ensure table repainted as a result of this operation

        _repaintEvent.run();
    }

    private void fillToEndEstimate() {

        //prior to estimation or any other math all cell editors must finish editing
        _dataTable.commitEdit(true);

        int start = getLsm().getMinSelectionIndex();
        int stop = getLsm().getMaxSelectionIndex();
        int[] selection = getSelectedIndices(getLsm(), start, stop);
        if (selection.length < 1) {
            return;
        }

        VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase) _dataTable.getModel();

        // Only the first selected row is used as the starting point.
        tableModel.repeatFillToEndForEstimate(selection[0]);

        //ensure sub panel accept buttons updated as a result of this operation
        checkIfEstimateEnabled();
        //ensure table repainted as a result of this operation

        _repaintEvent.run();
    }

    void clearEstimate() {
        //prior to estimation or any other math all cell editors must finish editing
        _dataTable.commitEdit(true);

        int start = getLsm().getMinSelectionIndex();
        int stop = getLsm().getMaxSelectionIndex();
        int[] selection = getSelectedIndices(getLsm(), start, stop);
        if (selection.length < 1) {
            return;
        }

        VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase) _dataTable.getModel();

        tableModel.clearEstimate(selection);
        _dataModifiedEvent.run();

        //ensure sub panel accept buttons updated as a result of this operation
        checkIfEstimateEnabled();

        //ensure table repainted as a result of this operation
        _repaintEvent.run();
    }

    void rawFillEstimate() {

        //prior to estimation or any other math all cell editors must finish editing
        _dataTable.commitEdit(true);

        int start = getLsm().getMinSelectionIndex();
        int stop = getLsm().getMaxSelectionIndex();
        int[] selection = getSelectedIndices(getLsm(), start, stop);
        if (selection.length < 1) {
            return;
        }

        // Needs a VerifyTimeSeriesDataSet model; Raw Fill is offered only in mode 1.
        VerifyTimeSeriesDataSet tableModel = (VerifyTimeSeriesDataSet) _dataTable.getModel();

        tableModel.rawFillForEstimate(selection);

        //ensure sub panel accept buttons updated as a result of this operation
        checkIfEstimateEnabled();

        //ensure table repainted as a result of this operation
        _repaintEvent.run();
    }

    private void addConstantEstimate() {
        double value = _constantField.getValue();
        // An invalid field value is ignored without any message.
        if (NumericalConstants.isValidValue(value)) {
            addConstantEstimate(value);
        }
    }

    /**
     * Adds a constant to the selected values in the Estimate column.
     *
     * @param constant add a constant to selected values in Estimate column
     */
    private void addConstantEstimate(double constant) {

        //prior to estimation or any other math all cell editors must finish editing
        _dataTable.commitEdit(true);

        int start = getLsm().getMinSelectionIndex();
        int stop = getLsm().getMaxSelectionIndex();
        int[] selection = getSelectedIndices(getLsm(), start, stop);
        if (selection.length < 1) {
            return;
        }

        VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase) _dataTable.getModel();

        // Repaints only when the model reports a change; no data-modified callback runs here.
        if (tableModel.addConstantEstimate(selection, constant)) {
            _repaintEvent.run();
        }

    }

    private void multipleFactorEstimate() {
        double value = _factorField.getValue();
        if (NumericalConstants.isValidValue(value)) {
            multipleFactorEstimate(value);
        }
    }

    /**
     * Multiplies the selected values in the Estimate column by a factor.
     *
     * @param factor multiply selected values in Estimate column by that factor
     */
    private void multipleFactorEstimate(double factor) {

        //prior to estimation or any other math all cell editors must finish editing
        _dataTable.commitEdit(true);

        int start = getLsm().getMinSelectionIndex();
        int stop = getLsm().getMaxSelectionIndex();
        int[] selection = getSelectedIndices(getLsm(), start, stop);
        if (selection.length < 1) {
            return;
        }

        VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase) _dataTable.getModel();

        if (tableModel.multiplyByFactor(selection, factor)) {
            _repaintEvent.run();
        }

    }

    RmaJCheckBox getEditableData() {
        return _editableData;
    }

    public RmaJCheckBox getShowComparisons() {
        return _showComparisons;
    }

    void setEditableData(boolean tf) {
        _editableData.setSelected(tf);

        RmaJTable dataTable = getDataTable();
        VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase) dataTable.getModel();

        //set table flag and alter cell values
        tableModel.setEditableData(tf);

        //keep the selection across the data change
        int[] selectedRows = dataTable.getSelectedRows();
        // fireTableDataChanged clears the table's selection, so the selected rows are captured
        // before it and restored after it.
        tableModel.fireTableDataChanged();

        if (selectedRows.length > 0) {
            dataTable.setSelectedIndices(selectedRows);
        }
    }

    private class MyPopupListener implements PopupMenuListener {

        /**
         * A check mark means at least one selected row has that state, so a mixed selection can
         * check several items at once.
         */
        @Override
        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            // loop through all rows and count revised, protected, etc

            int start = getLsm().getMinSelectionIndex();
            int stop = getLsm().getMaxSelectionIndex();
            int[] selection;
            selection = getSelectedIndices(getLsm(), start, stop);
            JPopupMenu popup = (JPopupMenu) e.getSource();
            VerifyTSDataSetBase tableModel = ((VerifyTSDataSetBase) _dataTable.getModel());
            int irow;
            // This call also refreshes the side buttons for the current selection.
            boolean isEditable = checkIfEstimateEnabled();
            int[] revQual = tableModel.getRevisedQuality();
            byte[] bytes;
            boolean aFlag;
            boolean qFlag;
            boolean rFlag;
            boolean mFlag;
            boolean pFlag;

            //initialize counts to zero
            int numRejVal = 0;
            int numQueVal = 0;
            int numMisVal = 0;
            int numAccVal = 0;
            int numProVal = 0;
            int numUnproVal = 0;

            for (int aSelection : selection) {
                irow = aSelection;
                //use the value index of the row
                int valIdx = tableModel.getValueIndex(irow);
                if (valIdx == -1) {
                    continue;
                }

                if (getMode() == 1) {
                    int qual = 0;
                    if (revQual != null) {
                        // The quality array is indexed by value index, not by table row. When
                        // there is no array, every row reads as quality 0.
                        qual = revQual[valIdx];
                    }
                    bytes = Quality.getBytes(qual);
                    aFlag = Quality.isAccepted(bytes) || Quality.isRevisedAutomaticallyCheckAllBits(bytes)
                            || Quality.isRevisedInteractivelyCheckAllBits(bytes) || Quality.isRevisedManuallyCheckAllBits(bytes);

                    qFlag = Quality.isQuestion(bytes);
                    rFlag = Quality.isReject(bytes);
                    mFlag = Quality.isMissing(bytes);
                    pFlag = Quality.isProtected(bytes);

                    // Each row is counted only in the first matching category, in the order
                    // accepted, questionable, rejected, missing. Accepted also covers the three
                    // revised states.
                    if (aFlag) {
                        numAccVal++;
                    } else if (qFlag) {
                        numQueVal++;
                    } else if (rFlag) {
                        numRejVal++;
                    } else if (mFlag) {
                        numMisVal++;
                    }

                    if (pFlag) {
                        numProVal++;
                    } else {
                        numUnproVal++;
                    }
                } else if (getMode() == 0) {
                    boolean prot = tableModel.isRevisedProtected(irow);
                    if (prot) {
                        numProVal++;
                    } else {
                        numUnproVal++;
                    }
                }
            }

            // JCheckBoxMenuItem is a JMenuItem, so every item first follows isEditable.
            // "Unprotected" is then enabled again regardless.
            MenuElement[] melem = popup.getSubElements();
            //loop through sub elements of popup
            for (MenuElement menuElement : melem) {
                //look only for JMenuItem and JCheckBoxMenuItem
                if (menuElement instanceof JMenuItem) {
                    ((JMenuItem) menuElement).setEnabled(isEditable);
                }
                if (menuElement instanceof JCheckBoxMenuItem menuItem) {
                    menuItem.setState(false);

                    if (menuItem.getText().equals("Rejected")) {
                        if (numRejVal > 0) {
                            menuItem.setState(true);
                        }
                    } else if (menuItem.getText().equals("Questionable")) {
                        if (numQueVal > 0) {
                            menuItem.setState(true);
                        }
                    } else if (menuItem.getText().equals("Missing")) {
                        if (numMisVal > 0) {
                            menuItem.setState(true);
                        }
                    } else if (menuItem.getText().equals("Acceptable")) {
                        if (numAccVal > 0) {
                            menuItem.setState(true);
                        }
                    } else if (menuItem.getText().equals("Unprotected")) {
                        if (numUnproVal > 0) {
                            menuItem.setState(true);
                        }
                        menuItem.setEnabled(true);
                    } else if (menuItem.getText().equals("Protected")) {
                        if (numProVal > 0) {
                            menuItem.setState(true);
                        }
                    }

                    if (getMode() == 0) {
                        if (menuItem.getText().equals("Unprotected") || menuItem.getText().equals("Protected")) {
                            menuItem.setEnabled(true);

                        }
                    }

                }
            }
        }

        @Override
        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        }

        @Override
        public void popupMenuCanceled(PopupMenuEvent e) {
        }
    }

    /**
     * Sends the table's generic fill operations to this panel's estimate-column operations. The
     * cell arguments are ignored, and the current row selection is used instead.
     */
    private class MyRmaJTable extends RmaJTable {
        public MyRmaJTable(Component parent, Object[] columnNames) {
            super(parent, columnNames);
        }

        /**
         * The dialog owner follows the type of the enclosing window.
         */
        protected RmaJTableFillDialog getFillDialog(RmaJTable table) {
            Window w = SwingUtilities.windowForComponent(table);
            RmaJTableFillDialog dialog;
            if (w instanceof Dialog) {
                dialog = new MyFillDialog((Dialog) w, table);
            } else {
                dialog = new MyFillDialog((Frame) w, table);
            }
            return dialog;
        }

        public void linearFill(CellLocation firstCell, CellLocation lastCell) {
            VerifyDataTablePanel.this.linearFillEstimate();
        }

        public void linearFill() {
            VerifyDataTablePanel.this.linearFillEstimate();
        }

        protected void repeatFill(Vector<Vector<CellLocation>> cellTable, CellLocation firstCell, CellLocation lastCell) {
            VerifyDataTablePanel.this.repeatFillEstimate();
        }

        public void fillToEnd() {
            VerifyDataTablePanel.this.fillToEndEstimate();
        }

        public void constantFill(double constantValue) {
            VerifyDataTablePanel.this.addConstantEstimate(constantValue);
        }

        public void factorFill(double factorValue) {
            VerifyDataTablePanel.this.multipleFactorEstimate(factorValue);
        }
    }

    private class MyFillDialog extends RmaJTableFillDialog {

        private RmaJRadioButton _fillRaw;

        public MyFillDialog(Dialog w, RmaJTable table) {
            super(w, table);
        }

        public MyFillDialog(Frame w, RmaJTable table) {
            super(w, table);
        }

        @Override
        protected JPanel buildControls() {
            //_fillRaw needs to be created before super.buildControls()
            //but we would like to have this UI component after group of radio buttons
            _fillRaw = new RmaJRadioButton("Raw Fill");
            JPanel output = super.buildControls();

            // The Raw Fill button is created in every mode because fillTable reads it
            // unconditionally. It is added and grouped only in mode 1; in other modes it stays
            // unselected.
            if (1 == VerifyDataTablePanel.this.getMode()) {
                GridBagConstraints gbc = new GridBagConstraints();
                gbc.gridx = 0;
                gbc.gridy = GridBagConstraints.RELATIVE;
                gbc.gridwidth = 1;
                gbc.anchor = GridBagConstraints.NORTHWEST;
                gbc.fill = GridBagConstraints.HORIZONTAL;
                gbc.insets = RmaInsets.insets(5, 5, 0, 5);

                // Joining the dialog's button group makes raw fill exclusive with the other fill
                // choices.
                ButtonGroup group = getButtonGroup();
                group.add(_fillRaw);
                output.add(_fillRaw, gbc);
            }

            return output;
        }

        @Override
        protected boolean fillTable() {
            //If _fillRaw is selected do the raw fill, else do the super function.
            boolean output;
            // Raw fill reports success unconditionally; otherwise the base fill's result is passed
            // through.
            if (_fillRaw.isSelected()) {
                VerifyDataTablePanel.this.rawFillEstimate();
                output = true;
            } else {
                output = super.fillTable();
            }
            return output;
        }

    }

    private class MyKeyListener implements KeyListener {

        private final JButton _button;
        private final String _name;

        public MyKeyListener(JButton button, String name) {
            _button = button;
            _name = name;
        }

        @Override
        public void keyTyped(KeyEvent e) {
        }

        @Override
        public void keyPressed(KeyEvent e) {
        }

        /**
         * keyReleased is used so that the field already holds the new character when its value is
         * read. Each keystroke also reruns checkIfEstimateEnabled, which refreshes the other
         * buttons.
         */
        @Override
        public void keyReleased(KeyEvent e) {
            if (e.getSource() instanceof RmaJDecimalField) {
                RmaJDecimalField source = (RmaJDecimalField) e.getSource();
                boolean estimateEnabled = VerifyDataTablePanel.this.checkIfEstimateEnabled();
                VerifyDataTablePanel.this.updateEnabledStateForMathButton(source, _button, _name, estimateEnabled);
            }
        }
    }

    /**
     * An invalid number with an editable estimate asks for a valid value, for example "Need a
     * valid Constant". Every other disabled case reports the estimate cell as disabled.
     */
    private void updateEnabledStateForMathButton(RmaJDecimalField source, JButton button, String name, boolean estimateEnabled) {
        boolean valid = (NumericalConstants.isValidValue(source.getValueUndefined()));
        if (valid && estimateEnabled) {
            enableComponent(button);
        } else {
            String disabledMessage = ESTIMATE_CELL_DISABLED;
            if (!valid && estimateEnabled) {
                disabledMessage = NEED_VALID_VALUE + name;
            }
            disableComponent(button, disabledMessage);
        }
    }
}

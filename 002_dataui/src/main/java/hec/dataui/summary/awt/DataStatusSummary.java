/*
 * Shows a table of time-series data sets and, for one time window, reports each set's status: how
 * many values are missing, its last reported time, whether that time is the earliest among the
 * rows, and a quality color bar. The row list is read from and written to a list file, one entry
 * per line, through a FileOpener and parsed by DataSetInfoParser into DataSetInfo rows. updateList
 * resets every row and asks DataBrowser to retrieve data asynchronously. The browser's callback
 * hands the containers back to updateStatus, and processTsContainers matches them to rows and
 * counts the gaps. The time window comes from preferences or from an observed TimeWindowDialog,
 * and window geometry, the last file and the no-report hours are written back to Preferences on
 * close. setPreferences and setLastFileName must be called before setVisible(true), because
 * showing the frame is what loads the list.
 */
package hec.dataui.summary.awt;

import com.google.common.flogger.FluentLogger;

import hec.appInterface.FileOpener;
import hec.dataTable.HecDataTableFrame;
import hec.dataui.tx.DataSource;
import hec.dataui.tx.TsContainerDataSource;
import hec.dataui.tx.awt.ValidationDataSource;
import hec.dataui.tx.client.QualityColorBar;
import hec.dataui.tx.client.QualityColorBarLegend;
import hec.db.DataAccessFactory;
import hec.db.DbConnectionException;
import hec.gfx2d.G2dDialog;
import hec.heclib.dss.DSSPathAndFilename;
import hec.heclib.util.HecDouble;
import hec.heclib.util.HecTime;
import hec.heclib.util.booleanContainer;
import hec.io.DSSIdentifier;
import hec.io.DssManagerBridge;
import hec.io.HecFile;
import hec.io.TimeSeriesContainer;
import hec.io.TimeSeriesContainerTimeZoneCheck;
import hec.lang.Identifier;
import hec.map.vrt.SimpleFileOpeners;
import hec.serversuite.RemoteServerEnum;
import hec.serversuite.ServerSuite;
import hec.serversuite.ServerSuiteUtil;
import hec.serversuite.data.CwmsAuthenticationSource;
import hec.serversuite.data.CwmsLoginUtil;
import hec.util.TimeWindowDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;
import java.util.Optional;
import java.util.TimeZone;
import java.util.Vector;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.AbstractCellEditor;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.TableColumn;

import mil.peldaren.usace.hec.data.timeseries.math.TimeSeriesTemplate;
import mil.peldaren.usace.hec.metadata.DataSetIllegalArgumentException;
import mil.peldaren.usace.hec.metadata.OfficeId;
import mil.peldaren.usace.hec.metadata.timeseries.DataSetTimeSeriesIllegalArgumentException;
import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesIdentifier;
import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesIdentifierFactory;
import mil.peldaren.usace.hec.rmi.client.RmiFileDialog;

import rma.services.ServiceLookup;
import rma.services.tz.TimeZoneComponent;
import rma.swing.RmaFrame;
import rma.swing.RmaImage;
import rma.swing.RmaJTable;
import rma.swing.table.RmaCellRenderer;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * A frame that listens to its own menu items and the no-report field, shows a right-click popup
 * over the table, observes its time window dialog and is registered with the time zone display
 * service as a TimeZoneComponent.
 */
@SuppressWarnings("serial")
public class DataStatusSummary extends RmaFrame implements ActionListener, MouseListener, Observer, TimeZoneComponent {
    private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();
    /**
     * File extension for list files: used as the chooser filter, in the default file name, and
     * appended by saveAsAction when the chosen name lacks it.
     */
    private static final String LIST_EXTENSION = ".dataStatus";

    /**
     * Shared by all instances, and read only when a frame first creates its dialog. When false,
     * the dialog is built as a subclass whose buildRetainSettings does nothing.
     */
    private static boolean showRetainTimeWindow = true;
    /**
     * Runs retrieval and the DSS, CWMSVue and CWMS Data API browsers, and reports back through
     * CallbackImpl so that results reach addDataSetList and updateStatus.
     */
    private final DataBrowser _dataBrowser;
    /**
     * Fallback zone that getTimeZone uses when the display service has no zone set.
     */
    private final TimeZone _projectTimeZone;
    protected RmaJTable _table;
    protected DataStatusTableModel _tableModel;
    /**
     * The file the current list is saved to. Null after New or before any open or save, which
     * makes saveAction go through saveAsAction.
     */
    protected String _dataStatusListFileName = null;
    /**
     * Color settings string given to every row's quality color bar and to the legend. While it is
     * null the row bars keep their own settings and the legend is given an empty string.
     */
    protected String _iconQualityInformation = null;
    /**
     * The window is undefined until it is set, and updateList skips retrieval while either end is
     * undefined. The getters hand out copies, but updateTimeWindow stores the caller's objects as
     * given.
     */
    protected HecTime _startTime = new HecTime();
    protected HecTime _endTime = new HecTime();
    protected TimeWindowDialog _timeWindowDialog = null;
    protected Preferences _preferences = null;
    /**
     * Controls the New, Save, Save As, Insert and Delete items. resetCursor re-enables Insert and
     * Delete only while this is true.
     */
    protected boolean _editable = true;
    /**
     * Set when retrieved containers arrive and cleared after one reprocess, so that pressing Enter
     * in the no-report field recomputes counts only once per retrieval.
     */
    protected boolean _statusUpdated = false;
    /**
     * When true, closeAction asks whether to save first. saveAction sets it back to false after a
     * successful write.
     */
    protected boolean _dataListChanged = false;
    /**
     * Set to true whenever the row list is empty after loading or updating.
     */
    protected boolean _insertMode = false;
    /**
     * When true, closing through closeAction(true) ends the JVM instead of only disposing the
     * frame.
     */
    protected boolean _standalone = false;
    protected int _unitSystem;
    /**
     * The table rows. Selection methods index this list by the table row number, so its order must
     * match the table.
     */
    protected List<DataSetInfo> _dataSetList = new ArrayList<>();
    /**
     * The containers from the last retrieval, kept so that a new no-report time can be applied
     * without retrieving again.
     */
    protected List<TimeSeriesContainer> _tsContainers = new ArrayList<>();
    protected Object _parent;
    /**
     * Restored from the "LastFileName" preference when null, and written back to it on close.
     */
    protected String _lastFileName = null;
    /**
     * These are labels despite their names. The time window is only displayed here and is changed
     * through the dialog.
     */
    private JLabel _jTextFieldStartDate;
    private JLabel _jTextFieldStartTime;
    private JLabel _jTextFieldEndDate;
    private JLabel _jTextFieldEndTime;
    private JTextField _noReportHoursText;
    private JMenuItem _newMenu;
    private JMenuItem _openMenu;
    private JMenuItem _saveAsMenu;
    private JMenuItem _saveMenu;
    private JMenuItem _plotMenu;
    private JMenuItem _tabulateMenu;
    private JMenuItem _refreshMenu;
    private JMenuItem _closeMenu;
    private JMenuItem _insertMenu;
    private JMenuItem _deleteMenu;
    private JMenuItem _missingSegmentsMenu;
    private JMenuItem _validationMenu;
    private JMenuItem _qualityColorLegend;
    /**
     * Passed to the file chooser through setLocal, so that the list file is chosen from local or
     * remote storage.
     */
    private boolean _localDataListFile = true;
    private QualityColorBarLegend _legend = null;
    /**
     * Opens and creates the list files. readDataList and saveAction give up with a log entry or a
     * -1 status when it is null.
     */
    private FileOpener _fileOpener = new SimpleFileOpeners();
    private JMenuItem _logoutMenu;
    private JLabel _timeZoneDisplay;
    /**
     * The zone the stored time window is expressed in. setTimeZone converts the window from this
     * zone to the newly displayed one and then updates it.
     */
    private TimeZone _viewTimeZone;

    /**
     * The project zone is stored before the DataBrowser is built and before getTimeZone is called,
     * because getTimeZone falls back to it.
     */
    public DataStatusSummary(Object parent, TimeZone projectTimeZone, DataAccessFactory dataAccessFactory,
                             int unitSystem, DssManagerBridge dssManager, DssManagerBridge remoteManager) {
        _parent = parent;
        _projectTimeZone = projectTimeZone;
        // CallbackImpl is an inner class, so its events act on this frame's rows and table.
        _dataBrowser = new DataBrowser(dataAccessFactory, dssManager, remoteManager, new CallbackImpl(), _projectTimeZone);
        // Records the zone currently displayed, so that the first setTimeZone call knows which
        // zone to convert the window from.
        _viewTimeZone = getTimeZone();

        _unitSystem = unitSystem;

        // construct the frame
        Image image = RmaImage.loadURLImage("Images/rts32.gif");
        // If the image does not load, the frame keeps its default icon.
        if (image != null) {
            setIconImage(image);
        }
        setTitle("Data Status Summary");

        // Menus are built first, because setEditable, setWaitCursor and resetCursor all touch the
        // menu items.
        buildMenu();
        buildComponents();

        // The frame registers only after its components exist, because setTimeZone writes to
        // _timeZoneDisplay and refreshes the table.
        ServiceLookup.getTimeZoneDisplayService().addContainer(this);
    }

    /**
     * Affects only dialogs created later, since each frame builds its dialog once.
     */
    public static void setShowRetainTimeWindow(boolean bShow) {
        showRetainTimeWindow = bShow;
    }

    /**
     * The preferences must be non-null. When the "RetainSetting" flag is set, the saved
     * "startTime" and "endTime" strings are parsed and put in the labels. Nothing is retrieved
     * here: data loads when the frame is shown.
     */
    public void setPreferences(Preferences preferences) {
        _preferences = preferences;
        if (_preferences.getBoolean("RetainSetting", false)) {
            String startString = _preferences.get("startTime", "");
            String endString = _preferences.get("endTime", "");
            HecTime startTime = new HecTime(startString);
            HecTime endTime = new HecTime(endString);
            // The parsed times and the preferences are passed to TimeWindowDialog.getTimeWindow
            // before they are shown.
            TimeWindowDialog.getTimeWindow(startTime, endTime, _preferences);
            updateTimeWindow(startTime, endTime);
        }
    }

    /**
     * Restores the last list file name and the no-report hours from preferences, but only when
     * neither has already been set, then reads that file if it exists. Reading goes through
     * setDataSetList, which can start a retrieval right away.
     */
    private void loadDataList() {
        if (_lastFileName == null) {
            if (_preferences != null) {
                _lastFileName = _preferences.get("LastFileName", null);
            }
        }

        // Fills the field only while it is empty, so a value given through setNoReportHours before
        // showing takes precedence over the saved one.
        if (_noReportHoursText.getText().trim().length() == 0) {
            if (_preferences != null) {
                String nr = _preferences.get("noReportHours", "");
                if (nr.length() > 0) {
                    _noReportHoursText.setText(nr);
                }
            }
        }

        // A missing file is skipped without a message. The title names an existing file even when
        // the file holds no entries, but only a non-empty file becomes the current list file.
        if ((_lastFileName != null) && new File(_lastFileName).exists()) {
            setTitle("Data Status Summary - " + RMAIO.getFileFromPath(_lastFileName));
            List<String> dataList = readDataList(_lastFileName);
            if (!dataList.isEmpty()) {
                _dataStatusListFileName = _lastFileName;
                setDataSetList(dataList);
            }
        }

        // An empty list leaves the frame in insert mode for typing rows.
        if (_dataSetList.isEmpty()) {
            _insertMode = true;
        }
    }

    /**
     * On show, the list is loaded before placement, so a retrieval may already be running when the
     * frame appears. On hide, the frame unregisters from the zone service and stops the browser
     * before it is hidden.
     */
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            loadDataList();

            int ix = 50, iy = 50;
            // The default of -1000,-1000 lies off any screen, so without a saved position the
            // contains test fails and the frame opens at 50,50.
            int x = -1000;
            int y = -1000;
            int width = 600;
            int height = 700;
            int w = 600;
            int h = 700;

            Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
            Rectangle screenSize = new Rectangle(size);

            if (_preferences != null) {
                x = _preferences.getInt("x", x);
                y = _preferences.getInt("y", y);

                w = _preferences.getInt("width", width);
                h = _preferences.getInt("height", height);
            }
            // A saved position off the current screen is ignored. For example, x=3000 on a
            // 1920-pixel-wide screen falls back to 50,50.
            if (screenSize.contains(x, y)) {
                ix = x;
                iy = y;
            }
            setLocation(ix, iy);

            // The size is checked as a rectangle at the origin that must fit on the screen, and
            // both sides must exceed 100. A saved 2000x700 on a 1920x1080 screen falls back to
            // 600x700.
            if (screenSize.contains(new Rectangle(w, h)) && w > 100 && h > 100) {
                width = w;
                height = h;
            }
            setSize(width, height);

        } else {

            // This runs for every hide, including the one closeAction performs just before
            // dispose.
            ServiceLookup.getTimeZoneDisplayService().removeContainer(this);

            // Cancel any outstanding threads and prepare for closing.
            _dataBrowser.shutdown();
            _dataBrowser.closeBrowsers();
        }
        super.setVisible(visible);
    }

    /**
     * Must be called before the frame is shown for loadDataList to use it. openAction and
     * saveAsAction also keep it current.
     */
    public void setLastFileName(String name) {
        _lastFileName = name;
    }

    /**
     * Needs the menus, which the constructor builds. Open and the view items are not affected.
     */
    public void setEditable(boolean editable) {
        _editable = editable;
        _insertMenu.setEnabled(_editable);
        _deleteMenu.setEnabled(_editable);
        _newMenu.setEnabled(_editable);
        _saveMenu.setEnabled(_editable);
        _saveAsMenu.setEnabled(_editable);
    }

    /**
     * Disables everything that reads or changes rows while a retrieval is running. updateList
     * pairs it with resetCursor when the retrieval future completes.
     */
    public void setWaitCursor() {
        _refreshMenu.setEnabled(false);
        _plotMenu.setEnabled(false);
        _tabulateMenu.setEnabled(false);
        _missingSegmentsMenu.setEnabled(false);
        _validationMenu.setEnabled(false);
        _insertMenu.setEnabled(false);
        _deleteMenu.setEnabled(false);

        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    public void setIconQualityInformation(String iconQualityInformation) {
        _iconQualityInformation = iconQualityInformation;

    }

    /**
     * A value of zero or less empties the field, and getMinutesNoReport then returns 0. The value
     * is formatted with one decimal, and a result containing ".0" is formatted again with none:
     * 6.0 shows "6", while 1.5 stays "1.5".
     */
    public void setNoReportHours(double numberHours) {
        if (numberHours <= 0.) {
            _noReportHoursText.setText("");
        } else {
            HecDouble d = new HecDouble(numberHours, 1);
            String s = d.toString();
            if (s.indexOf(".0") > 0) {
                d.setPrecision(0);
                _noReportHoursText.setText(d.toString());
            } else
                _noReportHoursText.setText(s);
        }
    }

    /**
     * Stores the given objects as the window and mirrors them into the labels, blanking any
     * undefined end. It does not retrieve: update() and setTimeZone call updateList or
     * refreshAction afterwards.
     */
    public void updateTimeWindow(HecTime start, HecTime end) {
        _startTime = start;
        if (start.isDefined()) {
            _jTextFieldStartDate.setText(start.date(7));
            _jTextFieldStartTime.setText(start.time());
        } else {
            _jTextFieldStartDate.setText("");
            _jTextFieldStartTime.setText("");
        }

        _endTime = end;
        if (end.isDefined()) {
            _jTextFieldEndDate.setText(end.date(7));
            _jTextFieldEndTime.setText(end.time());
        } else {
            _jTextFieldEndDate.setText("");
            _jTextFieldEndTime.setText("");
        }
    }

    /**
     * Replaces every row with the parsed entries, then updateList retrieves for them if the window
     * is valid.
     */
    public void setDataSetList(List<String> nameList) {
        _dataSetList.clear();
        _dataSetList.addAll(DataSetInfoParser.parseDataSetList(nameList));
        updateList();
    }

    /**
     * Adds only entries that are not already present by equals, so browsing the same set twice
     * gives one row. updateList then resets and retrieves every row, not just the new ones.
     */
    private void addDataSetList(List<DataSetInfo> nameList) {
        for (DataSetInfo dataSetInfo : nameList) {
            if (!_dataSetList.contains(dataSetInfo)) {
                _dataSetList.add(dataSetInfo);
            }
        }
        updateList();
    }

    /**
     * Returns a copy, so callers can change the result without moving the window.
     */
    public HecTime getStartTime() {
        return new HecTime(_startTime);
    }

    public HecTime getEndTime() {
        return new HecTime(_endTime);
    }

    /**
     * Converts the field from hours to whole minutes, rounding toward zero: "1.5" gives 90, "0.01"
     * gives 0, a negative value gives 0, and an empty field gives 0. Text that does not parse
     * shows a warning each time this is called, which can happen several times per refresh, and
     * then gives 0.
     */
    public int getMinutesNoReport() {

        int minutesNoReport = 0;
        String noReport = _noReportHoursText.getText().trim();
        if (noReport.length() > 0) {
            try {
                double value = Double.parseDouble(_noReportHoursText.getText());
                minutesNoReport = (int) (value * 60.);
                if (minutesNoReport < 0)
                    minutesNoReport = 0;
            } catch (RuntimeException e) {
                String mess = "Invalid number: " + _noReportHoursText.getText();
                LOGGER.atFine().withCause(e).log(mess);
                JOptionPane.showMessageDialog(this, mess, "", JOptionPane.WARNING_MESSAGE);
            }
        }
        return minutesNoReport;
    }

    // Returns the time series containers of the selected, retrieved rows.
    public List<TimeSeriesContainer> getValidationSelectedDataSets() {
        return getSelectedDataSets();
    }

    // Returns the time series containers of the selected, retrieved rows.
    public List<TimeSeriesContainer> getSelectedDataSets() {
        // An empty selection shows a warning and returns an empty list. Rows beyond the list size
        // and rows not yet retrieved are skipped. The rows' own container objects are returned,
        // not copies.
        List<TimeSeriesContainer> containers = new ArrayList<>();
        int[] rows = _table.getSelectedRows();
        if ((rows == null) || (rows.length == 0)) {
            JOptionPane.showMessageDialog(this, "Please select data sets from the table for this operation.", "No Data Selected", JOptionPane.WARNING_MESSAGE);
            return containers;
        }

        for (int row : rows) {
            if (_dataSetList.size() > row) {
                DataSetInfo info = _dataSetList.get(row);
                if (info.getDataRetrieved()) {
                    containers.add(info.getTsContainer());
                }
            }
        }
        return containers;
    }

    /**
     * Used for plotting and tabulating. Retrieval starts before the window start, by the no-report
     * time, so a container beginning early is cloned and trimmed to start at the window. Empty
     * containers are left out and named together in one message.
     */
    public List<TimeSeriesContainer> getSelectedDataForDisplay() {
        List<TimeSeriesContainer> containers = new ArrayList<>();
        int[] rows = _table.getSelectedRows();
        if ((rows == null) || (rows.length == 0)) {
            JOptionPane.showMessageDialog(this, "Please select data sets from the table for this operation.", "No Data Selected", JOptionPane.WARNING_MESSAGE);
            return containers;
        }

        List<String> noDataNames = new ArrayList<>();
        for (int row : rows) {
            if (_dataSetList.size() > row) {
                DataSetInfo info = _dataSetList.get(row);
                if (info.getDataRetrieved()) {
                    // Example: with times 60, 120, 180 and 240 and a window start of 150, the
                    // first time at or after the start is at index 2. The copy keeps the 2 values
                    // at 180 and 240, and its startTime is set to 150.
                    if ((info.getTsContainer().numberValues > 0) &&
                            (info.getTsContainer().startTime < info.getStartTime())) {
                        /* create a new tsc starting with the first value inside the time window */
                        TimeSeriesContainer tsc = (TimeSeriesContainer) info.getTsContainer().clone();
                        // The original container is left intact, so the status counts and missing
                        // segments still see the full retrieval.
                        int count = tsc.numberValues;
                        for (int j = 0; j < count; j++) {
                            if (info.getStartTime() <= tsc.times[j]) {
                                tsc.numberValues = info.getTsContainer().numberValues - j;
                                tsc.values = new double[tsc.numberValues];
                                tsc.times = new int[tsc.numberValues];
                                // The quality array is copied only when the original has one, and
                                // its length is kept equal to values and times.
                                if (info.getTsContainer().quality != null)
                                    tsc.quality = new int[tsc.numberValues];
                                tsc.startTime = info.getStartTime();
                                for (int k = 0; k < tsc.numberValues; k++) {
                                    tsc.values[k] = info.getTsContainer().values[k + j];
                                    tsc.times[k] = info.getTsContainer().times[k + j];
                                    if (info.getTsContainer().quality != null)
                                        tsc.quality[k] = info.getTsContainer().quality[k + j];
                                }
                                break;
                            }
                        }
                        containers.add(tsc);
                    } else if (info.getTsContainer().numberValues > 0) {
                        containers.add(info.getTsContainer());
                    } else {
                        // fall back to the pathname when the container has no name
                        if (info.getTsContainer().fullName.isEmpty()) {
                            noDataNames.add(info.getPathname());
                        } else {
                            noDataNames.add(info.getTsContainer().fullName);
                        }
                    }
                }
            }
        }
        // All empty rows are reported in one dialog, while the rows with data are still returned
        // for display.
        if (!noDataNames.isEmpty()) {
            StringBuilder sb = new StringBuilder("No data for location(s):\n ");
            for (String noDataName : noDataNames) {
                sb.append("\n\t").append(noDataName);
            }
            JOptionPane.showMessageDialog(this, sb.toString(), "No Data", JOptionPane.INFORMATION_MESSAGE);
        }
        return containers;
    }

    /**
     * Called when the retrieval future completes, whether it succeeded or failed. Plot, Tabulate,
     * Missing Segments and Validate are enabled here for the first time after startup.
     */
    public void resetCursor() {
        _plotMenu.setEnabled(true);
        _tabulateMenu.setEnabled(true);
        _missingSegmentsMenu.setEnabled(true);
        _validationMenu.setEnabled(true);
        _refreshMenu.setEnabled(true);
        if (_editable) {
            _insertMenu.setEnabled(true);
            _deleteMenu.setEnabled(true);
        }

        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Entry point for the browser's results. After processing, the flag lets one change of the
     * no-report time reprocess these containers.
     */
    public void updateStatus(List<TimeSeriesContainer> tsContainers) {

        _tsContainers = tsContainers;
        processTsContainers();
        _statusUpdated = true;
    }

    /**
     * Expects minutesNoReport > 0 and at least one value, since times[0] is read. The gap before
     * the first value counts from the window start and is clamped at zero. Each later gap adds
     * (difference + 1) / minutes, using integer division. Example: start 0, 60 minutes, times 30,
     * 100 and 250 give 0, then 71/60 = 1, then 151/60 = 2, so 3 is added to the row's missing
     * count.
     */
    public void checkForNoReportData(DataSetInfo info, int minutesNoReport) {

        int missing = (info.getTsContainer().times[0] - getStartTime().value()) / minutesNoReport;
        if (missing < 0)
            missing = 0;
        for (int i = 1; i < info.getTsContainer().numberValues; i++) {
            missing += (info.getTsContainer().times[i] - info.getTsContainer().times[i - 1] + 1) / minutesNoReport;
        }
        info.setNumberMissing(info.getNumberMissing() + missing);

    }

    /**
     * Items kept as fields are matched by source. Plot, Tabulate, Missing and Validate are matched
     * by action command, because the popup creates new items with the same commands each time.
     * Pressing Enter in the no-report field reaches the last branch.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        Object object = event.getSource();
        String action = event.getActionCommand();

        if (object == _newMenu) {
            newAction();
        } else if (object == _openMenu) {
            openAction();
        } else if (object == _saveMenu) {
            saveAction();
        } else if (object == _saveAsMenu) {
            saveAsAction();
        } else if ("Plot".equals(action)) {
            plotAction();
        } else if ("Tabulate".equals(action)) {
            tabulateAction();
        } else if ("TimeWindow".equals(action)) {
            setTimeWindow();
        } else if (object == _qualityColorLegend) {
            openQualityColorBarLegend();
        } else if ("Missing".equals(action)) {
            missingSegmentsAction();
        } else if ("Validate".equals(action)) {
            validateData();
        } else if (object == _refreshMenu) {
            refreshAction();
        } else if (object == _logoutMenu) {
            logoutAction();
        } else if (object == _closeMenu) {
            closeAction();
        } else if (object == _insertMenu) {
            insertAction();
        } else if (object == _deleteMenu) {
            deleteAction();
        } else if (object == _noReportHoursText) {
            updateNoReportTime();
        }

    }

    /**
     * Validation is run by the browser, which is given this frame and the preferences.
     */
    private void validateData() {
        _dataBrowser.validate(this, _preferences);
    }

    /**
     * Reacts only to a "timesUpdated" action event, and only once the dialog exists. The dialog's
     * "apply to all" result is read but not used. Each update replaces the window and retrieves
     * every row again.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof ActionEvent) {
            ActionEvent event = (ActionEvent) arg;
            String eventName = event.getActionCommand();
            if (_timeWindowDialog != null) {
                if (eventName.compareTo("timesUpdated") == 0) {
                    booleanContainer applyToAll = new booleanContainer();
                    HecTime startTime = new HecTime();
                    HecTime endTime = new HecTime();

                    _timeWindowDialog.getTimeWindow(startTime, endTime, applyToAll);
                    updateTimeWindow(startTime, endTime);

                    updateList();
                }
            }
        }
    }


    /**********************************************************************
     * mouse listener implementation
     *********************************************************************/

    @Override
    public void mouseClicked(MouseEvent event) {
    }

    @Override
    public void mousePressed(MouseEvent event) {
    }

    /**
     * Right-click shows a fresh popup. When nothing is selected, the row under the pointer is
     * selected first. If the click falls below the last row, nothing is selected and all four
     * items are disabled.
     */
    @Override
    public void mouseReleased(MouseEvent event) {
        if (SwingUtilities.isRightMouseButton(event)) {
            int numberSelected = _table.getSelectedRowCount();
            if (numberSelected == 0) {
                int row = _table.rowAtPoint(event.getPoint());
                if (row >= 0) {
                    _table.setRowSelectionInterval(row, row);
                    numberSelected = 1;
                }
            }
            JPopupMenu popup = new JPopupMenu();

            JMenuItem menuItem = new JMenuItem("Plot");
            menuItem.setActionCommand("Plot");
            if (numberSelected == 0)
                menuItem.setEnabled(false);
            menuItem.addActionListener(this);
            popup.add(menuItem);

            menuItem = new JMenuItem("Tabulate");
            menuItem.setActionCommand("Tabulate");
            if (numberSelected == 0)
                menuItem.setEnabled(false);
            menuItem.addActionListener(this);
            popup.add(menuItem);

            menuItem = new JMenuItem("Missing Segments");
            menuItem.setActionCommand("Missing");
            if (numberSelected == 0)
                menuItem.setEnabled(false);
            menuItem.addActionListener(this);
            popup.add(menuItem);

            popup.addSeparator();

            menuItem = new JMenuItem("Validate");
            menuItem.setActionCommand("Validate");
            if (numberSelected == 0)
                menuItem.setEnabled(false);
            menuItem.addActionListener(this);
            popup.add(menuItem);

            popup.show(event.getComponent(), event.getX(), event.getY());
        }
    }

    @Override
    public void mouseEntered(MouseEvent event) {
    }

    @Override
    public void mouseExited(MouseEvent event) {
    }

    /**
     * updateList refuses to retrieve unless both ends are defined.
     */
    private boolean isTimeWindowValid() {
        return getStartTime().isDefined() && getEndTime().isDefined();
    }

    /**
     * Opens the file dialog filtered on the list extension, starting in the saved "defaultDir"
     * with a trailing slash added. The default name is the current list file's name or a fixed
     * one. It returns null on cancel. Otherwise it returns the chosen path as given, without
     * adding the extension, and saves its directory as the new default.
     */
    protected String getChooserFileName(boolean save) {
        List<String> v = new ArrayList<>();
        v.add("*" + LIST_EXTENSION);
        String directory;
        if (_preferences != null) {
            directory = _preferences.get("defaultDir", "/");
        } else {
            directory = "/";
        }
        if (!directory.endsWith("/")) {
            directory = directory + "/";
        }
        RmiFileDialog chooser = new RmiFileDialog(this, true, directory, v, false);
        FileOpener fileOpener = _fileOpener;
        chooser.setFileOpener(fileOpener);
        chooser.setLocal(isLocalDataListFile());

        // set title bar save or open
        if (save) {
            chooser.setSaveTitle();
        } else {
            chooser.setOpenTitle();
        }

        if (_dataStatusListFileName != null) {
            String fileName = RMAIO.getFileFromPath(_dataStatusListFileName);
            chooser.setDefaultFilename(fileName);
        } else {
            chooser.setDefaultFilename("CriticalData" + LIST_EXTENSION);
        }
        chooser.setVisible(true);
        if (chooser.isCanceled()) {
            return null;
        } else {
            String name = chooser.getIdentifier().getPath();

            if (_preferences != null) {
                _preferences.put("defaultDir", RMAIO.getDirectoryFromPath(name));
            }
            return name;
        }
    }

    /**
     * Uses a plain Swing chooser with only the list-extension filter. The save dialog is shown
     * even for opening, and with newFile set its button reads "Create". It returns the absolute
     * path, or null when cancelled or when nothing is chosen.
     */
    public String openFileDialog(String title, String directory, boolean newFile) {

        JFileChooser chooser;
        if (directory != null) {
            chooser = new JFileChooser(directory);
        } else {
            chooser = new JFileChooser();
        }
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setDialogTitle(title);
        if (newFile)
            chooser.setApproveButtonText("Create");

        FileNameExtensionFilter filter = new FileNameExtensionFilter("*" + LIST_EXTENSION, LIST_EXTENSION);
        chooser.addChoosableFileFilter(filter);

        int option = chooser.showSaveDialog(this);
        if (option != JFileChooser.APPROVE_OPTION) {
            return null;
        }

        File file = chooser.getSelectedFile();
        if (file == null) {
            return null;
        }
        return file.getAbsolutePath();
    }

    public void setFileOpener(FileOpener fileOpener) {
        _fileOpener = fileOpener;

    }

    /**
     * Commits any cell still being edited first, so that text typed but not yet entered is
     * included in what gets saved.
     */
    protected List<String> getCurrentList() {
        stopEditing();

        return DataSetInfoParser.serializeDataSetInfo(_dataSetList);
    }

    /**
     * Save starts disabled. Plot, Tabulate and Missing Segments start disabled and are first
     * enabled by resetCursor after a retrieval. The CWMSVue item exists only if ServerSuite is
     * connected when the menu is built.
     */
    protected void buildMenu() {
        JMenuBar menuBar = new JMenuBar();

        // file menu
        JMenu fileMenu = new JMenu("File");
        fileMenu.setMnemonic('F');
        menuBar.add(fileMenu);

        _newMenu = new JMenuItem("New");
        _newMenu.setMnemonic('N');
        _newMenu.addActionListener(this);
        _newMenu.setEnabled(_editable);
        fileMenu.add(_newMenu);

        _openMenu = new JMenuItem("Open...");
        _openMenu.setMnemonic('O');
        _openMenu.addActionListener(this);
        _openMenu.setEnabled(true);
        fileMenu.add(_openMenu);

        _saveMenu = new JMenuItem("Save");
        _saveMenu.setMnemonic('S');
        _saveMenu.addActionListener(this);
        _saveMenu.setEnabled(false);
        fileMenu.add(_saveMenu);

        _saveAsMenu = new JMenuItem("Save As...");
        _saveAsMenu.setMnemonic('A');
        _saveAsMenu.addActionListener(this);
        _saveAsMenu.setEnabled(true);
        fileMenu.add(_saveAsMenu);

        fileMenu.addSeparator();

        _logoutMenu = new JMenuItem("Logout...");
        _logoutMenu.setMnemonic('L');
        _logoutMenu.addActionListener(this);
        _logoutMenu.setEnabled(true);
        fileMenu.add(_logoutMenu);

        _closeMenu = new JMenuItem("Close");
        _closeMenu.setMnemonic('C');
        _closeMenu.addActionListener(this);
        _closeMenu.setEnabled(true);
        fileMenu.add(_closeMenu);

        // edit menu
        JMenu editMenu = new JMenu("Edit");
        editMenu.setMnemonic('E');
        menuBar.add(editMenu);

        _insertMenu = new JMenuItem("Insert Row(s)");
        _insertMenu.setMnemonic('I');
        _insertMenu.addActionListener(this);
        _insertMenu.setEnabled(_editable);

        editMenu.add(_insertMenu);

        _deleteMenu = new JMenuItem("Delete Row(s)");
        _deleteMenu.setMnemonic('D');
        _deleteMenu.addActionListener(this);
        _deleteMenu.setEnabled(_editable);

        editMenu.add(_deleteMenu);

        // The connection is checked once. Connecting later does not add the item to an open frame.
        if (ServerSuiteUtil.isConnected()) {
            editMenu.addSeparator();
            JMenuItem menuItem = new JMenuItem("Browse CWMSVue...", KeyEvent.VK_B);
            menuItem.addActionListener(this::browseOracle);
            editMenu.add(menuItem);
        }

        JMenu cdaMenuItem = new JMenu("Browse CWMS Data API...");
        cdaMenuItem.setToolTipText("Setup CWMS Data API data sources through the CWMS Login Setup dialog");
        editMenu.add(cdaMenuItem);

        // Only servers whose lookup equals "cwms/cda/http" get an item, so the submenu can be
        // empty. Each item comes from browseCda.
        CwmsLoginUtil.buildPreferenceServers().stream()
                .filter(c -> c.getLookup().equals("cwms/cda/http"))
                .map(this::browseCda)
                .forEach(cdaMenuItem::add);

        // browse DSS files
        JMenuItem menuItem = new JMenuItem("Browse DSS...", KeyEvent.VK_D);
        menuItem.addActionListener(this::browseDss);
        editMenu.add(menuItem);

        // view menu
        JMenu viewMenu = new JMenu("View");
        viewMenu.setMnemonic('V');
        menuBar.add(viewMenu);

        _plotMenu = new JMenuItem("Plot");
        _plotMenu.setMnemonic('P');
        _plotMenu.addActionListener(this);
        _plotMenu.setActionCommand("Plot");
        _plotMenu.setEnabled(false);
        viewMenu.add(_plotMenu);

        _tabulateMenu = new JMenuItem("Tabulate");
        _tabulateMenu.setMnemonic('T');
        _tabulateMenu.addActionListener(this);
        _tabulateMenu.setActionCommand("Tabulate");
        _tabulateMenu.setEnabled(false);
        viewMenu.add(_tabulateMenu);

        _missingSegmentsMenu = new JMenuItem("Missing Segments");
        _missingSegmentsMenu.setMnemonic('M');
        _missingSegmentsMenu.addActionListener(this);
        _missingSegmentsMenu.setActionCommand("Missing");
        _missingSegmentsMenu.setEnabled(false);
        viewMenu.add(_missingSegmentsMenu);

        viewMenu.addSeparator();

        _validationMenu = new JMenuItem("Validate");
        _validationMenu.setMnemonic('V');
        _validationMenu.addActionListener(this);
        _validationMenu.setActionCommand("Validate");
        viewMenu.add(_validationMenu);

        viewMenu.addSeparator();

        _qualityColorLegend = new JMenuItem("Quality Color Legend", KeyEvent.VK_Q);
        _qualityColorLegend.addActionListener(this);

        viewMenu.add(_qualityColorLegend);

        viewMenu.addSeparator();

        JMenuItem miTimeWindow = new JMenuItem("Time Window...");
        miTimeWindow.addActionListener(this);
        miTimeWindow.setActionCommand("TimeWindow");
        viewMenu.add(miTimeWindow);

        // F5 triggers the same full re-retrieval as the menu item.
        _refreshMenu = new JMenuItem("Refresh");
        _refreshMenu.setMnemonic('R');
        _refreshMenu.addActionListener(this);
        _refreshMenu.setEnabled(true);
        KeyStroke f5 = KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0);
        _refreshMenu.setAccelerator(f5);
        viewMenu.add(_refreshMenu);

        setJMenuBar(menuBar);
    }

    /**
     * Lays out three rows in the content pane: the time window labels, the no-report field and the
     * table. Only the table has vertical weight, so only it grows when the frame is resized.
     */
    protected void buildComponents() {
        getContentPane().setLayout(new GridBagLayout());
        JPanel jPanel1 = new JPanel();
        jPanel1.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.insets = new Insets(20, 50, 0, 50);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        ((GridBagLayout) getContentPane().getLayout()).setConstraints(jPanel1, gbc);
        getContentPane().add(jPanel1);
        JLabel jLabelStartDate = new JLabel();
        jLabelStartDate.setText("Start Date:");
        jLabelStartDate.setFont(new Font("Dialog", Font.PLAIN, 12));
        jLabelStartDate.setForeground(Color.black);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.NONE;
        ((GridBagLayout) jPanel1.getLayout()).setConstraints(jLabelStartDate, gbc);
        jPanel1.add(jLabelStartDate);

        _jTextFieldStartDate = new JLabel();
        _jTextFieldStartDate.setFont(new Font("Dialog", Font.PLAIN, 12));
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.insets = new Insets(0, 5, 0, 0);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        ((GridBagLayout) jPanel1.getLayout()).setConstraints(_jTextFieldStartDate, gbc);
        jPanel1.add(_jTextFieldStartDate);

        JLabel jLabelStartTime = new JLabel();
        jLabelStartTime.setText("Start Time:");
        jLabelStartTime.setFont(new Font("Dialog", Font.PLAIN, 12));
        jLabelStartTime.setForeground(Color.black);
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.insets = new Insets(0, 10, 0, 0);
        gbc.fill = GridBagConstraints.NONE;
        ((GridBagLayout) jPanel1.getLayout()).setConstraints(jLabelStartTime, gbc);
        jPanel1.add(jLabelStartTime);

        _jTextFieldStartTime = new JLabel();
        _jTextFieldStartTime.setFont(new Font("Dialog", Font.PLAIN, 12));
        gbc = new GridBagConstraints();
        gbc.gridx = 3;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.insets = new Insets(0, 5, 0, 0);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        ((GridBagLayout) jPanel1.getLayout()).setConstraints(_jTextFieldStartTime, gbc);
        jPanel1.add(_jTextFieldStartTime);

        gbc = new GridBagConstraints();
        gbc.gridx = 4;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        jPanel1.add(new JLabel(" "), gbc);

        JLabel jLabelEndDate = new JLabel();
        jLabelEndDate.setText("End Date:");
        jLabelEndDate.setFont(new Font("Dialog", Font.PLAIN, 12));
        jLabelEndDate.setForeground(Color.black);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.insets = new Insets(10, 0, 0, 0);
        gbc.fill = GridBagConstraints.NONE;
        ((GridBagLayout) jPanel1.getLayout()).setConstraints(jLabelEndDate, gbc);
        jPanel1.add(jLabelEndDate);

        _jTextFieldEndDate = new JLabel();
        _jTextFieldEndDate.setBounds(96, 80, 108, 24);
        _jTextFieldEndDate.setFont(new Font("Dialog", Font.PLAIN, 12));
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.weightx = 1;
        gbc.insets = new Insets(10, 5, 0, 0);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        ((GridBagLayout) jPanel1.getLayout()).setConstraints(_jTextFieldEndDate, gbc);
        jPanel1.add(_jTextFieldEndDate);

        JLabel jLabelEndTime = new JLabel();
        jLabelEndTime.setText("End Time:");
        jLabelEndTime.setFont(new Font("Dialog", Font.PLAIN, 12));
        jLabelEndTime.setForeground(Color.black);
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 1;
        gbc.insets = new Insets(10, 10, 0, 0);
        gbc.fill = GridBagConstraints.NONE;
        ((GridBagLayout) jPanel1.getLayout()).setConstraints(jLabelEndTime, gbc);
        jPanel1.add(jLabelEndTime);

        _jTextFieldEndTime = new JLabel();
        _jTextFieldEndTime.setFont(new Font("Dialog", Font.PLAIN, 12));
        gbc = new GridBagConstraints();
        gbc.gridx = 3;
        gbc.gridy = 1;
        gbc.weightx = 1;
        gbc.insets = new Insets(10, 5, 0, 0);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        ((GridBagLayout) jPanel1.getLayout()).setConstraints(_jTextFieldEndTime, gbc);
        jPanel1.add(_jTextFieldEndTime);

        gbc = new GridBagConstraints();
        gbc.gridx = 4;
        gbc.gridy = 1;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        jPanel1.add(new JLabel(" "), gbc);

        JLabel label = new JLabel("Time Zone:");
        label.setFont(new Font("Dialog", Font.PLAIN, 12));
        label.setForeground(Color.black);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.insets = new Insets(10, 0, 0, 0);
        gbc.fill = GridBagConstraints.NONE;
        jPanel1.add(label, gbc);

        // Starts with the zone in use at construction. setTimeZone keeps this label current
        // afterwards.
        _timeZoneDisplay = new JLabel();
        _timeZoneDisplay.setText(getTimeZone().getID());
        _timeZoneDisplay.setFont(new Font("Dialog", Font.PLAIN, 12));
        _timeZoneDisplay.setForeground(Color.black);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.gridwidth = 2;
        gbc.insets = new Insets(10, 10, 0, 0);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        jPanel1.add(_timeZoneDisplay, gbc);

        JPanel jPanel2 = new JPanel();
        jPanel2.setLayout(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1;
        gbc.insets = new Insets(15, 50, 0, 50);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        ((GridBagLayout) getContentPane().getLayout()).setConstraints(jPanel2, gbc);
        getContentPane().add(jPanel2);
        JLabel jLabelshowNoReport = new JLabel();
        jLabelshowNoReport.setText("Consider missing when no report after  ");
        jLabelshowNoReport.setFont(new Font("Dialog", Font.PLAIN, 12));
        jLabelshowNoReport.setForeground(Color.black);
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.fill = GridBagConstraints.NONE;
        ((GridBagLayout) jPanel2.getLayout()).setConstraints(jLabelshowNoReport, gbc);
        jPanel2.add(jLabelshowNoReport);

        // Pressing Enter fires an action event, and actionPerformed turns it into
        // updateNoReportTime.
        _noReportHoursText = new JTextField();
        _noReportHoursText.addActionListener(this);
        _noReportHoursText.setFont(new Font("Dialog", Font.PLAIN, 12));
        _noReportHoursText.setForeground(new Color(0));
        _noReportHoursText.setColumns(4);
        _noReportHoursText.setHorizontalAlignment(SwingConstants.RIGHT);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.fill = GridBagConstraints.NONE;
        ((GridBagLayout) jPanel2.getLayout()).setConstraints(_noReportHoursText, gbc);
        jPanel2.add(_noReportHoursText);
        JLabel hoursLabel = new JLabel("   hours");
        hoursLabel.setLabelFor(_noReportHoursText);
        hoursLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        hoursLabel.setForeground(new Color(0));
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.fill = GridBagConstraints.NONE;
        ((GridBagLayout) jPanel2.getLayout()).setConstraints(hoursLabel, gbc);
        jPanel2.add(hoursLabel);

        gbc = new GridBagConstraints();
        gbc.gridx = 3;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        jPanel2.add(new JLabel(" "), gbc);


        _tableModel = new DataStatusTableModel(this);
        _table = new RmaJTable(this);

        _table.setModel(_tableModel);
        // Status columns of type JLabel are drawn by the summary renderer. String columns use the
        // anonymous renderer below, which adds a per-cell tooltip.
        _table.setDefaultRenderer(JLabel.class, new DataStatusSummaryTableCellRenderer());
        _table.setDefaultRenderer(String.class, new RmaCellRenderer() {

            @Override
            public Component getTableCellRendererComponent(JTable table,
                                                           Object value, boolean isSelected, boolean hasFocus,
                                                           int row, int column) {
                Component c = super.getTableCellRendererComponent(table, value,
                        isSelected, hasFocus, row, column);
                // The tooltip comes from the model for each cell, so it changes with the row and
                // the column.
                String pathValue = _tableModel.getToolTipText(row, column);
                setToolTipText(pathValue);
                return c;
            }

        });

        JScrollPane scrollPane = new JScrollPane(_table);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.insets = new Insets(20, 15, 20, 15);
        gbc.fill = GridBagConstraints.BOTH;
        ((GridBagLayout) getContentPane().getLayout()).setConstraints(scrollPane, gbc);
        getContentPane().add(scrollPane);

        // Sets the preferred widths of the first four columns, so the model must provide at least
        // four.
        TableColumn column = _table.getColumnModel().getColumn(0);
        column.setPreferredWidth(220);
        column = _table.getColumnModel().getColumn(1);
        column.setPreferredWidth(160);

        column = _table.getColumnModel().getColumn(2);
        column.setPreferredWidth(50);

        column = _table.getColumnModel().getColumn(3);
        column.setPreferredWidth(112);

        // register event handler
        addWindowListener(new WindowAdapter() {
            // The close box is routed to closeAction(true), so it asks to save and ends a
            // standalone run just like File > Close.
            @Override
            public void windowClosing(WindowEvent event) {
                Object object = event.getSource();
                if (object == DataStatusSummary.this)
                    DataStatusSummary_WindowClosing(event);
            }
        });

        // Needed for the right-click popup in mouseReleased.
        _table.addMouseListener(this);
    }

    /**
     * Central refresh: commits edits, repaints, resets every row and starts an asynchronous
     * retrieval. An empty list only sets insert mode. An invalid window shows the rows but
     * retrieves nothing.
     */
    public void updateList() {
        stopEditing();
        _table.clearSelection();

        if (_insertMode) {
            _insertMode = false;
        }
        // Nothing to update
        if (_dataSetList.isEmpty()) {
            _insertMode = true;
            _tableModel.fireTableDataChanged();
            return;
        }

        _tableModel.fireTableDataChanged();

        // Check for a valid time window
        boolean valid = isTimeWindowValid();
        if (!valid) {
            LOGGER.atFine().log("Time Window is invalid - start time or end time is undefined. " +
                    "Data sets will not be updated");
            return;
        }

        // Retrieval is given the full window, but each row also records a start moved back by the
        // no-report time. Example: a start of 12:00 with 6 hours gives a no-report start of 06:00.
        HecTime adjustedStartTime = new HecTime(getStartTime());
        int minutes = getMinutesNoReport();
        adjustedStartTime.subtract(minutes);

        // Drop entries without a pathname
        _dataSetList.removeIf(d -> d.getPathname().isEmpty());

        // Resetting marks every row unretrieved with a missing count of -1, so stale counts are
        // not shown while the new retrieval runs.
        for (DataSetInfo dataSetInfo : _dataSetList) {
            dataSetInfo.setDataRetrieved(false);
            dataSetInfo.setIsEarliest(false);
            dataSetInfo.setNumberMissing(-1);
            dataSetInfo.getLastTime().setUndefined();
            dataSetInfo.setNoReportStartTime(adjustedStartTime.value());
            dataSetInfo.setStartTime(getStartTime().value());
            dataSetInfo.setEndTime(getEndTime().value());

            dataSetInfo.getQualityColorBar().clearData();
            dataSetInfo.getQualityColorBar().setXLimits(getStartTime().value(), getEndTime().value());
        }

        setWaitCursor();

        // The cursor and menus come back when the future completes, including on failure. The data
        // itself arrives separately through the callback's updateStatus.
        _dataBrowser.retrieveData(_dataSetList, getStartTime(), getEndTime(), getTimeZone(), _unitSystem)
                .whenComplete((o, t) -> resetCursor());
    }

    /**
     * Rows are matched to containers with tscMatches, and the first match wins. Every row is then
     * marked retrieved, including rows with no match, which keep the container they had before.
     * This relies on every row always holding some container.
     */
    protected void processTsContainers() {

        // process the time series containers returned from the server
        // and update the status

        int minutesNoReport = getMinutesNoReport();
        for (DataSetInfo dataSetInfo : _dataSetList) {
            for (TimeSeriesContainer tsContainer : _tsContainers) {
                if (tscMatches(dataSetInfo, tsContainer)) {
                    // The container is converted to the display zone before it is cloned, so the
                    // stored copy and its color bar use display-zone times.
                    tsContainer.convertTimeZone(getTimeZone());
                    dataSetInfo.setTsContainer((TimeSeriesContainer) tsContainer.clone());

                    if (_iconQualityInformation != null)
                        dataSetInfo.getQualityColorBar().setColorSettings(_iconQualityInformation);

                    dataSetInfo.getQualityColorBar().setData(dataSetInfo.getTsContainer());

                    // Converts minutes to hours for the bar: 90 becomes 1.5.
                    double noReport = (double) minutesNoReport / (double) (60.);
                    dataSetInfo.getQualityColorBar().setNoReportHours(noReport);

                    break;
                }
            }
        }

        // scan the data sets for number of missing
        HecTime earliestTime = new HecTime();
        HecTime lastTime = new HecTime();
        for (DataSetInfo info : _dataSetList) {
            info.setDataRetrieved(true);
            int numberValues = info.getTsContainer().numberValues;
            if (numberValues > 0) {
                // Trailing invalid values are not counted. Example: values 1, M, 3, M, M give 3
                // counted values with 1 missing, and the last time is the time of index 2.
                for (int j = info.getTsContainer().numberValues - 1; j >= 0; j--) {
                    if (!RMAConst.isValidValue(info.getTsContainer().values[j])) {
                        numberValues--;
                    } else {
                        break;
                    }
                }
            }
            if (numberValues > 0) {
                info.setNumberMissing(0);
                for (int j = 0; j < numberValues; j++) {
                    if (!RMAConst.isValidValue(info.getTsContainer().values[j])) {
                        info.setNumberMissing(info.getNumberMissing() + 1);
                    }
                }
                // An interval of 0 means irregular data; also count gaps
                // longer than the no-report time as missing.
                if (info.getTsContainer().interval == 0 && minutesNoReport > 0) {
                    // Only irregular series with a positive no-report time get the extra gap
                    // count, which is added to the invalid-value count.
                    checkForNoReportData(info, minutesNoReport);
                }

                lastTime.set(info.getTsContainer().times[numberValues - 1]);
                info.getLastTime().set(lastTime);
                // Tracks the smallest last time across rows. Rows with no valid values have an
                // undefined last time and are left out.
                if (!earliestTime.isDefined()) {
                    earliestTime.set(info.getLastTime());
                } else if (earliestTime.greaterThan(info.getLastTime())) {
                    earliestTime.set(info.getLastTime());
                }
            } else {
                info.getLastTime().setUndefined();
            }
        }

        for (DataSetInfo info : _dataSetList) {
            // Every row whose last time equals the minimum is flagged, so ties flag several rows.
            info.setIsEarliest(earliestTime.isDefined() && earliestTime.equalTo(info.getLastTime()));
        }

        // Repaints all rows at once after every row has been updated.
        _tableModel.fireTableRowsUpdated(0, _tableModel.getRowCount());

        _table.invalidate();
        _table.validate();
    }

    // A container matches when its name equals the data set's pathname and it
    // comes from the same data source.
    private boolean tscMatches(DataSetInfo dataSetInfo, TimeSeriesContainer tsContainer) {
        // Names are compared without regard to case. A match also needs the same source: the DSS
        // file path for DSS rows, or the data source URL for CWMS rows. Any other row type never
        // matches.
        String infoName = dataSetInfo.getPathname().toLowerCase();
        String tscName = tsContainer.fullName.toLowerCase();
        boolean pathnamesMatch = tscName.equalsIgnoreCase(infoName);
        boolean dataSourcesMatch = false;
        if (pathnamesMatch) {
            if (dataSetInfo instanceof DataSetInfo.DssDataSetInfo) {
                String dataSourceLocation = ((DataSetInfo.DssDataSetInfo) dataSetInfo).getDataSourceLocation();
                // A location of the form name:path, where name contains the DSS file manager's
                // remote name, is reduced to the part after its last colon before the paths are
                // compared.
                if (dataSourceLocation.toLowerCase()
                        .contains(RemoteServerEnum.DSS_FILE_MANAGER.getRemoteName().toLowerCase())) {
                    String[] split = dataSourceLocation.split(":");
                    dataSourceLocation = split[split.length - 1];
                }
                // Comparing Path objects means equivalent spellings of one path, such as different
                // separators, still match.
                dataSourcesMatch = Objects.equals(Paths.get(tsContainer.fileName), Paths.get(dataSourceLocation));
            } else if (dataSetInfo instanceof DataSetInfo.CwmsDataSetInfo) {
                Optional<DataAccessFactory> dataAccessFactory =
                        _dataBrowser.findDataAccessFactory((DataSetInfo.CwmsDataSetInfo) dataSetInfo);
                // With no factory, or when the URL cannot be read, the row stays unmatched, and
                // the failure is logged.
                if (dataAccessFactory.isPresent()) {
                    try {
                        dataSourcesMatch = Objects.equals(tsContainer.fileName,
                                dataAccessFactory.get().getDataSourceUrl());
                    } catch (DbConnectionException e) {
                        LOGGER.atWarning().withCause(e)
                                .log("Unable to obtain data source URL from: " + dataSetInfo.getDataSourceName());
                    }
                }
            }
        }
        return pathnamesMatch && dataSourcesMatch;
    }

    /**
     * Lines beginning with "#" are skipped. Every other line is trimmed and kept, so a blank line
     * becomes an empty string. Any failure to open or read is logged and leaves a partial or empty
     * list, never an exception.
     */
    protected List<String> readDataList(String fullFileName) {
        List<String> dataList = new ArrayList<>();
        if (_fileOpener != null) {
            Identifier id = _fileOpener.openFile(new Identifier(fullFileName), false);
            if (id != null) {
                HecFile file = id.getFile();
                try (BufferedReader in = file.getBufferedReader()) {
                    String line;
                    while ((line = in.readLine()) != null) {
                        if (!line.startsWith("#")) {
                            dataList.add(line.trim());
                        }
                    }
                } catch (IOException e) {
                    LOGGER.atSevere().withCause(e).log("Error while reading file " + fullFileName + ".");
                }
            } else {
                LOGGER.atSevere().log("Failed to open file {0}.", fullFileName);
            }
        } else {
            LOGGER.atSevere().log("Unable to open file {0}. No FileOpener specified.", fullFileName);
        }

        return dataList;
    }

    /**
     * Writes one entry per line. Status codes: 0 written; -1 no identifier or write failure; -2
     * the user declined to overwrite, and the file is closed; -3 an existing file is not writable.
     * The overwrite question is asked even by Save, because Save opens the existing file before
     * calling this method.
     */
    protected int saveDataStatusList(Identifier id, List<String> dataList) {
        if (id != null) {
            HecFile file = id.getFile();
            if (!file.canWrite() && file.exists()) {
                String mess = file.getName() + " is not writable.";
                JOptionPane.showMessageDialog(this, mess, "Error on Write", JOptionPane.ERROR_MESSAGE);
                return -3;
            }

            if (file.exists()) {
                String mess = file.getName() + " already exists.\nDo you want to replace it?";
                int n = JOptionPane.showConfirmDialog(this, mess, "Save", JOptionPane.YES_NO_OPTION);
                if (n != JOptionPane.YES_OPTION) {
                    try {
                        file.close();
                    } catch (IOException | RuntimeException e) {
                        LOGGER.atWarning().withCause(e).log("Unable to close file: " + file);
                    }
                    return -2;
                }
            }
            try (BufferedWriter out = file.getBufferedWriter()) {
                for (String s : dataList) {
                    out.write(s);
                    out.newLine();
                }
                return 0;
            } catch (IOException | RuntimeException e) {
                LOGGER.atWarning().withCause(e).log("Unable to read file: " + file);
            }
        }
        return -1;
    }

    /**
     * Builds a temporary bar, configured like the row bars, to produce the full settings string.
     * One legend window is created and then reused, with its parameters replaced on each later
     * call.
     */
    protected void openQualityColorBarLegend() {

        QualityColorBar colorBar = new QualityColorBar();
        if (_iconQualityInformation != null) {
            colorBar.setColorSettings(_iconQualityInformation);
        } else {
            colorBar.setColorSettings("");
        }

        int minutesNoReport = getMinutesNoReport();
        double noReport = (double) minutesNoReport / (double) (60.);
        colorBar.setNoReportHours(noReport);

        String params = colorBar.getAllColorSettings();
        if (_legend == null) {
            _legend = new QualityColorBarLegend(params);
            _legend.setIconImage(getIconImage());
        } else {
            _legend.setParameterString(params);
        }
        _legend.setVisible(true);
    }

    /**
     * Recomputes counts from the stored containers without retrieving again. The rows' no-report
     * start times keep the values set by the last updateList.
     */
    protected void updateNoReportTime() {

        if (_statusUpdated) {
            processTsContainers();
            _statusUpdated = false;
        }
    }

    /**
     * Clearing the file name makes the next Save ask for a name. The empty list puts the table in
     * insert mode.
     */
    protected void newAction() {
        _dataStatusListFileName = null;
        setTitle("Data Status Summary");
        setDataSetList(new ArrayList<String>());
    }

    /**
     * Any retrieval in progress is cancelled before the rows are replaced. The file becomes the
     * remembered last file only if it had entries and preferences are present.
     */
    protected void openAction() {
        String fullFileName = getChooserFileName(false);
        if (fullFileName != null) {
            _dataBrowser.cancelRetrieval();
            _dataStatusListFileName = fullFileName;
            List<String> dataList = readDataList(_dataStatusListFileName);
            setDataSetList(dataList);

            if (!dataList.isEmpty() && _preferences != null) {
                String fileName = RMAIO.getFileFromPath(_dataStatusListFileName);
                _preferences.put("LastFileName", _dataStatusListFileName);
                setLastFileName(_dataStatusListFileName);
                setTitle("Data Status Summary - " + fileName);
            }
        }
    }

    /**
     * An existing file is opened, and a missing one is created through the FileOpener. Statuses -2
     * and -3 have already shown their own dialogs, so only -1 gets a warning here.
     */
    protected int saveAction() {

        if (_dataStatusListFileName == null) {
            return saveAsAction();
        }

        List<String> list = getCurrentList();
        if (_fileOpener == null){
            return -1;
        }
        Identifier id = _fileOpener.openFile(new Identifier(_dataStatusListFileName), false);
        if (id == null) {
            id = _fileOpener.createFile(new Identifier(_dataStatusListFileName));
        }

        int status = saveDataStatusList(id, list);
        if (status == 0) {
            String fileName = RMAIO.getFileFromPath(_dataStatusListFileName);
            JOptionPane.showMessageDialog(this, "Data status summary list " + fileName + " saved.", "", JOptionPane.INFORMATION_MESSAGE);
            _dataListChanged = false;
        } else if (status == -1) {
            JOptionPane.showMessageDialog(this, "Unable to save data status summary list to " + _dataStatusListFileName, "", JOptionPane.WARNING_MESSAGE);
        }
        return status;
    }

    /**
     * An empty list warns and returns -1 without showing the chooser. A chosen "plan" becomes
     * "plan.dataStatus". The new name is kept as the current list file whatever saveAction
     * returns.
     */
    protected int saveAsAction() {
        int status = -1;
        List<String> list = getCurrentList();
        if (list.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Nothing in the list.", "", JOptionPane.WARNING_MESSAGE);
            return status;
        }
        String fullFileName = getChooserFileName(true);
        if (fullFileName != null) {
            // Add the extension if it is not present.
            if (fullFileName.endsWith(LIST_EXTENSION)) {
                _dataStatusListFileName = fullFileName;
            } else {
                _dataStatusListFileName = fullFileName + LIST_EXTENSION;
            }
            if ((status = saveAction()) == 0) {
                if (_preferences != null) {
                    _preferences.put("LastFileName", _dataStatusListFileName);
                    setLastFileName(_dataStatusListFileName);
                }
            }
        }
        return status;
    }

    /**
     * The zone is set on every call, because the display zone may have changed since the dialog
     * was created. The chosen window comes back through update().
     */
    protected void setTimeWindow() {
        createTimeWindowDialog();

        _timeWindowDialog.setTimeZone(getTimeZone());
        _timeWindowDialog.toFront();
        _timeWindowDialog.setVisible(true);
    }

    /**
     * The dialog needs preferences, so a package preference node is used when none were given. The
     * dialog is created once and observed by this frame.
     */
    protected void createTimeWindowDialog() {
        if (_preferences == null) {
            _preferences = Preferences.userNodeForPackage(this.getClass());
        }

        if (_timeWindowDialog == null) {
            if (showRetainTimeWindow) {
                _timeWindowDialog = new TimeWindowDialog(this, "Set Time Window", _preferences, false, false);
            } else {
                _timeWindowDialog = new TimeWindowDialog(this, "Set Time Window", _preferences, false, false) {
                    protected void buildRetainSettings() {
                    }

                    @Override
                    protected void init() {
                        super.init();
                        setSelectionType(2, true);
                    }
                };
            }
            _timeWindowDialog.addObserver(this);
            _timeWindowDialog.setLocation(100, 100);
        }
    }

    /**
     * Plots the trimmed display copies. The zone check works on a Vector copy, which is also what
     * the plot dialog receives. The first container's name becomes the plot title.
     */
    protected void plotAction() {
        // graph the data
        List<TimeSeriesContainer> containers = getSelectedDataForDisplay();
        if (!containers.isEmpty()) {
            // check the time zones of the containers
            Vector<TimeSeriesContainer> timeSeriesContainers = new Vector<>(containers);
            TimeSeriesContainerTimeZoneCheck.checkTimezone(timeSeriesContainers);

            G2dDialog gfxdlg = new G2dDialog(this, containers.get(0).fullName, false, timeSeriesContainers);
            gfxdlg.setLocation(75, 75);
            gfxdlg.setIconImage(getIconImage());
            gfxdlg.setVisible(true);
        }
    }

    /**
     * The table is shown only when setData returns 0. The short zone name is used as the table
     * title only when it is longer than two characters.
     */
    protected void tabulateAction() {
        List<TimeSeriesContainer> containers = getSelectedDataForDisplay();
        if (!containers.isEmpty()) {
            HecDataTableFrame tabulateTable = new HecDataTableFrame(this);
            int status = tabulateTable.setData(containers);
            if (status == 0) {
                TimeSeriesContainer container = containers.get(0);
                if (container != null) {
                    String timezone = getTimeZone().getDisplayName(false, TimeZone.SHORT);
                    if (timezone != null) {
                        if (timezone.length() > 2) {
                            tabulateTable.setTableTitleText(timezone);
                        }
                    }
                }
                tabulateTable.allowEditing(false);
                tabulateTable.setLocation(50, 50);
                tabulateTable.setIconImage(getIconImage());
                tabulateTable.setVisible(true);
            }
        }
    }

    /**
     * Uses the rows' full, untrimmed containers. Each series gets its own bordered panel, stacked
     * by index in a scrolling frame.
     */
    protected void missingSegmentsAction() {
        int minutesNoReport = getMinutesNoReport();
        List<TimeSeriesContainer> containers = getSelectedDataSets();
        if (containers.isEmpty()) {
            return;
        }

        JFrame missingFrame = new JFrame("Missing Data Segments");
        missingFrame.setIconImage(getIconImage());
        missingFrame.getContentPane().setLayout(new BorderLayout());

        MissingDataScrollPanel mainPanel = new MissingDataScrollPanel(missingFrame);
        mainPanel.setLayout(new GridBagLayout());
        JScrollPane scrollPane = new JScrollPane(mainPanel);
        missingFrame.getContentPane().add(scrollPane, BorderLayout.NORTH);


        GridBagConstraints gbc;
        JTable missingDataTable;
        JPanel missingPanel;

        for (int i = 0; i < containers.size(); i++) {

            TimeSeriesContainer tsContainer = containers.get(i);

            List<JLabel[]> missingTableInfo = processMissingSegments(tsContainer, minutesNoReport);

            MissingDataTableModel missingModel = new MissingDataTableModel(missingTableInfo);
            missingDataTable = new JTable(missingModel);
            missingDataTable.setDefaultRenderer(JLabel.class, new DataStatusSummaryTableCellRenderer());

            missingPanel = new JPanel();
            missingPanel.setLayout(new BorderLayout());
            missingPanel.setBorder(new EtchedBorder());
            missingPanel.add(new JLabel(" " + tsContainer.fullName), BorderLayout.NORTH);

            if (!missingTableInfo.isEmpty()) {
                // The header is added explicitly, because a JTable that is not inside a
                // JScrollPane does not show one.
                missingPanel.add(missingDataTable.getTableHeader(), BorderLayout.CENTER);
                missingPanel.add(missingDataTable, BorderLayout.SOUTH);
            } else {
                if (tsContainer.numberValues == 0) {
                    missingPanel.add(new JLabel(" -- No Data -- "), BorderLayout.CENTER);
                } else {
                    missingPanel.add(new JLabel(" -- No Missing Data -- "), BorderLayout.CENTER);
                }
            }

            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = i;
            gbc.weightx = 1;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = new Insets(0, 0, 10, 0);
            ((GridBagLayout) mainPanel.getLayout()).setConstraints(missingPanel, gbc);
            mainPanel.add(missingPanel);

        }

        missingFrame.setSize(500, 300);
        missingFrame.setLocation(75, 75);
        missingFrame.setVisible(true);
    }

    /**
     * Refresh re-runs the whole update and retrieval for every row.
     */
    protected void refreshAction() {
        updateList();
    }

    public void setStandalone(boolean standalone) {
        _standalone = standalone;
    }

    /**
     * Hook for subclasses that support logging out.
     */
    protected void logoutAction() {
        // Does nothing by default.
    }

    protected void closeAction() {
        closeAction(true);
    }

    /**
     * Commits edits first. If the list changed, Yes saves through saveAsAction, which always asks
     * for a name, and any non-zero status aborts the close. Cancel aborts, and No continues. Then
     * retrieval stops, geometry and settings are saved, and the frame hides and either disposes or
     * ends the JVM.
     */
    protected void closeAction(boolean bExit) {
        stopEditing();
        if (_dataListChanged) {
            int n = JOptionPane.showConfirmDialog(this, "Save changes?", "", JOptionPane.YES_NO_CANCEL_OPTION);
            if (n == JOptionPane.YES_OPTION) {
                int status = saveAsAction();
                if (status != 0) {
                    return;
                }
            } else if (n == JOptionPane.CANCEL_OPTION) {
                return;
            }
        }

        _dataBrowser.cancelRetrieval();
        Point p = this.getLocation();
        Dimension d = this.getSize();

        if (_preferences != null) {
            if (_lastFileName != null) {
                _preferences.put("LastFileName", _lastFileName);
            }
            _preferences.putInt("x", p.x);
            _preferences.putInt("y", p.y);

            _preferences.putInt("width", d.width);
            _preferences.putInt("height", d.height);

            _preferences.put("noReportHours", _noReportHoursText.getText().trim());
            try {
                // A failed flush is only logged. The close still goes ahead.
                _preferences.flush();
            } catch (BackingStoreException e) {
                LOGGER.atWarning().withCause(e).log("Unable to save DataStatusSummary preferences");
            }
        }

        setVisible(false);
        // Only a standalone frame closed with bExit ends the JVM. Otherwise the frame is disposed.
        if (_standalone && bExit) {
            System.exit(0);
        }
        dispose();
    }

    /**
     * The model inserts at the selected rows. With no selection it receives an empty array.
     */
    protected void insertAction() {
        stopEditing();
        int[] rows = _table.getSelectedRows();
        _tableModel.insertRows(rows);
        _table.clearSelection();
    }

    /**
     * A non-zero result from the model is reported as an empty selection.
     */
    protected void deleteAction() {
        stopEditing();
        int[] rows = _table.getSelectedRows();
        int status = _tableModel.deleteRows(rows);
        if (status != 0) {
            JOptionPane.showMessageDialog(this, "Please select data sets from the table for this operation.", "No Data Selected", JOptionPane.WARNING_MESSAGE);
        }
        _table.clearSelection();
    }

    /**
     * Commits the value being typed into a cell, so saves, inserts and browsing see it. The editor
     * is assumed to be an AbstractCellEditor.
     */
    protected void stopEditing() {
        AbstractCellEditor cellEditor = (AbstractCellEditor) _table.getCellEditor();
        if (cellEditor != null) {
            cellEditor.stopCellEditing();
        }
    }

    /**
     * Builds rows for the missing-segments table in two passes. The first pass finds runs of
     * values equal to -Float.MAX_VALUE. The second, for irregular series only, finds time gaps of
     * at least the no-report time. Each row holds the count, the hours, the start and the end.
     */
    protected List<JLabel[]> processMissingSegments(TimeSeriesContainer tsContainer, int minutesNoReport) {

        List<JLabel[]> missingTableInfo = new ArrayList<>();

        HecDouble hecDoubleHours = new HecDouble();

        HecTime start = new HecTime();
        HecTime end = new HecTime();

        int missing = 0;

        // Running to numberValues inclusive closes a run that reaches the end. Example: times 0,
        // 60, 120, 180 and 240 with values v, M, M, v, v give one row: count 2, from 60 to 180,
        // 2.0 hours.
        for (int i = 0; i <= tsContainer.numberValues; i++) {
            if (i < tsContainer.numberValues && tsContainer.values[i] == -Float.MAX_VALUE) {
                if (missing == 0) {
                    start.set(tsContainer.times[i]);
                }
                missing++;
            } else if (missing > 0) {
                // A run that reaches the end ends at the last time. For example, values v, v, v,
                // M, M with the times above give a count of 2, from 180 to 240, 1.0 hours.
                end.set(tsContainer.times[Math.min(i, tsContainer.numberValues - 1)]);
                double hours = ((double) (end.value() - start.value())) / (double) 60.;
                hecDoubleHours.set(hours, 1);
                JLabel[] missingInfo = new JLabel[4];
                missingInfo[0] = new JLabel(Integer.toString(missing));
                missingInfo[1] = new JLabel(hecDoubleHours.toString());
                missingInfo[2] = new JLabel(start.toString(14));
                missingInfo[3] = new JLabel(end.toString(14));
                missingTableInfo.add(missingInfo);

                missing = 0;
            }
        }

        // An interval of 0 means irregular data; report gaps longer than
        // the no-report time as missing segments.
        if (tsContainer.interval == 0 && minutesNoReport > 0) {
            // The count uses (gap + 1) / minutes with integer division, but the hours use the
            // plain gap. With 60 minutes and times 0 and 59, the count is 1 and the hours show 1.0
            // for 59 minutes. The first value is measured from the window start.
            for (int i = 0; i < tsContainer.numberValues; i++) {
                if (i == 0) {
                    missing = (tsContainer.times[0] - getStartTime().value()) / minutesNoReport;
                } else {
                    missing = (tsContainer.times[i] - tsContainer.times[i - 1] + 1) / minutesNoReport;
                }
                if (missing > 0) {
                    double hours;
                    if (i == 0) {
                        hours = (tsContainer.times[0] - getStartTime().value()) / (double) (60.);
                        start.set(getStartTime());
                    } else {
                        hours = (tsContainer.times[i] - tsContainer.times[i - 1]) / (double) (60.);
                        start.set(tsContainer.times[i - 1]);
                    }
                    hecDoubleHours.set(hours, 1);
                    end.set(tsContainer.times[i]);
                    JLabel[] missingInfo = new JLabel[4];
                    missingInfo[0] = new JLabel(Integer.toString(missing));
                    missingInfo[1] = new JLabel(hecDoubleHours.toString());
                    missingInfo[2] = new JLabel(start.toString(14));
                    missingInfo[3] = new JLabel(end.toString(14));
                    missingTableInfo.add(missingInfo);
                }
            }
        }
        return missingTableInfo;
    }

    /**
     * Reached only when this frame is closing, through the listener set up in buildComponents.
     */
    protected void DataStatusSummary_WindowClosing(WindowEvent event) {
        closeAction(true);
    }

    public boolean isLocalDataListFile() {
        return _localDataListFile;
    }

    public void setLocalDataListFile(boolean localDataListFile) {
        _localDataListFile = localDataListFile;
    }

    /**
     * Package-level access to the Save item.
     */
    JMenuItem getSaveMenu() {
        return _saveMenu;
    }

    /**
     * Lets the host hide or disable Logout. The menu may not exist yet.
     */
    public void showLogoutMenu(boolean show, boolean enable) {
        if (_logoutMenu != null) {
            _logoutMenu.setVisible(show);
            _logoutMenu.setEnabled(enable);
        }
    }

    /**
     * Commits edits and clears the table's modified flag before browsing. The browser gets the
     * live row list, and chosen sets come back through dataSetInfoAdded.
     */
    private void browseOracle(ActionEvent e) {
        _table.commitEdit(true);
        _table.setModified(false);

        _dataBrowser.browseOracle(_dataSetList);
    }

    /**
     * Builds one item per CWMS Data API server, with the server URL as its tooltip. Selecting it
     * browses that server against the live row list.
     */
    private JMenuItem browseCda(CwmsAuthenticationSource r) {
        JMenuItem cdaMenuItem = new JMenuItem(r.getDisplayName());
        cdaMenuItem.addActionListener(e -> {
            _table.commitEdit(true);
            _table.setModified(false);
            _dataBrowser.browseCda(r, _dataSetList);
        });
        cdaMenuItem.setToolTipText(r.getServerInfo().getUrl());
        return cdaMenuItem;
    }

    /**
     * Same pattern as browseOracle, for DSS files.
     */
    private void browseDss(ActionEvent e) {
        _table.commitEdit(true);
        _table.setModified(false);

        _dataBrowser.browseDss(_dataSetList);
    }

    /**
     * The argument is not used: the new zone is read from the display service. The window is
     * converted from the zone it was in to the new one, then everything is retrieved again.
     * Example: a start of 12:00 in UTC becomes 07:00 in a zone five hours behind.
     */
    public void setTimeZone(TimeZone tz) {
        TimeZone newViewedTimeZone = getTimeZone();
        if (_startTime.isDefined() && _endTime.isDefined()) {
            HecTime newStart = HecTime.convertToTimeZone(_startTime, _viewTimeZone, newViewedTimeZone);
            HecTime newEnd = HecTime.convertToTimeZone(_endTime, _viewTimeZone, newViewedTimeZone);
            updateTimeWindow(newStart, newEnd);
        }
        _viewTimeZone = newViewedTimeZone;
        _timeZoneDisplay.setText(newViewedTimeZone.getID());
        refreshAction();
    }

    /**
     * Prefers the zone chosen in the display service and falls back to the project zone.
     */
    public TimeZone getTimeZone() {
        return ServiceLookup.getTimeZoneDisplayService().getDisplayTimeZone().orElse(_projectTimeZone);
    }

    /**
     * Builds validation sources for the selected, retrieved rows. A CWMS row uses its own login
     * source, then the ServerSuite server, and is skipped when neither exists. Other rows get a
     * TsContainerDataSource whose raw container is read again from DSS. Any failure is logged and
     * that row is skipped.
     */
    public List<DataSource> getValidationSelectedDataSources() {
        List<DataSource> dataSources = new ArrayList<>();
        int[] rows = _table.getSelectedRows();
        if ((rows == null) || (rows.length == 0)) {
            JOptionPane.showMessageDialog(this, "Please select data sets from the table for this operation.", "No Data Selected", JOptionPane.WARNING_MESSAGE);
            return dataSources;
        }

        for (int row : rows) {
            if (_dataSetList.size() > row) {
                DataSetInfo info = _dataSetList.get(row);

                if (info.getDataRetrieved()) {
                    try {
                        if (info instanceof DataSetInfo.CwmsDataSetInfo) {
                            ServerSuite serverSuite = ServerSuiteUtil.getServerSuite();
                            CwmsAuthenticationSource cwmsAuthenticationSource =
                                    ((DataSetInfo.CwmsDataSetInfo) info).getCwmsAuthenticationSource()
                                            .orElse(Optional.ofNullable(serverSuite).map(ServerSuite::getServer).orElse(null));
                            if (cwmsAuthenticationSource != null) {
                                TimeSeriesContainer timeSeriesContainer = info.getTsContainer();
                                String officeId = ((DataSetInfo.CwmsDataSetInfo) info).getOfficeId();
                                TimeSeriesIdentifier desc = TimeSeriesIdentifierFactory
                                        .from(new OfficeId(officeId), timeSeriesContainer.getFullName(), null);
                                TimeSeriesTemplate template = new TimeSeriesTemplate(desc);
                                ValidationDataSource dataSource = new ValidationDataSource(template, cwmsAuthenticationSource);
                                dataSources.add(dataSource);
                            }
                        } else {
                            // Non-CWMS rows are cast to DssDataSetInfo below. A row of any other
                            // type throws a ClassCastException, which the catch turns into a log
                            // entry.
                            TimeSeriesContainer timeSeriesContainer = info.getTsContainer();
                            TsContainerDataSource dataSource = new TsContainerDataSource(timeSeriesContainer, null);
                            String rawFullName = dataSource.getRawFullName();
                            if (rawFullName != null) {
                                DSSIdentifier dssId = new DSSIdentifier(timeSeriesContainer.fileName, rawFullName);
                                dssId.setStartTime(timeSeriesContainer.getStartTime());
                                dssId.setEndTime(timeSeriesContainer.getEndTime());

                                DSSPathAndFilename dssPathAndFilename = new DSSPathAndFilename();
                                dssPathAndFilename.setFilename(timeSeriesContainer.fileName);
                                dssPathAndFilename.setPathname(rawFullName);

                                DataSetInfo.DssDataSetInfo dssDataSetInfo = new DataSetInfo.DssDataSetInfo(dssPathAndFilename);
                                dssDataSetInfo.setStartTime(timeSeriesContainer.getStartTime().value());
                                dssDataSetInfo.setNoReportStartTime(timeSeriesContainer.getStartTime().value());
                                dssDataSetInfo.setEndTime(timeSeriesContainer.getEndTime().value());
                                // A location starting with "//" is read through the remote DSS
                                // reader, and any other through the local one. When nothing is
                                // read, the raw container stays unset.
                                boolean remote = ((DataSetInfo.DssDataSetInfo) info).getDataSourceLocation().startsWith("//");
                                (remote ? _dataBrowser.readRemoteDss(dssId) : _dataBrowser.readLocalDss(dssId)).ifPresent(dataSource::setRawContainer);
                            }

                            dataSources.add(dataSource);
                        }
                    } catch (RuntimeException | DataSetTimeSeriesIllegalArgumentException |
                             DataSetIllegalArgumentException e) {
                        LOGGER.atWarning().withCause(e).log("Unable to process TimeSeriesContainer: " + info + " for data validation");
                    }
                }
            }
        }
        return dataSources;
    }

    /**
     * Forwards browser events into the frame: added sets become rows, and retrieved containers
     * update the status.
     */
    private class CallbackImpl implements DataBrowser.Callback {
        @Override
        public void dataSetInfoAdded(List<DataSetInfo> dataSetInfo) {
            addDataSetList(dataSetInfo);
        }

        @Override
        public void dataSetInfoListUpdated(List<TimeSeriesContainer> timeSeriesContainers) {
            updateStatus(timeSeriesContainers);
        }

        @Override
        public void displayErrors(String message) {
            // Shows browser errors as a warning over this frame.
            JOptionPane.showMessageDialog(DataStatusSummary.this, message, "", JOptionPane.WARNING_MESSAGE);
        }
    }
}

/*
 * Shows one time series at a time from a DataSourceList in a split window, with a plot and a
 * details strip on one side and an editable table on the other, so the user can revise values and
 * store them back. Mode 1 builds a validation table model that carries raw data and quality flags;
 * any other mode builds an editor model without them. Picking an entry in the details combo calls
 * selectDataSet. That retrieves the value series and its comparison series on a fixed thread pool,
 * then on the Swing event thread installs a new table model, configures its columns, builds the
 * plot lists and restores precision and comparison visibility. Table edits set the shared
 * _dataModified flag, which switching, reloading, saving and closing all check before they discard
 * anything. storeData writes revised values through the current DataSource and first deletes the
 * spans the revision trimmed off. Window geometry, the storage rule and the estimate-missing
 * option persist in user Preferences.
 */
package hec.dataui.tx.awt;

import com.google.common.flogger.FluentLogger;

import hec.data.DataSetIllegalArgumentException;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.data.TimeWindow;
import hec.data.TimeWindowMap;
import hec.data.Units;
import hec.dataui.tx.DataSource;
import hec.dataui.tx.DataSourceList;
import hec.dataui.tx.DssDataSource;
import hec.dataui.tx.TimeSeriesDataSource;
import hec.dataui.tx.TsContainerDataSource;
import hec.dataui.tx.TsContainerDataSourceList;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dObject;
import hec.gfx2d.G2dPanelProp;
import hec.gfx2d.Margin;
import hec.gfx2d.ObjectSelectionEvent;
import hec.gfx2d.ObjectSelectionListener;
import hec.gfx2d.PrintProperties;
import hec.gfx2d.SimpleJTableData;
import hec.gfx2d.TimeSeriesDataSetBase;
import hec.gui.HelpFrame;
import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;
import hec.io.TimeSeriesContainer;
import hec.io.TimeSeriesContainerQualityUtil;
import hec.lang.Const;
import hec.model.Interpolate;
import hec.util.TimeWindowExtensionDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLayer;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import mil.peldaren.usace.hec.data.timeseries.Quality;
import mil.peldaren.usace.hec.data.timeseries.TimeSeries;
import mil.peldaren.usace.hec.data.timeseries.TimeSeriesBuilder;
import mil.peldaren.usace.hec.data.timeseries.TimeSeriesStatistics;
import mil.peldaren.usace.hec.data.timeseries.math.TimeSeriesTemplate;
import mil.peldaren.usace.hec.metadata.DataSetException;
import mil.peldaren.usace.hec.metadata.UnitUtil;
import mil.peldaren.usace.hec.metadata.Version;
import mil.peldaren.usace.hec.metadata.VerticalDatumContainer;
import mil.peldaren.usace.hec.metadata.timeseries.DataSetTimeSeriesException;
import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesIdentifier;
import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesIdentifierBuilder;

import rma.services.ServiceLookup;
import rma.swing.FlatPanelButton;
import rma.swing.PrintPreview;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJFrame;
import rma.swing.event.TableChangeListener;
import rma.swing.event.TableUpdateEvent;
import rma.swing.print.PageText;
import rma.swing.table.AlignTableCellRenderer;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.MleHeadRenderer;
import rma.swing.table.RmaCellEditor;
import rma.swing.table.RmaDateTimeRenderer;
import rma.swing.table.TimeZoneHeaderRenderer;
import rma.util.RMAConst;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

import usace.loading.gui.LoadingGui;
import usace.loading.gui.LoadingGuiFactory;

/**
 * The frame is its own listener for combo selection, table edits and plot selection, and also its
 * own single-page Printable and Pageable for graph printing. The KeyListener methods below are
 * empty; arrow keys go through actions registered on the content pane.
 */
public class VerifyDataDlg extends HelpFrame
        implements ItemListener, TableChangeListener, KeyListener, ObjectSelectionListener, Printable, Pageable {

    /**
     * Flogger logger used for retrieval, store and printing failures; messages are formatted with
     * printf-style placeholders or concatenation.
     */
    private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

    private static final long serialVersionUID = -6953361551900009841L;
    //Constants
    public static String _programName = "Data Verification";
    /**
     * Preference keys for the window geometry. Every resize or move writes them, and the
     * constructor reads them back with defaults when they are absent.
     */
    private static final String WINDOW_HEIGHT_PREFERENCE_KEY = "windowHeight";
    private static final String WINDOW_WIDTH_PREFERENCE_KEY = "windowWidth";
    private static final String WINDOW_LOC_X_PREFERENCE_KEY = "windowLocX";
    private static final String WINDOW_LOC_Y_PREFERENCE_KEY = "windowLocY";
    //Data Retrieval fixed thread pool executor Constants
    private static final long TIMEOUT_MINUTES = Long.getLong("hec.data.ui.VerifyDataDlg.TimeoutMinutes",
            3L); // how long closing waits for outstanding retrievals
    /**
     * Read from a system property when the class loads, with 10 as the fallback. The retrieval
     * task for each data set and every comparison retrieval run on the one pool, so this bounds
     * how many of them run at the same time.
     */
    private static final int THREAD_COUNT = Integer.getInteger("hec.data.ui.VerifyDataDlg.ThreadCount",
            10); // number of data retrievals that can run at once

    //Fields
    protected Preferences _preferences;
    /**
     * Value data from the last TimeSeries retrieval. A container retrieval sets it to null, so at
     * most one of this field and _tscValue is non-null.
     */
    private TimeSeries _dataSetTxValue = null;
    /**
     * Value data from the last TimeSeriesContainer retrieval. fillForm prefers it over
     * _dataSetTxValue when it computes the rejected, questionable and missing counts.
     */
    private TimeSeriesContainer _tscValue = null;
    /**
     * Source list behind the combo. setDataSourceList replaces it, and its concrete type switches
     * the time zone, unit system and renderer behaviour below.
     */
    private DataSourceList _dataSourceList = null;
    /**
     * Source currently shown in the table. selectDataSet assigns it before retrieval starts, so
     * store, reload, plot and tabulate always act on the combo's last accepted choice.
     */
    private DataSource _dataSource = null;
    /**
     * Created on the first buildPlotData and then reused; each new data set only rebinds it to the
     * table, scroll pane and model.
     */
    private ScrollViewData _scrollViewData = null;
    private final Cursor _waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
    private final Cursor _defaultCursor = Cursor.getDefaultCursor();
    /**
     * Set by the table panel's edit callback and by tableChanged. Cleared after a store, a reload
     * or a fresh retrieval, and checked by the switch, reload and close prompts.
     */
    private boolean _dataModified = false;
    /**
     * Null until a print preview or printGraph creates it. getPageFormat writes into it without a
     * null check, so one of those paths must run first.
     */
    private PageFormat _pageFormat;
    /**
     * Created in buildCenterPanel and then reoriented by the layout menu items; the divider is
     * placed at half only after the frame is laid out.
     */
    private JSplitPane _splitPane;


    //Controls
    private final ButtonGroup _storageButtonGroup = new ButtonGroup();
    /**
     * Holds the seven precision items, 0 to 6 decimals. None of them is selected at start, which
     * is why getSelectedPrecision can return -1.
     */
    private final ButtonGroup _decimalGroup = new ButtonGroup();
    /**
     * When selected, stores are non-blocking and the save paths skip the wait cursor and the
     * reselection. setDataSourceList forces it off and disables it when there is at most one
     * source.
     */
    private final JCheckBoxMenuItem _optPostInBackgroundMenuItem = new JCheckBoxMenuItem("Save in Background");
    private final JCheckBoxMenuItem _showComparisonMenuItem = new JCheckBoxMenuItem("Show Comparison Data");
    /**
     * Mirrors the table panel's editable checkbox. setEditableData keeps the two in step whichever
     * one the user clicks.
     */
    private final JCheckBoxMenuItem editableDataMenuItem = new JCheckBoxMenuItem("Edit All Data");
    private final JCheckBoxMenuItem _optScaleToRawMenuItem = new JCheckBoxMenuItem("Scale Plot to Raw Data");
    /**
     * State of the estimate-missing option. After each retrieval it decides whether missing values
     * get estimates automatically.
     */
    private final JCheckBoxMenuItem _estimateMissingMenuItem = new JCheckBoxMenuItem("Always Estimate Missing");
    /**
     * Added to the menu bar only outside mode 0 and shown only in mode 1 by initComponents; it
     * holds the editable, background-save, scale and storage-rule items.
     */
    private final JMenu _optionsMenu = new JMenu("Options", false);
    /**
     * Editor component for table column 6. setupTable recreates it for every new model with the
     * precision selected at that moment.
     */
    private ValidationDecimalField _validationDecimalField;

    //Buttons
    private final JMenuItem _plotMenuItem = new JMenuItem("Show Plot...", KeyEvent.VK_P);
    /**
     * The toolbar and menu items for plot, tabulate and save-as are fields so that initComponents
     * and the setShow methods can toggle them after construction; they are attached to the toolbar
     * and menus only in mode 0.
     */
    private final FlatPanelButton _plotButton = new FlatPanelButton(RmaImage.getImageIcon("Images/smallPlot.gif"));
    private final JMenuItem _tabulateMenuItem = new JMenuItem("Tabulate...", KeyEvent.VK_T);
    private final FlatPanelButton _tabulateButton = new FlatPanelButton(RmaImage.getImageIcon("Images/smallTabulate.gif"));
    private final JMenuItem _saveAsMenuItem = new JMenuItem("Save As...", KeyEvent.VK_A);
    private final FlatPanelButton _saveAsButton = new FlatPanelButton(RmaImage.getImageIcon("Images/saveAs.gif"));
    private final FlatPanelButton _reloadButton = new FlatPanelButton(RmaImage.getImageIcon("Images/reload.gif"));
    private final JSeparator _plotTabSeparator = new JSeparator();
    /**
     * Attached to the plot by buildPlotPanel so that clicking into the plot first commits any
     * half-typed table cell and repaints, and the plot then shows the typed value.
     */
    private final FocusListener _plotFocusListener = new FocusListener() {
        public void focusLost(FocusEvent e) {
        }

        public void focusGained(FocusEvent e) {
            if (_tablePanel.getDataTable().isEditing()) {
                _tablePanel.getDataTable().commitEdit(true);
                _plotPanel.repaint();
            }
        }
    };
    /**
     * Starts at 1 and is replaced by a valid constructor argument, then by the unit system derived
     * from each retrieved series' units when that is non-zero.
     */
    private int _unitSystem = 1;
    /**
     * Tracks the scale-to-raw option: fillForm turns it on for validation models and
     * fillFormTSEditor turns it off for editor models.
     */
    private boolean _scaleToRawValues = true;

    //Components
    private final List<G2dObject> _comparisonDataList = new ArrayList<G2dObject>();

    /**
     * Plot objects for the current data set without comparison series. showComparisonData draws
     * from this list when comparisons are off or none exist.
     */
    private final List<G2dObject> _plotVec = new ArrayList<G2dObject>();
    /**
     * Same plot objects followed by the comparison series; used only when comparisons are on and
     * the list is not empty.
     */
    private final List<G2dObject> _plotVecWithComparison = new ArrayList<G2dObject>();
    /**
     * Line properties in plot order, comparisons included. Both plot lists are drawn with this
     * same list.
     */
    private final List<G2dLineProperties> _colorVec = new ArrayList<G2dLineProperties>();
    /**
     * Fixed at construction: 1 selects the validation table and its options menu, 0 selects the
     * graphical editor with save-as, plot and tabulate tools.
     */
    private final int _mode;
    /**
     * Remembered visibility requests. initComponents applies them once, on the first loaded data
     * set, combined with the mode checks.
     */
    private boolean _showSaveAs = true;
    private boolean _showPlotTool = true;
    private boolean _showTabulateTool = true;
    private boolean _showAddDataBtn = true;
    private boolean _showDeleteDataBtn = true;
    /**
     * Guards initComponents so the mode-based visibility is applied only on the first fillForm or
     * fillFormTSEditor call.
     */
    private boolean _initPerformed = false;

    /**
     * Panels are created in the core constructor and live as long as the frame; only the table
     * model inside _tablePanel changes per data set.
     */
    private final VerifyDataDetailsPanel _detailsPanel;
    private final VerifyDataTablePanel _tablePanel;
    private final VerifyDataPlotPanel _plotPanel;
    private final VerifyDataOptions _options;
    /**
     * Kept as one method reference so the very same listener instance can be removed and added
     * again. Re-evaluating this::tableChanged would give a new object that
     * removeTableModelListener would not match.
     */
    private final TableModelListener _tableModelListener = this::tableChanged;

    /**
     * Overlay shown over the main panel through a JLayer while a data set is being retrieved.
     */
    private final LoadingGui<JPanel> _loadingGui;
    /**
     * Runs the value and comparison retrievals. Closing the window shuts it down and waits up to
     * TIMEOUT_MINUTES before disposing.
     */
    private final ExecutorService _dataRetrievalExecutor = Executors.newFixedThreadPool(THREAD_COUNT);

    /**
     * Constructor for VerifyDataDlg.
     */
    public VerifyDataDlg(DataSourceList dsl) {
        // Defaults the unit system to 1; the list's mode picks the title and table type.
        this(dsl, 1);
    }

    /**
     * Constructor for VerifyDataDlg.
     */
    public VerifyDataDlg(DataSourceList dsl, int unitSystem) {
        // The title comes from the list's mode. setDataSourceList then fills the combo and calls
        // selectDataSet, so constructing with a list starts loading the first data set straight
        // away.
        this(getTitle(dsl.getMode()), dsl.getMode(), unitSystem);
        setDataSourceList(dsl);
    }

    /**
     * Sets the title after delegating because the core constructor sets _programName as the title.
     */
    private VerifyDataDlg(String title, int mode, int unitSystem) {
        this(mode, unitSystem);
        this.setTitle(title);
    }

    /**
     * Builds the frame without a source list, so the caller must call setDataSourceList before any
     * action touches _dataSourceList or the table model.
     */
    VerifyDataDlg(String title, int mode) {
        this(mode, 1);
        this.setTitle(title);
    }

    /**
     * Core constructor. Panels come first because buildMenu, buildComponents and addListeners all
     * reach into them, and the window size is read from preferences only after the preferred size
     * has been used for the minimum.
     */
    private VerifyDataDlg(int mode, int unitSystem) {
        super();
        _mode = mode;
        // Uses the runtime class's package node, so a subclass in another package keeps its own
        // geometry and option values.
        _preferences = Preferences.userNodeForPackage(getClass());
        _options = new VerifyDataPrefOptions(_preferences);
        _plotPanel = new VerifyDataPlotPanel();
        _detailsPanel = new VerifyDataDetailsPanel(mode, _options);
        // The table panel receives two callbacks: one repaints the plot after an edit, the other
        // marks the data modified.
        _tablePanel = new VerifyDataTablePanel(mode, _plotPanel::repaint, () -> setDataModified(true));
        _loadingGui = LoadingGuiFactory.getLoadingGui(this, _preferences);

        // An invalid unit system argument leaves the default of 1 in place.
        if (UnitUtil.isValidUnitsSystem(unitSystem)) {
            _unitSystem = unitSystem;
        }

        // Closing must go through SymWindow and VerifyDataDlg_WindowClosing, which may prompt and
        // cancel, so the default close action is turned off.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.getContentPane().setLayout(new BorderLayout());

        JToolBar toolbar = buildToolbar();
        this.getContentPane().add(toolbar, BorderLayout.NORTH);

        // Placeholder title; the delegating constructors overwrite it with the mode-specific or
        // caller-given title.
        this.setTitle(_programName);
        // The menu is built before the components and the listeners are added last, because
        // addListeners wires buttons owned by the panels created here.
        buildMenu();
        buildComponents(mode);
        addListeners();

        // The minimum is the natural preferred size plus 20 pixels of width, taken before
        // setPreferredSize below replaces it with the stored size.
        Dimension originalPrefs = getPreferredSize();
        Dimension newSize = new Dimension(originalPrefs.width + 20, originalPrefs.height);
        setMinimumSize(newSize);

        // Without stored values the window asks for 1920 by 1040.
        int windowWidth = _preferences.getInt(WINDOW_WIDTH_PREFERENCE_KEY, 1920);
        int windowHeight = _preferences.getInt(WINDOW_HEIGHT_PREFERENCE_KEY, 1040);
        setPreferredSize(new Dimension(windowWidth, windowHeight));
        setSize(getPreferredSize());

        // Without a stored location the window is centred on the usable screen area; for bounds at
        // 0,0 of 1920 by 1040 and the default size, this gives 960-960 = 0 and 520-520 = 0.
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        int windowLocX = _preferences.getInt(WINDOW_LOC_X_PREFERENCE_KEY, (int) screen.getCenterX() - windowWidth / 2);
        int windowLocY = _preferences.getInt(WINDOW_LOC_Y_PREFERENCE_KEY, (int) screen.getCenterY() - windowHeight / 2);
        this.setLocation(windowLocX, windowLocY);

        // A proportional divider location needs the split pane to have a real size, so it is set
        // after the current event finishes.
        SwingUtilities.invokeLater(() -> _splitPane.setDividerLocation(0.5));
    }

    //Functionality
    private void addListeners() {
        //Add Listener

        SymWindow aSymWindow = new SymWindow();
        // The window listener routes close requests to the confirmation logic. The key actions
        // registered below fire on key release anywhere under the content pane: plain Up and Down
        // move the table row only when the table lacks focus, and Alt+Up and Alt+Down jump to the
        // previous or next flagged value.
        this.addWindowListener(aSymWindow);
        // Add, navigation and toggle buttons live in the details and table panels but call back
        // into this frame's actions.
        _tablePanel.getAddBtn().addActionListener(e -> addData());

        _detailsPanel.getPrevBtn().addActionListener(e -> previousLocationAction());

        _detailsPanel.getNextBtn().addActionListener(e -> nextLocationAction());

        _detailsPanel.getSaveNextBtn().addActionListener(e -> saveAndNextAction());

        _tablePanel.getEditableData().addActionListener(e -> setEditableData(_tablePanel.getEditableData().isSelected()));

        _tablePanel.getShowComparisons().addActionListener(e -> showComparisonData(_tablePanel.getShowComparisons().isSelected()));

        ((JComponent) this.getContentPane()).registerKeyboardAction(this::downArrowKey, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0, true), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        ((JComponent) this.getContentPane()).registerKeyboardAction(e -> upArrowKey(), KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0, true), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        ((JComponent) this.getContentPane()).registerKeyboardAction(e -> altDownArrowKey(), KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.ALT_MASK, true), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        ((JComponent) this.getContentPane()).registerKeyboardAction(e -> altUpArrowKey(), KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.ALT_MASK, true), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // Geometry is written on every resize and move event rather than at close, so the last
        // size and position persist however the window ends.
        this.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                super.componentResized(e);
                _preferences.putInt(WINDOW_WIDTH_PREFERENCE_KEY, (int) VerifyDataDlg.this.getWidth());
                _preferences.putInt(WINDOW_HEIGHT_PREFERENCE_KEY, (int) VerifyDataDlg.this.getHeight());
            }

            @Override
            public void componentMoved(ComponentEvent e) {
                super.componentMoved(e);
                _preferences.putInt(WINDOW_LOC_X_PREFERENCE_KEY, (int) VerifyDataDlg.this.getLocation().x);
                _preferences.putInt(WINDOW_LOC_Y_PREFERENCE_KEY, (int) VerifyDataDlg.this.getLocation().y);
            }
        });
    }

    /**
     * Wraps the main panel in a JLayer whose layer comes from the loading GUI, so the loading
     * overlay covers the plot and table during retrieval.
     */
    private void buildComponents(int mode) {
        JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
        JLayer<JPanel> layer = new JLayer<>(mainPanel, _loadingGui.getLayer());
        this.getContentPane().add(layer, BorderLayout.CENTER);

        JComponent centralPanel = buildCenterPanel();
        mainPanel.add(centralPanel, BorderLayout.CENTER);
    }

    /**
     * Plot and details go in the first component of the split and the table in the second; the
     * orientation comes from the stored options.
     */
    private JComponent buildCenterPanel() {
        JPanel plotAndDetailsPanel = new JPanel(new BorderLayout(5, 5));
        plotAndDetailsPanel.add(_plotPanel, BorderLayout.CENTER);
        plotAndDetailsPanel.add(_detailsPanel, BorderLayout.NORTH);

        _splitPane = new JSplitPane(_options.getSplitPaneMode(), plotAndDetailsPanel, _tablePanel);
        _splitPane.setBorder(BorderFactory.createEmptyBorder());
        _splitPane.setContinuousLayout(true);
        return _splitPane;
    }

    /**
     * Mode 1 gets the validation title; every other mode gets the graphical editor title.
     */
    private static String getTitle(int mode) {
        return mode == 1 ? "Data Validation Editor" : "Graphical Editor";
    }

    @Override
    public boolean updateUnitSystem(Container c) {
        if (_dataSourceList instanceof TsContainerDataSourceList) {
            return false;
        }
        return super.updateUnitSystem(c);
    }

    @Override
    protected boolean updateTimeZone(Container c, TimeZone timezone) {
        if (_dataSourceList instanceof TsContainerDataSourceList) {
            int itemIndex = _detailsPanel.getDataSourceCombo().getSelectedIndex();
            DataSource ds = _dataSourceList.get(itemIndex);
            if (ds == null) {
                return super.updateTimeZone(c, TimeZone.getTimeZone("UTC"));
            }
            Serializable data = ds.retrieveValueData();
            if (data instanceof TimeSeriesContainer) {
                TimeSeriesContainer tsc = (TimeSeriesContainer) data;
                // Takes the default zone and overrides its raw offset with the container's; an
                // offset of -28800000 ms, for example, gives a zone eight hours behind UTC.
                TimeZone tz = TimeZone.getDefault();
                tz.setRawOffset(tsc.timeZoneRawOffset);
                return super.updateTimeZone(c, tz);
            }
            return super.updateTimeZone(c, TimeZone.getTimeZone("UTC"));
        }
        return super.updateTimeZone(c, timezone);
    }

    /**
     * Save and Reload are always on the toolbar. Save As, Plot and Tabulate are added only in mode
     * 0, and initComponents or the setShow methods toggle their visibility later.
     */
    private JToolBar buildToolbar() {
        boolean graphicalEditing = (_mode == 0);
        JToolBar toolBar = new JToolBar();
        JButton button;

        button = new FlatPanelButton(RmaImage.getImageIcon("Images/Save.gif"));
        button.addActionListener(evt -> saveAction());
        button.setToolTipText("Save");
        button.setMargin(RmaInsets.INSETS0000);
        button.setVerticalAlignment(AbstractButton.TOP);
        toolBar.add(button);

        if (graphicalEditing) {
            _saveAsButton.addActionListener(evt -> saveAsAction());
            _saveAsButton.setToolTipText("Save As");
            _saveAsButton.setMargin(RmaInsets.INSETS0000);
            _saveAsButton.setVerticalAlignment(AbstractButton.TOP);
            toolBar.add(_saveAsButton);
        }

        toolBar.addSeparator();

        // Reload discards edits after confirmation and re-reads the current time span.
        _reloadButton.addActionListener(evt -> reloadAction());
        _reloadButton.setToolTipText("Reload");
        _reloadButton.setMargin(RmaInsets.INSETS0000);
        _reloadButton.setVerticalAlignment(AbstractButton.TOP);
        toolBar.add(_reloadButton);

        if (graphicalEditing) {
            toolBar.addSeparator();

            _plotButton.addActionListener(evt -> plotAction());
            _plotButton.setToolTipText("Plot");
            _plotButton.setMargin(RmaInsets.INSETS0000);
            _plotButton.setVerticalAlignment(AbstractButton.TOP);
            toolBar.add(_plotButton);

            _tabulateButton.addActionListener(evt -> tabulateAction());
            _tabulateButton.setToolTipText("Tabulate");
            _tabulateButton.setMargin(RmaInsets.INSETS0000);
            _tabulateButton.setVerticalAlignment(AbstractButton.TOP);
            toolBar.add(_tabulateButton);
        }

        return toolBar;
    }

    /**
     * Runs once, from the first fillForm or fillFormTSEditor. Later setShow calls therefore change
     * visibility directly instead of relying on this method again.
     */
    private void initComponents() {
        if (_initPerformed) {
            return;
        }
        _initPerformed = true;
        boolean validation = (_mode == 1);

        _optionsMenu.setVisible(validation);

        // Comparison data starts shown outside validation mode and hidden in it;
        // showComparisonAction reads this state at the end of each fill.
        _showComparisonMenuItem.setSelected(!validation);
        _tablePanel.getShowComparisons().setSelected(!validation);

        // A tool shows only when its flag allows it and the mode is not validation, so a
        // validation window hides plot, tabulate and save-as even if their flags were left true.
        _plotButton.setVisible(_showPlotTool && !validation);
        _plotMenuItem.setVisible(_showPlotTool && !validation);
        _plotTabSeparator.setVisible(_showPlotTool && !validation);

        _tabulateButton.setVisible(_showTabulateTool && !validation);
        _tabulateMenuItem.setVisible(_showTabulateTool && !validation);

        _saveAsButton.setVisible(_showSaveAs && !validation);
        _saveAsMenuItem.setVisible(_showSaveAs && !validation);

        _tablePanel.getAddBtn().setVisible(_showAddDataBtn);
        _tablePanel.getDeleteBtn().setVisible(_showDeleteDataBtn);
    }

    @Override
    public void setVisible(boolean b) {
        super.setVisible(b);
    }

    /**
     * Handles window closing. Cancel keeps the window. Yes stores the data, and if _dataModified
     * is still true afterwards, for example because there was no revised data to store, the close
     * is abandoned. No discards the changes.
     */
    void VerifyDataDlg_WindowClosing(WindowEvent event) {
        if (_dataModified) {
            String message = "Do you want to save changes before closing?";
            int ianswer =
                    JOptionPane.showConfirmDialog(this, message, "Warning!", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
            if (ianswer == JOptionPane.CANCEL_OPTION) {
                return;
            } else if (ianswer == JOptionPane.YES_OPTION) {
                if (!_optPostInBackgroundMenuItem.isSelected()) {
                    this.setCursor(_waitCursor);
                }
                // In blocking mode the wait cursor covers the store; in background mode the data
                // source is set non-blocking by storeData.
                storeData();
                if (_dataModified) {
                    this.setCursor(_defaultCursor);
                    return;
                }
                if (!_optPostInBackgroundMenuItem.isSelected()) {
                    // The reselection queues a retrieval on the pool. The shutdown below still
                    // lets it finish, since shutdown only refuses new submissions.
                    selectDataSet();
                    this.setCursor(_defaultCursor);
                }
            }
        }

        // save currently selected toolbar button
        _preferences.putInt("selectedTool", _plotPanel.getG2dPanel().getSelectedToolbarButton());
        // The frame is hidden at once, but disposal waits for the retrieval pool.
        setVisible(false);

        // runAsync without an executor uses the common pool, so the wait of up to TIMEOUT_MINUTES
        // never blocks the event thread.
        CompletableFuture.runAsync(() -> {
            try {
                _dataRetrievalExecutor.shutdown();
                // If the wait times out, the outcome is ignored and disposal still happens.
                _dataRetrievalExecutor.awaitTermination(TIMEOUT_MINUTES, TimeUnit.MINUTES);
            } catch (InterruptedException ex) {
                LOGGER.atWarning().withCause(ex).log("Data retrieval shutdown interrupted.");
                Thread.currentThread().interrupt();
            }
            // Disposal is posted back to the event thread because Swing components must be
            // disposed there.
            SwingUtilities.invokeLater(this::dispose);
        });
    }

    /**
     * In blocking mode the save is followed by reselecting the data set and reapplying the decimal
     * places chosen before the save; in background mode it stops after storeData.
     */
    public void saveAction() {
        if (!_optPostInBackgroundMenuItem.isSelected()) {
            this.setCursor(_waitCursor);
        }
        storeData();
        if (!_optPostInBackgroundMenuItem.isSelected()) {
            // The precision is captured before selectDataSet so it can be restored once the table
            // is rebuilt.
            int dlgPrecision = getSelectedPrecision();
            selectDataSet();
            this.setCursor(_defaultCursor);
            setSelectedPrecision(dlgPrecision);
        }
    }

    /**
     * Returns the revised data from the table model, optionally with its version marked as modified.
     */
    private Serializable getRevised(boolean addModifiedFlag) {
        // Returns null when the table has no model, and also when the model or data source type
        // matches none of the branches below.
        if (_tablePanel.getDataTable().getModel() == null) {
            return null;
        }

        Serializable newRevised = null;
        // A validation model returns its revised data directly, and the modified flag does not
        // apply to it.
        if (_tablePanel.getDataTable().getModel() instanceof VerifyTimeSeriesDataSet) {
            VerifyTimeSeriesDataSet tableModel = (VerifyTimeSeriesDataSet) _tablePanel.getDataTable().getModel();
            newRevised = tableModel.storeRevisedData();
        } else if (_tablePanel.getDataTable().getModel() instanceof TimeSeriesEditorDataSet) {
            TimeSeriesEditorDataSet tableModel = (TimeSeriesEditorDataSet) _tablePanel.getDataTable().getModel();
            // For a TimeSeriesDataSource with addModifiedFlag set, the series is rebuilt with the
            // version prefixed by "Modified-" ("Raw" becomes "Modified-Raw"). Times, values,
            // units, missing-value handling, gap and time window carry over, as do any vertical
            // datum container, quality and version date.
            if (_dataSource instanceof TimeSeriesDataSource) {
                try {
                    TimeSeries ts = tableModel.storeRevisedData();
                    if (addModifiedFlag) {
                        Version version = new Version("Modified-" + ts.getTimeSeriesIdentifier().getVersion().getVersion());
                        TimeSeriesIdentifier id =
                                new TimeSeriesIdentifierBuilder(ts.getTimeSeriesIdentifier()).withVersion(version).build();
                        TimeSeriesBuilder tsBuilder = TimeSeriesBuilder.createBuilder(id, ts.getUnits())
                                .withTimes(ts.getTimes())
                                .withValues(ts.getValues())
                                .withPreserveRejectedAndMissingValues(ts.getPreserveRejectedAndMissingValues())
                                .withMaxTimeGap(ts.getMaxTimeGap())
                                .withTimeWindow(ts.getStartTime().toInstant(), ts.getEndTime().toInstant());
                        ts.getVerticalDatum()
                                .filter(VerticalDatumContainer.class::isInstance)
                                .map(VerticalDatumContainer.class::cast)
                                .ifPresent(tsBuilder::withVerticalDatum);
                        ts.getQuality().ifPresent(tsBuilder::withQuality);
                        ts.getVersionDate().ifPresent(tsBuilder::withVersionDate);
                        ts = tsBuilder.build();
                    }
                    newRevised = ts;
                } catch (DataSetException ex) {
                    LOGGER.atSevere().withCause(ex).log("Unable to get revised time series for " + _dataSource.getName());
                }
            } else if (_dataSource instanceof DssDataSource || _dataSource instanceof TsContainerDataSource) {
                TimeSeriesContainer tsCont = tableModel.storeRevisedDssData();
                if (addModifiedFlag) {
                    tsCont.version = "Modified-" + tsCont.version;
                }
                newRevised = tsCont;
            }
        }
        return newRevised;
    }

    /**
     * The table's first time, not the source's retrieval start. This requires a
     * VerifyTSDataSetBase model with at least one time.
     */
    private HecTime getRetrieveStartTime() {
        VerifyTSDataSetBase model = (VerifyTSDataSetBase) _tablePanel.getDataTable().getModel();
        int retrieveStartTime = model.getTimes()[0];
        return new HecTime(retrieveStartTime, 1);
    }

    /**
     * The table's last time, so rows appended in the table widen the span that reloadAction
     * re-reads.
     */
    private HecTime getRetrieveEndTime() {
        VerifyTSDataSetBase model = (VerifyTSDataSetBase) _tablePanel.getDataTable().getModel();
        int retrieveEndTime = model.getTimes()[model.getTimes().length - 1];
        return new HecTime(retrieveEndTime, 1);
    }

    /**
     * Stores the revised table data through the current source. It applies the protection flag,
     * storage rule and blocking mode, deletes stored values outside the first and last valid
     * revised values, stores, refreshes this source and clears the modified flag. With no revised
     * data it returns and leaves the flag as it was.
     */
    public void storeData() {
        Serializable newRevised = getRevised(false);
        if (newRevised == null) {
            return;
        }

        // Protection override comes from whichever model type is installed; any other model leaves
        // it false.
        boolean overrideProtection = false;
        if (_tablePanel.getDataTable().getModel() instanceof VerifyTimeSeriesDataSet) {
            VerifyTimeSeriesDataSet tableModel = (VerifyTimeSeriesDataSet) _tablePanel.getDataTable().getModel();
            overrideProtection = tableModel.isOverrideProtection();
        } else if (_tablePanel.getDataTable().getModel() instanceof TimeSeriesEditorDataSet) {
            TimeSeriesEditorDataSet tableModel = (TimeSeriesEditorDataSet) _tablePanel.getDataTable().getModel();
            overrideProtection = tableModel.isOverrideProtection();
        }

        //set store rule
        Enumeration<AbstractButton> e = _storageButtonGroup.getElements();
        // The rule index is the position of the selected item in the group's insertion order,
        // mapped through Const.RULE_NUMBERS. In mode 0 the storage menu is never built, so the
        // group is empty, idx stays 0 and RULE_NUMBERS[0] is used.
        int idx = 0;
        while (e.hasMoreElements()) {
            AbstractButton c = e.nextElement();
            if (c.isSelected()) {
                break;
            }
            idx++;
        }
        int iaction = Const.RULE_NUMBERS[idx];

        // Blocking, protection and rule settings are only passed to TimeSeriesDataSource
        // instances; other sources store with their own settings.
        boolean blocking = !_optPostInBackgroundMenuItem.isSelected();
        if (_dataSource instanceof TimeSeriesDataSource) {
            TimeSeriesDataSource txds = (TimeSeriesDataSource) _dataSource;
            txds.setBlocking(blocking);
            txds.setOverrideProtection(overrideProtection);
            txds.setStoreRule(iaction);

        }

        // Reads the retrieval span and the aligned time and revised arrays so that leading and
        // trailing invalid values can be turned into delete windows.
        VerifyTSDataSetBase model = (VerifyTSDataSetBase) _tablePanel.getDataTable().getModel();
        int retrieveStartTime = model.getRetrieveStartTime();
        int retrieveEndTime = model.getRetrieveEndTime();
        int[] times = model.getTimes();
        double[] revisedData = model.getRevisedData();
        TimeZone timeZone = model.getTimeZone();

        // Delete windows are built only when the model has a zone and the times and revised values
        // are non-empty and the same length.
        if (timeZone != null && times != null && times.length > 0 && revisedData != null && revisedData.length == times.length) {
            // A cleared calendar set to the data's zone makes the HecTime-to-millisecond
            // conversions below read table times in that zone.
            Calendar cal = Calendar.getInstance();
            cal.clear();
            cal.setTimeZone(timeZone);

            // With times t0 to t4, revised values [missing, 5, 6, missing, missing] and a
            // retrieved span t0 to t4, the valid start is t1 and the valid end is t2. That yields
            // an early delete [t0, t1) and a late delete (t2, t4].
            int revisedEndTime = getValidRevisedEndTime(times, revisedData);
            int revisedStartTime = getValidRevisedStartTime(times, revisedData);

            TimeWindowMap timeWindowMap = new TimeWindowMap();
            TimeWindow earlyDelete = null;
            TimeWindow lateDelete = null;

            if (retrieveStartTime < revisedStartTime) {
                // delete the period from the retrieved start up to the first valid revised value
                Date retrStartDate = new Date(new HecTime(retrieveStartTime, 1).getTimeInMillis(cal));
                Date revStartDate = new Date(new HecTime(revisedStartTime, 1).getTimeInMillis(cal));

                earlyDelete = new TimeWindow(retrStartDate, true, revStartDate, false);// inclusive early, exclusive late
                timeWindowMap.add(earlyDelete);
            }
            if (retrieveEndTime > revisedEndTime) {
                // delete the period after the last valid revised value up to the retrieved end
                Date retrEndDate = new Date(new HecTime(retrieveEndTime, 1).getTimeInMillis(cal));
                Date revEndDate = new Date(new HecTime(revisedEndTime, 1).getTimeInMillis(cal));

                lateDelete = new TimeWindow(revEndDate, false, retrEndDate, true);// exclusive early, inclusive late
                timeWindowMap.add(lateDelete);
            }
            // The model may add its own time windows to the map before it is checked; deletion
            // runs only when at least one window exists.
            model.addDeletedTimeSlots(timeWindowMap, cal);
            if (!timeWindowMap.isEmpty()) {
                _dataSource.deleteValues(newRevised, timeWindowMap);
            }
        }

        //store the data
        _dataSource.storeRevisedData(newRevised);
        //refresh data
        _dataSourceList.initDataSources(_dataSource);
        // The flag is cleared only after the store call returns, so an exception thrown while
        // storing leaves it set.
        setDataModified(false);
    }

    /**
     * Walks indices from length-1 down to 1 and returns the time of the first valid value, falling
     * back to times[0] when none is valid. With five values the order is 4, 3, 2, 1, and index 0
     * is never tested.
     */
    private int getValidRevisedEndTime(int[] times, double[] values) {
        int index = IntStream.range(1, values.length)
                .map(i -> values.length - i)
                .filter(i -> RMAConst.isValidValue(values[i]))
                .findFirst().orElse(0);
        return times[index];
    }

    /**
     * Scans forward from index 0 and falls back to the last index when nothing is valid. When
     * every value is missing, start becomes the last time and end the first time, so the two
     * delete windows together span the retrieved period.
     */
    private int getValidRevisedStartTime(int[] times, double[] values) {
        int index = IntStream.range(0, values.length)
                .filter(i -> RMAConst.isValidValue(values[i]))
                .findFirst().orElse(values.length - 1);
        return times[index];
    }

    /**
     * Same setup as storeData, but it stores through storeRevisedDataAs, builds no delete windows,
     * and reinitialises every source in the list afterwards.
     */
    public void storeDataAs() {
        Serializable newRevised = getRevised(false);
        if (newRevised == null) {
            return;
        }

        boolean overrideProtection = false;
        if (_tablePanel.getDataTable().getModel() instanceof VerifyTimeSeriesDataSet) {
            VerifyTimeSeriesDataSet tableModel = (VerifyTimeSeriesDataSet) _tablePanel.getDataTable().getModel();
            overrideProtection = tableModel.isOverrideProtection();
        } else if (_tablePanel.getDataTable().getModel() instanceof TimeSeriesEditorDataSet) {
            TimeSeriesEditorDataSet tableModel = (TimeSeriesEditorDataSet) _tablePanel.getDataTable().getModel();
            overrideProtection = tableModel.isOverrideProtection();
        }

        //set store rule
        Enumeration e = _storageButtonGroup.getElements();
        // Each storage item is built as a JCheckBoxMenuItem in initializeOptionsMenu, which the
        // cast relies on; with an empty group idx stays 0.
        int idx = 0;
        while (e.hasMoreElements()) {
            JCheckBoxMenuItem c = (JCheckBoxMenuItem) e.nextElement();
            if (c.isSelected()) {
                break;
            }
            idx++;
        }
        int iaction = Const.RULE_NUMBERS[idx];

        boolean blocking = !_optPostInBackgroundMenuItem.isSelected();
        // The source receives the same blocking, protection and rule settings as in storeData
        // before the store-as call.
        if (_dataSource instanceof TimeSeriesDataSource) {
            TimeSeriesDataSource txds = (TimeSeriesDataSource) _dataSource;
            txds.setBlocking(blocking);
            txds.setOverrideProtection(overrideProtection);
            txds.setStoreRule(iaction);

        }
        //store the data
        _dataSource.storeRevisedDataAs(newRevised);
        //refresh data
        _dataSourceList.initDataSources();
        setDataModified(false);
    }

    /**
     * Re-reads the span currently shown in the table for the value and comparison sources, then
     * reselects the data set so the table and plot are rebuilt. Decimal places survive the reload.
     */
    public void reloadAction() {
        // Zero equals JOptionPane.YES_OPTION, so an unmodified table reloads without a prompt,
        // while No or closing the prompt keeps the edits.
        int ianswer = 0;
        if (_dataModified) {
            String message = "Are you sure you want to reload and lose all changes?";
            ianswer = JOptionPane.showConfirmDialog(this, message, "Warning!", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        }
        if (ianswer == 0) {
            int dlgPrecision = getSelectedPrecision();

            // The span is taken from the table before reloading, so prepended or appended rows are
            // included in what is re-read.
            HecTime startTime = getRetrieveStartTime();
            HecTime endTime = getRetrieveEndTime();

            _dataSource.reloadTsContainer(startTime, endTime, true);
            _dataSource.getComparisonList()
                    .forEach(d -> d.reloadTsContainer(startTime, endTime, true));

            // The flag is cleared before selectDataSet so that it does not ask again whether to
            // store.
            setDataModified(false);
            selectDataSet();

            setSelectedPrecision(dlgPrecision);
        }
    }

    /**
     * Persists the option and, when it is turned on, immediately estimates the current table's
     * missing values. Turning it off leaves existing estimates in place.
     */
    public void alwaysEstimateAction() {
        boolean missSelected = _estimateMissingMenuItem.getState();
        _preferences.putBoolean("alwaysEstimateMissing", missSelected);
        if (missSelected) {
            provideEstimateMissingAction();
        }
    }

    public void provideEstimateAction() {
        _tablePanel.provideEstimateAction();
    }

    public void provideEstimateMissingAction() {
        _tablePanel.provideEstimateMissingAction();
    }

    public void provideEstimateAllAction() {
        _tablePanel.provideEstimateAllAction();
    }

    public void acceptEstimateAction() {
        _tablePanel.acceptEstimateAction();
    }

    public void acceptEstimateAllAction() {
        _tablePanel.acceptEstimateAllAction();
    }

    /**
     * Moves the combo back one entry; the resulting item event triggers selectDataSet. Index 0 and
     * an empty combo (-1) do nothing.
     */
    public void previousLocationAction() {
        int index = _detailsPanel.getDataSourceCombo().getSelectedIndex();
        if (index <= 0) {
            return;
        }
        if (index > 0) {
            --index;
            _detailsPanel.getDataSourceCombo().setSelectedIndex(index);
        }
    }

    /**
     * Stores first only when something changed, so moving to the next entry afterwards does not
     * prompt, unless storeData returned without clearing the flag.
     */
    public void saveAndNextAction() {
        if (_dataModified) {
            storeData();
        }
        nextLocationAction();
    }

    /**
     * At the last entry, or with an empty combo where -1 equals count-1, nothing happens;
     * otherwise the selection change triggers retrieval.
     */
    public void nextLocationAction() {
        int index = _detailsPanel.getDataSourceCombo().getSelectedIndex();
        if (index == _detailsPanel.getDataSourceCombo().getItemCount() - 1) {
            return;
        }
        if (index < _detailsPanel.getDataSourceCombo().getItemCount() - 1) {
            ++index;
            _detailsPanel.getDataSourceCombo().setSelectedIndex(index);
        }
    }

    void copyAction() {
        copyToClipboard();
    }

    void printTableAction() {
        printTable();
    }

    /**
     * Prints the graph through printGraph, which uses this frame as a single-page Pageable.
     */
    void printGraphAction() {
        printGraph();
        LOGGER.atFine().log("\nPring Graph Completed.");
    }

    /**
     * Print the Preview
     */
    void printPrevAction() {
        // getPageFormat writes into _pageFormat, so a default one is created before the preview
        // asks for pages.
        if (_pageFormat == null) {
            _pageFormat = new PageFormat();
        }
        // The preview is built on a separate thread with the wait cursor set around its
        // construction.
        Thread runner = new Thread() {
            @Override
            public void run() {
                VerifyDataDlg.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                Frame frame = VerifyDataDlg.this;
                new PrintPreview(frame, VerifyDataDlg.this, VerifyDataDlg.this.getTitle() + " preview");
                VerifyDataDlg.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        };
        runner.start();
    }

    void closeAction() {
        // The closing handler never reads its event, so null is passed.
        VerifyDataDlg_WindowClosing(null);
    }

    public void setEditableData() {
        boolean tf = editableDataMenuItem.isSelected();
        setEditableData(tf);
    }

    /**
     * Keeps the options menu item and the table panel's editable state in step, whichever control
     * the change came from.
     */
    void setEditableData(boolean tf) {
        editableDataMenuItem.setSelected(tf);
        _tablePanel.setEditableData(tf);
    }

    public void setShowSaveAs(boolean show) {
        _showSaveAs = show;
        boolean graphicalEditor = (_mode == 0);
        // Save-as can only be shown in mode 0 because the button and menu item are attached only
        // there.
        _saveAsMenuItem.setVisible(show && graphicalEditor);
        _saveAsButton.setVisible(show && graphicalEditor);
    }

    /**
     * Unlike setShowSaveAs this does not check the mode; in validation mode initComponents hides
     * these items on the first load regardless.
     */
    public void setShowPlotTool(boolean show) {
        _showPlotTool = show;
        _plotMenuItem.setVisible(show);
        _plotButton.setVisible(show);
    }

    public void setShowTabulateTool(boolean show) {
        _showTabulateTool = show;
        _tabulateButton.setVisible(show);
        _tabulateMenuItem.setVisible(show);
    }

    /**
     * The flag is also kept for initComponents, which reapplies it on the first load.
     */
    public void setShowAddBtn(boolean show) {
        _showAddDataBtn = show;
        _tablePanel.getAddBtn().setVisible(show);
    }

    public void setShowDeleteBtn(boolean show) {
        _showDeleteDataBtn = show;
        _tablePanel.getDeleteBtn().setVisible(show);
    }

    /**
     * Opens the time-extension dialog for the current model and adds the chosen prepended,
     * inserted and appended times. The row selection is then restored by time, because new rows
     * shift row indices.
     */
    public void addData() {
        VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase) _tablePanel.getDataTable().getModel();
        // -1 tells the dialog there is no selected value row.
        int selIdx = -1;
        int[] selectedRows = _tablePanel.getDataTable().getSelectedRows();
        // Value times from the model; when there are none, nothing can be extended and the method
        // returns.
        int[] vtimes = tableModel.getValueTimes(); //valid value indices
        if (vtimes == null) {
            return;
        }
        List<Integer> selectedTimes = null;
        // Selected rows are saved as times, not indices, so they can be found again after rows are
        // inserted before them.
        if (selectedRows != null && selectedRows.length > 0) {
            // The dialog receives the value index of the first selected row as its anchor for
            // insertion.
            selIdx = tableModel.getValueIndex(selectedRows[0]);
            int[] itimes = tableModel.getTimes();
            selectedTimes = new ArrayList<Integer>();
            for (int selectedRow : selectedRows) {
                if (selectedRow >= 0 && selectedRow < itimes.length) {
                    int time = itimes[selectedRow];
                    selectedTimes.add(Integer.valueOf(time));
                }
            }
        }
        int intervalMinutes = tableModel.getIntervalMinutes();
        // An interval of zero minutes marks irregular data for the dialog.
        boolean irregular = (intervalMinutes == 0);

        TimeZone displayTimeZone = RmaJFrame.getTimeZone();
        TimeZone dataTimeZone = tableModel.getTimeZone();

        TimeWindowExtensionDialog extendDialog = new TimeWindowExtensionDialog(this, vtimes, intervalMinutes, irregular, selIdx);
        extendDialog.showIncludeTimesCheckBox(false);

        // The dialog converts between data and display zones only when both are known.
        if (displayTimeZone != null && dataTimeZone != null) {
            extendDialog.setTimeZone(dataTimeZone, displayTimeZone);
        }
        // The dialog's owner gets this frame's icon when that owner is a Frame.
        Window w = extendDialog.getOwner();
        if (w instanceof Frame) {
            w.setIconImage(getIconImage());
        }

        extendDialog.setLocationRelativeTo(this);
        extendDialog.setVisible(true);
        // A cancelled dialog leaves the table unchanged.
        if (extendDialog.canceled()) {
            return;
        }

        int[] insertTimes = null;
        int[] prependTimes = null;
        int[] appendTimes = null;

        // Each kind of addition is optional, and unused kinds reach the model as null arrays.
        if (extendDialog.isInserted()) {
            HecTimeArray timeArray = extendDialog.getInsertedTimes();
            insertTimes = timeArray.getIntArray();
        }
        if (extendDialog.isPrepended()) {
            HecTimeArray timeArray = extendDialog.getPrependedTimes();
            prependTimes = timeArray.getIntArray();
        }
        if (extendDialog.isAppended()) {
            HecTimeArray timeArray = extendDialog.getAppendedTimes();
            appendTimes = timeArray.getIntArray();
        }
        tableModel.addData(prependTimes, insertTimes, appendTimes);
        // New rows can widen the time range, so the plot recomputes its limits.
        _plotPanel.getG2dPanel().resetAllDataLimits();

        // Restores the selection from the saved first and last times. If rows at 1000 and 1060
        // were rows 3 and 4 and two rows were prepended, they are found at 5 and 6. binarySearch
        // relies on the model's times being ascending.
        if (selectedRows != null && selectedRows.length > 0) {
            int[] itimes = tableModel.getTimes();
            Integer t0 = (selectedTimes.get(0));
            Integer t1 = (selectedTimes.get(selectedTimes.size() - 1));
            int index0 = Arrays.binarySearch(itimes, t0.intValue());
            int index1 = Arrays.binarySearch(itimes, t1.intValue());
            _tablePanel.getDataTable().setRowSelectionInterval(index0, index1);
        }
    }

    public void scaleToRawAction() {
        scaleToRawAction(_optScaleToRawMenuItem.isSelected());
    }

    /**
     * Only the validation model supports scaling the plot to raw data; with any other model this
     * does nothing.
     */
    void scaleToRawAction(boolean tf) {
        if (!(_tablePanel.getDataTable().getModel() instanceof VerifyTimeSeriesDataSet)) {
            return;
        }
        VerifyTimeSeriesDataSet tableModel = (VerifyTimeSeriesDataSet) _tablePanel.getDataTable().getModel();
        tableModel.setScaleToRawData(tf);
        _plotPanel.getG2dPanel().resetAllDataLimits();
    }

    public void showComparisonAction() {
        showComparisonData(_showComparisonMenuItem.isSelected());
    }

    /**
     * Rebuilds the plot with or without the comparison data.
     * true=show comparison, false=do not show comparison
     */
    void showComparisonData(boolean tf) {
        // Both toggles are synced before the early return, so the controls reflect the choice even
        // while the missing-data card is shown.
        _showComparisonMenuItem.setSelected(tf);
        _tablePanel.getShowComparisons().setSelected(tf);

        // Nothing is plotted while the missing-data card is up, so the rebuild is skipped.
        if (_plotPanel.isShowingMissingDataMessage()) {
            return;
        }
        // Comparison series are hidden individually as well as being left out of the plot list.
        for (G2dObject o : _comparisonDataList) {
            if (o instanceof TimeSeriesDataSetBase) {
                ((TimeSeriesDataSetBase) o).setVisible(tf);
            }
        }
        // The plot is torn down and rebuilt. The comparison list is used only when comparisons are
        // on and that list is not empty; otherwise the base list is used.
        _plotPanel.removePlot();
        if (_plotVec != null) {
            if (tf) {
                if (_plotVecWithComparison != null && _plotVecWithComparison.size() > 0) {
                    _plotPanel.buildPlotPanel(_unitSystem, _preferences, this, _plotFocusListener, _plotVecWithComparison, _colorVec);
                } else {
                    _plotPanel.buildPlotPanel(_unitSystem, _preferences, this, _plotFocusListener, _plotVec, _colorVec);
                }
            } else {
                _plotPanel.buildPlotPanel(_unitSystem, _preferences, this, _plotFocusListener, _plotVec, _colorVec);
            }
        }
        // restorePlot runs after buildPlotPanel, whichever list was chosen.
        _plotPanel.restorePlot();

        // Freshly built plot components need the frame's time zone and, when the global setting is
        // valid, its unit system reapplied.
        updateTimeZone(this);
        if (UnitUtil.isValidUnitsSystem(RmaJFrame.getUnitSystem())) {
            updateUnitSystem(this);
        }
        _plotPanel.revalidate();
        _plotPanel.repaint();
        _plotPanel.getG2dPanel().repaint();
    }

    /**
     * Applies the precision of whichever decimal item is selected; the first selected
     * PrecisionJRadioButtonMenuItem found wins.
     */
    public void viewDecimalsAction() {
        Enumeration e = _decimalGroup.getElements();
        while (e.hasMoreElements()) {
            Object o = e.nextElement();
            if (o instanceof PrecisionJRadioButtonMenuItem) {
                PrecisionJRadioButtonMenuItem pr = (PrecisionJRadioButtonMenuItem) o;
                {
                    if (pr.isSelected()) {
                        int iprecis = pr.getPrecision();
                        showDecimalChange(iprecis);
                        break;
                    }
                }
            }
        }
    }

    protected void showDecimalChange(int numberDecimals) {
        // Any edit in progress is committed first so it is not lost when the table re-renders at
        // the new precision.
        _tablePanel.getDataTable().commitEdit(true);
        _tablePanel.getDataTable().setPrecision(numberDecimals);
        _tablePanel.getDataTable().validate();
        _tablePanel.getDataTable().repaint();
    }

    /**
     * Returns -1 when no decimal item is selected, which is the state until fillForm or
     * setSelectedPrecision picks one.
     */
    public int getSelectedPrecision() {
        Enumeration e = _decimalGroup.getElements();
        while (e.hasMoreElements()) {
            Object o = e.nextElement();
            if (o instanceof PrecisionJRadioButtonMenuItem) {
                PrecisionJRadioButtonMenuItem pr = (PrecisionJRadioButtonMenuItem) o;
                if (pr.isSelected()) {
                    return pr.getPrecision();
                }
            }
        }
        return -1;
    }

    /**
     * Selects the item whose precision matches and applies it to the table; values outside 0 to 6
     * match no item and change nothing.
     */
    public void setSelectedPrecision(int iprecis) {
        Enumeration e = _decimalGroup.getElements();
        while (e.hasMoreElements()) {
            Object o = e.nextElement();
            if (o instanceof PrecisionJRadioButtonMenuItem) {
                PrecisionJRadioButtonMenuItem pr = (PrecisionJRadioButtonMenuItem) o;
                int menuPrecis = pr.getPrecision();
                if (iprecis == menuPrecis) {
                    pr.setSelected(true);
                    showDecimalChange(iprecis);
                    break;
                }
            }
        }
    }

    public void deleteSelection() {
        _tablePanel.deleteSelection();
    }

    @Override
    public void itemStateChanged(ItemEvent event) {

        Object object = event.getSource();

        // The combo fires a deselect for the old item and a select for the new one, and only the
        // select should load data.
        if (event.getStateChange() != ItemEvent.SELECTED) {
            return;
        }

        if (object == _detailsPanel.getDataSourceCombo()) {
            _detailsPanel.updateComboToolTip(event.getItem());
            // Loading is deferred until the combo finishes its own event handling, because
            // selectDataSet may show a prompt and then reset the combo selection.
            SwingUtilities.invokeLater((this::selectDataSet));
        }
    }

    /**
     * The key listener methods are empty; keyboard handling uses the actions registered in
     * addListeners.
     */
    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    /**
     * Table change listener call back function
     */
    public void tableDataChanged(TableUpdateEvent e) {
        //Called when the data in the table has been modified by the user
        int reason = e.getChangeReason();

        // Copy operations change nothing, so estimate columns are left alone.
        if (reason == TableUpdateEvent.COPY) {
            return;
        }

        // Only the row of the first start and stop positions is used to bound the estimate update.
        int start = e.getStartPosition()[0];
        int stop = e.getStopPosition()[0];

        updateEstimateColumns(start, stop);
    }

    public void tableChanged(TableModelEvent e) {
        // Row insertions and deletions always count as modifications.
        if (e.getType() == TableModelEvent.INSERT ||
                e.getType() == TableModelEvent.DELETE) {
            setDataModified(true);
            return;
        }

        int icol = e.getColumn();
        VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase) _tablePanel.getDataTable().getModel();
        // A change in the revised quality column marks the data modified even when it was not
        // typed in a cell.
        if (icol == tableModel.getRevisedQualityColumnIndex() && !_dataModified) {
            setDataModified(true);
        }

        int editingColumn = _tablePanel.getDataTable().getEditingColumn();
        int editingRow = _tablePanel.getDataTable().getEditingRow();

        // Everything below applies only while a cell is being edited, so programmatic updates
        // outside an edit stop here.
        if (editingRow < 0 || editingColumn < 0) {
            return;
        }
        // An edited estimate cell updates the derived estimate columns for that row only.
        if (icol == tableModel.getEstimateDataColumnIndex()) {
            int firstRow = e.getFirstRow();
            updateEstimateColumns(firstRow, firstRow);
        }
    }

    /**
     * The model listener is detached while the table panel rewrites estimate columns, so those
     * writes do not re-enter tableChanged. The finally block reattaches it even if the update
     * throws.
     */
    public void updateEstimateColumns(int startRow, int stopRow) {
        VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase) _tablePanel.getDataTable().getModel();
        try {
            tableModel.removeTableModelListener(_tableModelListener);
            _tablePanel.updateEstimateColumns(getUnitSystem(), startRow, stopRow);
        } finally {
            tableModel.addTableModelListener(_tableModelListener);
        }
    }

    protected boolean checkIfEstimateEnabled() {
        return _tablePanel.checkIfEstimateEnabled();
    }

    protected int[] getSelectedIndices(ListSelectionModel lsm, int start, int stop) {
        return _tablePanel.getSelectedIndices(lsm, start, stop);
    }


    /**
     * Glyph point selections in the plot select the matching table rows; a drawn interpolation
     * line writes estimates along it through interpolateToLine.
     */
    public void objectSelectionChanged(ObjectSelectionEvent e) {
        if (e == null) {
            return;
        }
        //Called when an object in g2d has been selected (highlighted) to notify
        //current graphic object selected.
        if (e.getSource() instanceof VerifyTimeSeriesGlyph) {
            VerifyTimeSeriesGlyph glyph = (VerifyTimeSeriesGlyph) e.getSource();
            //Get the glyph rows
            int[] selectedPoints = glyph.getSelectedPoints();
            // Glyph events without selected points leave the table selection unchanged.
            if (selectedPoints == null || selectedPoints.length < 1) {
                return;
            }
            _tablePanel.setSelectedRows(selectedPoints);
        } else if (e.getSource() instanceof InterpolationLineGlyph) {
            InterpolationLineGlyph glyph = (InterpolationLineGlyph) e.getSource();
            // The line comes back as an array with x values in row 0 and y values in row 1.
            double[][] xy = glyph.getInterpolationLine();
            if (xy != null) {
                interpolateToLine(xy[0], xy[1]);
            }
        }
    }


    /**
     * Replacing the list refills the combo, which loads the first data set. Background saving is
     * only offered when there are two or more sources.
     */
    public final void setDataSourceList(DataSourceList dsl) {
        _dataSourceList = dsl;
        fillDataSetCombo();
        boolean singleDataSource = (_dataSourceList.size() <= 1);
        if (singleDataSource) {
            _optPostInBackgroundMenuItem.setSelected(false);
        }
        _optPostInBackgroundMenuItem.setEnabled(!singleDataSource);
    }

    /**
     * Same cursor, reselection and precision handling as saveAction, but stores through
     * storeDataAs.
     */
    public void saveAsAction() {
        if (!_optPostInBackgroundMenuItem.isSelected()) {
            this.setCursor(_waitCursor);
        }
        storeDataAs();
        if (!_optPostInBackgroundMenuItem.isSelected()) {
            int dlgPrecision = getSelectedPrecision();
            selectDataSet();
            this.setCursor(_defaultCursor);
            setSelectedPrecision(dlgPrecision);
        }
    }

    public void plotAction() {
        // The revised data carries the "Modified-" version for TimeSeries and container sources,
        // so it can be told apart from the original once both are handed on.
        Serializable revised = getRevised(true);
        if (revised == null) {
            return;
        }
        Serializable original = _dataSource.retrieveValueData();
        // The list holds the revised data first and the original value data second.
        List<Serializable> list = new ArrayList<Serializable>(2);
        list.add(revised);
        list.add(original);
        _dataSource.firePlot(list, _unitSystem);
    }

    /**
     * Same pairing as plotAction, handed to the source's tabulate event.
     */
    public void tabulateAction() {
        Serializable revised = getRevised(true);
        if (revised == null) {
            return;
        }
        Serializable original = _dataSource.retrieveValueData();
        List list = new ArrayList<Serializable>(2);
        list.add(revised);
        list.add(original);
        _dataSource.fireTabulate(list, _unitSystem);
    }

    public void printTable() {
        try {
            // The table title is the selected combo item's text; any failure, including an empty
            // combo, is logged rather than shown.
            String dataSetName = _detailsPanel.getDataSourceCombo().getSelectedItem().toString();
            _tablePanel.getDataTable().setPrintTitle(new PageText(dataSetName, 2));
            _tablePanel.getDataTable().printData();
        } catch (Exception e) {
            LOGGER.atWarning().withCause(e).log("Error in printing");
        }
    }

    public void printGraph() {
        try {
            PrinterJob prnJob = PrinterJob.getPrinterJob();
            // This frame serves as the one-page Pageable, so getPageFormat and print are called
            // back by the job.
            prnJob.setPageable(this);
            if (!prnJob.printDialog()) {
                return;
            }
            // _pageFormat is assigned after the dialog is accepted and before print, because
            // getPageFormat writes into it.
            _pageFormat = prnJob.defaultPage();
            prnJob.print();
        } catch (PrinterException e) {
            LOGGER.atWarning().withCause(e).log("Printing error: " + e);
        }
    }

    /**
     * Builds the File, Edit and View menus for both modes. Save-as, Plot and Tabulate items are
     * added only in mode 0 and the Options menu only outside it, and the help set is configured at
     * the end.
     */
    private void buildMenu() {

        boolean graphicalEditing = (_mode == 0);
        JMenuBar menu = new JMenuBar();

        //File menu
        JMenu fileMenu = new JMenu("File");
        fileMenu.setMnemonic(KeyEvent.VK_F);

        JMenuItem saveMenuItem = new JMenuItem("Save", KeyEvent.VK_S);
        saveMenuItem.setIcon(RmaImage.getImageIcon("Images/Save.gif"));
        // Ctrl+S saves and Ctrl+W closes through the same paths as the toolbar and the window
        // close button.
        saveMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
        saveMenuItem.addActionListener(evt -> saveAction());
        fileMenu.add(saveMenuItem);

        if (graphicalEditing) {
            _saveAsMenuItem.setIcon(RmaImage.getImageIcon("Images/saveAs.gif"));
            _saveAsMenuItem.addActionListener(evt -> saveAsAction());
            fileMenu.add(_saveAsMenuItem);
        }

        fileMenu.add(new JSeparator());


        JMenuItem printTableMenuItem = new JMenuItem("Print Table...");
        printTableMenuItem.addActionListener(evt -> printTable());
        fileMenu.add(printTableMenuItem);

        JMenuItem printGraphMenuItem = new JMenuItem("Print Graph...");
        printGraphMenuItem.addActionListener(evt -> printGraph());
        fileMenu.add(printGraphMenuItem);

        JMenuItem pageSetupMenuItem = new JMenuItem("Page Setup...");
        pageSetupMenuItem.addActionListener(e -> _plotPanel.pageSetupAction(VerifyDataDlg.this));
        fileMenu.add(pageSetupMenuItem);

        fileMenu.add(new JSeparator());

        JMenuItem closeMenuItem = new JMenuItem("Close", KeyEvent.VK_C);
        closeMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ActionEvent.CTRL_MASK));
        closeMenuItem.addActionListener(evt -> closeAction());
        fileMenu.add(closeMenuItem);

        menu.add(fileMenu);

        //Edit Menu
        JMenu editMenu = new JMenu("Edit", false);
        editMenu.setMnemonic(KeyEvent.VK_E);


        // "Restore Original Data" runs the same reload, with its discard confirmation.
        JMenuItem undoMenuItem = new JMenuItem("Restore Original Data", KeyEvent.VK_R);
        undoMenuItem.addActionListener(evt -> reloadAction());
        editMenu.add(undoMenuItem);

        // The estimate-missing option defaults to on when never stored.
        boolean missSelected = _preferences.getBoolean("alwaysEstimateMissing", true);
        _estimateMissingMenuItem.setSelected(missSelected);
        _estimateMissingMenuItem.addActionListener(evt -> alwaysEstimateAction());
        editMenu.add(_estimateMissingMenuItem);

        JMenuItem addData = new JMenuItem("Add Data");
        addData.addActionListener(evt -> addData());
        editMenu.add(addData);

        menu.add(editMenu);

        //View Menu
        JMenu viewMenu = new JMenu("View", false);
        viewMenu.setMnemonic(KeyEvent.VK_V);

        JMenuItem locationViewOptions = new JMenuItem("Location View Options ...");
        locationViewOptions.addActionListener(e -> showLocationViewOptions());

        viewMenu.add(locationViewOptions);

        JMenu layoutMenu = buildLayoutMenu();
        viewMenu.add(layoutMenu);

        _showComparisonMenuItem.addActionListener(evt -> showComparisonAction());
        viewMenu.add(_showComparisonMenuItem);


        // Plot and Tabulate menu items exist only in mode 0, together with their separator.
        if (graphicalEditing) {
            _plotMenuItem.setIcon(RmaImage.getImageIcon("Images/smallPlot.gif"));
            _plotMenuItem.addActionListener(evt -> plotAction());
            viewMenu.add(_plotMenuItem);

            _tabulateMenuItem.setIcon(RmaImage.getImageIcon("Images/smallTabulate.gif"));
            _tabulateMenuItem.addActionListener(evt -> tabulateAction());
            viewMenu.add(_tabulateMenuItem);

            viewMenu.add(_plotTabSeparator);
        }

        JMenu viewDecimals = new JMenu("Show Decimal Places");
        viewDecimals.setMnemonic(KeyEvent.VK_D);
        viewMenu.add(viewDecimals);

        // Seven precision items, 0 to 6, share one group; none is preselected, so the first fill
        // falls back to 2 decimals.
        JRadioButtonMenuItem decimal0 = new PrecisionJRadioButtonMenuItem("0.", 0);
        decimal0.setMnemonic('0');
        decimal0.addActionListener(evt -> viewDecimalsAction());
        _decimalGroup.add(decimal0);
        viewDecimals.add(decimal0);

        JRadioButtonMenuItem decimal1 = new PrecisionJRadioButtonMenuItem("0.0", 1);
        decimal1.setMnemonic('1');
        decimal1.addActionListener(evt -> viewDecimalsAction());
        _decimalGroup.add(decimal1);
        viewDecimals.add(decimal1);

        JRadioButtonMenuItem decimal2 = new PrecisionJRadioButtonMenuItem("0.00", 2);
        decimal2.setMnemonic('2');
        decimal2.addActionListener(evt -> viewDecimalsAction());
        _decimalGroup.add(decimal2);
        viewDecimals.add(decimal2);

        JRadioButtonMenuItem decimal3 = new PrecisionJRadioButtonMenuItem("0.000", 3);
        decimal3.setMnemonic('3');
        decimal3.addActionListener(evt -> viewDecimalsAction());
        _decimalGroup.add(decimal3);
        viewDecimals.add(decimal3);

        JRadioButtonMenuItem decimal4 = new PrecisionJRadioButtonMenuItem("0.0000", 4);
        decimal4.setMnemonic('4');
        decimal4.addActionListener(evt -> viewDecimalsAction());
        _decimalGroup.add(decimal4);
        viewDecimals.add(decimal4);

        JRadioButtonMenuItem decimal5 = new PrecisionJRadioButtonMenuItem("0.00000", 5);
        decimal5.setMnemonic('5');
        decimal5.addActionListener(evt -> viewDecimalsAction());
        _decimalGroup.add(decimal5);
        viewDecimals.add(decimal5);

        JRadioButtonMenuItem decimal6 = new PrecisionJRadioButtonMenuItem("0.000000", 6);
        decimal6.setMnemonic('6');
        decimal6.addActionListener(evt -> viewDecimalsAction());
        _decimalGroup.add(decimal6);
        viewDecimals.add(decimal6);

        menu.add(viewMenu);

        // Only modes other than 0 get the Options menu; initComponents shows it only in mode 1.
        if (!graphicalEditing) {
            initializeOptionsMenu();
            menu.add(_optionsMenu);
        }

        this.setJMenuBar(menu);

        // Help is connected through the HelpFrame base class with fixed labels and a topic key.
        this.setHelpSetLabel("HEC-DSSVue - Help");
        this.setHelpSetName("HEC-DSSVue");
        this.buildHelpSet("ListSelection.HelpOverviewMenu", "graphicalEditorHelp");
    }

    /**
     * Fills the Options menu with the editable, background-save and scale-to-raw toggles and a
     * storage-rule submenu whose choice persists as an index.
     */
    private void initializeOptionsMenu() {
        _optionsMenu.setMnemonic(KeyEvent.VK_O);

        editableDataMenuItem.setMnemonic(KeyEvent.VK_E);
        editableDataMenuItem.addActionListener(e -> setEditableData(editableDataMenuItem.isSelected()));
        _optionsMenu.add(editableDataMenuItem);

        //Options menu
        _optPostInBackgroundMenuItem.setMnemonic(KeyEvent.VK_B);
        _optionsMenu.add(_optPostInBackgroundMenuItem);

        // The scale-to-raw item starts from _scaleToRawValues, but each fillForm forces it back
        // on.
        _optScaleToRawMenuItem.setSelected(_scaleToRawValues);
        _optScaleToRawMenuItem.addActionListener(evt -> scaleToRawAction());
        _optionsMenu.add(_optScaleToRawMenuItem);

        JMenu storageMenu = new JMenu("Storage Rule", false);

        // One item is created per entry in Const.RULES, and storeData maps the selected position
        // through Const.RULE_NUMBERS.
        String[] rules = Const.RULES;
        // The stored index defaults to 1; a value such as 7 with five rules falls outside 0 to 4
        // and resets to 0.
        int storageRule = _preferences.getInt("storageRule", 1);
        if (storageRule < 0 || storageRule > (rules.length - 1)) {
            storageRule = 0;
        }
        for (int i = 0; i < rules.length; i++) {
            JCheckBoxMenuItem jcbmi = new JCheckBoxMenuItem(rules[i], false);
            // Recomputes the selected position whenever any rule is picked and stores it under
            // "storageRule"; inside the ButtonGroup these check-box items act as exclusive
            // choices.
            jcbmi.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent arg0) {
                    //search through all elements to find which one is selected
                    Enumeration e = _storageButtonGroup.getElements();
                    int idx = 0;
                    while (e.hasMoreElements()) {
                        JCheckBoxMenuItem c = (JCheckBoxMenuItem) e.nextElement();
                        if (c.isSelected()) {
                            break;
                        }
                        idx++;
                    }

                    _preferences.putInt("storageRule", idx);
                }
            });
            if (i == storageRule) {
                jcbmi.setSelected(true);
            }
            storageMenu.add(jcbmi);
            _storageButtonGroup.add(jcbmi);
        }

        _optionsMenu.add(storageMenu);
    }

    /**
     * The dialog edits the shared options and calls back into the details panel whenever they
     * change.
     */
    private void showLocationViewOptions() {
        LocationViewOptionsDialog dlg = new LocationViewOptionsDialog(this, _options, _detailsPanel::viewOptionsChanged, _dataSourceList, _mode);
        dlg.setVisible(true);
    }

    /**
     * The item named horizontalView carries the VERTICAL_SPLIT action labelled "Vertical Layout";
     * verticalView carries HORIZONTAL_SPLIT labelled "Horizontal Layout". The stored split mode
     * decides which starts selected.
     */
    private JMenu buildLayoutMenu() {
        JMenu layoutMenu = new JMenu("Layout");
        JMenuItem restoreView = new JMenuItem("Restore Layout");

        JMenuItem horizontalView = new JRadioButtonMenuItem(new SwapViewAction(JSplitPane.VERTICAL_SPLIT));
        JMenuItem verticalView = new JRadioButtonMenuItem(new SwapViewAction(JSplitPane.HORIZONTAL_SPLIT));

        // Restoring the layout selects the VERTICAL_SPLIT item and applies that orientation
        // directly.
        restoreView.addActionListener(e -> restoreLayout(horizontalView));

        if (_options.getSplitPaneMode() == JSplitPane.HORIZONTAL_SPLIT) {
            verticalView.setSelected(true);
        } else {
            horizontalView.setSelected(true);
        }

        layoutMenu.add(restoreView);
        layoutMenu.add(horizontalView);
        layoutMenu.add(verticalView);

        ButtonGroup viewButtonGroup = new ButtonGroup();
        viewButtonGroup.add(horizontalView);
        viewButtonGroup.add(verticalView);

        return layoutMenu;
    }

    /**
     * Returns to the preferred size set in the constructor and a vertical split divided at half,
     * and saves that split mode to the options.
     */
    private void restoreLayout(JMenuItem horizontalView) {
        setSize(getPreferredSize()); // restore size
        horizontalView.setSelected(true);
        _options.setSplitPaneMode(JSplitPane.VERTICAL_SPLIT); // restore split pane view
        _splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        _splitPane.setDividerLocation(0.5);
    }

    /**
     * Builds the popup menu for the table.
     */
    protected void buildPopup() {
        // The popup is rebuilt each time a model is installed, because the table panel builds it
        // against the current model.
        _tablePanel.buildPopup();
    }

    public void setSelectedFlags(String flag) {
        _tablePanel.setSelectedFlags(flag);
    }

    public void setSelectedProtected(boolean tf) {
        _tablePanel.setSelectedProtected(tf);
    }

    /**
     * The fill and estimate commands below all delegate to the table panel, which works on the
     * selected rows.
     */
    public void linearFillEstimate() {
        _tablePanel.linearFillEstimate();
    }

    public void repeatFillEstimate() {
        _tablePanel.repeatFillEstimate();
    }

    public void clearEstimate() {
        _tablePanel.clearEstimate();
    }

    public void rawFillEstimate() {
        _tablePanel.rawFillEstimate();
    }

    /**
     * Writes estimates for the rows under each segment of a drawn polyline and selects the span of
     * rows the segments cover. Both arrays must be non-empty; x holds times and y holds values.
     */
    public void interpolateToLine(double[] x, double[] y) {
        if (x == null || x.length < 1) {
            return;
        }
        if (y == null || y.length < 1) {
            return;
        }
        VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase) _tablePanel.getDataTable().getModel();
        int estimateCol = tableModel.getEstimateDataColumnIndex();

        int npts = x.length;
        int[] times = tableModel.getTimes();
        // firstRow starts past the last row and lastRow at 0, so the loop widens them to the
        // lowest and highest rows touched.
        int firstRow = times.length;
        int lastRow = 0;
        int dataunitssystem = tableModel.getUnitSystem();
        int paramid = tableModel.getYParameterId();

        // Pending edits are committed before cells are overwritten.
        _tablePanel.getDataTable().commitEdit(true);

        //set the estimates along each segment of the line
        for (int i = 0; i < npts - 1; i++) {
            // Segment ends are rounded to the nearest integer time, so 99.6 becomes 100.
            int tim0 = (int) (x[i] + 0.5);
            int tim1 = (int) (x[i + 1] + 0.5);
            int nvals = times.length;
            // The search results are clamped to the table. If the start index lands on a time
            // before the segment start, it moves up one row so the segment begins at the first row
            // at or after tim0.
            int istart = Interpolate.bisearch(times, tim0, nvals);
            int iend = Interpolate.bisearch(times, tim1, nvals);
            if (istart < 0) {
                istart = 0;
            }
            if (iend > (nvals - 1)) {
                iend = nvals - 1;
            }
            if (times[istart] < tim0) {
                ++istart;
            }
            if (firstRow > istart) {
                firstRow = istart;
            }
            if (lastRow < iend) {
                lastRow = iend;
            }
            // Linear interpolation inside each segment. For x of 100 and 160 and y of 2 and 8, a
            // row at time 130 gets fact 0.5 and value 5.0.
            double dy = y[i + 1] - y[i];
            for (int irow = istart; irow <= iend; irow++) {
                // Only estimate cells the model allows editing are written, and each written row
                // is flagged "E".
                if (tableModel.isCellEditable(irow, estimateCol)) {
                    double tim = times[irow];
                    double fact = (tim - x[i]) / (x[i + 1] - x[i]);
                    double newval = dy * fact + y[i];
                    ParamDouble pd = new ParamDouble(newval, paramid, dataunitssystem, 7);
                    _tablePanel.getDataTable().setValueAt(pd, irow, estimateCol);
                    tableModel.setEstimateFlag(irow, "E");
                }
            }
        }//loop
        // With a single point or no covered rows, nsel is below 1 and the selection stays as it
        // was.
        int nsel = lastRow - firstRow + 1;
        if (nsel < 1) {
            return;
        }
        int[] sel = new int[nsel];
        for (int i = 0; i < nsel; i++) {
            sel[i] = i + firstRow;
        }
        _tablePanel.setSelectedRows(sel);
    }

    /**
     * Configures a validation table that has ten columns in fixed positions: editors, alignment,
     * widths, row-only selection, precision, quality renderers and the time renderer in column 0,
     * then the popup.
     */
    private void setupTable() {
        TableColumnModel columnModel = _tablePanel.getDataTable().getColumnModel();
        //add cell editor to all columns
        _tablePanel.getDataTable().setDoubleCellEditor(1, true);
        // Columns 1, 3, 8 and 6 get double editors; column 6 is replaced just below by the decimal
        // field editor.
        _tablePanel.getDataTable().setDoubleCellEditor(3, true);
        _tablePanel.getDataTable().setDoubleCellEditor(8, true);
        _tablePanel.getDataTable().setDoubleCellEditor(6, true);
        _tablePanel.getDataTable().setDisplayUnitsSystem(_unitSystem);

        // Column 6 edits through a ValidationDecimalField set to the currently selected precision,
        // which is -1 before any decimal item has been chosen.
        TableColumn column6 = columnModel.getColumn(6);
        if (column6 == null) {
            _tablePanel.getDataTable().setDoubleCellEditor(6, true);
        } else {
            _validationDecimalField = new ValidationDecimalField(0, 5);
            _validationDecimalField.setHorizontalAlignment(SwingConstants.RIGHT);
            _validationDecimalField.addMouseListener(_tablePanel.getDataTable());
            _validationDecimalField.setPrecision(getSelectedPrecision());

            RmaCellEditor dcf = new RmaCellEditor(_validationDecimalField);
            column6.setCellEditor(dcf);
        }

        //set cell alignment
        _tablePanel.getDataTable().setHorizontalAlignment(SwingConstants.CENTER, 2);
        // Columns 2, 4, 5, 7 and 9 are centred, matching the quality-style columns grouped in the
        // headers.
        _tablePanel.getDataTable().setHorizontalAlignment(SwingConstants.CENTER, 4);
        _tablePanel.getDataTable().setHorizontalAlignment(SwingConstants.CENTER, 5);
        _tablePanel.getDataTable().setHorizontalAlignment(SwingConstants.CENTER, 7);
        _tablePanel.getDataTable().setHorizontalAlignment(SwingConstants.CENTER, 9);

        //set column width
        int[] colwidths = {150, 80, 40, 80, 40, 40, 80, 40, 80, 40
        };
        // One width per column, 0 to 9, with the wide first column holding date and time.
        _tablePanel.getDataTable().setColumnWidths(colwidths);

        //set selection modes
        _tablePanel.getDataTable().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Only whole rows can be selected, to match the row-based edit, estimate and plot actions.
        _tablePanel.getDataTable().setCellSelectionEnabled(false);
        _tablePanel.getDataTable().setColumnSelectionAllowed(false);
        _tablePanel.getDataTable().setRowSelectionAllowed(true);
        // Starts at 2 decimals; fillForm then applies the selected precision.
        _tablePanel.getDataTable().setPrecision(2);
        _tablePanel.getDataTable().setTabToEditCell(true);
        _tablePanel.getDataTable().setUnitsHeaderRenderer();
        _tablePanel.getDataTable().setDisplayUnitsSystem(_unitSystem);

        // set renderers
        TableColumn column0 = columnModel.getColumn(0);
        // The date-time renderer is configured from the model's zone before it is attached to
        // column 0.
        RmaDateTimeRenderer rend = new RmaDateTimeRenderer(2);
        TableModel model = _tablePanel.getDataTable().getModel();
        if (model instanceof VerifyTSDataSetBase) {
            VerifyTSDataSetBase dataSet = (VerifyTSDataSetBase) model;

            // Every quality column of the model uses the centred renderer that shows the model's
            // tooltip for each cell.
            columnModel.getColumn(dataSet.getRawQualityColumnIndex()).setCellRenderer(new QualityTableCellRenderer());
            columnModel.getColumn(dataSet.getValueQualityColumnIndex()).setCellRenderer(new QualityTableCellRenderer());
            columnModel.getColumn(dataSet.getValueTestColumnIndex()).setCellRenderer(new QualityTableCellRenderer());
            columnModel.getColumn(dataSet.getEstimateQualityColumnIndex()).setCellRenderer(new QualityTableCellRenderer());
            columnModel.getColumn(dataSet.getRevisedQualityColumnIndex()).setCellRenderer(new QualityTableCellRenderer());

            TimeZone dataTimeZone = dataSet.getTimeZone();
            // Without a data zone the renderer does not shift times between zones.
            rend.setIgnoreTimeZoneAdjustments(dataTimeZone == null);
        }

        // Container-based lists render times in the zone the data defines and keep the default
        // header; other lists get a header that shows the time zone.
        if (_dataSourceList instanceof TsContainerDataSourceList) {
            rend.setUseDataDefinedViewTimeZone(true);
        }
        column0.setCellRenderer(rend);
        if (!(_dataSourceList instanceof TsContainerDataSourceList)) {
            column0.setHeaderRenderer(new TimeZoneHeaderRenderer());
        }

        // The popup is rebuilt at the end, once the model and columns are in place.
        buildPopup();
    }

    /**
     * Groups columns 1–2 under a Raw title, 3–5 under Original, 6–7 under Estimate/Entry and 8–9
     * under Revised. Columns 2, 4, 5, 7 and 9 get a multi-line header renderer.
     */
    private void setupTableColumnHeaders() {
        MleHeadRenderer rdr;
        JTable table = _tablePanel.getDataTable();
        JTableHeader tableHeader = _tablePanel.getDataTable().getTableHeader();

        rdr = new MleHeadRenderer();

        TableColumnModel cm = table.getColumnModel();
        TableColumn tc1 = cm.getColumn(1);
        TableColumn tc2 = cm.getColumn(2);
        TableColumn tc3 = cm.getColumn(3);
        TableColumn tc4 = cm.getColumn(4);
        TableColumn tc5 = cm.getColumn(5);
        TableColumn tc6 = cm.getColumn(6);
        TableColumn tc7 = cm.getColumn(7);
        TableColumn tc8 = cm.getColumn(8);
        TableColumn tc9 = cm.getColumn(9);

        // On later calls the existing grouped header is reused. Its four groups are emptied and
        // refilled, and only the Raw title is recomputed.
        if (tableHeader instanceof GroupableTableHeader) {
            GroupableTableHeader header = (GroupableTableHeader) tableHeader;
            ColumnGroup cg_Raw = header.getColumnGroup(0);
            ColumnGroup cg_Value = header.getColumnGroup(1);
            ColumnGroup cg_Estimate = header.getColumnGroup(2);
            ColumnGroup cg_Revised = header.getColumnGroup(3);
            cg_Raw.clear();
            cg_Value.clear();
            cg_Estimate.clear();
            cg_Revised.clear();

            tc2.setHeaderRenderer(rdr);
            cg_Raw.add(tc1);
            cg_Raw.add(tc2);
            // The Raw title gains the model's raw name when present, so a raw name of "GAGE" gives
            // "Raw-GAGE".
            String rawName = null;
            TableModel model = _tablePanel.getDataTable().getModel();
            rawName = "Raw";
            if (model instanceof VerifyTSDataSetBase) {
                if (((VerifyTSDataSetBase) model).getRawName() != null) {
                    rawName += ("-" + ((VerifyTSDataSetBase) model).getRawName());
                }
            }
            cg_Raw.setHeaderValue(rawName);

            // Revise for value renderers --
            tc4.setHeaderRenderer(rdr);
            tc5.setHeaderRenderer(rdr);

            cg_Value.add(tc3);
            cg_Value.add(tc4);
            cg_Value.add(tc5);

            tc7.setHeaderRenderer(rdr);

            cg_Estimate.add(tc6);
            cg_Estimate.add(tc7);

            tc9.setHeaderRenderer(rdr);

            cg_Revised.add(tc8);
            cg_Revised.add(tc9);
        } else {
            // The first call builds a new grouped header over the same column model and installs
            // it on the table.
            TableModel model = _tablePanel.getDataTable().getModel();
            String rawName = "Raw";
            if (model instanceof VerifyTSDataSetBase) {
                if (((VerifyTSDataSetBase) model).getRawName() != null) {
                    rawName += ("-" + ((VerifyTSDataSetBase) model).getRawName());
                }
            }
            ColumnGroup cg_Raw = new ColumnGroup(rawName);

            tc2.setHeaderRenderer(rdr);
            cg_Raw.add(tc1);
            cg_Raw.add(tc2);

            ColumnGroup cg_Value = new ColumnGroup("Original");
            tc4.setHeaderRenderer(rdr);
            tc5.setHeaderRenderer(rdr);

            cg_Value.add(tc3);
            cg_Value.add(tc4);
            cg_Value.add(tc5);

            ColumnGroup cg_Estimate = new ColumnGroup("Estimate/Entry");
            tc7.setHeaderRenderer(rdr);

            cg_Estimate.add(tc6);
            cg_Estimate.add(tc7);

            ColumnGroup cg_Revised = new ColumnGroup("Revised");
            tc9.setHeaderRenderer(rdr);

            cg_Revised.add(tc8);
            cg_Revised.add(tc9);

            GroupableTableHeader header = new GroupableTableHeader(cm);
            header.addColumnGroup(cg_Raw);
            header.addColumnGroup(cg_Value);
            header.addColumnGroup(cg_Estimate);
            header.addColumnGroup(cg_Revised);
            _tablePanel.getDataTable().setTableHeader(header);
        }//endif tableHeader is not a GroupableTableHeader
    }

    /**
     * Refills the combo from the list and skips null entries. It selects the first entry and loads
     * it directly, then reattaches this frame as item listener.
     */
    private void fillDataSetCombo() {
        if (_dataSourceList == null) {
            return;
        }
        // The listener is detached while items are added, so each addition does not trigger a
        // load.
        _detailsPanel.getDataSourceCombo().removeItemListener(this);
        _detailsPanel.getDataSourceCombo().removeAllItems();

        int ncnt = _dataSourceList.size();
        for (int i = 0; i < ncnt; i++) {
            DataSource ds = _dataSourceList.get(i);
            if (ds == null) {
                LOGGER.atFine().log(" Data Source is null for item = " + i);
            } else {
                _detailsPanel.getDataSourceCombo().addItem(ds);
            }
        }
        // The load is called directly because item events are off here; with an empty list the
        // listener is not reattached.
        if (ncnt > 0) {
            _detailsPanel.getDataSourceCombo().setSelectedIndex(0);
            _detailsPanel.updateComboToolTip();
            selectDataSet();
            _detailsPanel.getDataSourceCombo().addItemListener(this);
        }
    }

    public void selectDataSet() {
        // Before switching, unsaved edits prompt for storing. Yes stores. No lets retrieval
        // overwrite the edits. Cancel restores the previous selection.
        if (_dataModified) {
            String message = "Data has changed. Store data?";
            int ianswer =
                    JOptionPane.showConfirmDialog(this, message, "Selecting New Data Set ...", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
            if (ianswer == JOptionPane.YES_OPTION) {
                storeData();
            } else if (ianswer == JOptionPane.CANCEL_OPTION) {
                //restore this one as the selected data set
                _detailsPanel.getDataSourceCombo().removeItemListener(this);
                // The old source is reselected with the listener detached, so the restore does not
                // trigger another switch.
                _detailsPanel.getDataSourceCombo().setSelectedItem(_dataSource);
                _detailsPanel.getDataSourceCombo().addItemListener(this);
                return;
            }
        }

        // The combo position indexes directly into the list, which relies on fillDataSetCombo
        // having added every non-null entry in list order.
        int itemIndex = _detailsPanel.getDataSourceCombo().getSelectedIndex();
        _detailsPanel.updateButtonsForNewDataSet();

        DataSource ds = _dataSourceList.get(itemIndex);
        if (ds == null) {
            return;
        }
        // The current source is set before retrieval starts, so later saves and reloads act on it.
        _dataSource = ds;
        _detailsPanel.getDataSourceTextField().setText(_dataSource.getDataSourceLocation());
        _detailsPanel.getDataSourceTextField().setToolTipText(_dataSource.getDataSourceLocationDetails());

        retrieveDataSet(ds);
    }

    private void retrieveDataSet(DataSource ds) {
        // Sets the wait cursor and shows the overlay until the completion handler at the end runs.
        startLoadingGui(ds.getName());

        // Each comparison retrieval starts first on the pool, so they run while the value data is
        // fetched.
        List<CompletableFuture<TimeSeriesContainer>> comparisonFutures = ds.getComparisonList().stream()
                .map(comp -> CompletableFuture.supplyAsync(comp::retrieveValueTsContainer, _dataRetrievalExecutor))
                .collect(Collectors.toList());

        // The main task reads the value data, waits for every comparison, fetches raw data and
        // converts units, all off the event thread.
        CompletableFuture.runAsync(() -> {
            Serializable data = ds.retrieveValueData();
            // A failed comparison makes join throw, which completes the task exceptionally and
            // shows the error in the loading overlay.
            List<TimeSeriesContainer> comparisonTimeSeries = comparisonFutures.stream()
                    .map(CompletableFuture::join)
                    .collect(Collectors.toList());

            if (data instanceof TimeSeries) {
                TimeSeries ts = (TimeSeries) data;
                TimeSeries rawTs = retrieveRawTimeSeries(ds, ts);
                // The UI update is queued with invokeLater before the outer task completes, and
                // the completion handler is queued after it, so the table is built before the
                // overlay stops.
                CompletableFuture.runAsync(() -> updateUiAfterRetrieval(ds, ts, rawTs, comparisonTimeSeries), SwingUtilities::invokeLater);
            } else if (data instanceof TimeSeriesContainer) {
                TimeSeriesContainer tsc = (TimeSeriesContainer) data;
                TimeSeriesContainer rawTsc = retrieveRawTimeSeriesContainer(ds, tsc);
                CompletableFuture.runAsync(() -> updateUiAfterRetrieval(ds, tsc, rawTsc, comparisonTimeSeries), SwingUtilities::invokeLater);
            } else {
                // Value data of any other type, including null, shows the missing-data view.
                CompletableFuture.runAsync(() -> showBadDataSet(ds), SwingUtilities::invokeLater);
            }
        }, _dataRetrievalExecutor)
                .whenCompleteAsync((idc, rly) -> stopLoadingGui(rly), SwingUtilities::invokeLater);
    }

    /**
     * Raw data is fetched only in mode 1. The value series and any raw series are converted in
     * place to the display unit system, or to the dialog's system when the display service gives
     * an invalid one.
     */
    private TimeSeries retrieveRawTimeSeries(DataSource ds, TimeSeries data) {
        // fall back to the dialog's unit system if the display service does not give a valid one
        int unitSystem = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();

        // An invalid unit system from the display service falls back to the dialog's own system.
        if (!UnitUtil.isValidUnitsSystem(unitSystem)) {
            unitSystem = _unitSystem;
        }
        TimeSeries ts = data;
        TimeSeries rawData = null;
        if (_mode == 1) {
            Serializable timeSeries = ds.retrieveRawData();
            if (timeSeries instanceof TimeSeries) {
                rawData = (TimeSeries) timeSeries;
            }
        }
        // A conversion failure is logged and the raw series is still returned, possibly in its
        // stored units.
        try {
            ts.changeUnitSystem(unitSystem);
            if (rawData != null) {
                rawData.changeUnitSystem(unitSystem);
            }
        } catch (DataSetException ex) {
            LOGGER.at(Level.SEVERE).withCause(ex).log("Converting unit system");
        }
        return rawData;
    }

    /**
     * In mode 1 this also fetches raw data and makes sure the value container has a quality array.
     * Both containers are then converted to the display unit system, and the raw container is
     * returned, or null when none was fetched.
     */
    private TimeSeriesContainer retrieveRawTimeSeriesContainer(DataSource ds, TimeSeriesContainer data) {
        TimeSeriesContainer tsc = data;
        TimeSeriesContainer rawData = null;
        if (_mode == 1) {
            Serializable raw = ds.retrieveRawData();
            if (raw instanceof TimeSeriesContainer) {
                rawData = (TimeSeriesContainer) raw;
            }

            // A missing quality array becomes all zeros of the values' length, so 24 values get 24
            // zero flags, or an empty array when values are null.
            if (tsc.quality == null) {
                if (tsc.values == null) {
                    tsc.quality = new int[0];
                } else {
                    tsc.quality = new int[tsc.values.length];
                }
            }
        }

        // fall back to the dialog's unit system if the display service does not give a valid one
        int unitSystem = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();

        if (!UnitUtil.isValidUnitsSystem(unitSystem)) {
            unitSystem = _unitSystem;
        }
        // Conversion works on the containers in place, so the objects given to the table models
        // are already in display units.
        Units.convertUnits(tsc, unitSystem);
        if (rawData != null) {
            Units.convertUnits(rawData, unitSystem);
        }
        return rawData;
    }

    /**
     * Builds an empty table over the source's retrieval span when its value data could not be
     * read. A template as metadata is passed on; container metadata leads to a null template.
     */
    private void showBadDataSet(DataSource ds) {
        try {
            String name = ds.getName();
            HecTime hecRetrStart = new HecTime();
            // The source reports its span in milliseconds, and HecTime converts it for the model
            // constructors.
            hecRetrStart.setTimeInMillis(ds.getStartTime());

            HecTime hecRetrEnd = new HecTime();
            hecRetrEnd.setTimeInMillis(ds.getEndTime());
            Serializable metadata = ds.getRetrieveMetadata();
            if (metadata instanceof TimeSeriesTemplate) {
                TimeSeriesTemplate valueTxTemplate = (TimeSeriesTemplate) metadata;
                selectedBadDataSet(name, hecRetrStart, hecRetrEnd, valueTxTemplate);
            } else if (metadata instanceof TimeSeriesContainer) {
                selectedBadDataSet(name, hecRetrStart, hecRetrEnd, null);
            }
        } catch (DataSetTimeSeriesException e) {
            // A failure while building the empty model is logged and the previous table stays in
            // place.
            LOGGER.atWarning().withCause(e).log("Error displaying empty data source: %s", ds);
        }
    }

    private void startLoadingGui(String name) {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        _loadingGui.start("Retrieving " + name + " ...");
    }

    /**
     * A Throwable means some retrieval step failed; it is logged and shown in the overlay,
     * otherwise the overlay just closes.
     */
    private void stopLoadingGui(Throwable ex) {
        this.setCursor(_defaultCursor);
        if (ex != null) {
            LOGGER.atSevere().withCause(ex).log("Exception occurred during background retrieval process.");
            _loadingGui.stopWithError("Exception occurred during background retrieval process: " + ex.getMessage());
        } else {
            _loadingGui.stop();
        }
    }

    /**
     * Installs a TimeSeries retrieval on the event thread. It records the value series, chooses
     * the unit system from its units, builds the validation or editor model and fills the form,
     * then applies automatic missing-value estimates and clears the modified flag.
     */
    private void updateUiAfterRetrieval(DataSource ds, TimeSeries valueTx, TimeSeries rawTx, List<TimeSeriesContainer> comparisonTimeSeries) {
        String name = ds.getName();
        HecTime hecRetrStart = new HecTime();
        hecRetrStart.setTimeInMillis(ds.getStartTime());
        HecTime hecRetrEnd = new HecTime();
        hecRetrEnd.setTimeInMillis(ds.getEndTime());

        // Only one value field is kept, so fillForm reads its counts from this TimeSeries.
        _dataSetTxValue = valueTx;
        _tscValue = null;

        _plotPanel.showPlotCard();

        // A result of 0 means the units name no known system, and the current system is kept.
        int unitSystem = UnitUtil.getUnitSystemForUnits(valueTx.getUnits().toString());
        if (unitSystem != 0) {
            _unitSystem = unitSystem;
        }
        try {
            // Mode 1 builds the validation model with raw data and the stored estimate-missing
            // setting; any other mode builds the editor model.
            if (_mode == 1) {
                boolean missSelected = _preferences.getBoolean("alwaysEstimateMissing", true);
                VerifyTimeSeriesDataSet tableModel = new VerifyTimeSeriesDataSet(name, hecRetrStart.value(), hecRetrEnd.value(), rawTx,
                        valueTx, missSelected);
                fillForm(tableModel, comparisonTimeSeries);
            } else {
                TimeSeriesEditorDataSet tableModel = new TimeSeriesEditorDataSet(name, hecRetrStart.value(), hecRetrEnd.value(), valueTx);
                fillFormTSEditor(tableModel, comparisonTimeSeries);
            }
        } catch (DataSetTimeSeriesException e) {
            // If the model cannot be built, the failure is logged and the previous table stays,
            // though the flag below is still cleared.
            LOGGER.atWarning().withCause(e).log("Error transforming data source for tabular and graphical display: %s", name);
        }

        // Estimating missing values may fire table events, so the modified flag is cleared only
        // afterwards.
        boolean missSelected = _estimateMissingMenuItem.getState();
        if (missSelected) {
            provideEstimateMissingAction();
        }
        setDataModified(false);
        _tablePanel.getDataTable().requestFocus();
    }

    /**
     * Installs a container retrieval. A null container returns before any state changes. In mode 1
     * without trimming, the table covers the list's whole window in the container's zone and is
     * padded to it.
     */
    private void updateUiAfterRetrieval(DataSource ds, TimeSeriesContainer tsc, TimeSeriesContainer rawData, List<TimeSeriesContainer> comparisonTimeSeries) {
        HecTime hecRetrStart = new HecTime();
        hecRetrStart.setTimeInMillis(ds.getStartTime());
        HecTime hecRetrEnd = new HecTime();
        hecRetrEnd.setTimeInMillis(ds.getEndTime());

        if (tsc == null) {
            return;
        }
        _dataSetTxValue = null;
        _tscValue = tsc;

        _plotPanel.showPlotCard();

        // Unit aliases are resolved to real units before the unit system is looked up.
        String realUnits = UnitUtil.getUnitsForAlias(tsc.units);
        int unitSystem = UnitUtil.getUnitSystemForUnits(realUnits);
        if (unitSystem != 0) {
            _unitSystem = unitSystem;
        }

        if (_mode == 1) {
            boolean missSelected = _preferences.getBoolean("alwaysEstimateMissing", true);
            VerifyTimeSeriesDataSet tableModel;
            // Without trimming, the list's start and end replace the source's, so every source is
            // shown over the same window.
            if (!_dataSourceList.getTrim()) {
                hecRetrStart.setTimeInMillis(_dataSourceList.getStartTime());
                hecRetrEnd.setTimeInMillis(_dataSourceList.getEndTime());
                // The list's window is shifted from the list's zone into the container's zone when
                // the container names one.
                if (tsc.timeZoneID != null) {
                    HecTime.convertTimeZone(hecRetrStart, _dataSourceList.getTimeZone(), TimeZone.getTimeZone(tsc.timeZoneID), false);
                    HecTime.convertTimeZone(hecRetrEnd, _dataSourceList.getTimeZone(), TimeZone.getTimeZone(tsc.timeZoneID), false);
                }
                int startTime = hecRetrStart.value();
                int endTime = hecRetrEnd.value();
                if (tsc.timeZoneID != null) {
                    tableModel = new VerifyTimeSeriesDataSet(startTime, endTime, rawData, tsc, missSelected);
                } else {
                    // The model needs a zone ID to build, so the list's zone is set only for
                    // construction and removed again afterwards.
                    tsc.timeZoneID = _dataSourceList.getTimeZone().getID();
                    tableModel = new VerifyTimeSeriesDataSet(startTime, endTime, rawData, tsc, missSelected);
                    tsc.timeZoneID = null; // leave it how we found it
                }
                // Padding fills the table to the full window even where the container has no
                // values.
                tableModel.padToTimeWindow();
            } else {
                // With trimming, the table covers the source's own retrieval span.
                tableModel = new VerifyTimeSeriesDataSet(hecRetrStart.value(), hecRetrEnd.value(), rawData, tsc, missSelected);
            }

            fillForm(tableModel, comparisonTimeSeries);
        } else {
            //TSEditor
            TimeSeriesEditorDataSet tableModel = new TimeSeriesEditorDataSet(hecRetrStart.value(), hecRetrEnd.value(), tsc) {
                @Override
                public String getYAxisName() {
                    // show only the units when there is no parameter or the units don't fit the parameter
                    if (getYParameterId() == -1) {
                        // With no parameter ID the axis shows only the units.
                        return getYUnits();
                    }
                    String parameterdString = Parameter.getParamString(getYParameterId());
                    // Unless the units are "%S", the parameter is checked against the data units.
                    // A parameter that cannot be parsed, or whose units cannot convert to the
                    // data's units, leaves just the units as the axis name.
                    if (!getYUnits().equals("%S")) {
                        try {
                            Parameter param = new Parameter(parameterdString);
                            if (!UnitUtil.canConvertBetweenUnits(param.getUnitsString(), getYUnits())) {
                                String unitString = getYUnits();
                                return unitString;
                            }
                        } catch (DataSetIllegalArgumentException e) {
                            String unitString = getYUnits();
                            return unitString;
                        }
                    }
                    // Otherwise the name is the parameter string followed by " (%S) ".
                    parameterdString = parameterdString + " (%S) ";
                    return parameterdString;
                }
            };
            fillFormTSEditor(tableModel, comparisonTimeSeries);
        }

        // The menu item's state decides here, and alwaysEstimateAction keeps it in step with the
        // stored preference.
        boolean missSelected = _estimateMissingMenuItem.getState();
        if (missSelected) {
            provideEstimateMissingAction();
        }
        setDataModified(false);
        _tablePanel.getDataTable().requestFocus();
    }

    /**
     * Installs an empty model over the retrieval span, keeping the previous editable setting, and
     * sets up its columns. It then applies the time zone and replaces the plot with the
     * missing-data card.
     */
    private void selectedBadDataSet(String name, HecTime retrStartTime, HecTime retrEndTime, TimeSeriesTemplate valueTx) throws DataSetTimeSeriesException {
        TableModel oldModel = _tablePanel.getDataTable().getModel();
        if (_mode == 1) {
            // The validation model gets no raw data; valueTx is the template, or null for
            // container metadata.
            VerifyTSDataSetBase tableModel = new VerifyTimeSeriesDataSet(name, retrStartTime.value(), retrEndTime.value(), null, valueTx);
            if (oldModel instanceof VerifyTimeSeriesDataSet) {
                boolean editableData = ((VerifyTimeSeriesDataSet) oldModel).getEditableData();
                tableModel.setEditableData(editableData);
            }
            _tablePanel.getDataTable().setModel(tableModel);
            setupTable();
            setupTableColumnHeaders();

        } else if (_mode == 0) {
            // In mode 0 the editable setting is copied only when the previous model was a
            // validation model.
            VerifyTSDataSetBase tableModel = new TimeSeriesEditorDataSet(name, retrStartTime.value(), retrEndTime.value(), null);
            if (oldModel instanceof VerifyTimeSeriesDataSet) {
                boolean editableData = ((VerifyTimeSeriesDataSet) oldModel).getEditableData();
                tableModel.setEditableData(editableData);
            }

            _tablePanel.getDataTable().setModel(tableModel);
            _tablePanel.setupTSEditorTable(_comparisonDataList, _unitSystem);
            buildPopup();
            _tablePanel.setupTSEditorTableColumnHeaders();
        }
        // Any mode other than 0 and 1 reaches here without a new model and only updates the zone
        // and the plot card.
        updateTimeZone(this);
        _plotPanel.getG2dPanel().setVisible(false);
        _plotPanel.getG2dPanel().clearPanel();
        _plotPanel.showMissingCard();
    }

    /**
     * Installs a validation model and wires the listeners. It shows the rejected, questionable and
     * missing counts and builds the plot data, then selects the first problem row and restores
     * options, precision and comparison visibility before setting up headers last.
     */
    private void fillForm(VerifyTimeSeriesDataSet tableModel, List<TimeSeriesContainer> comparisonTimeSeries) {

        // A null model changes nothing.
        if (tableModel == null) {
            return;
        }

        // The editable setting carries over from the previous validation model.
        TableModel oldModel = _tablePanel.getDataTable().getModel();
        if (oldModel instanceof VerifyTimeSeriesDataSet) {
            boolean editableData = ((VerifyTimeSeriesDataSet) oldModel).getEditableData();
            tableModel.setEditableData(editableData);
        }
        _tablePanel.getDataTable().setModel(tableModel);
        setupTable();

        // Listeners are removed before being added so a model or table that already has them does
        // not get them twice.
        _tablePanel.getDataTable().removeTableChangeListener(VerifyDataDlg.this);
        _tablePanel.getDataTable().addTableChangeListener(VerifyDataDlg.this);

        tableModel.removeTableModelListener(_tableModelListener);
        tableModel.addTableModelListener(_tableModelListener);

        _tablePanel.updateLsm();

        int numRejVal;
        int numQueVal;
        int numMisVal;

        // Counts come from the container utility or from the series statistics, depending on which
        // field the retrieval set.
        if (_tscValue != null) {
            numRejVal = TimeSeriesContainerQualityUtil.getNumberValuesReject(_tscValue);
            numQueVal = TimeSeriesContainerQualityUtil.getNumberValuesQuestion(_tscValue);
            numMisVal = TimeSeriesContainerQualityUtil.getNumberValuesMissing(_tscValue);
        } else {
            // Without any value series, a warning is shown and only the headers are set up;
            // counts, plot and selection keep their old state.
            if (_dataSetTxValue == null) {
                String message = "TimeSeries for value data is null";
                JOptionPane.showConfirmDialog(this, message, "Warning!", JOptionPane.DEFAULT_OPTION,
                        JOptionPane.WARNING_MESSAGE);
                setupTableColumnHeaders();
                return;
            }

            TimeSeriesStatistics statistics = _dataSetTxValue.getTimeSeriesStatistics();
            numRejVal = statistics.getNumberValuesReject();
            numQueVal = statistics.getNumberValuesQuestion();
            numMisVal = statistics.getNumberValuesMissing();
        }
        _detailsPanel.setRejectedCount(numRejVal);
        _detailsPanel.setQuestionableCount(numQueVal);
        _detailsPanel.setMissingCount(numMisVal);
        _detailsPanel.getValuePanel().revalidate();

        // Plot data is built before the selection and comparison controls because they depend on
        // the comparison list it fills.
        buildPlotData(comparisonTimeSeries);

        //set the selected row
        int rowselect = 0;
        // Chooses the first table row with a value whose revised quality is non-zero and not okay,
        // for example a rejected value, and falls back to row 0.
        int[] times = tableModel.getTimes();
        int[] revisedQual = tableModel.getRevisedQuality();
        if (revisedQual != null && revisedQual.length > 0) {
            int qual;
            boolean isOk;
            byte[] bytes = new byte[4];
            for (int i = 0; i < times.length; i++) {
                int valIdx = tableModel.getValueIndex(i);
                // Rows without a value index are padding and are skipped.
                if (valIdx != -1) {
                    qual = revisedQual[valIdx];
                    Quality.getBytes(qual, bytes);
                    // Quality.isOkay reads the four bytes the integer flag is split into.
                    isOk = Quality.isOkay(bytes);
                    // select the first row with a nonzero quality that is not okay
                    if (qual != 0 && !isOk) {
                        rowselect = i;
                        break;
                    }
                }
            }
        }

        // Buttons are initialised after the new model and counts are in place.
        _tablePanel.initializeButtons();

        // The comparison toggles are enabled only when buildPlotData found comparison series.
        int nsize = _comparisonDataList.size();
        boolean tf = (nsize > 0);
        _showComparisonMenuItem.setEnabled(tf);
        _tablePanel.getShowComparisons().setEnabled(tf);

        boolean editableData = tableModel.getEditableData();
        editableDataMenuItem.setSelected(editableData);
        _tablePanel.getEditableData().setSelected(editableData);
        setEditableData(editableData);
        _tablePanel.setSelectedRow(rowselect);

        _tablePanel.setSelectedRow(rowselect);

        // Every new validation model starts with plots scaled to raw data.
        _optScaleToRawMenuItem.setState(true);
        _optScaleToRawMenuItem.setVisible(true);
        _scaleToRawValues = true;

        // No selected precision, or one outside 0 to 6, falls back to 2 decimals.
        int precis = getSelectedPrecision();
        if (precis < 0 || precis > 6) {
            precis = 2;
        }
        setSelectedPrecision(precis);
        // The first fill applies the mode-based visibility once.
        initComponents();

        // Builds the plot from the lists prepared above, with comparisons as currently chosen.
        showComparisonAction();
        // Headers go last because setupTable and the precision change can replace column
        // renderers.
        setupTableColumnHeaders();
    }

    /**
     * Editor counterpart of fillForm. It sets counts to zero and hides the value panel, the
     * editable controls and the scale-to-raw option, and it scans revised quality by index
     * directly for the first problem row.
     */
    private void fillFormTSEditor(TimeSeriesEditorDataSet tableModel, List<TimeSeriesContainer> comparisonTimeSeries) {

        if (tableModel == null) {
            return;
        }
        TableModel oldModel = _tablePanel.getDataTable().getModel();
        if (oldModel instanceof VerifyTimeSeriesDataSet) {
            boolean editableData = ((VerifyTimeSeriesDataSet) oldModel).getEditableData();
            tableModel.setEditableData(editableData);
        }
        // The editor table is configured by the table panel together with the comparison list from
        // the previous plot build.
        _tablePanel.getDataTable().setModel(tableModel);

        _tablePanel.setupTSEditorTable(_comparisonDataList, _unitSystem);
        buildPopup();
        _tablePanel.getDataTable().removeTableChangeListener(VerifyDataDlg.this);
        _tablePanel.getDataTable().addTableChangeListener(VerifyDataDlg.this);

        tableModel.removeTableModelListener(_tableModelListener);
        tableModel.addTableModelListener(_tableModelListener);

        _tablePanel.updateLsm();

        // The editor shows no quality counts, so they are zeroed and the panel holding them is
        // hidden.
        int numRejVal = 0, numQueVal = 0, numMisVal = 0;

        _detailsPanel.setRejectedCount(numRejVal);
        _detailsPanel.setQuestionableCount(numQueVal);
        _detailsPanel.setMissingCount(numMisVal);
        _detailsPanel.getValuePanel().setVisible(false);

        buildPlotData(comparisonTimeSeries);

        //set the selected row
        int rowselect = 0;
        int[] revisedQual = tableModel.getRevisedQuality();
        if (revisedQual != null && revisedQual.length > 0) {
            byte[] bytes = new byte[4];
            boolean isOk;
            // Revised quality is indexed by row here; the first non-zero, not-okay entry is
            // selected, or row 0.
            for (int i = 0; i < revisedQual.length; i++) {
                Quality.getBytes(revisedQual[i], bytes);
                isOk = Quality.isOkay(bytes);
                // select the first row with a nonzero quality that is not okay
                if (revisedQual[i] != 0 && !isOk) {
                    rowselect = i;
                    break;
                }
            }
        }
        _tablePanel.initializeButtons();

        boolean editableData = tableModel.getEditableData();
        editableDataMenuItem.setSelected(editableData);
        _tablePanel.getEditableData().setSelected(editableData);
        setEditableData(editableData);
        // The editor keeps whatever editable setting it has but hides the controls for changing it
        // and for toggling comparisons.
        editableDataMenuItem.setVisible(false);
        _tablePanel.getEditableData().setVisible(false);
        _tablePanel.getShowComparisons().setVisible(false);

        //comparison data
        int nsize = _comparisonDataList.size();
        boolean tf = (nsize > 0);
        _showComparisonMenuItem.setEnabled(tf);
        _tablePanel.getShowComparisons().setEnabled(tf);

        // Scaling to raw does not apply to editor data, so it is switched off and hidden.
        _optScaleToRawMenuItem.setState(false);
        _optScaleToRawMenuItem.setVisible(false);
        _scaleToRawValues = false;

        _tablePanel.setSelectedRow(rowselect);

        _tablePanel.setSelectedRow(rowselect);

        // The first fill of either kind runs the one-time visibility setup.
        initComponents();

        showComparisonAction();
        _tablePanel.setupTSEditorTableColumnHeaders();

    }

    /**
     * Builds a SimpleJTableData from the table with fixed axis labels and an x-axis type of 0.
     */
    SimpleJTableData getVerifyPlotArray() {
        SimpleJTableData sa = new SimpleJTableData();
        sa.xunits = "Date/Time";
        sa.yunits = "cfs";
        sa.setXAxisType(0);
        sa.setData(_tablePanel.getDataTable(), 5, 5);
        return sa;
    }

    /**
     * Builds the plot object list and a matching list of line properties for the current model.
     * Order: the table model, the scroll view data, the interpolation line, then the comparison
     * series. The base list holds only the first three; the with-comparison and colour lists hold
     * whatever addComparisonData leaves in the local lists.
     */
    private void buildPlotData(List<TimeSeriesContainer> comparisonTimeSeries) {
        List<G2dObject> plotVec = new ArrayList<>();
        List<G2dLineProperties> colorVec = new ArrayList<>();
        VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase) _tablePanel.getDataTable().getModel();

        //add the table model data set
        tableModel.setScaleToRawData(_optScaleToRawMenuItem.getState());
        // The table model plots several lines itself, so it takes original, estimate-point and
        // revised properties, plus raw when it has raw data.
        plotVec.add(tableModel);
        G2dLineProperties properties = new G2dLineProperties();
        properties.setLineColor(VerifyTimeSeriesGlyph.ORIGINAL_COLOR);
        colorVec.add(properties);

        //estimate points
        properties = new G2dLineProperties();
        properties.setLineColor(VerifyTimeSeriesGlyph.ESTIMATE_COLOR);
        properties.setDrawLine(false);
        properties.setDrawPoints(true);
        colorVec.add(properties);

        properties = new G2dLineProperties();
        properties.setLineColor(VerifyTimeSeriesGlyph.REVISED_COLOR);
        colorVec.add(properties);

        //raw data line
        double[] rawData = tableModel.getRawData();
        // Raw colour is only added when raw data exists, so later properties shift position when
        // it is absent.
        if (rawData != null) {
            properties = new G2dLineProperties();
            properties.setLineColor(VerifyTimeSeriesGlyph.RAW_COLOR);
            colorVec.add(properties);
        }

        // The scroll view object follows the table's scroll position on the time column.
        if (_scrollViewData == null) {
            _scrollViewData = new ScrollViewData();
        }
        int timeCol = 0;
        _scrollViewData.setData(_tablePanel.getDataTable(), _tablePanel.getScrollPane(), timeCol, tableModel);
        plotVec.add(_scrollViewData);
        properties = new G2dLineProperties();
        properties.setLineColor(VerifyTimeSeriesGlyph.ORIGINAL_COLOR);
        colorVec.add(properties);

        // The shared lists are cleared and refilled in one pass, so a rebuild never mixes the
        // previous data set's objects with the new ones.
        _plotVecWithComparison.clear();
        _plotVec.clear();
        _colorVec.clear();

        //add the interpolation line
        InterpolationLineData ldata = new InterpolationLineData(tableModel);
        plotVec.add(ldata);
        properties = new G2dLineProperties();
        properties.setLineColor(VerifyTimeSeriesGlyph.ESTIMATE_COLOR);
        colorVec.add(properties);

        // The base plot list is captured before comparison data is added to the local lists.
        _plotVec.addAll(plotVec);

        // addComparisonData receives the local lists and returns the comparison objects, which are
        // remembered for visibility toggling.
        List<G2dObject> comparisonData = _plotPanel.addComparisonData(_unitSystem, plotVec, colorVec, comparisonTimeSeries);
        _comparisonDataList.clear();
        _comparisonDataList.addAll(comparisonData);

        _plotVecWithComparison.addAll(plotVec);
        _colorVec.addAll(colorVec);
    }

    /**
     * Single place for the modified flag, which the table panel reaches through the constructor
     * callback.
     */
    private void setDataModified(boolean tf) {
        _dataModified = tf;
    }

    /**
     * Moves the selection to the next flagged row below (+1) or above (-1); any other direction,
     * or a search result outside the table, changes nothing.
     */
    private void nextFlaggedValue(int dir) {
        if (dir != 1 && dir != -1) {
            return;
        }
        boolean searchDown = (dir == 1);
        int currentRow = _tablePanel.getDataTable().getSelectedRow();
        int nrows = _tablePanel.getDataTable().getRowCount();
        VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase) _tablePanel.getDataTable().getModel();

        // The model performs the search from the current selected row.
        int ifound = tableModel.getNextFlaggedValue(currentRow, searchDown);
        if (ifound < 0 || ifound > nrows - 1) {
            return;
        }
        _tablePanel.setSelectedRow(ifound);

    }

    private void exportProperties() {
        writeLocal();
    }

    /**
     * Saves the plot panel's properties to a chosen file, adding ".template" when the name lacks
     * it. The existence check and overwrite prompt apply to the file as chosen.
     */
    private void writeLocal() {
        RMAFilenameFilter plotPropFileFilter = new RMAFilenameFilter("template", "Plot Properties (*.template)");
        JFileChooser chooser = new JFileChooser();
        chooser.addChoosableFileFilter(plotPropFileFilter);
        int state = chooser.showSaveDialog(VerifyDataDlg.this);
        File file = chooser.getSelectedFile();

        //User canceled the file selection
        if (state == JFileChooser.CANCEL_OPTION) {
            // Cancel leaves without writing; approve without a file shows an error.
            return;
        }

        //A null file was selected
        if (file == null && state == JFileChooser.APPROVE_OPTION) {
            JOptionPane.showMessageDialog(VerifyDataDlg.this, "Please select a file!", "File Error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        if (file == null) {
            return;
        }

        //append template suffix if needed
        String path = file.getPath();
        // "plot" becomes "plot.template", while "plot.template" is kept as is.
        if (!path.endsWith(".template")) {
            path = path.concat(".template");
        }

        if (file.exists()) {
            int reply = RMAIO.postYesNoWarning(this, file.getName() + " already exists!\n Do you want to replace it?");
            if (reply == JOptionPane.NO_OPTION) {
                return;
            }
        }

        G2dPanelProp panelProp = _plotPanel.getG2dPanel().getProperties();
        // Writer and buffer close automatically; a write failure is logged, not shown.
        try (FileWriter fileWriter = new FileWriter(path);
             BufferedWriter buffW = new BufferedWriter(fileWriter)) {
            panelProp.writeProperties(buffW);
            buffW.flush();
        } catch (IOException e) {
            LOGGER.atWarning().withCause(e).log("Error writing to " + path);
        }
    }

    /**
     * Reads properties from a template file
     */
    private void importProperties() {
        readLocal();
    }

    /**
     * Reads plot properties from a chosen file, adding ".template" like writeLocal, and applies
     * them to the plot panel.
     */
    private void readLocal() {
        RMAFilenameFilter plotPropFileFilter = new RMAFilenameFilter("template", "Plot Properties (*.template)");
        JFileChooser chooser = new JFileChooser();
        chooser.addChoosableFileFilter(plotPropFileFilter);
        int state = chooser.showOpenDialog(VerifyDataDlg.this);
        File file = chooser.getSelectedFile();

        // Only an explicit cancel returns early before the path is read.
        if (state == JFileChooser.CANCEL_OPTION) {
            return;
        }

        G2dPanelProp panelProp = new G2dPanelProp();
        String path = file.getPath();
        if (!path.endsWith(".template")) {
            path = path.concat(".template");
        }
        // Properties are applied only after a full read; any failure is logged and the plot keeps
        // its current properties.
        try (FileReader fileReader = new FileReader(path);
             BufferedReader buffR = new BufferedReader(fileReader);) {
            panelProp.readProperties(buffR);
            _plotPanel.getG2dPanel().resetProperties(panelProp);
        } catch (Exception e) {
            LOGGER.atWarning().withCause(e).log("Could not read template properties from file: " + path);
        }
    }

    @Override
    public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
        // The plot panel draws the page with the frame title as heading.
        return _plotPanel.print(g, pageFormat, pageIndex, getTitle());
    }

    @Override
    public PageFormat getPageFormat(int pageNum) {

        // Orientation and margins come from the plot's print properties; margins are in inches and
        // multiplied by 72 points per inch.
        PrintProperties printProperties = _plotPanel.getPrintProperties();
        _pageFormat.setOrientation(printProperties.getLayout());
        Margin margin = printProperties.getMargins();

        Paper paper = new Paper();
        // On a default Paper of 612 by 792 points with one-inch margins, the imageable area starts
        // at 72,72 and is 468 by 648.
        double imageableX = margin.getLeftMargin() * 72.0;
        double imageableY = margin.getTopMargin() * 72.0;
        double imageableW = paper.getWidth() - (margin.getLeftMargin() + margin.getRightMargin()) * 72.0;
        double imageableH = paper.getHeight() - (margin.getTopMargin() + margin.getBottomMargin()) * 72.0;

        paper.setImageableArea(imageableX, imageableY, imageableW, imageableH);

        _pageFormat.setPaper(paper);

        return _pageFormat;
    }

    /**
     * Every page is printed by this frame itself.
     */
    @Override
    public Printable getPrintable(int pageNum) {
        return this;
    }

    @Override
    public int getNumberOfPages() {
        // The graph always fits on one page.
        return 1;
    }

    public void copyTable() {
        if (_tablePanel.getDataTable() == null) {
            return;
        }
        _tablePanel.getDataTable().copy();
    }

    public String copyTableHeader() {
        return _tablePanel.copyTableHeader();
    }

    public void copyAll() {
        _tablePanel.copyAll();
    }

    public void copyToClipboard() {
        _plotPanel.copyToClipboard(getTitle());
    }

    public void downArrowKey(ActionEvent e) {
        // When the table has focus, it handles the arrow keys itself; otherwise the selected row
        // moves one down.
        if (!_tablePanel.getDataTable().hasFocus()) {
            int currentRow = _tablePanel.getDataTable().getSelectedRow();
            if (currentRow < _tablePanel.getDataTable().getNumRows()) {
                _tablePanel.setSelectedRow(currentRow + 1);
            }
        }
    }

    /**
     * The row moves up only from rows above 0, and only when the table lacks focus.
     */
    public void upArrowKey() {
        if (!_tablePanel.getDataTable().hasFocus()) {
            int currentRow = _tablePanel.getDataTable().getSelectedRow();
            if (currentRow > 0) {
                _tablePanel.setSelectedRow(currentRow - 1);
            }
        }
    }

    public void altDownArrowKey() {
        nextFlaggedValue(1);
    }

    public void altUpArrowKey() {
        nextFlaggedValue(-1);
    }

    //Inner classes
    class SymWindow extends WindowAdapter {
        /**
         * Only closing events from this frame reach the save-and-close logic.
         */
        public void windowClosing(WindowEvent event) {
            Object object = event.getSource();
            if (object == VerifyDataDlg.this) {
                VerifyDataDlg_WindowClosing(event);
            }
        }

        @Override
        public void windowOpened(WindowEvent event) {
            // Focus is requested after the window opens, so arrow keys and typing go to the table
            // at once.
            SwingUtilities.invokeLater(() -> {
                _tablePanel.getDataTable().requestFocus();
                _tablePanel.getDataTable().requestDefaultFocus();
            });
        }
    } // symWindow

    /**
     * A radio menu item that remembers the decimal count it stands for, so the selected item maps
     * straight to a table precision.
     */
    private static class PrecisionJRadioButtonMenuItem extends JRadioButtonMenuItem {
        int _precision;

        public PrecisionJRadioButtonMenuItem(String s, int precis) {
            super(s);
            _precision = precis;
        }

        public int getPrecision() {
            return _precision;
        }
    }

    /**
     * Centres quality cells and gives each the model's tooltip for that cell.
     */
    private static final class QualityTableCellRenderer extends AlignTableCellRenderer {
        private QualityTableCellRenderer() {
            super(SwingConstants.CENTER);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Component retval = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            if (retval instanceof JComponent) {
                TableModel model = table.getModel();
                // The tooltip is wrapped in html tags so the model's markup is rendered; other
                // model types get no tooltip.
                if (model instanceof VerifyTSDataSetBase) {
                    String tooltip = ((VerifyTSDataSetBase) model).getToolTipText(row, column);
                    ((JComponent) retval).setToolTipText("<html>" + tooltip + "</html>");
                }
            }
            return retval;
        }
    }

    /**
     * Menu action that sets the split orientation, stores it in the options, and keeps the divider
     * inside the allowed range.
     */
    private class SwapViewAction extends AbstractAction {

        private final int _splitMode;

        public SwapViewAction(int splitMode) {
            super(splitMode == JSplitPane.HORIZONTAL_SPLIT ? "Horizontal Layout" : "Vertical Layout");
            _splitMode = splitMode;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The orientation is applied before it is saved, so the next window opens with the
            // same layout.
            _splitPane.setOrientation(_splitMode);
            _options.setSplitPaneMode(_splitMode);

            // adjust divider location so components have appropriate size(s)
            int loc = _splitPane.getDividerLocation();
            // After reorienting, the old divider position is clamped: with limits 50 to 600, a
            // location of 700 becomes 600.
            int minLoc = _splitPane.getMinimumDividerLocation();
            int maxLoc = _splitPane.getMaximumDividerLocation();
            if (loc < minLoc) {
                loc = minLoc;
            } else if (loc > maxLoc) {
                loc = maxLoc;
            }
            _splitPane.setDividerLocation(loc);
        }
    }

}// end of VerifyDataDlg class

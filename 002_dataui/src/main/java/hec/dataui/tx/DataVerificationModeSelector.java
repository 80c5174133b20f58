/*
 * A modal dialog lets the user pick which data to validate, in one of two modes. In "Icons" mode
 * the data comes from the data sources passed in; in "List" mode it comes from a selection file
 * chosen in a combo box. Display options cover trimming to the time window and which quality flags
 * to show. The constructor builds the controls, wires the listeners, fills the combo, restores
 * saved choices from Preferences and then selects a mode; selecting a mode fires a change listener
 * that loads that mode's data. When one mode has nothing to offer, its initializer clicks the
 * other button. After OK or Cancel hides the dialog, a caller reads getCanceled and
 * getDataSourceList, which builds or finishes the DataSourceList from the controls' state.
 */
package hec.dataui.tx;

import com.google.common.flogger.FluentLogger;

import hec.heclib.util.HecTime;
import hec.io.DssManagerBridge;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.TimeZone;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;

import mil.peldaren.usace.hec.metadata.constants.NumericalConstants;

import rma.services.ServiceLookup;
import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.util.RMAIO;

/**
 *
 * Allows user to choose which data to verify using the popup dialog. The
 * allowable options include choosing from list of 'alias' icons the program can
 * infer from the DataSourceMap parameter, or choosing data from a selection file.
 *
 */
public class DataVerificationModeSelector extends RmaJDialog
{
    private static final long serialVersionUID = 5142253137065247738L;
    private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

    /**
     * Used as the dialog title by buildComponents; it is public, static and not final, so a change
     * affects dialogs built afterwards.
     */
    public static String _programName = "Select Data Validation Sets";

    /**
     * Selection files shown in the combo box; null or empty means list mode has nothing to offer.
     */
    private final List<Path>							 _fileIdentifiers;
    /**
     * Set true by cancelPressed, which runs for the Cancel button and for closing the window;
     * nothing resets it afterwards.
     */
    private boolean                                      _canceled = false;
    /**
     * Data sources for icon mode; initAdHocModeDataSourceList copies every entry into
     * _dataSourceList each time that mode is chosen.
     */
    private final List<DataSource> _dataSourcesMap;
    private final DssManagerBridge _dssManagerBridge;
    private final DssManagerBridge _dssRemoteManagerBridge;
    private final Preferences _preferences;
    private final HecTime _startTime;
    private final HecTime _endTime;
    /**
     * Not final because the constructor replaces a null argument with the display time zone, or
     * with UTC when the display service gives none.
     */
    private TimeZone _timeZone;
    private final JFrame                                 _parent;
    private ButtonGroup                                  _listButtonGroup;
    private JRadioButton                                 _adHocModeJRadioButton;
    private JRadioButton                                 _listModeJRadioButton;
    private JComboBox<Path>				                 _selectionList;
    private JCheckBox                                    _showComparisons;
    private ButtonGroup                                  _displayButtonGroup;
    private JRadioButton                                 _displayAllLocs;
    private JRadioButton                                 _displaySpecificLocs;
    private JCheckBox                                    _showQuestionable;
    private JCheckBox                                    _showMissing;
    private JCheckBox                                    _showRejected;
    /**
     * Starts as an empty ValidationDataSourceList that icon mode fills; in list mode
     * getDataSourceList replaces it with one built from the chosen file.
     */
    private DataSourceList _dataSourceList;
    private JCheckBox                                    _showFullTimeWindow;

    /**
     * Constructs an candidate data chooser.
     *
     * @param parent frame
     * @param startTime beginning of time window
     * @param endTime end of time window
     * @param timezone for this window
     * @param dataSourcesMap data sources for icon mode
     * @param fileList list of file identifiers
     * @param listMode true/false 
     * @param preferences prefs
     * @param managerBridge local DSS manager bridge
     * @param remoteManagerBridge remote DSS manager bridge
     */
    public DataVerificationModeSelector(final JFrame parent, final HecTime startTime,
                    final HecTime endTime, final TimeZone timezone, final List<DataSource> dataSourcesMap,
							final List<Path> fileList, final boolean listMode, final Preferences preferences,
                            DssManagerBridge managerBridge, DssManagerBridge remoteManagerBridge )
    {
        // Passing true makes the dialog modal, so setVisible(true) blocks the caller until OK or
        // Cancel hides it.
        super(parent, true);
        _dssManagerBridge = managerBridge;
        _dssRemoteManagerBridge = remoteManagerBridge;
        _parent = parent;
        _preferences = preferences;
        _dataSourcesMap = dataSourcesMap;
        _fileIdentifiers = fileList;
        _startTime = startTime;
        _endTime = endTime;
        _timeZone = timezone;
        if (_timeZone == null)
        {
            _timeZone = ServiceLookup.getTimeZoneDisplayService().getDisplayTimeZone()
                    .orElse(NumericalConstants.UTC_TZ);
        }

        // Built before the listeners so that the mode listener, which fires when a radio button is
        // selected further down, has a list to clear and fill.
        _dataSourceList = new ValidationDataSourceList(startTime, endTime, _timeZone, preferences);
        // The order matters. Listeners must exist before initToProperties selects a display
        // button, so the quality-flag checkboxes get enabled or disabled to match.
        // fillSelectionList must run before initToProperties so the saved list path can be matched
        // against the combo's entries.
        buildComponents();
        initListeners();
        fillSelectionList();
        initToProperties();
        // Rejects input where both the file list and the data sources are null or empty, since
        // neither mode could then supply data.
        if (fileList == null || fileList.isEmpty() )
        {
            if (dataSourcesMap == null || dataSourcesMap.isEmpty())
            {
                throw new IllegalArgumentException("Must have file identifiers or nodes.");
            }
        }

        // With data sources but no files, only icon mode can work, so both mode buttons and the
        // combo are hidden. With no data sources, only the Icons button is hidden and disabled.
        // With both present, every control stays visible.
        if (dataSourcesMap != null && !dataSourcesMap.isEmpty())
        {
            if (fileList == null || fileList.isEmpty())
            {
                _listModeJRadioButton.setVisible(false);
                _selectionList.setVisible(false);
                _adHocModeJRadioButton.setVisible(false);
                _listModeJRadioButton.setEnabled(false);

            }
        }
        else
        {
            _adHocModeJRadioButton.setVisible(false);
            _adHocModeJRadioButton.setEnabled(false);
        }

        // Example: listMode true with two files in the combo selects List, while listMode true
        // with an empty combo, or listMode false, selects Icons. Either selection fires the mode
        // listener, and if Icons is chosen with no data sources its initializer clicks List
        // instead.
        if (listMode && _selectionList.getItemCount() > 0)       // previous selected default
        {
            _listModeJRadioButton.setSelected(true);
        }
        else
        {
            _adHocModeJRadioButton.setSelected(true);
        }
        // Packs after the last visibility changes so the hidden controls take no space in the
        // layout.
        pack();
        if (_parent != null)
        {
            setLocationRelativeTo(_parent);
        }
    }

    /**
     * Builds the components for this dialog
     */
    private void buildComponents()
    {
        getContentPane().setLayout(new GridBagLayout());
        setLocation();
        setTitle(_programName);
        // radio buttons
        GridBagConstraints gbc;
        _listButtonGroup = new ButtonGroup();
        _adHocModeJRadioButton = new JRadioButton("Icons");
        _adHocModeJRadioButton.setMnemonic('A');
        _listButtonGroup.add(_adHocModeJRadioButton);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = RmaInsets.INSETS5500;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        getContentPane().add(_adHocModeJRadioButton, gbc);

        _listModeJRadioButton = new JRadioButton("List");
        _listModeJRadioButton.setMnemonic('L');
        _listButtonGroup.add(_listModeJRadioButton);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.insets = RmaInsets.INSETS5500;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        getContentPane().add(_listModeJRadioButton, gbc);

        // list select label
        JLabel selListLabel = new JLabel("Selection List");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.insets = RmaInsets.insets(5,10,0,0);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        getContentPane().add(selListLabel, gbc);

        _selectionList = new JComboBox<>();
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.weightx = 1.0;
        gbc.insets = RmaInsets.INSETS5555;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        getContentPane().add(_selectionList, gbc);

        JPanel displayOptionsPanel = new JPanel(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        // Grid row 3 is left empty; the options panel sits in row 4, spans both columns and takes
        // the spare space because its weights are 1.
        gbc.gridy = 4;
        gbc.gridwidth = 2;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.insets = RmaInsets.insets(10,5,5,5);
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        getContentPane().add(displayOptionsPanel, gbc);
        displayOptionsPanel.setBorder(new TitledBorder("Display Options"));

        _showFullTimeWindow = new JCheckBox("Show Data For Full Time Window");
        _showFullTimeWindow.setMnemonic('T');
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = RmaInsets.INSETS5500;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        displayOptionsPanel.add(_showFullTimeWindow, gbc);

        _showComparisons = new JCheckBox("Show Comparisons");
        _showComparisons.setMnemonic('C');
        // Hidden, yet its state is still restored from Preferences, and saveProperties stores true
        // for it regardless of its state.
        _showComparisons.setVisible(false);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.insets = RmaInsets.INSETS5500;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        displayOptionsPanel.add(_showComparisons, gbc);

        _displayButtonGroup = new ButtonGroup();
        _displayAllLocs = new JRadioButton("Display All Locations");
        _displayAllLocs.setMnemonic('D');
        _displayButtonGroup.add(_displayAllLocs);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.insets = RmaInsets.INSETS5500;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        displayOptionsPanel.add(_displayAllLocs, gbc);

        _displaySpecificLocs = new JRadioButton("Display Locations With Specific Quality Flags");
        _displaySpecificLocs.setMnemonic('F');
        _displayButtonGroup.add(_displaySpecificLocs);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.insets = RmaInsets.INSETS5500;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        displayOptionsPanel.add(_displaySpecificLocs, gbc);

        JPanel showPanel = new JPanel(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 4;
        gbc.gridwidth = 2;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.insets = RmaInsets.insets(10,5,5,5);
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        displayOptionsPanel.add(showPanel, gbc);

        _showQuestionable = new JCheckBox("Questionable");
        _showQuestionable.setMnemonic('Q');
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = RmaInsets.INSETS5500;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        showPanel.add(_showQuestionable, gbc);

        _showMissing = new JCheckBox("Missing");
        _showMissing.setMnemonic('M');
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.insets = RmaInsets.INSETS5500;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        showPanel.add(_showMissing, gbc);

        _showRejected = new JCheckBox("Rejected");
        _showRejected.setMnemonic('R');
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.insets = RmaInsets.INSETS5500;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        showPanel.add(_showRejected, gbc);

        // OK (8) and Cancel (4) buttons
        ButtonCmdPanel okApplyCancel = new ButtonCmdPanel(12);
        // The panel reports the pressed button by event id: 8 runs okPressed and 4 runs
        // cancelPressed, the two values that sum to the 12 passed above. Any other id is ignored.
        okApplyCancel.addCmdPanelListener(event ->
        {
            int exitId = event.getID();
            if (exitId == 8)
            {
                okPressed();
            }
            else if (exitId == 4)
            {
                cancelPressed();
            }
        });
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 5;
        gbc.gridwidth = 2;
        gbc.insets = RmaInsets.INSETS5555;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        getContentPane().add(okApplyCancel, gbc);
    }

    /**
     * Returns the data source list for the chosen mode
     * @return data source list, or null if list mode has no list file selected
     */
    public DataSourceList getDataSourceList()
    {
        if (_listModeJRadioButton.isSelected())
        {
            // The combo's model holds only the Path values set by fillSelectionList, so the
            // selected item is cast to Path; it is null when the combo is empty.
            Path selectedList = (Path) _selectionList.getSelectedItem();
            if (selectedList == null)
            {
                RMAIO.postError(_parent,"List Mode was chosen without specifying a Pre-Selected List File.");
                return null;
            }
            // The wait cursor goes on the glass pane of the dialog's owner window when that window
            // is a RootPaneContainer, and otherwise on this dialog's own. Making the glass pane
            // visible lets the cursor show over the whole window while the list is built.
            RootPaneContainer root = SwingUtilities.getWindowAncestor(this) instanceof RootPaneContainer
                    ? (RootPaneContainer) SwingUtilities.getWindowAncestor(this) : this;
            root.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            root.getGlassPane().setVisible(true);
            // Builds a fresh list from the chosen selection file on every call, reading through
            // the local and remote DSS bridges; this replaces whatever icon mode had put in
            // _dataSourceList.
            _dataSourceList = new ValidationDataSourceList(_startTime, _endTime, _timeZone, _preferences,
                    selectedList, _dssManagerBridge, _dssRemoteManagerBridge);
            // Trim is the inverse of the full-time-window checkbox: checked means the data is not
            // trimmed.
            _dataSourceList.setTrim(!_showFullTimeWindow.isSelected());
            root.getGlassPane().setCursor(Cursor.getDefaultCursor());
        }
        else
        {
            RootPaneContainer root = SwingUtilities.getWindowAncestor(this) instanceof RootPaneContainer
                    ? (RootPaneContainer) SwingUtilities.getWindowAncestor(this) : this;
            root.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            root.getGlassPane().setVisible(true);
	        // Icon mode reuses the list filled by initAdHocModeDataSourceList when Icons was
	        // selected, and only sets trim and normalizes it here.
	        _dataSourceList.setTrim(!_showFullTimeWindow.isSelected());
            _dataSourceList.normalize();
            root.getGlassPane().setCursor(Cursor.getDefaultCursor());
        }
        // Returns the object the field holds, so a later list-mode call replaces the field but not
        // a list the caller already has.
        return _dataSourceList;
    }

    /**
     * Prepares the data source list for list mode
     */
    void initListModeDataSourceList()
    {
        // With no selection files there is nothing to choose, so Icons is clicked instead; that
        // click fires the mode listener again, which then loads the data sources.
        if (_selectionList.getItemCount() < 1)
        {
            _adHocModeJRadioButton.doClick();
            return;
        }
        // Only enables the combo; the list itself is built later by getDataSourceList from
        // whichever file is then selected.
        _selectionList.setEnabled(true);
    }

    /**
     * Prepares the data source list for ad-hoc mode
     */
    void initAdHocModeDataSourceList()
    {
        // With no data sources this falls back to List by clicking it. The constructor has already
        // required a non-empty file list in that case, so the two fallbacks cannot keep clicking
        // each other.
        if (_dataSourcesMap == null || _dataSourcesMap.size() < 1)
        {
            _listModeJRadioButton.doClick();
            return;
        }
		  // A ChangeListener on a radio button fires for several model changes, such as armed,
		  // pressed, rollover and selected, so this can run many times while Icons stays selected.
		  // Clearing before adding makes each run rebuild the list rather than append to it.
		  _dataSourceList.clear();
        _dataSourcesMap.forEach(_dataSourceList::add);
    }

    /**
     * Initializes all listeners to components
     */
    void initListeners()
    {
        // One listener serves both mode buttons and acts on whichever is selected, not on which
        // one changed.
        ChangeListener modeListener = e ->
        {
            if (_listModeJRadioButton.isSelected())
            {
                initListModeDataSourceList();
            }
            else if (_adHocModeJRadioButton.isSelected())
            {
                initAdHocModeDataSourceList();
            }
        };
        _adHocModeJRadioButton.addChangeListener(modeListener);
        _listModeJRadioButton.addChangeListener(modeListener);

        // Enables the three quality-flag checkboxes only while "Display Locations With Specific
        // Quality Flags" is selected; their checked state is kept while they are disabled.
        ChangeListener displayListener = e ->
        {
            boolean tf = _displaySpecificLocs.isSelected();
            if (tf)
            {
                _showQuestionable.setEnabled(true);
                _showRejected.setEnabled(true);
                _showMissing.setEnabled(true);
            }
            else
            {
                _showQuestionable.setEnabled(false);
                _showRejected.setEnabled(false);
                _showMissing.setEnabled(false);
            }
        };
        _displaySpecificLocs.addChangeListener(displayListener);
        _displayAllLocs.addChangeListener(displayListener);
        // Closing the window from its title bar counts as Cancel: _canceled is set and nothing is
        // saved.
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                cancelPressed();
            }
        });
        registerEscapeKey(true);
        registerEnterKey(true);
    }

    /**
     * Get the properties and set up this dialog
     */
    void initToProperties()
    {
        {
            String listname = null;
            if (_preferences != null)
            {
                // Reads the stored path string of the last list used; saveProperties writes it
                // only when List was chosen.
                listname = _preferences.get("Selection List", "");
            }
            if(listname != null)
            {
                // The combo is not editable, so setSelectedItem selects the path only if an equal
                // Path is among the file identifiers; otherwise the current selection, normally
                // the first file, stays.
                Path path = Paths.get(listname);
                _selectionList.setSelectedItem(path);
            }
        }
        {
            String displayMode = null;
            if (_preferences != null)
            {
                // The stored value is one of the two radio labels written by saveProperties
                // through getDisplay; a string matching neither leaves both buttons unselected.
                displayMode = _preferences.get("Display Mode", "Display All Locations");
            }
            if(displayMode != null)
            {
                if (displayMode.equals("Display All Locations"))
                {
                    _displayAllLocs.setSelected(true);
                }
                else if (displayMode.equals("Display Locations With Specific Quality Flags"))
                {
                    _displaySpecificLocs.setSelected(true);
                }
            }

            else
            {
                // Reached only without Preferences. In that case the quality-flag mode is chosen,
                // whereas with Preferences the default is all locations.
                _displaySpecificLocs.setSelected(true);
            }

        }
        // Every checkbox defaults to checked, both when there are no Preferences and when a key is
        // absent.
        boolean bShowC = true;
        boolean bShowQ = true;
        boolean bShowR = true;
        boolean bShowM = true;
        boolean bShowFull = true;

        if (_preferences != null)
        {
            bShowC = _preferences.getBoolean("Show Comparisons", true);
            bShowQ = _preferences.getBoolean("Questionable", true);
            bShowR = _preferences.getBoolean("Rejected", true);
            bShowM = _preferences.getBoolean("Missing", true);
            bShowFull = _preferences.getBoolean("FullTimeWindow", true);
        }
        _showComparisons.setSelected(bShowC);
        _showQuestionable.setSelected(bShowQ);
        _showMissing.setSelected(bShowM);
        _showRejected.setSelected(bShowR);
        _showFullTimeWindow.setSelected(bShowFull);
    }

    /**
     * Save the setting of this dialog to the properties
     */
    void saveProperties()
    {
        // The list path is saved only in list mode, so choosing Icons keeps the previously saved
        // list.
        if (_listModeJRadioButton.isSelected())
        {
            Object o = _selectionList.getSelectedItem();
            if (o != null && (_preferences != null))
            {
                _preferences.put("Selection List", o.toString());
            }
        }
        String value = getDisplay();
        if (_preferences != null)
        {
            _preferences.put("Display Mode", value);
            // Written as true whatever the hidden checkbox holds.
            _preferences.putBoolean("Show Comparisons", true);
            _preferences.putBoolean("Questionable", _showQuestionable.isSelected());
            _preferences.putBoolean("Rejected", _showRejected.isSelected());
            _preferences.putBoolean("Missing", _showMissing.isSelected());
            _preferences.putBoolean("FullTimeWindow", _showFullTimeWindow.isSelected());

            // Flush pushes the values to the backing store. A failure is only logged at fine
            // level, so OK still closes the dialog.
            try {
                _preferences.flush();
            } catch (BackingStoreException e) {
                LOGGER.atFine().withCause(e).log("Error saving data filtering selection options to preferences");
            }
        }
    }

    /**
     * Fill the Selection List with file identifiers.
     */
    void fillSelectionList()
    {
        if (_fileIdentifiers != null)
        {
            // The combo's entries are the Path objects themselves, so getSelectedItem returns a
            // Path and the renderer below changes only the shown text. With null identifiers the
            // combo keeps its empty default model.
            _selectionList.setModel(new DefaultComboBoxModel<>(_fileIdentifiers.toArray(new Path[0])));

            _selectionList.setRenderer(new DefaultListCellRenderer()
            {
                @Override
                public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                        boolean isSelected, boolean cellHasFocus)
                {
                    JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                    if (value instanceof Path)
                    {
                        Path path = (Path) value;
                        String fileName = path.getFileName().toString();
                        // Shows the file name without its last extension: "flows.txt" shows as
                        // "flows" and "set.v2.lst" as "set.v2". A name with no dot, or whose only
                        // dot is its first character, as in ".list", is shown whole.
                        int extensionIndex = fileName.lastIndexOf('.');
                        label.setText(extensionIndex > 0 ? fileName.substring(0, extensionIndex) : fileName);
                    }
                    return label;
                }
            });
        }
    }

    /**
     * Returns whether the dialog has been cancelled
     *
     * @return cancelled boolean
     */
    public boolean getCanceled()
    {
        // True after Cancel or closing the window; false after OK.
        return _canceled;
    }

    /**
     *
     * @return the string corresponding to display options
     */
    public String getDisplay()
    {
        if(_displayAllLocs.isSelected())
            return "Display All Locations";

        if(_displaySpecificLocs.isSelected())
            return "Display Locations With Specific Quality Flags";

        return null;
    }

    public void okPressed()
    {
        saveProperties();
        // Saving comes before hiding, so Preferences already hold the choices when the modal call
        // returns to the caller.
        setVisible(false);
    }

    public void cancelPressed()
    {
        // The flag is set before hiding, so it is already true when the modal setVisible call
        // returns.
        _canceled = true;
        setVisible(false);
    }
}

package hec.plugins.usgs;

import com.google.common.flogger.FluentLogger;

import hec.dssgui.ObservableClass;
import hec.dssgui.plugins.common.ProgressDialog;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.awt.CardLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observer;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableRowSorter;

import org.opendcs.usgs.waterdata.SiteTypes;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.util.RMAFilenameFilter;

/**
 * Swing panel for choosing a DSS file, measurement type, site type, date window and stations, then
 * running UsgsDataRetrieval. It runs inline when scripted and under a ProgressDialog otherwise.
 */
public class UsgsControlPanel extends JPanel
{
	private final static FluentLogger LOGGER = FluentLogger.forEnclosingClass();

	/**
	 * These strings serve as both the combo items and the CardLayout card names. The literal names
	 * used when the cards are added in buildControls must stay identical to them, or
	 * dataTypeComboAction shows no card.
	 */
	public static final String DAILY_DATA_TYPE = "Daily";
	public static final String INSTANTANEOUS_DATA_TYPE = "Instantaneous (15-min, hourly)";
	public static final String ANNUAL_PEAK_FLOWS_DATA_TYPE = "Annual Peak Data";

	/**
	 * These are the mode codes passed to retrieve and stored in the table model. Mode 0 is set by
	 * clearTable and means the table holds no mode. UNDEF comes back for unknown type strings, and
	 * setRetrievalMode ignores it.
	 */
	public static final int DAILY = 1;
	public static final int PEAK = 4;
	public static final int INSTANTANEOUS = 6;

	public static final int UNDEF = -1;

	public static String _optionTitle = "USGS Data Retrieval";

	protected StationTable _stationTable;
	private JTextField _fileNameTxt;
	private JComboBox<String> _measurementTypeCombo;
	private JComboBox<SiteTypes.SiteType> _siteTypeCombo;
	
	private UsgsDateField _startDateFld;
	private UsgsDateField _endDateFld;
	protected JCheckBox _porCheckBox;
	private UsgsDateField _instStartDateFld;
	private UsgsDateField _instEndDateFld;
	protected JCheckBox _instPorCheckBox;

	protected JPanel _dailyPanel;
	protected JPanel _instPanel;
	protected JPanel _annualPanel;

	protected UsgsTableModel _stationTableModel;
	private ProgressDialog _progressDialog;

	protected JButton _selectAllButton;

    protected JButton _deSelectAllButton;

    protected JButton _availableDatesButton;

    protected JButton _getDataButton;
    protected JButton _selectDssButton;

    private boolean _startedFromDssVue;
    private Frame _parent;
    private Frame _app;
    
    protected ObservableClass _observer;
    private JPanel _cardPanel;
    private JButton _getStationIdsButton;
    private JButton _clearButton;
    private JLabel _stateLabel;
    
    /**
     * Set true only by a successful retrieval. It is reset only at the start of a scripted
     * retrieveData.
     */
    protected boolean _dataRetrieved = false; 
    public boolean getDataRetrieved(){return _dataRetrieved;}

    protected JPanel _topPanel;

	/**
	 * When true, retrieval runs on the calling thread and readiness warnings are only logged.
	 */
	protected boolean _scripted = false;
	
	public UsgsControlPanel(boolean startedFromDssVue, Frame app)
	{
		super(new GridBagLayout());
		setup(startedFromDssVue, app, null);
	}

	public UsgsControlPanel(boolean startedFromDssVue, Frame app, Frame parent)
	{
		super(new GridBagLayout());
		setup(startedFromDssVue, app, parent);
	}

	/**
	 * buildControls must run before addListeners, which attaches to the fields it creates.
	 * _observer is null until the last step, so addObserver and removeObserver guard against it.
	 */
	protected void setup(boolean startedFromDssVue, Frame app, Frame parent)
	{
		_app = app;
		_parent = parent;
		_startedFromDssVue = startedFromDssVue;

		buildControls();
		addListeners();

		_observer = new ObservableClass();
	}

	protected void buildControls()
	{
		JPanel filePanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		// The file panel is left out when started from DssVue, but its text field is still built,
		// so getFilename and setFileName keep working and return the hidden field's text.
		if (!_startedFromDssVue) add(filePanel, gbc);

		JLabel label = new JLabel("DSS File:");
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		filePanel.add(label, gbc);

		// Text Field displaying filename.
		_fileNameTxt = new JTextField();
		gbc.weightx = 1.0;
		gbc.gridx++;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		filePanel.add(_fileNameTxt, gbc);

		_selectDssButton = new JButton("...");
		_selectDssButton.setToolTipText("Pick DSS File");

		gbc.weightx = 0.0;
		gbc.gridx++;
		gbc.insets = RmaInsets.insets(4, 0, 0, 5);
		gbc.fill = GridBagConstraints.NONE;
		filePanel.add(_selectDssButton, gbc);



		_topPanel = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = RmaInsets.INSETS0000;
		add(_topPanel, gbc);

		label = new JLabel("Measurement Type:");
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_topPanel.add(label, gbc);

		String[] _dataTypes = createDataTypes();
		_measurementTypeCombo = new JComboBox<>(_dataTypes);
		label.setLabelFor(_measurementTypeCombo);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 0.1;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_topPanel.add(_measurementTypeCombo, gbc);

		label = new JLabel("Site Type:");
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_topPanel.add(label, gbc);
		
		_siteTypeCombo = new JComboBox<SiteTypes.SiteType>(SiteTypes.getSiteTypes().toArray(new SiteTypes.SiteType[0]));
		setSiteType("ST");
		
		label.setLabelFor(_siteTypeCombo);
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.weightx = 0.1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_topPanel.add(_siteTypeCombo, gbc);
		
		_cardPanel = new JPanel(new CardLayout());
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridheight = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_topPanel.add(_cardPanel, gbc);

		// DAILY panel
		_startDateFld = new UsgsDateField();
		_endDateFld = new UsgsDateField();
		_porCheckBox = new JCheckBox("Retrieve Period of Record");
		_dailyPanel = buildDailyPanel(_startDateFld,_endDateFld,_porCheckBox);
		_cardPanel.add("Daily",_dailyPanel);

		// INSTANTANEOUS panel
		_instStartDateFld = new UsgsDateField();
		_instEndDateFld = new UsgsDateField();
		_instPorCheckBox = new JCheckBox("Retrieve Period of Record");
		_instPanel = buildDailyPanel(_instStartDateFld,_instEndDateFld,_instPorCheckBox);
		_cardPanel.add("Instantaneous (15-min, hourly)",_instPanel);
		// Hidden, so instantaneous retrieval uses the date fields unless code selects this box.
		// When it is unchecked, both dates must parse or retrieveData warns and stops.
		_instPorCheckBox.setVisible(false);

		_annualPanel = new JPanel();
		_cardPanel.add("Annual Peak Data",_annualPanel);

		_getStationIdsButton = new JButton("Get USGS Station ID's by State");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(15, 5, 0, 5);
		_topPanel.add(_getStationIdsButton,gbc);
		
		// A single space keeps the label's height in the layout before a state is shown.
		_stateLabel = new JLabel(" ");
		gbc.gridx = 2;
		gbc.gridy = 4;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(15, 5, 0, 5);
		_topPanel.add(_stateLabel,gbc);
		
		_clearButton = new JButton("Clear Table");
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 4;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(15, 5, 0, 13);
		_topPanel.add(_clearButton,gbc);
		
		JLabel gmtLabel = new JLabel("Data will be in GMT");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(10, 5, 0, 5);
		_topPanel.add(gmtLabel,gbc);

		JPanel tablePanel = new JPanel();
		tablePanel.setLayout(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(2, 5, 2, 5);
		add(tablePanel, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);

		// columns:
		// data Import
		// Usgs Station Id
		// A Part
		// B Part
		// F Part
		// available start
		// available end
		createTable(tablePanel, gbc);

		JPanel buttonPanel = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 5;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.insets = new Insets(2, 5, 2, 5);
		add(buttonPanel, gbc);

		// Get Data button
		_getDataButton = new JButton("Import");
		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.insets = new Insets(0, 5, 0, 5);
		gbc.fill = GridBagConstraints.NONE;		
		buttonPanel.add(_getDataButton,gbc);

		// Select All button
		_selectAllButton = new JButton("Select All");
		gbc.gridy = 0;
		gbc.gridx = 1 ;
		gbc.fill = GridBagConstraints.NONE;	
		gbc.anchor = GridBagConstraints.NORTHWEST;
		buttonPanel.add(_selectAllButton,gbc);

		// DeSelect All button
		_deSelectAllButton = new JButton("Unselect All");
		gbc.fill = GridBagConstraints.NONE;	
		gbc.gridx = 2 ;
		buttonPanel.add(_deSelectAllButton, gbc);
		
		// Available Dates button
		_availableDatesButton = new JButton("Show Available Dates");
		gbc.fill = GridBagConstraints.NONE;	
		gbc.gridx = 3 ;
		buttonPanel.add(_availableDatesButton,gbc);

		buttonPanel = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 6;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(2, 5, 2, 5);
		add(buttonPanel, gbc);
	}

	/**
	 * Make swing gui components for daily data or instant data.
	 * @param startDate start date field
	 * @param endDate end date field
	 * @param porCheckBox Retrieve entire periode of record (PoR)?
	 * @return populate panel
	 */
	protected JPanel buildDailyPanel(UsgsDateField startDate, UsgsDateField endDate, JCheckBox porCheckBox)
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		JLabel label = new JLabel("Start Date:");
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(0, 5, 0, 5);
		panel.add(label, gbc);

		gbc.gridx++;
		gbc.weightx = 0.1;
		gbc.fill = GridBagConstraints.NONE;
		panel.add(startDate, gbc);

		label = new JLabel("End Date:");
		gbc.gridx++;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		panel.add(label, gbc);
		
		gbc.gridx++;
		gbc.weightx = 0.1;
		gbc.weighty = 0.01;
		gbc.fill = GridBagConstraints.NONE;
		panel.add(endDate, gbc);

		gbc.gridx++;
		gbc.weightx = 1.0;
		gbc.weighty = 0.01;
		gbc.fill = GridBagConstraints.NONE;
		
		panel.add(new JLabel(""), gbc);

		GridBagConstraints gbc1 = new GridBagConstraints();
		gbc1.gridx = 0;
		gbc1.gridy = 1;
		gbc1.weightx = 0.1;
		gbc1.weighty = 0.01;
		gbc1.fill = GridBagConstraints.NONE;
		gbc1.anchor = GridBagConstraints.NORTHWEST;
		gbc1.gridwidth = 2;
		gbc1.insets = RmaInsets.insets(5, 5, 5, 5);
		panel.add(porCheckBox, gbc1);
		
		

		return panel;
	}

	protected void createTable(JPanel panel, GridBagConstraints gbc)
	{
		StationTableImpl table = new StationTableImpl(this);

		// The header array, the flag array, colWidths and the alignment indices below all assume
		// these seven columns in this order. Keep them in step when adding a column.
		_stationTableModel = new UsgsTableModel(new String[]
			{
				"Import\nData", "USGS\nStation ID's", "Basin Name\n(A Part)", "Location\n(B Part)", "Other Qualifier\n(F Part)", "Available\nStart", "Available\nEnd"
			},
			new boolean[] {true, true, true, true, true, false, false});

		table.setModel(_stationTableModel);

		table.setRowSelectionAllowed(false);
		table.setColumnSelectionAllowed(false);
		table.setCheckBoxCellEditor(0);

		// The table starts with three blank rows and the current combo mode, so the mode is
		// nonzero until clearTable runs.
		_stationTableModel.setNumRows(3);
		_stationTableModel.setMode(getRetrievalMode());

		table.setAddRemoveEnabled(true);
		int[] colWidths = new int[] {70, 80, 120, 200, 100, 90, 90};
		table.setColumnWidths(colWidths);

		table.setMlHeaderRenderer();
		table.setHorizontalAlignment(SwingConstants.CENTER, 1);
		table.setHorizontalAlignment(SwingConstants.LEFT, 2);
		table.setHorizontalAlignment(SwingConstants.LEFT, 3);
		table.setHorizontalAlignment(SwingConstants.LEFT, 4);
		table.setHorizontalAlignment(SwingConstants.CENTER, 5);
		table.setHorizontalAlignment(SwingConstants.CENTER, 6);

		table.setPopupMenuEnabled(false);

		_stationTable = table;
		TableRowSorter<UsgsTableModel> sorter = new TableRowSorter<>(_stationTableModel);
		table.setRowSorter(sorter);

		// Create a panel for the filter
		JPanel filterPanel = getFilterPanel(sorter);

		// Add filter panel to the top of the main panel
		GridBagConstraints panelGbc = new GridBagConstraints();
		panelGbc.gridx = 0;
		panelGbc.gridy = 0;
		panelGbc.weightx = 1.0;
		panelGbc.fill = GridBagConstraints.HORIZONTAL;
		panelGbc.insets = new Insets(0, 0, 5, 0);
		panel.add(filterPanel, panelGbc);

		// Update the table gbc
		gbc.gridy = 1;
		panel.add(table.getScrollPane(), gbc);
	}

	private static JPanel getFilterPanel(TableRowSorter<UsgsTableModel> sorter)
	{
		JPanel filterPanel = new JPanel(new GridBagLayout());
		GridBagConstraints filterGbc = new GridBagConstraints();
		filterGbc.gridx = 0;
		filterGbc.gridy = 0;
		filterGbc.insets = new Insets(0, 0, 5, 5);
		filterPanel.add(new JLabel("Filter:"), filterGbc);

		JTextField filterField = new JTextField();
		filterGbc.gridx = 1;
		filterGbc.weightx = 1.0;
		filterGbc.fill = GridBagConstraints.HORIZONTAL;
		filterPanel.add(filterField, filterGbc);

		filterField.getDocument().addDocumentListener(new DocumentListener()
		{
			@Override
			public void insertUpdate(DocumentEvent e)
			{
				updateFilter();
			}

			@Override
			public void removeUpdate(DocumentEvent e)
			{
				updateFilter();
			}

			@Override
			public void changedUpdate(DocumentEvent e)
			{
				updateFilter();
			}

			private void updateFilter()
			{
				String text = filterField.getText();
				// Trimming only decides whether the filter is blank. Leading and trailing spaces
				// remain part of the literal pattern, so "01 " matches only text containing that
				// space.
				if (text.trim().isEmpty())
				{
					sorter.setRowFilter(null);
				}
				else
				{
					// (?i) = case insensitive
					// Pattern.quote() prevents special regex chars from breaking the filter
					// Column indices: 1,2,3,4 = Station ID, A Part, B Part, F Part
					sorter.setRowFilter(RowFilter.regexFilter("(?i)" + Pattern.quote(text), 1, 2, 3, 4));
				}
			}
		});
		return filterPanel;
	}

	/**
	 * Add listeners.
	 */
	protected void addListeners()
	{
		_startDateFld.addFocusListener(new FocusAdapter()
		{
			@Override
            public void focusLost(FocusEvent e)
			{
				String start = _startDateFld.getText();
				// The start date is copied only once it holds more than six characters, and only
				// into an empty end field, so an end date already typed is never overwritten.
				if (start.length() > 6)
				{
					if (_endDateFld.getText().isEmpty())
					{
						_endDateFld.setText(start);
					}
				}
			}
        });

		// With period of record checked, retrieveData passes null start and end dates for daily
		// data. The fields' text is kept.
		_porCheckBox.addActionListener(e ->
		{
            if (_porCheckBox.isSelected()) {
                _startDateFld.setEnabled(false);
                _endDateFld.setEnabled(false);
            } else {
                _startDateFld.setEnabled(true);
                _endDateFld.setEnabled(true);
            }
        });

		// retrieveData returns false only when a check fails before the download starts, so this
		// message never reports a failed download in interactive mode.
		_getDataButton.addActionListener(e -> {
            boolean success = retrieveData();
            if (!success) {
				JOptionPane.showMessageDialog(this, "Error retrieving data");
			}
        });

		_selectAllButton.addActionListener(e -> selectAction(true));

		_deSelectAllButton.addActionListener(e -> selectAction(false));

		_selectDssButton.addActionListener(e -> pickDSSFileAction());

		_getStationIdsButton.addActionListener(e -> populateTableAction());

		_clearButton.addActionListener(e -> clearTable());

		_measurementTypeCombo.addActionListener(e -> dataTypeComboAction());

		_availableDatesButton.addActionListener(e -> getAvailableDates());
	}

	/**
	 * Create the data types allowed in the Measurement type combo box.
	 * @return List of allowed data types.
	 */
	protected String[] createDataTypes()
	{
		String[] _dataTypes = {DAILY_DATA_TYPE, INSTANTANEOUS_DATA_TYPE, ANNUAL_PEAK_FLOWS_DATA_TYPE};
		return _dataTypes;
	}

	/**
	 *  Get USGS Station ID's by State button pushed.
	 */
	public void populateTableAction()
	{
		Window w = SwingUtilities.windowForComponent(this);
		if(w instanceof Frame)
		{
			// The dialog opens only when this panel sits inside a Frame. Otherwise the button does
			// nothing. It gets the selected measurement type.
			new LocationsByStateDialog((Frame)w,this,(String )_measurementTypeCombo.getSelectedItem());
		}
	}

	/**
	 * The measurement type changed, fix the gui to display the correct option panel
	 * e.g. daily data needs a start and end time, annual max data does not.
	 */
	public void dataTypeComboAction()
	{
		int oldMode = _stationTableModel.getMode();
		int newMode = getRetrievalMode();
		// A mode of 0, set by clearTable, skips both the mode update and the prompt. Otherwise the
		// prompt appears only when the mode really changes and more than five rows are listed, so
		// the three starting blank rows never trigger it. The matching card is shown in every
		// case.
		if (oldMode != 0)
		{
			if (oldMode != newMode)
			{
				_stationTableModel.setMode(newMode);
				if(_stationTableModel.getRowCount() > 5)
				{
					String mess = "The stations listed may not be compatible with the new retrieval mode.\nDo you want to clear the stations listed?";
					int opt = JOptionPane.showConfirmDialog(null, mess, "New retrieval mode", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
					if (opt == JOptionPane.YES_OPTION)
					{
						_stationTableModel.clearList();
					}
				}
			}
		}
		String dataType = (String )_measurementTypeCombo.getSelectedItem();
		((CardLayout)_cardPanel.getLayout()).show(_cardPanel, dataType);
	}

	/**
	 * set the table to retrieve the selected time interval. Assumes the rows are selected.
	 * @param intl instantaneous hour, 15min, etc.
	 */
	public void setTimeInterval(String intl)
	{
		// Only checked stations get the interval, stored under the "Time Interval" parameter.
		UsgsStationList stationList = _stationTableModel.getStationList(true,false);
		for (int i = 0; i < stationList.size(); ++i)
		{
			UsgsStation station = (UsgsStation )stationList.get(i);
			station.setParameter("Time Interval", intl);
		}
	}

	/**
	 * Clear US Station ID table and reset the state string value.
	 */
	public void clearTable()
	{
		// Mode 0 marks the cleared table, so the next measurement type change neither prompts nor
		// updates the model's mode.
		_stationTableModel.clearList();
		_stateLabel.setText("");
		_stationTableModel.setMode(0);
	}

	/**
	 * Select all rows in table that have valid location ID's into table.
	 * @param selected true for select, false for deselect
	 */
	public void selectAction(boolean selected)
	{
		for (int i = 0; i < _stationTable.getRowCount(); ++i)
		{
			// Selecting skips rows with a blank station ID, but deselecting clears every visible
			// row, blank ones included.
			if (selected)
			{
				Object obj = _stationTable.getValueAt(i, 1);
				if (obj == null || obj.toString().trim().isEmpty())
				{
					continue;
				}
			}
			// Row i is a view index, which the sorter can filter and reorder. It is mapped to the
			// model row before the check mark is set.
			int row = (_stationTable instanceof JTable) ? ((JTable)_stationTable).convertRowIndexToModel(i) : i;
			_stationTableModel.setCheckedRow(row, selected);
		}
		_stationTable.repaint();
	}

	/**
	 * Add an observer to notify when we are done retrieving data.
	 * @param o Object that observes progress
	 */
	public void addObserver(Observer o)
	{
		if (_observer != null)
		{
			_observer.addObserver(o);
		}
	}

	/**
	 * Remove an observer that watches progress.
	 * @param o Object that observes progress
	 */
	public void removeObserver(Observer o)
	{
		if (_observer != null)
		{
			_observer.deleteObserver(o);
		}
	}

	/**
	 * Get the station list as selected in the table.
	 * @return station list
	 */
	public UsgsStationList getStationList()
	{
		return _stationTableModel.getStationList(true, false);
	}

	/**
	 * Retrieve gui defined data.
	 * @return was data retrieval successful
	 */
	public boolean retrieveData ()
	{
		// Null parameter codes are passed on unchanged to setParameterCodes.
		return retrieveData (null);
	}

	/**
	 * Retrieve gui defined data using the defined usgs parameter codes
	 * @param usgsParameterCodes usgs parameter codes like "00060" for flow.
	 * @return was data successfully downloaded
	 */
	public boolean retrieveData(String[] usgsParameterCodes)
	{
		// Commits any cell still being edited so the station list includes the latest typed
		// values.
		_stationTable.commitEdit(true);
		UsgsDataRetrieval dataRetrieval = new UsgsDataRetrieval(_app, this);
		dataRetrieval.setParameterCodes(usgsParameterCodes);


		final String dssFile = getFilename();
		Runnable run;
		Object dataType = _measurementTypeCombo.getSelectedItem();
		if (DAILY_DATA_TYPE.equals(dataType))
		{
			// Daily dates are not checked for null here, unlike instantaneous. An unparsed field
			// goes through as null, just as for period of record.
			Date startDate = null;
			Date endDate = null;
			if (!_porCheckBox.isSelected())
			{
				startDate = _startDateFld.getDate();
				endDate = _endDateFld.getDate();
			}
			final List stationList = _stationTableModel.getStationList(true, false);
			final Date start = startDate;
			final Date end = endDate;
			if(!isReadyForRetrieval(stationList))
			{
				return false;
			}
			run = () ->
            {
                boolean rv = dataRetrieval.retrieve(DAILY, start, end, dssFile, stationList);
                retrievalComplete(rv);
            };
		}
		else if (INSTANTANEOUS_DATA_TYPE.equals(dataType))
		{
			Date startDate;
			Date endDate;

			if (_instPorCheckBox.isSelected())
			{
				startDate = null;
				endDate = null;
			}
			else
			{
				startDate = _instStartDateFld.getDate();
				endDate = _instEndDateFld.getDate();
                if (startDate == null || endDate == null)
				{
                    JOptionPane.showMessageDialog(this, "Invalid start / end date given.", "Incorrect Date", JOptionPane.WARNING_MESSAGE);
                    return false;
                }
			}

			List stationList = _stationTableModel.getStationList(true, false);
			final Date start = startDate;
			final Date end = endDate;
			if(!isReadyForRetrieval(stationList))
			{
				return false;
			}
			run = new Runnable()
			{
				@Override
				public void run()
				{
					boolean rv = dataRetrieval.retrieve(INSTANTANEOUS, start, end, dssFile, stationList);
					retrievalComplete(rv);
				}
			};
		}
		else
		{
			final List stationList = _stationTableModel.getStationList(true, false);
			// Peak data has no dates. An empty selection returns false here before
			// isReadyForRetrieval can show its warning.
			if ((stationList == null) || (stationList.size() == 0))
			{
				return false;
			}
			if(!isReadyForRetrieval(stationList))
			{
				return false;
			}
			run = new Runnable()
			{
				@Override
				public void run()
				{
					boolean rv = dataRetrieval.retrieve(PEAK, 0, dssFile, stationList);
					retrievalComplete(rv);
				}
			};
		}

		// When scripted, the retrieval runs synchronously on the calling thread with no progress
		// dialog. _dataRetrieved is reset first because only retrievalComplete sets it, and only
		// to true, so the returned value reflects this run alone.
		if (_scripted)
		{
			_progressDialog = null;
			_dataRetrieved = false;
			run.run();
			return _dataRetrieved;
		}

		// In interactive mode the method returns true once the dialog is shown, whatever the
		// download does. The download's outcome reaches observers only through retrievalComplete.
		_progressDialog = new ProgressDialog(_parent, this, _stationTableModel.getCheckedRowCount(), true);
		dataRetrieval.setProgress(_progressDialog);
		_progressDialog.setRunnable(run);

		_progressDialog.setVisible(true);
		return true;
	}

	/**
	 * When the dataRetrieved successful is completed notify the listeners and update any gui elements.
	 * @param dataRetrieved Was the data retrieval successful
	 */
	protected void retrievalComplete(boolean dataRetrieved)
	{
		// Observers hear nothing on failure. On success they receive "dataRetrieved" and then
		// "refreshCatalog", in that order.
		if (dataRetrieved)
		{
			_dataRetrieved = true;
			ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "dataRetrieved");
			ActionEvent event2 = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "refreshCatalog");
			if (_observer != null)
			{
				_observer.notifyObservers(event);
				_observer.notifyObservers(event2);
			}
		}
	}

	/**
	 * Get the available dates for the time series
	 * @return # stations date downloaded
	 */
	protected int getAvailableDates()
	{
		_stationTable.commitEdit(true);
		Object dataType = _measurementTypeCombo.getSelectedItem();
		int count = 0;

		UsgsDataRetrieval dataRetrieval = new UsgsDataRetrieval(_app, this);
		final List stationList = _stationTableModel.getStationList(true, false);
		if ((stationList == null) || (stationList.size() == 0))
		{
			JOptionPane.showMessageDialog(_parent,
								"No stations selected",
								_optionTitle,
								JOptionPane.WARNING_MESSAGE);
			return 0;
		}
		Runnable run = new Runnable()
		{
			@Override
			public void run()
			{
				// Any nonzero count is reported to observers as a successful retrieval, and the
				// table is refreshed first so the dates show.
				int numb = dataRetrieval.getAvailableDates(stationList);
				updateAvailableDates();
				retrievalComplete(numb!=0);
			}
		};

		if (_scripted)
		{
			return count;
		}

		_progressDialog = new ProgressDialog(_parent, this, _stationTableModel.getCheckedRowCount(), true);
		dataRetrieval.setProgress(_progressDialog);
		_progressDialog.setRunnable(run);

		_progressDialog.setVisible(true);

		return count;
	}

	/**
	 * Update table
	 */
	protected void updateAvailableDates()
	{
		UsgsStationList list = _stationTableModel.getStationList(false,false);
		for(int i = 0; i < list.size(); i++)
		{
			UsgsStation station = (UsgsStation)list.elementAt(i);
		}
		// Repaints every row so the Available Start and End columns pick up the values stored on
		// the stations.
		_stationTableModel.fireTableDataChanged();
	}

	/**
	 * Get data containers in memory for the active and selected usgs stations.
	 * @return all data for all active and selected usgs station.
	 */
	public Vector getDataContainers()
	{
		UsgsStationList stationList =_stationTableModel.getStationList(true, false);

		// Returns null rather than an empty vector when no station is checked.
		if (stationList == null || stationList.size() == 0)
		{
			return null;
		}
		// The initial capacity allows two containers per checked station. The vector grows as
		// needed.
		Vector tscList = new Vector(stationList.size() * 2);
		for (int i = 0; i < stationList.size(); ++i)
		{
			UsgsStation station = (UsgsStation)stationList.get(i);
			tscList.addAll(station.getTimeSeriesContainers());
		}
		return tscList;
	}

	/**
	 * Set the current working directory for this gui element.
	 * @param currentDirectory directory to use
	 */
	public void setCurrentDirectory(String currentDirectory)
	{
		_fileNameTxt.setText(currentDirectory);
	}

	/**
	 * set the start and end times for retrieving data.
	 * @param startTime start time to download
	 * @param endTime end time to download
	 */
	public void setTimeWindow(HecTime startTime, HecTime endTime)
	{
		// Nothing changes unless both times are given. An undefined time leaves its fields as they
		// were. Each time fills both the daily and the instantaneous field.
		if ((startTime == null) || (endTime == null))
		{
			return;
		}

		// date style 104
		if ((startTime != null) && (startTime.isDefined()))
		{
			_startDateFld.setText(startTime.date(104));
			_instStartDateFld.setText(startTime.date(104));
		}

		if ((endTime != null) && (endTime.isDefined()))
		{
			_endDateFld.setText(endTime.date(104));
			_instEndDateFld.setText(endTime.date(104));
		}
	}

	/**
	 * Does data exist to download?
	 * @param stationList Station list to download
	 * @return true if a DSS file is given and stations are selected
	 */
	protected boolean isReadyForRetrieval(List stationList)
	{
		// Later checks overwrite the message. When both the file and the selection are missing,
		// the "No Rows Selected" text is the one reported. The warning is always logged, and the
		// dialog is suppressed when scripted.
		String message = null;

		if (getFilename().isEmpty())
		{
			message = "No DSS File:  Please enter a DSS File";
		}

		if ((stationList == null) || (stationList.isEmpty()))
		{
			List l = _stationTableModel.getStationList(true, false);
			if ((l == null) || (l.isEmpty()))
			{
				message = "No Rows Selected:  Please select one or more rows in the table to retrieve";
			}
		}

		// This counts checked rows in the model, whatever the stationList argument holds.
		if (_stationTableModel.getCheckedRowCount() == 0)
		{
			message = "No Rows Selected:  Please select one or more rows in the table to retrieve";
		}

		if (message != null)
		{
			LOGGER.atWarning().log("%s", message);
			if (!_scripted)
			{
				JOptionPane.showMessageDialog(this, message,
                        		"Not Ready for Retrieval",
                        		JOptionPane.WARNING_MESSAGE);
			}
			return false;
		}

		return true;
	}
	/**
	 * Set to true if running from a script.
	 * @param scripted Is this running from a script?
	 */
	public void setScripted(boolean scripted)
	{
		_scripted = scripted;
	}

	/**
	 * Pick a dss file from a JFileChooser.
	 */
	public void pickDSSFileAction()
	{

		JFileChooser chooser = new JFileChooser(getFilename());
		chooser.setFileFilter(new RMAFilenameFilter("dss", "DSS Files"));

		int returnVal = chooser.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			File f = chooser.getSelectedFile();
			if (f != null)
			{
				setFileName(f.getAbsolutePath());
			}
		}
	}

	/**
	 * Set the filename displayed in gui
	 * @param dssFilename the dssFile path to display
	 */
	public void setFileName(String dssFilename)
	{
		_fileNameTxt.setText(dssFilename);
	}

	/**
	 * Set the start date of daily data to retrieve if you don't use user input
	 * @param startDate start date of daily data
	 */
	public void setStartTime(String startDate)
	{
		_startDateFld.setText(startDate);
	}

	/**
	 * Set the end date of daily data to retrieve if you don't use user input.
	 * @param endDate end date of daily data
	 */
	public void setEndTime(String endDate)
	{
		_endDateFld.setText(endDate);
	}

	/**
	 * Get the start date for retrieving daily data.
	 * @return Start date for daily data
	 */
	public String getStartTime()
	{
		return _startDateFld.getText();
	}

	/**
	 * Get the end date for retrieving daily data.
	 * @return End date for daily data
	 */
	public String getEndTime()
	{
		return _endDateFld.getText();
	}

	/**
	 * Get the start date for retrieving instantaneous data.
	 * @return Start date for instantaneous data
	 */
	public String getStartTimeInstantaneous()
	{
		return _instStartDateFld.getText();
	}

	/**
	 * Set the start date for retrieving instantaneous date from a rule / program.
	 * @param startDate Start date for instantaneous data
	 */
	public void setStartTimeInstantaneous(String startDate)
	{
		_instStartDateFld.setText(startDate);
	}

	/**
	 * Set the end date for retrieving instantaneous date from a rule / program.
	 * @param endDate end date for instantaneous data
	 */
	public void setEndTimeInstantaneous(String endDate)
	{
		_instEndDateFld.setText(endDate);
	}

	/**
	 * Get the end date for retrieving instantaneous data.
	 * @return End date for instantaneous data read in from a rule / program.
	 */
	public String getEndTimeInstantaneous()
	{
		return _instEndDateFld.getText();
	}

	/**
	 * Get the filename currently selected
	 * @return current DSS filename
	 */
	public String getFilename()
	{
		return _fileNameTxt.getText();
	}

	/**
	 * Read a file to populate the table with usgs stations to retrieve.
	 * @param file file to read
	 * @return Was the file successfully read
	 */
	public boolean readFile(File file)
	{
		UsgsStationList stationList = new UsgsStationList();
		if(stationList.readFile(file))
		{
			// The mode is switched while the old rows are still listed, so any clear prompt
			// applies to them. The file's stations then replace the table. When reading fails, the
			// table and mode are left unchanged.
			setRetrievalMode(stationList.getRetrievalMode());
			_stationTableModel.setUsgsStations(stationList);
			return true;
		}
		return false;
	}

	/**
	 * Write all the selected usgs stations to the specified file.
	 * @param file file to write to
	 * @param selectedStations Write only the selected stations or all stations.
	 * @return was the file written without error.
	 */
	public boolean writeFile(File file, boolean selectedStations)
	{
		UsgsStationList stationList =  _stationTableModel.getStationList(selectedStations,false);
		// The current combo mode is saved with the list, and readFile restores it from there.
		return stationList.saveFile(file,getRetrievalMode());
	}

	/**
	 * Get the mode to retrieve data in, aka daily, instantaneous, or annual maximum
	 * @return Mode to retrieve in.
	 */
	public int getRetrievalMode()
	{
		String dataType = (String)_measurementTypeCombo.getSelectedItem();
		return getRetrievalMode(dataType);
	}

	/**
	 * Get the user readable string type for the Retrieval mode.
	 * @param mode Retrieval mode
	 * @return user readable string mode
	 */
	public static String getDataType(int mode)
	{
		// Any unknown mode, including 0, maps to Instantaneous. So
		// getRetrievalMode(getDataType(m)) returns m only for 1, 4 and 6, and 6 otherwise.
		String dataType;
		if(mode == DAILY)
		{
			dataType = DAILY_DATA_TYPE;
		}
		else if(mode == PEAK)
		{
			dataType = ANNUAL_PEAK_FLOWS_DATA_TYPE;
		}
		else if(mode == INSTANTANEOUS)
		{
			dataType = INSTANTANEOUS_DATA_TYPE;
		}
		else
		{
			dataType = INSTANTANEOUS_DATA_TYPE;
		}
		return dataType;
	}

	/**
	 * Get the retrieval mode for the given user readable string.
	 * @param dataType user readable retrieval mode
	 * @return Retrieval mode
	 */
	public static int getRetrievalMode(String dataType)
	{
		if (DAILY_DATA_TYPE.equals(dataType))
		{
			return DAILY;
		}
		else if (INSTANTANEOUS_DATA_TYPE.equals(dataType))
		{
			return INSTANTANEOUS;
		}
		else if (ANNUAL_PEAK_FLOWS_DATA_TYPE.equals(dataType))
		{
			return PEAK;

		}
		return UNDEF;
	}

	/**
	 * Set the retrieval mode of this object.
	 * @param mode Retrieval mode
	 */
	public void setRetrievalMode(int mode)
	{
		// A mode of -1 leaves the combo unchanged. Changing the selection runs dataTypeComboAction
		// through the combo's action listener.
		if(mode != -1)
		{
			String dataType = getDataType(mode);
			_measurementTypeCombo.setSelectedItem(dataType);
		}
	}

	/**
	 * Set a group of stations as retrieved from the interweb.
	 * @param list List of stations
	 * @param mode Retrieval mode
	 * @param state State retrieved
	 */
	public void setStations(List list, int mode, String state)
	{
		// Stations are loaded before the mode is switched. Changing the combo selection runs
		// dataTypeComboAction, which can offer to clear the table when the mode differs and more
		// than five rows are listed.
		setStations(list);
		setRetrievalMode(mode);
		_stateLabel.setText(state);
	}

	/**
	 * Add a group of stations as retrieved from the interweb.
	 * @param list List of stations
	 * @param mode Retrieval mode
	 * @param state State retrieved
	 */
	public void addStations(List list, int mode, String state)
	{
		addStations(list);
		setRetrievalMode(mode);
		_stateLabel.setText(state);
	}

	/**
	 * Set the list of locations to retrieve.
	 * @param list List of locations to retrieve
	 */
	public void setStations(List list)
	{
		_stationTableModel.setUsgsStations(list);
	}

	/**
	 * Add a group of stations to the one in the table.
	 * @param list List of stations to add.
	 */
	public void addStations(List list)
	{
		_stationTableModel.addUsgsStations(list);
	}

	/**
	 * Get the list of selected UsgsStations in table.
	 * @return list of selected stations in table.
	 */
    public UsgsStationList getSelectedStationList()
	{
		return _stationTableModel.getStationList(true, false);
	}

	/**
	 * Select a group of stations, aka with check marks
	 * @param list group of stations to set selected or not
	 * @param selected select or unselect stations
	 * @return was the list of stations successfully set.
	 */
	public boolean selectStations(List list, boolean selected)
	{
		// Returns false only for a null or empty list. It returns true even when no row matched.
		// Entries that are neither a UsgsStation nor a String are skipped.
		if ((list == null) || (list.size() < 1))
		{
			return false;
		}

		// Walk through the list and find the station id of each entry.
		for (int i = 0; i < list.size(); ++i)
		{
			String stationId = "undef";
			Object obj = list.get(i);
			if (obj instanceof UsgsStation)
			{
				UsgsStation station = (UsgsStation)obj;
				stationId = station._stationId;
			}
			else if (obj instanceof String)
			{
				stationId = (String)obj;
			}
			else
			{
				continue;
			}

			// Walk through the table and set the row(s) with this station id.
			setStationSelection(stationId, selected);
		}
		_stationTable.repaint();

		return true;
	}

	/**
	 * Select 1 station, aka with check, by station id
	 * @param stationId station id to set selected or not
	 * @param selected select or unselect station
	 */
	public void setStationSelection(String stationId, boolean selected)
	{
		// The match ignores case, and every row with the ID is set, so duplicate IDs all change.
		// Rows with a null or empty ID are skipped.
		for (int i = 0; i < _stationTable.getRowCount(); ++i)
		{
			Object obj = _stationTable.getValueAt(i, 1);
			if ((obj == null) || (obj.toString().length() == 0))
			{
				continue;
			}
			String tableStationId = obj.toString();
			if (tableStationId.equalsIgnoreCase(stationId))
			{
				_stationTable.setValueAt((selected ? Boolean.TRUE : Boolean.FALSE), i, 0);
			}
		}
	}

	/**
	 * Get list of dss pathnames successfully that were retrieved.
	 * @return list of successfully retrieved time series dss pathname
	 */
	public List getRetrievedDssPathnames()
	{
		List dssPathnameList = new ArrayList();
		UsgsStationList stationList = _stationTableModel.getStationList(true, false);
		// Unlike getDataContainers, this returns an empty list when no station is checked.
		if ((stationList == null)|| (stationList.size() == 0))
		{
			return dssPathnameList;
		}
		for (int i = 0; i < stationList.size(); ++i)
		{
			UsgsStation station = (UsgsStation)stationList.get(i);
			dssPathnameList.addAll(station.getPathnameList());
		}
		return dssPathnameList;
	}

	/*
	 * Delete the rows that have a checkmark in the import column
	 */
	public void deleteRowsAction()
	{
		_stationTableModel.deleteCheckedRows();
	}

	/*
	 * Insert table rows for entry.
	 */
	public void insertRowsAction()
	{
		_stationTable.insertRow();
	}

	/*
	 * Use the Usgs station ID's as the locations.
	 */
	public void useIDsAction()
	{
		_stationTableModel.setLocationToID();
	}

	/**
	 * Get the DataType selected in the Combo.
	 */
	public String getDataType()
	{
		return (String )_measurementTypeCombo.getSelectedItem();
	}
	/**
	 * @return the USGS site type selected in the combo box
	 */
	public String getSiteType()
	{
		SiteTypes.SiteType selected = (SiteTypes.SiteType) _siteTypeCombo.getSelectedItem();
		// Falls back to "ST" when nothing is selected.
		return selected == null ? "ST" : selected.id;
	}
	
	/**
	 * @param siteTypeCode select by USGS Site type code, e.g. "ST", "LK"
	 */
	public void setSiteType(String siteTypeCode)
	{
		// An unknown code leaves the current selection as it is. In buildControls, that keeps the
		// first site type if none has the id "ST".
		for(int i = 0; i < _siteTypeCombo.getItemCount(); i++)
		{
			if(_siteTypeCombo.getItemAt(i).id.equals(siteTypeCode))
			{
				_siteTypeCombo.setSelectedIndex(i);
				return;
			}
		}
	}
	
	/**
	 * Make the top panel visible or invisible.
	 * @param visible is the top panel visible
	 */
	public void setTopPanelVisible(boolean visible)
	{
		_topPanel.setVisible(visible);
	}

	/**
	 * Get the state shown in this gui panel.
	 * @return the state string
	 */
	public String getState()
	{
		return _stateLabel.getText();
	}

	/**
	 * Set the dailyStartDate for retrieving daily data.
	 * @param dt daily start date we we would like to retreive.
	 */
	public void setDailyStartDate(Date dt)
	{
		// A null date clears the field rather than leaving the old text. The other date setters
		// below follow the same rule.
		if(dt != null)
		{
			_startDateFld.setDate(dt);
		}
		else
		{
			_startDateFld.clearPerformed();
		}
	}

	/**
	 * Set the dailyEndDate for retrieving daily data.
	 * @param dt daily endDate we would like to retrieve.
	 */
	public void setDailyEndDate(Date dt)
	{
		if(dt != null)
		{
			_endDateFld.setDate(dt);
		}
		else
		{
			_endDateFld.clearPerformed();
		}
	}

	/**
	 * Set the button for daily data to be retrieved by period of record.
	 * @param retrievePor retrieve the whole period of record
	 */
	public void setRetrieveDailyPor(boolean retrievePor)
	{
		_porCheckBox.setSelected(retrievePor);
	}
	/**
	 * Set the starting date for retrieving instantaneous data.
	 * @param dt start date to retrieve.
	 */
	public void setInstantaneousStartDate(Date dt)
	{
		if(dt != null)
		{
			_instStartDateFld.setDate(dt);
		}
		else
		{
			_instStartDateFld.clearPerformed();
		}
	}

	/**
	 * Set the end date for retrieving instantaneous data.
	 * @param dt End date to retrieve.
	 */
	public void setInstantaneousEndDate(Date dt)
	{
		if(dt != null)
		{
			_instEndDateFld.setDate(dt);
		}
		else
		{
			_instEndDateFld.clearPerformed();
		}
	}

	/**
	 * An RmaJTable bound to this panel that also provides the StationTable calls the panel uses.
	 */
	private class StationTableImpl extends RmaJTable implements StationTable
	{
		public StationTableImpl(UsgsControlPanel parent)
		{
			super(parent);
		}
	}
}

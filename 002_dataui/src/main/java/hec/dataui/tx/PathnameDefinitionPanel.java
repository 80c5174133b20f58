/*
 * Builds a form for describing a DSS time-series record: a pathname editor across the top and,
 * below it, a two-column row holding start date and time on the left and units and record type on
 * the right. The constructor calls build, which lays out the pathname editor before the specs row;
 * the protected build methods may be overridden, but they run during construction, before any
 * subclass field initializers. Getters read straight from the widgets and setters write to them,
 * so no values are cached in the panel.
 */
package hec.dataui.tx;

import hec.dataui.dataentry.TimeSeriesPathnameEditor;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PathnameDefinitionPanel extends JPanel {
  protected TimeSeriesPathnameEditor	_pathnamePanel;
  protected JPanel  _specsPanel;
  protected JPanel  _timePanel;
  protected JPanel  _typePanel;

  protected JLabel	_labelStartDate;
  protected JTextField	_startDateTextField;

  protected JLabel	_labelStartTime;
  protected JTextField	_startTimeTextField;

  protected JLabel	_labelUnits;
  protected JTextField	_unitsTextField;

  protected JLabel	_labelType;
  protected JComboBox 	_typeComboBox;

  public PathnameDefinitionPanel() {
    build();
  }

  /**
   * buildPathnamePanel must run first because it installs this panel's GridBagLayout; otherwise
   * the specs panel would be added under the default layout and its constraints would not be kept.
   */
  protected void build() {
    buildPathnamePanel();
    buildSpecsPanel();
  }

  public DSSPathname getPathname() {
    // Returns a clone, so changes the caller makes do not reach the editor's own pathname.
    return	(DSSPathname)_pathnamePanel.getDSSPathname().clone();
  }

  public void setPathname(String s) {
    _pathnamePanel.setPathname(s);
  }

  /**
   * Part numbers passed to setPathnamePart run from 1 for A through 6 for F.
   */
  public void setAPart(String s) {
    _pathnamePanel.setPathnamePart(1, s);
  }

  public void setBPart(String s) {
    _pathnamePanel.setPathnamePart(2, s);
  }

  public void setCPart(String s) {
    _pathnamePanel.setPathnamePart(3, s);
  }

  public void setDPart(String s) {
    _pathnamePanel.setPathnamePart(4, s);
  }

  public void setEPart(String s) {
    _pathnamePanel.setPathnamePart(5, s);
  }

  public void setFPart(String s) {
    _pathnamePanel.setPathnamePart(6, s);
  }

  public String getUnits() {
    return	_unitsTextField.getText();
  }

  public void setUnits(String s) {
    _unitsTextField.setText(s);
  }

  public String getRecordType() {
    return	_typeComboBox.getSelectedItem().toString();
  }

  /**
   * A string outside the four listed types leaves the selection unchanged, since the combo box is
   * not editable.
   */
  public void setRecordType(String s) {
    _typeComboBox.setSelectedItem(s);
  }

  /**
   * Reads the current text of both fields on each call and lets HecTime.set parse the pair as date
   * and time.
   */
  public HecTime getFirstTime() {
    HecTime time = new HecTime();
    time.set(_startDateTextField.getText(), _startTimeTextField.getText());
    return	time;
  }

  /**
   * An undefined time clears both fields instead of being formatted.
   */
  public void setFirstTime(HecTime time) {
    String sD, sT;
    if (time.isDefined()) {
      sD = time.date(4);
      sT = time.time();
    }
    else {
      sD = "";
      sT = "";
    }
    _startDateTextField.setText(sD);
    _startTimeTextField.setText(sT);
  }

  protected void buildPathnamePanel() {
    setLayout(new GridBagLayout());
    _pathnamePanel = new TimeSeriesPathnameEditor();

    GridBagConstraints gbc = new GridBagConstraints();
    // REMAINDER ends the row, so the specs panel added next goes on the row below.
    gbc.gridwidth = GridBagConstraints.REMAINDER; //end row
    gbc.insets = new Insets(10, 24, 10, 24);
    gbc.weightx = 1;
    gbc.anchor = GridBagConstraints.NORTH;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    ((GridBagLayout)getLayout()).setConstraints(_pathnamePanel, gbc);
    add(_pathnamePanel);
  }

  protected void buildSpecsPanel() {
    // GridLayout(1, 2) splits the row into two equal-width cells, time on the left and type on the
    // right, in the order they are added.
    _specsPanel = new JPanel(new GridLayout(1, 2));
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridwidth = GridBagConstraints.REMAINDER; //end row
    gbc.insets = new Insets(20, 24, 0, 24);
    gbc.weightx = 1;
    gbc.anchor = GridBagConstraints.NORTH;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    add(_specsPanel, gbc);

    // _timePanel
    _timePanel = new JPanel(new GridBagLayout());
    _specsPanel.add(_timePanel);

    // _labelStartDate
    _labelStartDate = new JLabel();
    _labelStartDate.setText("Start Date:");
    _labelStartDate.setFont(new Font("Dialog", Font.PLAIN, 12));
    // new Color(0) is black; every label and field here repeats this plain 12 point Dialog
    // styling.
    _labelStartDate.setForeground(new Color(0));
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    // Each sub-panel uses column 0 for unstretched labels and column 1, with weightx 1, for fields
    // that take the spare width.
    gbc.fill = GridBagConstraints.NONE;
    _timePanel.add(_labelStartDate, gbc);

    // _startDateTextField
    _startDateTextField = new JTextField();
    _startDateTextField.setToolTipText("Date of the first data value");
    _startDateTextField.setFont(new Font("Dialog", Font.PLAIN, 12));
    _startDateTextField.setForeground(new Color(0));
    _startDateTextField.setMargin(new Insets(0, 2, 0, 0));
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.weightx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    // The 15 pixel right inset keeps the date and time fields off the type column.
    gbc.insets = new Insets(0, 5, 0, 15);
    gbc.ipady = 0;
    _timePanel.add(_startDateTextField, gbc);

    // _labelStartTime
    _labelStartTime = new JLabel();
    _labelStartTime.setText("Start Time:");
    _labelStartTime.setFont(new Font("Dialog", Font.PLAIN, 12));
    _labelStartTime.setForeground(new Color(0));
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(10, 0, 0, 0);
    _timePanel.add(_labelStartTime, gbc);

    // _startTimeTextField
    _startTimeTextField = new JTextField();
    _startTimeTextField.setToolTipText("Time of the first data value");
    _startTimeTextField.setFont(new Font("Dialog", Font.PLAIN, 12));
    _startTimeTextField.setForeground(new Color(0));
    _startTimeTextField.setMargin(new Insets(0, 2, 0, 0));
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 1;
    gbc.weightx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(10, 5, 0, 15);
    gbc.ipady = 0;
    _timePanel.add(_startTimeTextField, gbc);

    // _typePanel
    _typePanel = new JPanel();
    _typePanel.setLayout(new GridBagLayout());
    _specsPanel.add(_typePanel);

    // _labelUnits
    _labelUnits = new JLabel();
    _labelUnits.setText("Units:");
    _labelUnits.setFont(new Font("Dialog", Font.PLAIN, 12));
    _labelUnits.setForeground(new Color(0));
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.fill = GridBagConstraints.NONE;
    // The 16 pixel left inset sets the units and type labels apart from the time column.
    gbc.insets = new Insets(0, 16, 0, 0);
    _typePanel.add(_labelUnits, gbc);

    // _unitsTextField
    _unitsTextField = new JTextField();
    _unitsTextField.setToolTipText("Data units (e.g., FEET)");
    _unitsTextField.setFont(new Font("Dialog", Font.PLAIN, 12));
    _unitsTextField.setForeground(new Color(0));
    _unitsTextField.setMargin(new Insets(0, 2, 0, 0));
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.weightx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(0, 5, 0, 0);
    gbc.ipady = 0;
    _typePanel.add(_unitsTextField, gbc);

    // _labelType
    _labelType = new JLabel();
    _labelType.setText("Type:");
    _labelType.setFont(new Font("Dialog", Font.PLAIN, 12));
    _labelType.setForeground(new Color(0));
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(10, 16, 0, 0);
    _typePanel.add(_labelType, gbc);

    // _typeComboBox
    String[] values =	{
      "PER-AVER",
      "PER-CUM",
      "INST-VAL",
      "INST-CUM"
    };
    _typeComboBox = new JComboBox(values);
    // INST-VAL is the default type until setRecordType chooses another.
    _typeComboBox.setSelectedItem("INST-VAL");
    _typeComboBox.setFont(new Font("Dialog", Font.PLAIN, 12));
    _typeComboBox.setForeground(new Color(0));
    _typeComboBox.setBackground(Color.white);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 1;
    gbc.weightx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(10, 5, 0, 0);
    gbc.ipadx = 0;
    gbc.ipady = 0;
    _typePanel.add(_typeComboBox, gbc);
  }
}

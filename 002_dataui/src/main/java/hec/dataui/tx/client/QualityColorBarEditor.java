/*
 * Dialog for editing quality color bar settings. The constructor lays the caller's settings over
 * QualityColorBar.defaultColorSettings, pulls out any "Absent Time" or "No Report Time" hours into
 * the check box and hours field, and loads the name/color pairs into the inherited color table.
 * initialize lays out the table, then the no-report row, then the OK panel. On apply, apply_action
 * builds a settings string with only the colors that differ from the defaults, prefixed by the
 * no-report hours when checked. It hands that string to the parent when the parent implements
 * IQualityColorBar and the string differs from the one the editor opened with.
 */
package hec.dataui.tx.client;

import hec.heclib.util.ColorBase;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import rma.swing.RmaJDecimalField;

/**
 *  A dialog to allow editing of color bar
 *
 */
public class QualityColorBarEditor extends ColorEditorBase
{
  JCheckBox _showNoReportCheckBox = new JCheckBox("");
  RmaJDecimalField _noReportHoursText = new RmaJDecimalField();
  /**
   * Receives the edited settings in apply_action, but only if it implements IQualityColorBar.
   */
  Object _parent;
  /**
   * Holds the raw constructor argument, which may be null; apply_action compares against it to
   * skip notifying the parent when nothing changed.
   */
  String _originalParameters = "";

  /**
   * Constructor
   * @param parent
   * @param frame
   * @param params - if colorParams is empty it will be set to the default color bar parameters
   */
  public QualityColorBarEditor(Object parent, JFrame frame, String params)
  {
    super(frame,"Quality Color Bar Editor","Quality",false);
    _parent = parent;
    _originalParameters = params;
    String colorParams;
    // With no caller settings, only the defaults are shown and the no-report controls keep their
    // initial unchecked, empty state.
    if(params == null || params.length() == 0)
    {
      colorParams = QualityColorBar.defaultColorSettings;
    }
    else
    {
      // Defaults go first so every standard quality name gets a row; the caller's pairs follow
      // them in the same list.
      colorParams = QualityColorBar.defaultColorSettings+","+params;
      StringTokenizer st = new StringTokenizer(colorParams,",");
      while (st.hasMoreTokens())
      {
        String token = st.nextToken();
        // StringTokenizer does not trim, so the keyword must match a whole token exactly apart
        // from case. Example: "Valid,Green,No Report Time,4.25" reaches "4.25", which parses to
        // 4.25 > 0 and is shown in the hours field.
        if(token.equalsIgnoreCase("Absent Time") || token.equalsIgnoreCase("No Report Time"))
        {
          token = st.nextToken();
          try
          {
            Double value = Double.valueOf(token);
            if(value > 0.)
            {
              // The token is shown exactly as written, untrimmed.
              setNoReportTime(token);
            }
            // The scan stops at the first keyword whose value parses, even if it is zero or
            // negative; an unparsable value lets the scan continue to a later keyword.
            break;
          }
          catch (Exception e)
          { // not valid number
          }
        }
      }
    }
    Vector names = new Vector();
    Vector colors = new Vector();
    ColorBase.parseSettingsString(colorParams,names,colors,false);

    setParameters(names, colors);
  }

  @Override
  protected void initialize()
  {
    getContentPane().setLayout(new GridBagLayout());
    buildSize();
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.weightx=1;
    gbc.weighty=1;
    gbc.insets = new Insets(15,20,12,20);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.fill = GridBagConstraints.BOTH;
    ((GridBagLayout)(getContentPane().getLayout())).setConstraints(_colorTablePanel, gbc);
    getContentPane().add(_colorTablePanel);
    // Each part spans the remaining width, so the order of these add calls sets their
    // top-to-bottom order.
    buildDisplayNoReport();
    buildOKPanel();
    setListeners();
    // Grows the size set by buildSize by 30 wide and 40 high to make room for the added no-report
    // row.
    Dimension d = getSize();
    d.width += 30;
    d.height += 40;
    setSize(d);
  }

  /**
   * Construct the graphical panel to display no report
   */
  protected void buildDisplayNoReport()
  {
    JPanel jPanelNoReport = new JPanel();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    jPanelNoReport.setLayout(gridBagLayout3);
    jPanelNoReport.setFont(new Font("Dialog", 0, 12));
    jPanelNoReport.setForeground(new Color(0));
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1.;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(4,32,4,32);
    ((GridBagLayout)(getContentPane().getLayout())).setConstraints(jPanelNoReport,gbc);
    getContentPane().add(jPanelNoReport);

    _showNoReportCheckBox.setMnemonic('S');
    // Follows _editable at build time; setEditable keeps both controls in step later.
    _showNoReportCheckBox.setEnabled(_editable);
    gbc = new GridBagConstraints();
    gbc.weightx = 0.;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    ((GridBagLayout)(jPanelNoReport.getLayout())).setConstraints(_showNoReportCheckBox,gbc);
    jPanelNoReport.add(_showNoReportCheckBox);

    JLabel noReportLabel = new JLabel("Show no report after");
    noReportLabel.setLabelFor(_showNoReportCheckBox);
    noReportLabel.setFont(new Font("Dialog", 0, 12));
    noReportLabel.setForeground(new Color(0));
    gbc = new GridBagConstraints();
    gbc.weightx = .5;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    ((GridBagLayout)(jPanelNoReport.getLayout())).setConstraints(noReportLabel,gbc);
    jPanelNoReport.add(noReportLabel);

    _noReportHoursText.setFont(new Font("Dialog",  Font.PLAIN, 12));
    _noReportHoursText.setForeground(new Color(0));
    _noReportHoursText.setColumns(2);
    _noReportHoursText.setHorizontalAlignment(SwingConstants.RIGHT);
    _noReportHoursText.setEnabled(_editable);
    gbc= new GridBagConstraints();
    gbc.weightx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    ((GridBagLayout)(jPanelNoReport.getLayout())).setConstraints(_noReportHoursText,gbc);
    jPanelNoReport.add(_noReportHoursText);

    JLabel hoursLabel = new JLabel("  hours");
    hoursLabel.setDisplayedMnemonic('h');
    hoursLabel.setLabelFor(_noReportHoursText);
    hoursLabel.setFont(new Font("Dialog",  Font.PLAIN, 12));
    hoursLabel.setForeground(new Color(0));
    gbc = new GridBagConstraints();
    gbc.weightx = 0.;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    ((GridBagLayout)(jPanelNoReport.getLayout())).setConstraints(hoursLabel,gbc);
    jPanelNoReport.add(hoursLabel);

  }

  /**
   * Set the panel to editable
   * @param editable - set the controls to be editable
   */
  @Override
  public void setEditable(boolean editable)
  {
      super.setEditable(editable);
      // The null checks matter if this runs during the superclass constructor, before this class's
      // field initializers have set the controls.
      if(_showNoReportCheckBox != null)_showNoReportCheckBox.setEnabled( _editable);
      if(_noReportHoursText != null)_noReportHoursText.setEnabled( _editable);
  }

  public String getParameterString()
  {
    return getSelections();
  }
  
  /**
   * Emits only the rows whose selected color differs from that name's default color. Example:
   * Valid set to Green instead of DarkGreen gives "Valid,Green". Blank names and names absent from
   * the defaults are skipped.
   */
  public String getChangedSelections()
  {
    Vector defaultNames = new Vector();
    Vector defaultColors = new Vector();
    ColorBase.parseSettingsString(QualityColorBar.defaultColorSettings,defaultNames,defaultColors,false);
    StringBuffer params = new StringBuffer();
    for( int i = 0; i < _names.size(); i++)
    {
      String name = ((String) _names.elementAt(i)).trim();
      if(name.length() > 0) {
        JComboBox combo = (JComboBox) _colorTablePanel._colorCombos.elementAt(i);
        int indexColor = combo.getSelectedIndex();
        // Vector.indexOf uses equals, so the row name must match a default name exactly, including
        // case.
        int indexName = defaultNames.indexOf(name);
        if( indexColor >= 0 && indexName >= 0)
        {
          String setColorName = ColorBase.getNameFromIndex(indexColor);
          String defautlColorName = ColorBase.getNameFromColor((Color)defaultColors.elementAt(indexName));
          if(!setColorName.equals(defautlColorName))
          {
            params.append(name);
            params.append(",");
            params.append(setColorName);
            params.append(",");
          }
        }
      }
    }

    // Drops the trailing comma; when no color changed, the result is an empty string.
    if( params.length() > 1) {
      params.deleteCharAt(params.length() - 1);
    }
    else{
      params.append("");
    }
    return params.toString();
  }

  /**
   * A null argument unchecks the box but leaves any earlier text in the hours field.
   */
  public void setNoReportTime(String noReportTime) {
    if(noReportTime != null) {
      _showNoReportCheckBox.setSelected(true);
      _noReportHoursText.setText(noReportTime);
    }
    else {
      _showNoReportCheckBox.setSelected(false);
    }
  }

  @Override
  protected int apply_action()
  {
    // The superclass apply runs first, even when the dialog is read-only, and its result is
    // ignored.
    super.apply_action();
    if( _editable == false)
    {
      return 0;
    }
    String params = null;
    String noReportTime = null;
    // An unchecked box, or a parsed value of zero or less, leaves noReportTime null, so no keyword
    // is written.
    if(_showNoReportCheckBox.isSelected())
    {
      try
      {
        Double value = Double.valueOf(_noReportHoursText.getText());
        if(value > 0.)
        {
          noReportTime = _noReportHoursText.getText().trim();
        }
      }
      catch (Exception e)
      {
        // On a bad number the user is warned and -1 is returned before the parent is told
        // anything.
        String mess = "Invalid number: " + _noReportHoursText.getText();
        System.out.println(mess);
        JOptionPane.showMessageDialog(this,mess,"",JOptionPane.WARNING_MESSAGE);
        return -1;
      }
    }

    if( noReportTime != null)
    {
      // Example: hours "4" with Valid changed to Green gives "No Report Time,4,Valid,Green"; with
      // no color changes it gives "No Report Time,4,".
      params = "No Report Time,"+noReportTime+","+getChangedSelections();
    }
    else
    {
      params = getChangedSelections();
    }
    // The comparison is an exact string match, so the same settings in a different order or
    // spacing count as a change.
    if( params != null && _originalParameters!=null && params.equals(_originalParameters))
    {
      return 0; // no change from original parameters
    }
    if(_parent instanceof IQualityColorBar)
    {
      ((IQualityColorBar)_parent).setIconQualityInformation(params);
    }
    return 0;
  }

}

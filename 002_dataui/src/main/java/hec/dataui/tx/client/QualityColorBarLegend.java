package hec.dataui.tx.client;

import hec.heclib.util.ColorBase;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JTextField;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;

public class QualityColorBarLegend extends IconLegendFrame
{
  ColorEditorTablePanel _colorTablePanel;
  /**
   * Raw hours text from the last positive keyword value. While it is null, the no-report line is
   * not added.
   */
  protected String _noReportTime = null;

  /**
   * Define a quality color bar legend from the color settings string
   * @param params The quoted quality descriptors followed by the color,
   * example: "Valid,DarkGreen,Questionable,Yellow,Rejected,Red,Missing,Black,Absent Time, 4.25"
   * Note the "Absent Time" or "No Report Time" parameter is optional
   */
  public QualityColorBarLegend(String params)
  {
    initialize(params);
  }

  /**
   * Define a quality color bar legend from the color settings of the container
   * @param baseContainer The container whose color settings are shown
   */
  public QualityColorBarLegend(QualityColorBarContainer baseContainer)
  {
    String params = baseContainer.getColorSettings();
    initialize(params);
  }

  protected void initialize(String params)
  {
    setTitle("Quality Color Bar Legend");
    _colorTablePanel = new ColorEditorTablePanel("Quality",false);
    _colorTablePanel.setEditable(false);
    if(params == null) params =""; 
    // Must run before the check below, which reads the _noReportTime set here.
    setParameterString(params);

    getContentPane().setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.weightx=1;
    gbc.weighty=1;
    gbc.insets = new Insets(15,20,12,20);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.fill = GridBagConstraints.BOTH;
    ((GridBagLayout)(getContentPane().getLayout())).setConstraints(_colorTablePanel, gbc);
    getContentPane().add(_colorTablePanel);
    if(_noReportTime != null)
    {
      JTextField noReportHours = new JTextField(" Data shows no report after " + _noReportTime+ " hours");
      noReportHours.setEditable(false);
      noReportHours.setBackground(new Color(240,240,240));
      gbc = new GridBagConstraints();
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.weightx = 1.;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = new Insets(2,24,7,24);
      ((GridBagLayout)(getContentPane().getLayout())).setConstraints(noReportHours,gbc);
      getContentPane().add(noReportHours);
    }
    ButtonCmdPanel cmdPanel = new ButtonCmdPanel(8);
    cmdPanel.setApplyAlwaysOn(true);
    gbc = new GridBagConstraints();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1.;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(2,2,2,2);
    ((GridBagLayout)(getContentPane().getLayout())).setConstraints(cmdPanel,gbc);
    getContentPane().add(cmdPanel);
    cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener(){
      @Override
      public void buttonCmdActionPerformed(ActionEvent e)
      {
        // Only command ID 8 is acted on, and it runs the OK handler.
        if( e.getID() == 8)
        {
          jButtonOk_actionPerformed(e);
        }
      }
    });
  }

  @Override
  public void setVisible(boolean isVisible)
  {
    if(isVisible == true)
    {
      Dimension d = getSize();
      // A height under 10 means the frame was never sized, so the size and location are set only
      // on the first show. The height gets 30 more pixels when the no-report line is present.
      if(d.getHeight() < 10.)
      {
        d = _colorTablePanel.getTableSize();
        d.height += 92;
        if(_noReportTime != null)d.height += 30;
        d.width += 40;
        setSize(d);
        setLocation(60,60);
      }
    }
    super.setVisible(isVisible);
  }

  /**
   * Set the parameter string of the legend  "Valid,DarkGreen,Questionable,Yellow,Rejected";
   * @param params The quoted quality descriptors followed by the color,
   * example: "Valid,DarkGreen,Questionable,Yellow,Rejected".
   */
  public void setParameterString(String params)
  {
    Vector thresholdValues = new Vector();
    Vector thresholdColors = new Vector();
    // The whole string, including the keyword pair, is passed to the parser.
    ColorBase.parseSettingsString(params,thresholdValues,thresholdColors,false);
    _colorTablePanel.setParameters(thresholdValues, thresholdColors);

      // if 'Absent Time' or 'No Report Time' is passed in the String,
      // cut it out and get the time.
      StringTokenizer st = new StringTokenizer(params,",");
      // There is no break, so the last positive value wins. _noReportTime is never cleared here,
      // so an earlier value stays when no keyword is found.
      while (st.hasMoreTokens()) {
        String token = st.nextToken();
        if(token.equalsIgnoreCase("Absent Time") || token.equalsIgnoreCase("No Report Time")) {
          token = st.nextToken();
          try {
            Double value = Double.valueOf(token);
            if(value > 0.0) {
              _noReportTime = token;
            }
          }
          catch (Exception e) {
            // not valid number
          }
        }
      }
  }

}

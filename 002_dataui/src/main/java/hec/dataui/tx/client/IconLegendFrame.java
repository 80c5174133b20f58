package hec.dataui.tx.client;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * IconLegendFrame is the frame of an icon's colour legend.
 */
public class IconLegendFrame extends JFrame
{
  public IconLegendFrame()
  {
    setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
  }

  /**
   * The OK button closes the legend.
   */
  protected void jButtonOk_actionPerformed(ActionEvent e)
  {
    setVisible(false);
  }
}

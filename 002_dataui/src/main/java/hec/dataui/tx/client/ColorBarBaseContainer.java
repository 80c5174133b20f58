package hec.dataui.tx.client;

import java.util.Vector;

/**
 * ColorBarBaseContainer holds a number of colour bars over one time window.
 */
public abstract class ColorBarBaseContainer
{
  protected Vector<ColorBarBase> colorBars = new Vector<>();
  protected double _minXSet = ColorBarBase.UNDEFINED;
  protected double _maxXSet = ColorBarBase.UNDEFINED;

  /**
   * Set number of color bars to display.
   */
  public abstract void setNumberOfColorBars(int numberColorBars);

  /**
   * @return the colour settings of the first bar ("" when it has none)
   */
  public String getColorSettings()
  {
    if (colorBars.isEmpty() || colorBars.elementAt(0)._colorSettings == null)
    {
      return "";
    }
    return colorBars.elementAt(0)._colorSettings;
  }
}

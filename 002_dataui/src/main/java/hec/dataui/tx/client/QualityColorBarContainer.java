package hec.dataui.tx.client;

/**
 * QualityColorBarContainer is a TS color bar container
 */
public class QualityColorBarContainer extends ColorBarBaseContainer
{
  /**
   * Construct a QualityColorBarContainer with a single color bar
   */
  public QualityColorBarContainer()
  {
    setNumberOfColorBars(1);
  }

  /**
   * Set number of color bars to display. 
   */
  @Override
  public void setNumberOfColorBars(int numberColorBars)
  {
    // Existing bars are discarded, and the new bars take the current x limits.
    colorBars.removeAllElements();
    for(int i=0; i<numberColorBars; i++)
    {
      QualityColorBar colorBar = new QualityColorBar();
      colorBar.setXLimits(_minXSet,_maxXSet);
      colorBars.add(colorBar);
    }
  }

  public double getNoReportTime()
  {
    // Only the first bar's threshold is reported. The result is 0 when there are no bars.
    if(colorBars.size() > 0)
    {
      QualityColorBar colorBar = (QualityColorBar) colorBars.elementAt(0);
      return colorBar.getNoReportTime();
    }
    return 0.;

  }
}

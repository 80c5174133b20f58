package hec.dataui.tx.client;

import hec.io.TimeSeriesContainer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

/**
 * ColorBarBase is an icon drawing a bar across a time window: from each time on, up to the next, the bar shows the
 * colour of the value set at that time (setColorValues maps values to colours).
 */
public abstract class ColorBarBase implements Icon
{
  /** the value of an x limit that is not set */
  protected static final double UNDEFINED = -3.4028234663852886E38;

  protected String _colorSettings = null;
  /** the colour of the whole bar when there is no data */
  protected Color _noDataColor = Color.lightGray;
  /** the colour where no value is set (before the first time) */
  protected Color _backgroundColor = Color.white;
  /** the number of times set */
  protected int _size = 0;
  /**
   * UNDEFINED in either limit makes recompute use the data's first or last time in its place.
   */
  protected double _minXSet = UNDEFINED;
  protected double _maxXSet = UNDEFINED;
  protected int[] _times = new int[0];
  protected int[] _values = new int[0];
  protected String _dataSetName = "";
  private final Map<Integer, Color> _colors = new HashMap<>();
  private Dimension _dimension = new Dimension(100, 12);
  /** the x pixel where each time's colour starts, made by recompute() */
  private int[] _pixels = new int[0];

  /**
   * Set the colour settings, "name,colour,name,colour...": the names here are the values, as numbers.
   */
  public void setColorSettings(String settings)
  {
    _colorSettings = settings;
    java.util.Vector names = new java.util.Vector();
    java.util.Vector colors = new java.util.Vector();
    hec.heclib.util.ColorBase.parseSettingsString(settings, names, colors, true);
    int[] values = new int[names.size()];
    Color[] colorArray = new Color[names.size()];
    for (int i = 0; i < values.length; i++)
    {
      // Each name comes back as a Double and is truncated to an int, so 2.7 sets the colour of
      // value 2.
      values[i] = ((Double) names.elementAt(i)).intValue();
      colorArray[i] = (Color) colors.elementAt(i);
    }
    setColorValues(values, colorArray);
  }

  /**
   * Set the colour of each value
   * @param values the values
   * @param colors the colour of the value at the same index
   */
  public void setColorValues(int[] values, Color[] colors)
  {
    _colors.clear();
    // Pairs beyond the shorter array are ignored, and a repeated value keeps the last colour
    // given.
    for (int i = 0; i < values.length && i < colors.length; i++)
    {
      _colors.put(values[i], colors[i]);
    }
    recompute();
  }

  public void setDataSetName(String name)
  {
    _dataSetName = name;
  }

  /**
   * Set the time window the bar spans (minutes); UNDEFINED for the data's own first or last time.
   */
  public void setXLimits(double minX, double maxX)
  {
    _minXSet = minX;
    _maxXSet = maxX;
    recompute();
  }

  /**
   * Set the data from a time series (a subclass reads its colour values from it).
   */
  public abstract void setData(TimeSeriesContainer tsContainer);

  /**
   * Set the data: from times[i] on the bar shows the colour of values[i].
   */
  public void setData(int[] times, int[] values)
  {
    _times = times;
    _values = values;
    // Only the first min(lengths) pairs are used; the arrays are kept as given, not copied.
    _size = Math.min(times.length, values.length);
    recompute();
  }

  public void clearData()
  {
    _times = new int[0];
    _values = new int[0];
    _size = 0;
    recompute();
  }

  public void setSize(Dimension dimension)
  {
    _dimension = new Dimension(dimension);
    recompute();
  }

  /**
   * Recompute where on the bar each time's colour starts, for the bar's size and time window.
   */
  public void recompute()
  {
    // Rebuilt on every call so its length matches _size; paintIcon draws the no-data bar on a
    // mismatch.
    _pixels = new int[_size];
    if (_size == 0)
    {
      return;
    }
    double minX = _minXSet != UNDEFINED ? _minXSet : _times[0];
    double maxX = _maxXSet != UNDEFINED ? _maxXSet : _times[_size - 1];
    // A zero or reversed span becomes 1 to avoid dividing by zero, so a single time lands at pixel
    // 0.
    double span = maxX > minX ? maxX - minX : 1.;
    for (int i = 0; i < _size; i++)
    {
      // Times 0 to 60 on a width of 100 put time 30 at pixel 50; times outside the window clamp to
      // 0 or the width.
      double x = (_times[i] - minX) / span * _dimension.width;
      _pixels[i] = (int) Math.round(Math.max(0., Math.min(_dimension.width, x)));
    }
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y)
  {
    // A _pixels length other than _size means recompute has not run since _size changed.
    if (_size == 0 || _pixels.length != _size)
    {
      g.setColor(_noDataColor);
      g.fillRect(x, y, _dimension.width, _dimension.height);
      return;
    }
    g.setColor(_backgroundColor);
    g.fillRect(x, y, _dimension.width, _dimension.height);
    for (int i = 0; i < _size; i++)
    {
      // Each colour runs up to the next time's pixel, and the last one runs to the right edge.
      int end = i + 1 < _size ? _pixels[i + 1] : _dimension.width;
      Color color = _colors.get(_values[i]);
      g.setColor(color != null ? color : _backgroundColor);
      // The last segment is at least one pixel wide, so a final time at the right edge still
      // shows; earlier zero or negative widths draw nothing.
      g.fillRect(x + _pixels[i], y, Math.max(end - _pixels[i], i + 1 < _size ? 0 : 1), _dimension.height);
    }
  }

  @Override
  public int getIconWidth()
  {
    return _dimension.width;
  }

  @Override
  public int getIconHeight()
  {
    return _dimension.height;
  }

  @Override
  public String toString()
  {
    return _dataSetName;
  }
}

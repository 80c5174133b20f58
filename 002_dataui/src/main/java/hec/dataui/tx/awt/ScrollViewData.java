/*
 * Connects a JTable shown in a scroll pane with a plot: it listens to the table's vertical
 * scrollbar, its selection model and its table model, then tells its observers what changed. On
 * scroll it works out the times of the first and last visible rows into the shared static _tvals
 * array and sends "Table Scroll". On a selection change it sends "Row Selection Changed", and on
 * relevant model changes it reloads the row times. The times come from the table model when it is
 * a VerifyTSDataSetBase, and otherwise from the attached G2dObject. A setData overload must be
 * called before any of the listeners can act.
 */
package hec.dataui.tx.awt;

import hec.geometry.WorldRect;
import hec.gfx2d.G2dData;
import hec.gfx2d.G2dGlyphFactory;
import hec.gfx2d.G2dObject;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.time.ZoneId;
import java.util.Optional;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Used to track selected values and scrolling in a JTable
 * (JScrollPane) with the plot in a ScrollViewGlyph
 */
public class ScrollViewData
  extends G2dData
  implements G2dObject, AdjustmentListener, ListSelectionListener, TableModelListener {

  /**
   * Static, so every instance writes its scroll range into this one two-element array.
   */
  static double[] _tvals;
  public int[] times;
  public double[] ydata;
  public double ymin;
  public double ymax;
  public int numberValues;
  public double[] xdataOrg;
  public double[] ydataOrg;
  int _xAxisType = 0;
  int _yAxisType = 0;
  int _lastRow = -1;
  int _firstRow = -1;
  int _selectedRow = -1;
  int _icolumn = -1;
  boolean _plotXvsY = false;
  boolean _loaded = false;
  JScrollBar _scrollBar = null;
  JTable _table = null;
  ListSelectionModel _lsm = null;
  G2dObject _g2dObject = null;

  static {
    // Registers the mapping so the glyph factory pairs this data class with ScrollViewGlyph.
    G2dGlyphFactory.addMapping(ScrollViewData.class.getName(), ScrollViewGlyph.class.getName());
    _tvals = new double[2];
  }

  public ScrollViewData() {
    this.name = "ScrollView Data";
    yunits = "yunits";
    xunits = "min";
  }

  /**
   * _table must be set before updateTimes, which reads its model. Each listener is removed before
   * it is added, so calling setData again does not register this object twice.
   */
  public void setData(JTable table, JScrollPane sp, int icol, double ymin, double ymax, String xUnits, String yUnits, int yparamid) {
    _icolumn = icol;
    _table = table;
    xunits = xUnits;
    yunits = yUnits;
    setYParameterId(yparamid);
    updateTimes();
    _scrollBar = sp.getVerticalScrollBar();
    _scrollBar.removeAdjustmentListener(this);
    _scrollBar.addAdjustmentListener(this);
    _lsm = _table.getSelectionModel();
    _lsm.removeListSelectionListener(this);
    _lsm.addListSelectionListener(this);
    TableModel tm = _table.getModel();
    tm.removeTableModelListener(this);
    tm.addTableModelListener(this);
    this.ymin = ymin;
    this.ymax = ymax;
    bounds = null;
    setChanged();
    notifyObservers("reset data");
  }

  /**
   * Takes the axis names, parameter id and GMT offset from the plot object when there is one, and
   * otherwise uses placeholder units and -1. _g2dObject is set first so updateTimes can fall back
   * to it.
   */
  public void setData(JTable table, JScrollPane sp, int icol, double ymin, double ymax, G2dObject g2dObject) {
    _g2dObject = g2dObject;
    String xUnits = "xunits";
    String yUnits = "yunits";
    int yparamid = -1;
    if (_g2dObject != null) {
      xUnits = g2dObject.getXAxisName();
      yUnits = g2dObject.getYAxisName();
      yparamid = g2dObject.getYParameterId();
      setGmtOffset(g2dObject.getGmtOffset());
    }
    setData(table, sp, icol, ymin, ymax, xUnits, yUnits, yparamid);
  }

  /**
   * Same wiring as the first overload, but without new y limits.
   */
  public void setData(JTable table, JScrollPane sp, int icol, String xUnits, String yUnits, int yparamid) {
    _icolumn = icol;
    _table = table;
    xunits = xUnits;
    yunits = yUnits;
    setYParameterId(yparamid);
    updateTimes();
    _scrollBar = sp.getVerticalScrollBar();
    _scrollBar.removeAdjustmentListener(this);
    _scrollBar.addAdjustmentListener(this);
    _lsm = _table.getSelectionModel();
    _lsm.removeListSelectionListener(this);
    _lsm.addListSelectionListener(this);
    TableModel tm = _table.getModel();
    tm.removeTableModelListener(this);
    tm.addTableModelListener(this);
    this.ymin = ymin;
    this.ymax = ymax;
    bounds = null;
    setChanged();
    notifyObservers("reset data");
  }

  /**
   * The G2dObject counterpart of the overload above, with the same defaults when the object is
   * null.
   */
  public void setData(JTable table, JScrollPane sp, int icol, G2dObject g2dObject) {
    _g2dObject = g2dObject;
    String xUnits = "xunits";
    String yUnits = "yunits";
    int yparamid = -1;
    if (_g2dObject != null) {
      xUnits = g2dObject.getXAxisName();
      yUnits = g2dObject.getYAxisName();
      yparamid = g2dObject.getYParameterId();
      setGmtOffset(g2dObject.getGmtOffset());
    }
    setData(table, sp, icol, xUnits, yUnits, yparamid);
  }

  /**
   * Provide the scrolling values based on what is visible in the table.
   * returns false if no values have changed since last called.
   */
  public boolean getScrollSettings(double[] val) {
    if (_table == null) {
      return false;
    }
    int nrows = _table.getRowCount();
    if (nrows < 1) {
      return false;
    }

    // Rows are found at the top-left corner and at the bottom-left pixel of the visible area. The
    // "- 1" keeps that point inside the last visible pixel row instead of just below it.
    Rectangle rectv = _table.getVisibleRect();
    Point upperleft = rectv.getLocation();
    int firstRow = _table.rowAtPoint(upperleft);
    Point lowerleft = new Point((int) rectv.x, (int) (rectv.y + rectv.height - 1));
    int lastRow = _table.rowAtPoint(lowerleft);
    int numValOld = numberValues;
    numberValues = times.length;
    // lastRow is clamped to the table size, to the number of times, and to at least firstRow.
    if (lastRow >= nrows) {
      lastRow = nrows - 1;
    }
    if (lastRow >= numberValues) {
      lastRow = numberValues - 1;
    }
    if (lastRow < firstRow) {
      lastRow = firstRow;
    }

    val[0] = times[firstRow];
    val[1] = times[lastRow];
    //If there are no rows scrolled out of view then min == max
    int numberVisibleRows = (lastRow - firstRow + 1);
    // Example: with 10 rows and rows 3 to 7 visible, val holds times[3] and times[7]. If all 10
    // rows are visible, both entries hold times[0].
    if (numberVisibleRows == nrows) {
      val[0] = times[firstRow];
      val[1] = times[firstRow];
    }

    boolean changed = false;

    if (firstRow != _firstRow) {
      _firstRow = firstRow;
      changed = true;
    }

    if (lastRow != _lastRow) {
      _lastRow = lastRow;
      changed = true;
    }

    // A change in how many values there are also counts as a change, even when the visible rows
    // are the same.
    if (numValOld != numberValues) {
      changed = true;
    }

    return changed;
  }

  private void updateTimes() {
    VerifyTSDataSetBase model = null;
    // The table model is preferred, and the plot object is the fallback. With neither, the
    // existing times stay as they are.
    if (_table.getModel() instanceof VerifyTSDataSetBase) {
      model = (VerifyTSDataSetBase) _table.getModel();
    } else if (_g2dObject instanceof VerifyTSDataSetBase) {
      model = (VerifyTSDataSetBase) _g2dObject;
    } else {
      return;
    }
    int[] itimes = model.getTimes();
    if (itimes != null) {
      // Cloned so that later changes to the model's array do not change the stored times.
      times = itimes.clone();
    }
    numberValues = times.length;
  }

  @Override
  public String getXAxisName() {
    return "Minutes";
  }

  @Override
  public String getYAxisName() {
    return yunits;
  }

  public int getXAxisType() {
    return 1;
  }

  public void setXAxisType(int xAxis) {
    _xAxisType = xAxis;
  }

  public int getYAxisType() {
    return 0;
  }

  public void setYAxisType(int yAxis) {
    _yAxisType = yAxis;
  }

  @Override
  public int getYParameterId() {
    return -1;
  }

  @Override
  public int getUnitSystem() {
    return 0;
  }

  public void load() {
  }

  public void unload() {
  }

  @Override
  public WorldRect getBounds() {
    return null;
  }

  @Override
  public void adjustmentValueChanged(AdjustmentEvent e) {
    // Observers are told only when the visible rows or the value count changed, and clearChanged
    // resets the flag afterwards.
    boolean changed = getScrollSettings(_tvals);
    if (!changed) {
      return;
    }

    setChanged();
    notifyObservers("Table Scroll");
    clearChanged();
  }

  @Override
  public void valueChanged(ListSelectionEvent e) {
    // Adjusting events, sent while a selection is still being dragged, are ignored. Only a change
    // in the lowest selected index triggers a notification.
    if (!e.getValueIsAdjusting() && e.getFirstIndex() != -1) {
      if (e.getFirstIndex() < 0) {
        return;
      }

      int firstRow = _lsm.getMinSelectionIndex();
      if (_selectedRow == firstRow) {
        return;
      }

      _selectedRow = firstRow;
      setChanged();
      notifyObservers("Row Selection Changed");
      clearChanged();
    }
  }

  @Override
  public void tableChanged(TableModelEvent e) {
    // Times are reloaded for inserts, deletes, all-column events, or updates to the tracked
    // column. An update to any other single column is ignored.
    if (e.getColumn() != _icolumn && e.getColumn() != TableModelEvent.ALL_COLUMNS && e.getType() != TableModelEvent.INSERT && e.getType() != TableModelEvent.DELETE) {
      return; //the data we care about has not changed
    }
    updateTimes();
  }

  /**
   * Returns Integer.MIN_VALUE when there is no table or the selected row is outside 0 to the row
   * count minus 1. Otherwise it returns that row's time.
   */
  public int getRowSelection() {
    if (_table == null) {
      return Integer.MIN_VALUE;
    }
    int nrows = _table.getRowCount();
    int selectedRow = _selectedRow;
    if (selectedRow < 0) {
      return Integer.MIN_VALUE;
    }
    if (selectedRow >= nrows) {
      return Integer.MIN_VALUE;
    }

    return times[_selectedRow];
  }

  @Override
  public Optional<ZoneId> getDataZoneId() {
    // An attached plot object decides the zone. Without one, the superclass answers.
    if (_g2dObject != null) {
      return _g2dObject.getDataZoneId();
    }
    return super.getDataZoneId();
  }
}

/*
 * Displays a verify or editor time-series data set in a plot viewport as up to four curves (raw,
 * original, estimate and revised), and lets the user select points, drag estimates and set quality
 * flags. The constructors attach lines from the inherited line array to whichever data arrays
 * exist, then register as a table listener so row inserts and deletes repaint the view. Each draw
 * rebuilds the estimate line, then draws every curve clipped to the visible time range, and paints
 * selected rows last at double size. Mouse handlers choose between the estimate and revised lines,
 * record chosen rows in _timeIndexes/_nselect and keep _timeIdx and _refPt for later drags. Popup
 * menu items route through actionPerformed to data-set calls, so mousePressed or objectSelect must
 * run before movePt, the popup or any action can act on a selection.
 */
package hec.dataui.tx.awt;

import hec.data.DataSetException;
import hec.data.ParamDouble;
import hec.data.Units;
import hec.geometry.LocalPt;
import hec.geometry.Scale;
import hec.gfx2d.G2dEditGlyph;
import hec.gfx2d.G2dLine;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dVerifyLine;
import hec.gfx2d.ObjectSelectionEvent;
import hec.gfx2d.Symbol;
import hec.gfx2d.Viewport;
import hec.heclib.util.HecTime;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.HashSet;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import mil.peldaren.usace.hec.data.timeseries.Quality;

import rma.swing.RmaJTitledSeparator;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * A glyph class to manage and display time series that can be edited and
 * verified with this UI
 */
public class VerifyTimeSeriesGlyph extends G2dEditGlyph implements TableModelListener, ActionListener
{
  /**
   * Raw curve colour; applied only by the VerifyTimeSeriesDataSet constructor, and only when raw
   * data exists outside direct-edit mode.
   */
  public static final Color RAW_COLOR = Color.green.darker();

  public static final Color ORIGINAL_COLOR = Color.red;

  public static final Color ESTIMATE_COLOR = Color.magenta;

  public static final Color REVISED_COLOR = Color.blue;

  /**
   * Values for the type argument of selectThePoints: OBJECT_SELECT accepts only a revised-line
   * selection, and EDITING_SELECT accepts an estimate or a revised selection.
   */
  public static final int OBJECT_SELECT = 1;

  public static final int OBJECT_POPUP = 2;

  public static final int EDITING_SELECT = 3;

  public static final int EDITING_RIGHT_CLICK = 4;

  // initial size of the selection index array
  public static final int MAX_SELECT = 100;

  /**
   * Values of _curveType; the constructor picks LINEAR for instantaneous data and STEP otherwise,
   * and drawData maps STEP to line step style 1 and LINEAR to 0.
   */
  public static final int LINEAR = 0;

  public static final int STEP = 1;

  private static final long serialVersionUID = -3633236878554095810L;

  /**
   * SELECT TOLERANCE (in UI pixels)
   */
  private static final double TOL = 6.0;

  /**
   * Also the table model this glyph listens to, so movePt and setProtected detach the listener
   * while they write to it.
   */
  protected VerifyTSDataSetBase _verifyTsData; // data set being verified/edited

  // G2dLines
  protected G2dVerifyLine _line = null; // line to process

  /**
   * Compared by identity with the four curve fields; the rows in _timeIndexes always refer to this
   * line, and changing it restarts the selection.
   */
  protected G2dVerifyLine _selectedLine = null; // line selected

  /**
   * Raw curve, or null when no raw data exists or in direct-edit mode; it is drawn from the raw
   * index map, not the value index map.
   */
  protected G2dVerifyLine _rawLine = null;

  /**
   * Original values, held in line-array slot 0.
   */
  protected G2dVerifyLine _valueLine = null;

  /**
   * Estimate curve in slot 1; drawn as symbols only, and its polyline is rebuilt by
   * makeEstimateLine on every draw.
   */
  protected G2dVerifyLine _estimateLine = null;

  /**
   * Revised curve in slot 2; objectSelect always selects this line, and drawSelected needs it to
   * exist before it draws anything.
   */
  protected G2dVerifyLine _revisedLine = null;

  /*
   * Points selected for editing
   */
  protected int[] _timeIndexes = new int[MAX_SELECT];

  // point selection properties
  protected int _nselect = 0;

  /**
   * Previous and current drag points; movePt shifts _newPt into _oldPt before storing the new
   * point.
   */
  LocalPt _oldPt = new LocalPt();

  LocalPt _newPt = new LocalPt();

  /**
   * Row nearest the last click, set by locateClosestRow; -1 means no row was hit, and movePt and
   * setProtected do nothing while it is negative.
   */
  int _timeIdx = -1;

  /**
   * Scratch buffer that drawData passes to Quality.getBytes for each symbol, so quality flags are
   * decoded without allocating per point.
   */
  byte[] bytes = new byte[4];

  /**
   * Per-row marks used by drawData: 1 means the row is selected on this curve and is left for
   * drawSelected; the array is reused across curves and grows to at least ilen.
   */
  private byte[] _isel = null;

  /**
   * Y reference for dragging a group: mousePressed sets it, and movePt moves it forward after each
   * step so every call applies only the new offset.
   */
  private LocalPt _refPt = null;

  private int _curveType = 0;

  /**
   * Point buffers shared by drawData and makeEstimateLine; both flush them to the line every 10000
   * points, which caps each batch.
   */
  private double[] xarray = new double[10000];

  private double[] yarray = new double[10000];

  /**
   * Constructor for creating verify glyph from VerifyTimeSeriesDataSet
   * 
   * @param view UI view window
   * @param map the time series data to manage with a G2dEditGlyph
   * @param scl view scaling
   */
  public VerifyTimeSeriesGlyph(Viewport view, VerifyTimeSeriesDataSet map, Scale scl)
  {
    // Delegates to the general constructor first, so _verifyTsData and the original, estimate and
    // revised lines exist before the raw line is bound.
    this(view, (VerifyTSDataSetBase) map, scl);
    double[] rawData = map.getRawData();

    // The raw curve uses slot 3 of the inherited line array; it is skipped in direct-edit mode,
    // which shows a single curve.
    if (rawData != null && !_verifyTsData.isDirectEdit())
    {
      _rawLine = (G2dVerifyLine) _lineArray[3];
      _rawLine.setColor(RAW_COLOR);
    }
  }

  /**
   * Constructor for creating verify glyph from TimeSereisEditorDataSet
   * 
   * @param view UI view window
   * @param map the time series data to manage with a G2dEditGlyph
   * @param scl view scaling
   */
  public VerifyTimeSeriesGlyph(Viewport view, TimeSeriesEditorDataSet map, Scale scl)
  {
    // Editor data sets get no raw curve, so the general constructor is all that is needed.
    this(view, (VerifyTSDataSetBase) map, scl);
  }

  /**
   * Constructor for creating verify glyph from any verify data set
   * 
   * @param view UI view window
   * @param map the time series data to manage with a G2dEditGlyph
   * @param scl view scaling
   */
  public VerifyTimeSeriesGlyph(Viewport view, VerifyTSDataSetBase map, Scale scl)
  {
    // The superclass call supplies _lineArray, _scale and _viewport, which are used below, so it
    // must come first.
    super(view, map, scl);
    _verifyTsData = map;

    _curveType = LINEAR;
    // Instantaneous values are joined by straight segments; other data holds each value until the
    // next time, so it is drawn as steps.
    if (!_verifyTsData.isInstantaneous())
    {
      _curveType = STEP;
    }

    double[] valueData = _verifyTsData.getValueData();
    double[] revisedData = _verifyTsData.getRevisedData();
    double[] estimateData = _verifyTsData.getEstimateData();

    // Each curve is bound only when its data array is non-null, so a null field later means "no
    // such curve", and drawing and hit-testing skip it.
    if (valueData != null)
    {
      _valueLine = (G2dVerifyLine) _lineArray[0];
      _valueLine.setColor(ORIGINAL_COLOR);
    }

    if (estimateData != null)
    {
      // When the superclass made fewer than two lines, the array is grown to exactly two, the
      // existing lines are copied over and the new slot gets a G2dVerifyLine with the shared
      // scale, so the cast below succeeds.
      if (_lineArray.length < 2)
      {
        G2dLine[] temp = new G2dLine[2];
        System.arraycopy(_lineArray, 0, temp, 0, _lineArray.length);
        _lineArray = temp;
        _lineArray[1] = createG2dLine();
        _lineArray[1].setScale(_scale);
      }
      _estimateLine = (G2dVerifyLine) _lineArray[1];
      _estimateLine.setColor(ESTIMATE_COLOR);
      // Estimates show as symbols only; because the line is invisible, drawData skips the polyline
      // pass for this curve.
      _estimateLine.setSymbolsVisible(true);
      _estimateLine.setLineVisible(false);
    }

    if (revisedData != null)
    {
      // Same growth as for the estimate slot, but to three entries; it runs after the estimate
      // step, so slot 1 is already filled when slot 2 is added.
      if (_lineArray.length < 3)
      {
        G2dLine[] temp = new G2dLine[3];
        System.arraycopy(_lineArray, 0, temp, 0, _lineArray.length);
        _lineArray = temp;
        _lineArray[2] = createG2dLine();
        _lineArray[2].setScale(_scale);
      }
      _revisedLine = (G2dVerifyLine) _lineArray[2];
      _revisedLine.setColor(REVISED_COLOR);
    }

    _nselect = 0;
    // Registering last means tableChanged can rely on every line field above already being set.
    _verifyTsData.addTableModelListener(this);
  }

  /**
   * Returns a new array of twice the old capacity, with a floor of 100; for example, a full
   * 100-entry selection array becomes 200 entries with the first 100 copied.
   */
  private static int[] growTheArray(int[] array)
  {

    int npts = array.length;

    if (npts < 100)
    {
      npts = 100;
    }

    int[] newArray = new int[npts * 2];

    System.arraycopy(array, 0, newArray, 0, npts);

    return newArray;
  }

  /**
   * Lines appended by the constructor come from here, so returning a G2dVerifyLine keeps the casts
   * to G2dVerifyLine valid.
   */
  protected G2dLine createG2dLine()
  {
    return new G2dVerifyLine();
  }

  /**
   * Repaints when rows are inserted or deleted; a delete clears the selection.
   */
  @Override
  public void tableChanged(TableModelEvent e)
  {
    // Updates to existing rows are ignored here. A delete also resets _nselect, because the stored
    // row numbers may no longer point at the same rows.
    if (e.getType() == TableModelEvent.INSERT || e.getType() == TableModelEvent.DELETE)
    {
      if (e.getType() == TableModelEvent.DELETE)
      {
        _nselect = 0;
      }
      _viewport.repaint();
    }
  }

  /**
   * returns string name for curve at index.
   * <p>
   * If raw data exists:
   * <ul>
   * <li> 0 -- Raw
   * <li> 1 -- Original
   * <li> 2 -- Estimate/Entry
   * <li> 3 -- Revised
   * </ul>
   * Otherwise the indexes start with Original at 0.
   */
  public String getCurveName(int curveIndex)
  {
    // Names must follow the same index order as drawLegendPict, which picks the line properties
    // for the same curve index.
    double[] rawData = _verifyTsData.getRawData();
    String rawName = _verifyTsData.getRawName();
    String name = null;
    StringBuffer sb = new StringBuffer();

    if (name != null)
    {
      sb.append(name);
      sb.append("-");
    }

    // Direct-edit mode shows a single curve, so every index gets the data set's name; isCurveDrawn
    // then draws only index 0.
    if (_verifyTsData.isDirectEdit())
    {
      sb.append(_verifyTsData.getName());
    }
    else if (rawData != null)
    {
      // With raw data present, the raw curve takes index 0 and the others shift up by one. For
      // example, index 0 with a raw name gives "Raw-" followed by that name, and any index outside
      // 0–3 gives an empty string.
      switch (curveIndex)
      {
        case 0:
          sb.append("Raw");
          if (rawName != null)
          {
            sb.append("-");
            sb.append(rawName);
          }
          break;
        case 1:
          sb.append("Original");
          break;
        case 2:
          sb.append("Estimate/Entry");
          break;
        case 3:
          sb.append("Revised");
          break;
        default: // do nothing
          break;
      }
    }
    else
    {
      switch (curveIndex)
      {
        case 0:
          sb.append("Original");
          break;
        case 1:
          sb.append("Estimate/Entry");
          break;
        case 2:
          sb.append("Revised");
          break;
        default: // do nothing
          break;
      }
    }

    return sb.toString();
  }

  /**
   * Draws the glyph. (overrides) This method subdivides the glyph display
   * lines into screen segments for reduced cost drawing.
   * @param  g Graphics context for drawing to
   */
  public void draw(Graphics g)
  {
    // Only this pixel rectangle is converted to a time window, so curves outside it cost nothing
    // to draw.
    Rectangle rect = getVisibleRect();

    double[] ydata;
    double[] rawData = null; // raw time series
    int[] rawQual = null;
    int[] qual;
    int[] rawIndexes = null;
    int[] valIndexes;

    // raw data only exists for the verify data set
    if (_verifyTsData instanceof VerifyTimeSeriesDataSet)
    {
      rawIndexes = _verifyTsData.getRawIndexes();
      rawData = _verifyTsData.getRawData();
      rawQual = _verifyTsData.getRawQuality();
    }

    // Fills the estimate polyline over every row; drawData is then called with calcLine false for
    // this curve, so those points are kept.
    makeEstimateLine(); // creates a line for the estimate points

    // draw raw data if it exists
    if (rawData != null)
    {
      // Each curve gets its own pair of fresh sets, so duplicate-pixel filtering applies within
      // one curve only; curves are painted raw, estimate, original, revised, so later ones
      // overdraw earlier ones.
      drawData(rawIndexes, rawData, rawQual, _rawLine, new HashSet<Long>(rect.width),
          new HashSet<Long>(rect.width), g, rect, true);
    }

    // One row-to-value map serves the estimate, original and revised arrays; the raw curve uses
    // its own map, read above.
    valIndexes = _verifyTsData.getValueIndexes();
    ydata = _verifyTsData.getEstimateData();
    qual = _verifyTsData.getEstimateQuality();

    // estimate line data comes from makeEstimateLine, so it is not recalculated here
    drawData(valIndexes, ydata, qual, _estimateLine, new HashSet<Long>(rect.width),
        new HashSet<Long>(rect.width), g, rect, false);

    // fill original data
    ydata = _verifyTsData.getValueData();
    qual = _verifyTsData.getValueQuality();
    drawData(valIndexes, ydata, qual, _valueLine, new HashSet<Long>(rect.width), new HashSet<Long>(rect.width), g, rect,
        true);

    // fill revised
    ydata = _verifyTsData.getRevisedData();
    qual = _verifyTsData.getRevisedQuality();
    drawData(valIndexes, ydata, qual, _revisedLine, new HashSet<Long>(rect.width), new HashSet<Long>(rect.width), g, rect,
        true);

    // draw selected points if any
    drawSelected(g, rect);
  }

  /**
   * Draws one curve in two passes: an optional polyline over the visible rows, built with
   * duplicate screen pixels removed and broken at invalid values, then one symbol per visible
   * valid point, styled by its quality. The times array must be sorted ascending for the binary
   * searches.
   */
  @SuppressWarnings("boxing")
  private void drawData(int[] indexes, // row to value index map, may be null
      double[] ydata, // values
      int[] qual, // quality per value, may be null
      G2dVerifyLine line, // line to draw into
      HashSet drawnSymbols, // screen points already drawn as symbols
      HashSet drawnLinePoints, // screen points already added to the line
      Graphics g, // context
      Rectangle rect, // visible rect
      boolean calcLine // calculate line segments?
  )
  {
    // Any curve missing its data or line is skipped, which is how absent curves pass through draw.
    if (ydata == null || line == null)
    {
      return;
    }

    int number = 0;

    if (calcLine)
    {
      // Old line data is cleared only when it is rebuilt here; with calcLine false, the caller's
      // line data is drawn as is.
      line.clearLineData();
    }

    // get start and stop visible
    int[] times = _verifyTsData.getTimes();

    // Pixel edges of the visible area are turned into data times; istart becomes the first row
    // index and ilen an exclusive end.
    int start = (int) _scale.x2e(rect.x);
    int len = (int) _scale.x2e(rect.x + rect.width);
    int istart = Arrays.binarySearch(times, start);
    int ilen = Arrays.binarySearch(times, len);

    // A missing key gives -(insertion point) - 1, so a result of -4 becomes row 3, the first time
    // after the visible edge.
    if (istart < 0)
    {
      istart = -1 * istart - 1;
    }
    if (ilen < 0)
    {
      ilen = -1 * ilen - 1;
    }

    // draw one back and forward in space to make start/stop
    // connect nicely
    if (istart - 1 >= 0)
    {
      // Widening the range by one row on each side keeps segments that cross the window edge; ilen
      // may reach times.length but no further, since it is an exclusive bound.
      istart--;
    }
    if ((ilen + 1) <= times.length)
    {
      ilen++;
    }

    // no data
    if (istart == ilen)
    {
      // An empty range means no row falls in or next to the window.
      return;
    }

    if (line.isLineVisible())
    {
      // Set after an invalid value, so the next flush starts a new segment instead of joining
      // across the gap.
      boolean needNewSegment = false;

      if (calcLine)
      {
        for (int i = istart; i < ilen; i++)
        {
          // Without a map, the row number is used as the value index directly; -1 marks a row with
          // no value in this array.
          int valIdx = i;

          if (indexes != null)
          {
            valIdx = indexes[i];
          }

          if (valIdx == -1)
          {
            continue;
          }

          double dx = times[i];
          double dy = ydata[valIdx];

          // add to line
          if (RMAConst.isValidValue(dx) && RMAConst.isValidValue(dy) && RMAConst.isValidValue((float) dy))
          {
            // filter duplicate screen points
            int scaledx = _scale.e2x(dx);
            int scaledy = _scale.n2y(dy);

            // The pixel pair is packed into one long key, x in the low 32 bits and y in the high
            // 32 bits, so points that land on the same pixel share a key.
            long lxy = (long) scaledx | ((long) scaledy << 32);
            Long xy = new Long(lxy);

            // A point that rounds to a pixel already on this curve is skipped, so dense series add
            // at most one point per pixel.
            if (!drawnLinePoints.contains(xy))
            {
              xarray[number] = dx;
              yarray[number] = dy;
              number++;
              drawnLinePoints.add(xy);

              // A full buffer is flushed and reused; after a gap only the first flush uses
              // addLineSegment, and later flushes of the same run use addLineData.
              if (number >= 10000)
              {
                if (needNewSegment)
                {
                  line.addLineSegment(xarray, yarray, number);
                  needNewSegment = false;
                }
                else
                {
                  line.addLineData(xarray, yarray, number);
                }
                number = 0;
              }
            }
          }
          else
          {
            // invalid value: flush collected points and break the line
            if (number > 0)
            {
              // An invalid value ends the current run. Repeated invalid values with nothing
              // buffered do not flush again, so they still make only one break.
              if (needNewSegment)
              {
                line.addLineSegment(xarray, yarray, number);
              }
              else
              {
                line.addLineData(xarray, yarray, number);
              }

              needNewSegment = true;
              number = 0;
            }
          }
        }
      }

      // Flushes the last partial run; when calcLine is false nothing was buffered and this does
      // nothing.
      if (number > 0)
      {
        if (needNewSegment)
        {
          line.addLineSegment(xarray, yarray, number);
        }
        else
        {
          line.addLineData(xarray, yarray, number);
        }
      }

      G2dLineProperties prop = line.getProperties();
      // The step style is reapplied on every draw from _curveType, so a change to the line's
      // properties elsewhere is overwritten here.
      if (_curveType == STEP)
      {
        prop._lineStepStyle = 1;
      }
      else
      {
        prop._lineStepStyle = 0;
      }
      line.setProperties(prop);

      line.drawLine(g, rect);
    }

    // draw symbols

    if (_isel == null || _isel.length < ilen)
    {
      // Indexed by row number, so the array must cover rows up to ilen; it grows only and is
      // cleared below for each curve.
      _isel = new byte[ilen];
    }

    for (int i = 0; i < ilen; i++)
    {
      _isel[i] = 0;
    }
    // selected points are drawn by drawSelected
    if (line == _selectedLine && _nselect > 0)
    {
      // Only the curve that owns the selection hides its selected rows here; drawSelected paints
      // them enlarged afterwards.
      for (int i = 0; i < _nselect; i++)
      {
        _isel[_timeIndexes[i]] = 1;
      }
    }

    Rectangle symRect = new Rectangle(rect);
    // Growing the rectangle by one pixel keeps symbols that sit exactly on the edge.
    symRect.grow(1, 1);

    number = 0;

    // One symbol style for each quality class; the choice below picks among these four.
    G2dLineProperties qProp = line._questionableProperties;
    G2dLineProperties rProp = line._rejectedProperties;
    G2dLineProperties mProp = line._missingProperties;
    G2dLineProperties aProp = line._acceptableProperties;

    // Read once for the whole loop instead of once per symbol.
    int deviceResolution = getDeviceResolution();
    for (int i = istart; i < ilen; i++)
    {

      if (_isel[i] == 1)
      {
        continue;
      }

      int valIdx = i;

      if (indexes != null)
      {
        valIdx = indexes[i];
      }
      if (valIdx == -1)
      {
        continue;
      }

      double dx = times[i];
      double dy = ydata[valIdx];

      if (RMAConst.isValidValue(dx) && RMAConst.isValidValue(dy) && RMAConst.isValidValue((float) dy))
      {

        int scaledx = _scale.e2x(dx);
        int scaledy = _scale.n2y(dy);

        long lxy = (long) scaledx | ((long) scaledy << 32);
        Long xy = new Long(lxy);

        if (!drawnSymbols.contains(xy))
        {

          // only draw visible symbols
          if (symRect.contains(scaledx, scaledy))
          {
            G2dLineProperties prop = null;

            // Without a quality array the quality word is 0, which counts as "no quality" and
            // draws with the acceptable style.
            int q = 0;
            if (qual != null)
            {
              q = qual[valIdx];
            }

            Quality.getBytes(q, bytes);
            boolean iFlag = Quality.isInterpolated(bytes);
            boolean kFlag = Quality.isKeyboardInput(bytes);
            boolean eFlag = Quality.isGraphicalEstimate(bytes);
            boolean aFlag = Quality.isAccepted(bytes);
            boolean pFlag = false;
            boolean rFlag = false;
            boolean qFlag = false;
            boolean mFlag = false;
            // Protected, reject, questionable and missing bits are read only when the screened bit
            // is set; otherwise they stay false.
            if (Quality.isScreened(bytes))
            {
              pFlag = Quality.isProtected(bytes);
              rFlag = Quality.isReject(bytes);
              qFlag = Quality.isQuestion(bytes);
              mFlag = Quality.isMissing(bytes);
            }
            boolean noQual = (q == 0);

            // Later tests override earlier ones: missing (or any estimate point) beats
            // questionable, which beats rejected, which beats acceptable. A nonzero, screened
            // value with none of these bits leaves prop null and draws no symbol.
            if (iFlag || kFlag || eFlag || noQual || aFlag || pFlag)
            {
              prop = aProp;
            }
            if (rFlag)
            {
              prop = rProp;
            }
            if (qFlag)
            {
              prop = qProp;
            }
            if (mFlag || line == _estimateLine)
            {
              prop = mProp;
            }

            if (prop != null)
            {

              int symbolType = prop._symbolType;
              Color lineColor = prop._pointLineColor;
              Color fillColor = prop._pointFillColor;
              float symbolSize = prop._symbolSize;

              Symbol.draw2(g, scaledx, scaledy, symbolType, lineColor, fillColor, symbolSize,
            		  deviceResolution);
              // The pixel is recorded only after a symbol is drawn, so a hidden duplicate never
              // blocks a later valid point.
              drawnSymbols.add(xy);
            }
          }
        }
      }
    }

  }

  /**
   * Builds the estimate polyline from every row, not just the visible ones, with no pixel
   * filtering. Invalid estimates are skipped without breaking the line, so neighbouring valid
   * estimates are joined across gaps.
   */
  private void makeEstimateLine()
  {
    double[] ydata = _verifyTsData.getEstimateData();
    if (ydata == null || _estimateLine == null)
    {
      return;
    }
    int number = 0;
    _estimateLine.clearLineData();

    int[] times = _verifyTsData.getTimes();
    for (int i = 0; i < times.length; i++)
    {
      int valIdx = _verifyTsData.getValueIndex(i);
      if (valIdx == -1)
      {
        continue;
      }

      double dx = times[i];
      double dy = ydata[valIdx];

      // add to line
      if (RMAConst.isValidValue(dx) && RMAConst.isValidValue(dy) && RMAConst.isValidValue((float) dy))
      {
        xarray[number] = dx;
        yarray[number] = dy;
        number++;

        // Flushes at exactly 10000 points, the size of the shared buffers, then starts over at
        // index 0.
        if (number == 10000)
        {
          _estimateLine.addLineData(xarray, yarray, number);
          number = 0;
        }
      }
    }

    if (number > 0)
    {
      _estimateLine.addLineData(xarray, yarray, number);
    }
  }

  /**
   * Draw last selected points
   */
  protected void drawSelected(Graphics g, Rectangle rect)
  {
    // Nothing is drawn unless a revised curve exists and a line is selected, even when the
    // selection is on the estimate curve.
    if (_revisedLine == null || _selectedLine == null)
    {
      return;
    }

    if (_nselect < 1)
    {
      return;
    }

    G2dVerifyLine line = _selectedLine;
    int[] qual = null;
    double[] ydata = null;
    int[] times = _verifyTsData.getTimes();

    // Selections on the estimate curve highlight estimate values; any other selected line uses
    // revised values and flags.
    if (_selectedLine == _estimateLine)
    {
      qual = _verifyTsData.getEstimateQuality();
      ydata = _verifyTsData.getEstimateData();
    }
    else
    {
      qual = _verifyTsData.getRevisedQuality();
      ydata = _verifyTsData.getRevisedData();
    }

    Rectangle symRect = new Rectangle(rect);
    symRect.grow(1, 1);

    byte[] bytes = new byte[4];
    for (int j = 0; j < _nselect; j++)
    {
      int row = _timeIndexes[j];
      int valIdx = _verifyTsData.getValueIndex(row);
      // Rows with no value, or with an invalid value, have nothing to highlight.
      if (valIdx == -1 || !RMAConst.isValidValue(ydata[valIdx]))
      {
        continue; // No point to highlight
      }

      G2dLineProperties prop = line.getProperties();
      prop.setDrawLine(false);
      prop.setDrawPoints(true);

      if (qual != null)
      {
        Quality.getBytes(qual[valIdx], bytes);
      }
      boolean iFlag = Quality.isInterpolated(bytes);
      boolean kFlag = Quality.isKeyboardInput(bytes);
      boolean eFlag = Quality.isGraphicalEstimate(bytes);
      boolean noFlag = Quality.isEmpty(bytes);
      boolean aFlag = Quality.isAccepted(bytes);
      boolean rFlag = false;
      if (Quality.isScreened(bytes))
      {
        rFlag = Quality.isReject(bytes);
      }
      boolean qFlag = false;
      if (Quality.isScreened(bytes))
      {
        qFlag = Quality.isQuestion(bytes);
      }
      boolean mFlag = false;
      if (Quality.isScreened(bytes))
      {
        mFlag = Quality.isMissing(bytes);
      }

      // Interpolated, keyboard, graphical-estimate or empty quality counts as accepted. Here
      // accepted overrides rejected, questionable and missing, unlike drawData, and estimate-curve
      // points always use the missing style.
      if (iFlag || kFlag || eFlag || noFlag)
      {
        aFlag = true; // treat like accepted
      }
      if (rFlag)
      {
        prop = line._rejectedProperties;
      }
      if (qFlag)
      {
        prop = line._questionableProperties;
      }
      if (mFlag)
      {
        prop = line._missingProperties;
      }
      if (aFlag)
      {
        prop = line._acceptableProperties;
      }
      if (line == _estimateLine)
      {
        prop = line._missingProperties;
      }

      double dx = times[row];
      double dy = ydata[valIdx];
      int ix = _scale.e2x(dx);
      int iy = _scale.n2y(dy);

      // only draw visible symbols, at double size
      if (symRect.contains(ix, iy))
      {
        // Doubling the symbol size makes selected points stand out over the normal symbols already
        // drawn.
        Symbol
            .draw2(g, ix, iy, prop._symbolType, prop._pointLineColor, prop._pointFillColor, prop._symbolSize * 2.0f,
            getDeviceResolution());
      }
    }
  }

  /**
   * Deselects all points if the estimate line is the selected line.
   */
  public void clearSelection()
  {
    // Only selections on the estimate curve are cleared; revised selections stay.
    if (_selectedLine == _estimateLine)
    {
      _nselect = 0;
      _viewport.repaint();
    }
  }

  /**
   * Paints the point look for a glyph curve's legend color key.
   *
   * @param g the graphics context
   * @param curveIndex index of the curve, as in getCurveName
   * @param dim size of the legend picture
   */
  public void drawLegendPict(Graphics g, int curveIndex, Dimension dim)
  {
    // Index mapping matches getCurveName; the estimate key uses its missing-point style, matching
    // how drawData draws every estimate symbol.
    double[] rawData = _verifyTsData.getRawData();
    G2dLineProperties prop = null;

    // Direct-edit mode uses the mapping without raw, even when raw data exists.
    if (rawData != null && !_verifyTsData.isDirectEdit())
    {
      switch (curveIndex)
      {
        case 0:
          prop = _rawLine.getProperties();
          break;
        case 1:
          prop = _valueLine.getProperties();
          break;
        case 2:
          prop = _estimateLine._missingProperties;
          break;
        case 3:
          prop = _revisedLine.getProperties();
          break;
        default:
          return;
      }
    }
    else
    {
      switch (curveIndex)
      {
        case 0:
          prop = _valueLine.getProperties();
          break;
        case 1:
          prop = _estimateLine._missingProperties;
          break;
        case 2:
          prop = _revisedLine.getProperties();
          break;
        default:
          return;
      }
    }

    if (prop != null)
    {
      Stroke oldStroke = null;
      if (prop.drawLine())
      {
        if (g instanceof Graphics2D)
        {
          // The stroke is built from the line's width, end style and dash pattern, and the old
          // stroke and colour are restored afterwards so the caller's graphics state is unchanged.
          oldStroke = ((Graphics2D) g).getStroke();
          ((Graphics2D) g).setStroke(new BasicStroke(prop.getLineWidth(),
              prop._endStyle,
              BasicStroke.JOIN_MITER,
              10.0f,
              prop.getLinePattern(),
              0.0f));
        }
        Color oldColor = g.getColor();
        g.setColor(prop.getLineColor());
        // A horizontal sample across the middle, inset by one pixel at the left and two at the
        // right.
        g.drawLine(1, dim.height / 2, dim.width - 2, dim.height / 2);
        if (g instanceof Graphics2D)
        {
          if (oldStroke != null)
          {
            ((Graphics2D) g).setStroke(oldStroke);
          }
        }
        g.setColor(oldColor);
      }
      if (prop.drawPoints())
      {
        // Legend symbols use a fixed size of 4, whatever the curve's own symbol size.
        Symbol.draw2(g,
            dim.width / 2,
            dim.height / 2,
            prop.getSymbolType(),
            prop.getPointLineColor(),
            prop.getPointFillColor(),
            4f,
            getDeviceResolution());
      }
    }
  }

  /**
   * Tool tip support
   * 
   * @param e the mouse event
   * @return ToolTipText with time/value of the nearest point
   */
  public String getToolTipText(MouseEvent e)
  {
    if (e == null)
    {
      return null;
    }

    LocalPt pt = new LocalPt(e.getX(), e.getY());

    // Starting from the largest float means any finite distance wins; lines that are null or not
    // hit give infinity and never become the closest.
    double distMin = Float.MAX_VALUE;
    G2dVerifyLine line = null;

    G2dVerifyLine closestLine = null;

    // scan through estimate, revised, original and raw line
    int istart = 0;
    // Scans estimate, revised, original, then raw; the strict comparison keeps the earlier line on
    // a tie.
    int ilast = 4;

    for (int l = istart; l < ilast; l++)
    {
      if (l == 0)
      {
        line = _estimateLine;
      }
      else if (l == 1)
      {
        line = _revisedLine;
      }
      else if (l == 2)
      {
        line = _valueLine;
      }
      else if (l == 3)
      {
        line = _rawLine;
      }

      double dist = distanceToLine(pt, line);

      if (dist < distMin)
      {
        distMin = dist;
        closestLine = line;
      }
    }

    // none found
    if (closestLine == null)
    {
      return null;
    }

    LocalPt rpt = closestLine.getNearestDataPt(pt);

    // A point is reported only within 2 × TOL = 12 pixels of the nearest data point.
    if (rpt == null || distMin >= (TOL * 2.0))
    {
      return null;
    }

    double dtime = _scale.x2e(rpt.x);
    // The nearest data point's pixel x is mapped back to a time and then to the nearest row.
    int row = locateClosestRow((int) dtime);

    int itime = _verifyTsData.getTimes()[row];
    double[] ydata = _verifyTsData.getRevisedData();

    if (closestLine == _estimateLine)
    {
      ydata = _verifyTsData.getEstimateData();
    }
    else if (closestLine == _valueLine)
    {
      ydata = _verifyTsData.getValueData();
    }
    else if (closestLine == _rawLine)
    {
      ydata = _verifyTsData.getRawData();
    }

    // The y taken from the pixel is the fallback when the row's stored value is invalid.
    double yVal = _scale.y2n(rpt.y);

    int valIdx = _verifyTsData.getValueIndex(row);
    if (closestLine == _rawLine)
    {
      int[] rawIndexes = _verifyTsData.getRawIndexes();
      // Raw values use the raw map, or the row number itself when there is no map.
      valIdx = (rawIndexes != null) ? rawIndexes[row] : row;
    }
    if (valIdx == -1)
    {
      // A single space, not null, is returned for a row with no value on this curve.
      return " ";
    }

    if (ydata != null && RMAConst.isValidValue(ydata[valIdx]))
    {
      yVal = ydata[valIdx];
    }

    HecTime hTime = new HecTime();
    hTime.set(itime);

    // convert the data time for display
    _scale.convertDataTime(hTime);
    String xvalstr = hTime.dateAndTime();

    try
    {
      // Units are converted only when the parameter id is known and both unit systems are nonzero;
      // if conversion throws, the same text is built from the unconverted value.
      if (_verifyTsData.getYParameterId() != -1 && // data might not have a valid id
          (_verifyTsData.getUnitSystem() != 0) &&
          _scale.getDisplayUnitSystem() != 0)
      {
        yVal = Units.convertUnits(yVal, _verifyTsData.getYParameterId(),
            _verifyTsData.getUnitSystem(), _scale.getDisplayUnitSystem());
      }
      return new String("[" + xvalstr + " ," + RMAIO.setPrecision2(yVal, 2) + "]");
    }
    catch (DataSetException exp)
    {
      return new String("[" + xvalstr + " ," + RMAIO.setPrecision2(yVal, 2) + "]");
    }
  }

  /**
   * Makes the estimate line the selected line.
   */
  public void selectEstimateLine()
  {
    _selectedLine = _estimateLine;
  }

  /**
   * Drag handler: works only after mousePressed or objectSelect set _timeIdx, and only for the
   * estimate curve. A single editable point gets the absolute new y; otherwise every editable
   * selected row moves by the y offset since the last step.
   */
  public boolean movePt(LocalPt newPt)
  {
    if (_timeIdx < 0)
      return false;

    if (_selectedLine != _estimateLine)
    {
      return false;
    }
    _line = _selectedLine;
    _oldPt = _newPt;

    double refY = _scale.y2n(_refPt.y);
    double newY = _scale.y2n(newPt.y);

    // The listener is detached while this glyph writes to the table, and re-attached at the single
    // exit below.
    _verifyTsData.removeTableModelListener(this);
    int unitsystem = _verifyTsData.getUnitSystem();
    int paramid = _verifyTsData.getYParameterId();
    int idatacol = _verifyTsData.getEstimateDataColumnIndex();

    if (_nselect <= 1 && _verifyTsData.isCellEditable(_timeIdx, idatacol))
    {
      // dragging a single one
      int valIdx = _verifyTsData.getValueIndex(_timeIdx);
      // The array is written directly for immediate redraw, and setValueAt also stores the value
      // with its parameter id and unit system; the row is then flagged "E".
      _verifyTsData.getEstimateData()[valIdx] = newY;
      ParamDouble pd = new ParamDouble(newY, paramid, unitsystem);
      _verifyTsData.setValueAt(pd, _timeIdx, idatacol);
      _verifyTsData.setEstimateFlag(_timeIdx, "E");
    }
    else
    {
      // dragging a selected group
      double dy = newY - refY;
      // Moving the reference forward makes each call incremental: dragging from 10 to 12 adds 2 to
      // each estimate, and a next step to 13 adds only 1.
      _refPt = newPt;

      for (int j = 0; j < _nselect; j++)
      {
        int row = _timeIndexes[j];
        if (_verifyTsData.isCellEditable(row, idatacol))
        {
          int valIdx = _verifyTsData.getValueIndex(row);
          if (valIdx != -1)
          {
            _verifyTsData.getEstimateData()[valIdx] += dy;
            _verifyTsData.setEstimateFlag(row, "E");
          }
        }
      }

      if (_nselect > 0)
      {
        // One update event covers the span from the first to the last stored selection entry, not
        // each row on its own.
        _verifyTsData.fireTableRowsUpdated(_timeIndexes[0], _timeIndexes[_nselect - 1]);
      }
    }

    _newPt = newPt;
    _viewport.repaint();
    _verifyTsData.addTableModelListener(this);
    return true;
  }

  /**
   * Inserts a new point at the given location; only for irregular interval
   * data.
   */
  public boolean addPt(LocalPt newPt, int modifiers)
  {
    // Regular-interval data has fixed times, so new points are refused.
    if (_verifyTsData.isRegularIntervalData())
    {
      return false;
    }
    double newY = _scale.y2n(newPt.y);
    double newTime = _scale.x2e(newPt.x);

    // Adding 0.5 before the cast rounds positive times to the nearest whole unit; for example,
    // 100.6 becomes 101.
    int tim = (int) (newTime + 0.5);

    _verifyTsData.insertDate(tim, newY);

    return true;
  }

  public boolean mousePressed(LocalPt pt, int modifiers)
  {
    G2dVerifyLine newSelectedLine = null;

    // Pixel radius within which a click picks the estimate or revised curve.
    double distMin = 12;
    double diste = Double.MAX_VALUE;
    double distr = Double.MAX_VALUE;
    if (_estimateLine != null)
    {
      diste = distanceToLine(pt, _estimateLine);
    }
    if (_revisedLine != null)
    {
      distr = distanceToLine(pt, _revisedLine);
    }

    // Stored before any early return, so a following movePt measures its offset from this press.
    _refPt = pt;

    // Bit 1 (range) and bit 2 (toggle) keep the current editable line. With bit 1 and no editable
    // line selected, the press is ignored.
    if (((modifiers) & 1) > 0)
    {
      // keep the current selected line
      if (_selectedLine == _estimateLine)
      {
        newSelectedLine = _selectedLine;
      }
      else if (_selectedLine == _revisedLine)
      {
        newSelectedLine = _selectedLine;
      }
      else
      {
        return false;
      }
    }
    else if (((modifiers) & 2) > 0 && (_selectedLine == _estimateLine || _selectedLine == _revisedLine))
    {
      // keep the current selected line
      newSelectedLine = _selectedLine;
    }
    else if (diste < distMin || distr < distMin)
    {
      // On a tie the estimate curve wins. A press near an estimate curve that already has several
      // points selected returns at once, so the group survives and can be dragged.
      if (diste <= distr)
      {
        newSelectedLine = _estimateLine;
        if (_selectedLine == _estimateLine && _nselect > 1)
        {
          // keep the multiple selection for dragging
          return true;
        }
      }
      else
      {
        newSelectedLine = _revisedLine;
      }
    }
    else
    {
      // A press away from both curves falls back to the revised curve.
      newSelectedLine = _revisedLine;
    }
    int itime = (int) Math.round(_scale.x2e(pt.x));
    _timeIdx = locateClosestRow(itime);

    if (_timeIdx < 0)
    {
      return false;
    }

    // if _selectedLine changed, selection restarts.
    if (newSelectedLine != _selectedLine)
    {
      // Switching lines restarts the selection with this row, which also becomes the anchor for a
      // later range selection.
      _timeIndexes[0] = _timeIdx;
      _nselect = 1;
    }

    _line = newSelectedLine;
    _selectedLine = newSelectedLine;

    // select objects or start drag
    selectThePoints(pt, modifiers, EDITING_SELECT);
    _viewport.fireObjectSelectionChanged(new ObjectSelectionEvent(this));

    return true;
  }

  /**
   * Returns true without changing any state; selection is handled by mousePressed and
   * objectSelect.
   */
  public boolean selectPt(LocalPt pt, int modifiers)
  {
    return true;
  }

  public boolean objectEditPopupMenu(LocalPt pt, int modifiers)
  {
    // Menus are offered only for estimate or revised selections; any other line also drops the
    // selection.
    if (_selectedLine != _revisedLine && _selectedLine != _estimateLine)
    {
      _nselect = 0;
      return false;
    }

    if (_nselect < 1)
    {
      return false;
    }

    boolean isValidationEditor = true;
    boolean hasEditableQual = _verifyTsData.getEditableQuality();
    boolean protectionFlagEditable;

    if (_verifyTsData instanceof TimeSeriesEditorDataSet)
    {
      isValidationEditor = false;
    }

    boolean flagA = false;
    boolean flagR = false;
    boolean flagQ = false;
    boolean flagM = false;
    boolean flagP = false;
    boolean flagU = false;

    for (int j = 0; j < _nselect; j++)
    {
      int row = _timeIndexes[j];
      String flag = _verifyTsData.getRevisedFlag(row);
      // Each row sets at most one quality check: A, I, E or K means acceptable, else Q, then R,
      // then M. U wins over P. A box is checked when any selected row has that flag, and
      // getRevisedFlag must not return null.
      if (flag.indexOf("A") > -1 ||
          flag.indexOf("I") > -1 ||
          flag.indexOf("E") > -1 ||
          flag.indexOf("K") > -1)
      {
        flagA = true;
      }
      else if (flag.indexOf("Q") > -1)
      {
        flagQ = true;
      }
      else if (flag.indexOf("R") > -1)
      {
        flagR = true;
      }
      else if (flag.indexOf("M") > -1)
      {
        flagM = true;
      }
      if (flag.indexOf("U") > -1)
      {
        flagU = true;
      }
      else if (flag.indexOf("P") > -1)
      {
        flagP = true;
      }
    }

    boolean isEditable = checkIfEstimateEnabled();

    // A new menu is built on every popup; actionPerformed dispatches on these exact labels, so
    // labels and dispatch must change together.
    JPopupMenu _popupMenu = new JPopupMenu("Quality Flags");
    JMenuItem jmi;

    // add estimate item
    jmi = new JMenuItem("Estimate");
    jmi.setEnabled(isEditable);
    jmi.addActionListener(this);
    _popupMenu.add(jmi);

    // add accept item
    jmi = new JMenuItem("Accept");
    jmi.addActionListener(this);
    jmi.setEnabled(checkIfAcceptEnabled());
    _popupMenu.add(jmi);

    // add row item, irregular data only
    jmi = new JMenuItem("Add");
    jmi.addActionListener(this);
    // Adding rows needs free timing, so it is disabled for regular-interval data.
    jmi.setEnabled(!_verifyTsData.isRegularIntervalData());
    _popupMenu.add(jmi);

    // add delete item
    jmi = new JMenuItem("Delete");
    jmi.addActionListener(this);
    _popupMenu.add(jmi);

    RmaJTitledSeparator tsep = new RmaJTitledSeparator("Table Fill");
    _popupMenu.add(tsep);

    // add linear fill item
    jmi = new JMenuItem("Fill - Linear");
    jmi.addActionListener(this);
    _popupMenu.add(jmi);

    // add repeat fill item
    jmi = new JMenuItem("Fill - Repeat");
    jmi.addActionListener(this);
    _popupMenu.add(jmi);

    // add clear item
    jmi = new JMenuItem("Clear");
    jmi.addActionListener(this);
    _popupMenu.add(jmi);

    // The quality section appears only when quality is editable; the four quality checkboxes go
    // only to data sets that are not TimeSeriesEditorDataSet.
    if (hasEditableQual)
    {
      String qualityTitle = "Set Protection";
      if (isValidationEditor)
      {
        qualityTitle = "Set Quality Flag";
      }
      tsep = new RmaJTitledSeparator(qualityTitle);
      _popupMenu.add(tsep);

      JCheckBoxMenuItem jm = null;
      if (isValidationEditor)
      {
        // add rejected item
        jm = new JCheckBoxMenuItem("Rejected", flagR);
        jm.setEnabled(isEditable);
        jm.addActionListener(this);
        _popupMenu.add(jm);

        // add questionable item
        jm = new JCheckBoxMenuItem("Questionable", flagQ);
        jm.setEnabled(isEditable);
        jm.addActionListener(this);
        _popupMenu.add(jm);

        // add missing item
        jm = new JCheckBoxMenuItem("Missing", flagM);
        jm.setEnabled(isEditable);
        jm.addActionListener(this);
        _popupMenu.add(jm);

        // add accepted item
        jm = new JCheckBoxMenuItem("Acceptable", flagA);
        jm.setEnabled(isEditable);
        jm.addActionListener(this);
        _popupMenu.add(jm);

        _popupMenu.addSeparator();
      }

      // protection items are always editable outside the validation editor
      protectionFlagEditable = isEditable;
      // In the editor data set, protection items stay enabled even when no estimate cell is
      // editable.
      if (!isValidationEditor)
      {
        protectionFlagEditable = true;
      }

      jm = new JCheckBoxMenuItem("Unprotected", flagU);
      jm.addActionListener(this);
      jm.setEnabled(protectionFlagEditable);
      _popupMenu.add(jm);

      jm = new JCheckBoxMenuItem("Protected", flagP);
      jm.addActionListener(this);
      jm.setEnabled(protectionFlagEditable);
      _popupMenu.add(jm);
    }

    _popupMenu.show(_viewport, pt.x, pt.y);
    return true;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    // Checkbox items are tested first because JCheckBoxMenuItem is a subclass of JMenuItem.
    // Dispatch compares labels only; the box's checked state is not read.
    Object obj = e.getSource();

    if (obj instanceof JCheckBoxMenuItem)
    {
      JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem) obj;
      if (menuItem.getText().equals("Rejected"))
      {
        setQualityFlag("R");
      }
      else if (menuItem.getText().equals("Questionable"))
      {
        setQualityFlag("Q");
      }
      else if (menuItem.getText().equals("Missing"))
      {
        setQualityFlag("M");
      }
      else if (menuItem.getText().equals("Acceptable"))
      {
        setQualityFlag("A");
      }
      else if (menuItem.getText().equals("Protected"))
      {
        setProtected(true);
      }
      else if (menuItem.getText().equals("Unprotected"))
      {
        setProtected(false);
      }
    }
    else if (obj instanceof JMenuItem)
    {
      JMenuItem menuItem = (JMenuItem) obj;
      if (menuItem.getText().equals("Estimate"))
      {
        action_provideEstimate();
      }
      else if (menuItem.getText().equals("Accept"))
      {
        action_acceptEstimate();
      }
      else if (menuItem.getText().equals("Add"))
      {
        action_addRow();
      }
      else if (menuItem.getText().equals("Delete"))
      {
        action_deleteRow();
      }
      else if (menuItem.getText().equals("Fill - Linear"))
      {
        action_linearFill();
      }
      else if (menuItem.getText().equals("Fill - Repeat"))
      {
        action_repeatFill();
      }
      else if (menuItem.getText().equals("Clear"))
      {
        action_Clear();
      }
    }
  }

  public boolean objectPopupMenu(LocalPt pt, int modifiers)
  {
    // check if near line, else return;
    pointerOver(pt);
    // The line's own property popup opens only when the point lies on _line, the line last set by
    // selection or dragging.
    if (_line == null || !_line.contains(pt))
    {
      return false;
    }

    _line.showPopup(_viewport, pt.x, pt.y);
    return true;
  }

  /**
   * shows line property dialog
   */
  public void editLineProperties()
  {
    if (_line != null)
    {
      _line.editLineProperties();
    }
  }

  public boolean objectSelect(LocalPt pt, int modifiers)
  {
    // Object selection always targets the revised curve, whatever curve was picked before.
    _line = _revisedLine;
    int tval = (int) Math.round(_scale.x2e(pt.x));
    _timeIdx = locateClosestRow(tval);
    if (_timeIdx < 0)
    {
      return false;
    }

    // if _selectedLine changed, selection restarts.
    if (_selectedLine != _revisedLine)
    {
      _timeIndexes[0] = _timeIdx;
      _nselect = 1;
    }

    _selectedLine = _line;
    selectThePoints(pt, modifiers, OBJECT_SELECT);
    return true;
  }

  /**
   * Linear scan over consecutive time pairs that returns the nearer row, with ties going to the
   * later row. With times 0 and 60, time 20 gives row 0 and time 30 gives row 1; times before the
   * first row give 0, and times after the last give the last index.
   */
  private int locateClosestRow(int time)
  {

    int[] times = _verifyTsData.getTimes();
    if (times == null || times.length < 1)
    {
      return -1;
    }

    int tim0 = times[0];
    int tim1;
    int i;
    int numPts = times.length;

    for (i = 1; i < numPts; i++)
    {
      tim1 = times[i];
      // time between two data points?
      if (time >= tim0 && time <= tim1)
      {
        if (time - tim0 < tim1 - time)
        {
          return i - 1;
        }
        else
        {
          return i;
        }
      }
      tim0 = tim1;
    }

    if (time < times[0])
    {
      return 0;
    }

    if (time > times[numPts - 1])
    {
      return numPts - 1;
    }

    return -1;
  }

  private boolean selectThePoints(LocalPt pt, int modifiers, int type)
  {
    // Each mode checks that the selected line is one it may change; a refusal leaves the selection
    // unchanged.
    if (type == OBJECT_SELECT && _selectedLine != _revisedLine)
    {
      return false;
    }

    if (type == EDITING_SELECT && (_selectedLine != _estimateLine && _selectedLine != _revisedLine))
    {
      return false;
    }

    // A click that hit no row clears any selection and repaints only if something was selected.
    if (_selectedLine == null || _timeIdx <= -1)
    {
      if (_nselect > 0)
      {
        _nselect = 0;
        _viewport.repaint();
      }
      return false; // nothing hit
    }

    // Toggle mode: the list is compacted to drop the clicked row, and if nothing was dropped the
    // row is added. For example, [3,5,7] clicking 5 gives [3,7], and clicking 8 gives [3,5,7,8].
    if (((modifiers) & 2) > 0)
    {
      // toggle selection
      int icnt;
      icnt = 0;

      for (int i = 0; i < _nselect; i++)
      {
        if (_timeIndexes[i] != _timeIdx)
        {
          _timeIndexes[icnt] = _timeIndexes[i];
          icnt++;
        }
      }

      if (icnt < _nselect)
      {
        _nselect = icnt;
      }
      else
      {

        if (_nselect >= _timeIndexes.length)
        {
          _timeIndexes = growTheArray(_timeIndexes);
        }
        _timeIndexes[_nselect] = _timeIdx;
        _nselect++;
      }
    }
    else if (((modifiers) & 1) > 0)
    {
      // range selection from the first selected point

      int first, last;
      // The range runs inclusively from the anchor (the first stored entry) to the clicked row, in
      // the click's direction: anchor 7 and click 4 store 7,6,5,4.
      first = last = _timeIdx;

      if (_nselect > 0)
      {
        first = _timeIndexes[0];
      }

      double[] estimateData = _verifyTsData.getEstimateData();

      if (first > last)
      {
        _nselect = 0;
        for (int i = first; i > last - 1; i--)
        {
          // On the estimate curve, rows without a valid estimate are left out, which can drop the
          // anchor row itself.
          if (_selectedLine == _estimateLine)
          {
            int valIdx = _verifyTsData.getValueIndex(i);
            if (valIdx == -1)
            {
              continue;
            }
            double yval = estimateData[valIdx];
            if (!RMAConst.isValidValue(yval) || !RMAConst.isValidValue((float) yval))
            {
              continue; // Don't put undefined
                        // estimates in nselect
            }
          }

          if (_nselect >= _timeIndexes.length)
          {
            _timeIndexes = growTheArray(_timeIndexes);
          }
          _timeIndexes[_nselect] = i;
          _nselect++;
        }
      }
      else
      {
        _nselect = 0;
        for (int i = first; i < last + 1; i++)
        {
          if (_selectedLine == _estimateLine)
          {
            int valIdx = _verifyTsData.getValueIndex(i);

            if (valIdx == -1)
            {
              continue;
            }

            double yval = estimateData[valIdx];

            if (!RMAConst.isValidValue(yval) || !RMAConst.isValidValue((float) yval))
            {
              continue; // Don't put undefined
                        // estimates in nselect
            }
          }

          if (_nselect >= _timeIndexes.length)
          {
            _timeIndexes = growTheArray(_timeIndexes);
          }

          _timeIndexes[_nselect] = i;
          _nselect++;
        }
      }
    }
    else
    {
      // A plain click replaces the selection with the clicked row alone.
      _nselect = 0;
      _timeIndexes[_nselect] = _timeIdx;
      _nselect = 1;
    }

    _viewport.repaint();
    return true;
  }

  /**
   * Reports whether any of the four curves has a data point within TOL (6) pixels; it does not
   * change _line.
   */
  public boolean pointerOver(LocalPt pt)
  {
    double ntol = TOL;
    double distMin = Double.POSITIVE_INFINITY;
    double dist;
    G2dVerifyLine line = null;

    // scan through estimate, revised, raw and original line
    int istart = 0;
    int ilast = 4;

    for (int l = istart; l < ilast; l++)
    {
      if (l == 0)
      {
        line = _estimateLine;
      }
      else if (l == 1)
      {
        line = _revisedLine;
      }
      else if (l == 2)
      {
        line = _valueLine;
      }
      else if (l == 3)
      {
        line = _rawLine;
      }

      dist = distanceToLine(pt, line);
      if (dist < distMin)
      {
        distMin = dist;
      }
    }

    if (distMin <= ntol)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  private double distanceToLine(LocalPt pt, G2dVerifyLine line)
  {
    // Null lines and lines that do not contain the point count as infinitely far, so callers can
    // scan all curves without null checks.
    if (line == null || !line.contains(pt))
    {
      return Double.POSITIVE_INFINITY;
    }
    LocalPt rpt = line.getNearestDataPt(pt);

    if (rpt != null)
      {
        double dx = pt.x - rpt.x;
        double dy = pt.y - rpt.y;
        // Euclidean pixel distance to the line's nearest data point, not to its segments.
        return Math.sqrt((dx * dx) + (dy * dy));
      }
    return Double.POSITIVE_INFINITY;
  }

  /**
   * Returns a copy sized to the selection, or null when nothing is selected, which every action
   * caller checks.
   */
  public int[] getSelectedPoints()
  {
    if (_nselect < 1)
    {
      return null;
    }
    int[] selectedPoints = new int[_nselect];
    System.arraycopy(_timeIndexes, 0, selectedPoints, 0, _nselect);

    return selectedPoints;
  }

  /* FLAGGING ACTION ***************************************************** */

  private void setProtected(boolean tf)
  {
    // Every return after the listener is detached re-attaches it first.
    if (_timeIdx < 0 || _nselect < 1)
    {
      return;
    }

    _verifyTsData.removeTableModelListener(this);

    // the editor data set handles protection itself
    if (_verifyTsData instanceof TimeSeriesEditorDataSet)
    {
      // The editor data set stores protection itself; only rows whose state differs are changed.
      for (int i = 0; i < _nselect; i++)
      {
        int irow = _timeIndexes[i];
        boolean currentState = _verifyTsData.isRevisedProtected(irow);
        if (currentState != tf)
        {
          _verifyTsData.setRevisedProtected(irow, tf);
        }
      }

      _verifyTsData.addTableModelListener(this);
      _viewport.repaint();
      return;
    }

    int revisedQualCol = _verifyTsData.getRevisedQualityColumnIndex();
    int estimateDataCol = _verifyTsData.getEstimateDataColumnIndex();
    // Without a revised-quality column there is nothing to write.
    if (revisedQualCol < 0)
    {
      _verifyTsData.addTableModelListener(this);
      return;
    }

    for (int i = 0; i < _nselect; i++)
    {
      int irow = _timeIndexes[i];

      // Rows whose estimate cell is not editable keep their protection.
      if (_verifyTsData.isCellEditable(irow, estimateDataCol))
      {
        String flagStr = (String) _verifyTsData.getValueAt(irow, revisedQualCol);

        if (tf)
        {
          // set protect on current
          if (flagStr.indexOf("P") <= -1)
          {
            if (flagStr.indexOf("U") > -1)
            {
              flagStr = flagStr.replace('U', 'P');
            }
            else
            {
              flagStr = "P" + flagStr.substring(1);
            }

            _verifyTsData.setValueAt(flagStr, irow, revisedQualCol);
          }
        }
        else
        {
          // Unprotecting a protected value swaps P for U, or puts U first; a value that is not
          // protected gets a blank first character instead.
          boolean pro = _verifyTsData.isValueProtected(irow);
          if (pro)
          {
            // remove protection on current
            if (flagStr.indexOf("U") <= -1)
            {
              if (flagStr.indexOf("P") > -1)
              {
                flagStr = flagStr.replace('P', 'U');
              }
              else
              {
                flagStr = "U" + flagStr.substring(1);
              }

              _verifyTsData.setValueAt(flagStr, irow, revisedQualCol);
            }
          }
          else
          {
            flagStr = " " + flagStr.substring(1);
            _verifyTsData.setValueAt(flagStr, irow, revisedQualCol);
          }
        }
      }
    }

    _verifyTsData.addTableModelListener(this);
    _viewport.repaint();
    return;
  }

  /**
   * Sets the flag only on selected rows whose estimate cell is editable, then repaints.
   */
  private void setQualityFlag(String flag)
  {
    int revisedQualCol = _verifyTsData.getRevisedQualityColumnIndex();
    if (revisedQualCol < 0)
    {
      return;
    }

    int estimateDataCol = _verifyTsData.getEstimateDataColumnIndex();

    for (int i = 0; i < _nselect; i++)
    {
      int irow = _timeIndexes[i];

      if (_verifyTsData.isCellEditable(irow, estimateDataCol))
      {
        _verifyTsData.setRevisedFlag(irow, flag);
      }
    }

    _verifyTsData.addTableModelListener(this);
    _viewport.repaint();
    return;
  }

  void action_provideEstimate()
  {
    if (_nselect < 1)
    {
      return;
    }

    // Copies only the used part of the selection; if the data set reports failure, no event fires
    // and nothing is repainted.
    int[] selection = new int[_nselect];

    for (int i = 0; i < _nselect; i++)
    {
      selection[i] = _timeIndexes[i];
    }

    if (!_verifyTsData.provideEstimate(selection, false))
    {
      return;
    }

    // notify listeners of the changed selection and redraw
    _viewport.fireObjectSelectionChanged(new ObjectSelectionEvent(this));
    _viewport.repaint();
  }

  /**
   * Accepts the estimates of the selected rows.
   */
  private void action_acceptEstimate()
  {
    int[] selection = _timeIndexes;
    if (selection == null || _nselect < 1)
    {
      return;
    }

    // Each selected row is accepted one by one, in selection order.
    for (int i = 0; i < _nselect; i++)
    {
      int irow = selection[i];
      _verifyTsData.acceptEstimate(irow);
    }

    _viewport.repaint();
    return;
  }

  /**
   * Inserts a new row at the first selected row.
   */
  private void action_addRow()
  {
    int[] selection = _timeIndexes;
    if (selection == null || _nselect < 1)
    {
      return;
    }

    // The new row is placed relative to the first stored selection entry; the viewport is passed
    // along to the data set.
    _verifyTsData.insertDate(selection[0], _viewport);
    return;
  }

  /**
   * Deletes the selected rows; for regular interval data the estimates are
   * cleared instead.
   */
  private void action_deleteRow()
  {
    int[] selection = getSelectedPoints();

    if (selection == null || selection.length < 1)
    {
      return;
    }

    // Regular-interval rows cannot be removed, so their estimates are cleared instead.
    if (_verifyTsData.isRegularIntervalData())
    {
      _verifyTsData.clearEstimate(selection);
    }
    else
    {
      _verifyTsData.deleteRows(selection);
    }

    return;
  }

  /**
   * Fills the estimates of the selected rows linearly.
   */
  private void action_linearFill()
  {
    int[] selection = getSelectedPoints();

    if (selection == null || selection.length < 1)
    {
      return;
    }

    // The data set fills the estimates for the selected rows; the view is then repainted to show
    // them.
    _verifyTsData.linearFillForEstimate(selection);
    _viewport.repaint();

    return;
  }

  /**
   * Fills the estimates of the selected rows by repeating values.
   */
  private void action_repeatFill()
  {
    int[] selection = getSelectedPoints();

    if (selection == null || selection.length < 1)
    {
      return;
    }

    // Same flow as the linear fill, using the data set's repeat fill.
    _verifyTsData.repeatFillForEstimate(selection);

    _viewport.repaint();

    return;
  }

  private void action_Clear()
  {
    int[] selection = getSelectedPoints();

    if (selection == null || selection.length < 1)
    {
      return;
    }

    // Clears only estimates; rows and other values stay.
    _verifyTsData.clearEstimate(selection);
    _viewport.repaint();
    return;
  }

  protected boolean checkIfEstimateEnabled()
  {
    int[] selection = _timeIndexes;
    if (selection == null || selection.length < 1)
    {
      return false;
    }

    int estimateDataCol = _verifyTsData.getEstimateDataColumnIndex();
    // True as soon as one selected row has an editable estimate cell; the bound on _nselect keeps
    // the scan within the used entries.
    for (int i = 0; i < _nselect && i < selection.length; i++)
    {
      if (_verifyTsData.isCellEditable(selection[i], estimateDataCol))
      {
        return true;
      }
    }

    return false;
  }

  protected boolean checkIfAcceptEnabled()
  {
    int[] selection = _timeIndexes;
    if (selection == null || selection.length < 1)
    {
      return false;
    }

    int estimateDataCol = _verifyTsData.getEstimateDataColumnIndex();
    double[] estimateData = _verifyTsData.getEstimateData();
    for (int i = 0; i < _nselect && i < selection.length; i++)
    {
      int valIdx = _verifyTsData.getValueIndex(selection[i]);
      // Accept is offered only when some selected row has a value index, an editable estimate cell
      // and a valid estimate.
      if (valIdx != -1 && _verifyTsData.isCellEditable(selection[i], estimateDataCol) &&
          RMAConst.isValidValue(estimateData[valIdx]))
      {
        return true;
      }
    }

    return false;
  }

  /**
   * @param curveNumber index of the curve
   * @return whether the curve is drawn; in direct edit mode only curve 0
   */
  public boolean isCurveDrawn(int curveNumber)
  {
    // Direct-edit mode draws only curve 0, matching the single name returned by getCurveName.
    if (_verifyTsData.isDirectEdit())
    {
      return (curveNumber == 0);
    }
    return true;
  }
  

}

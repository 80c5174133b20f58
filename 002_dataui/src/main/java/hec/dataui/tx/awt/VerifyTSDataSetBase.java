package hec.dataui.tx.awt;

import hec.data.DataSetIllegalArgumentException;
import hec.data.Interval;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.data.TimeWindowMap;
import hec.geometry.WorldRect;
import hec.gfx2d.G2dObject;
import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;
import hec.io.TimeSeriesContainer;
import hec.lang.Const;
import hec.model.Interpolate;

import java.awt.Component;
import java.awt.Window;
import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.IntSummaryStatistics;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.stream.IntStream;

import javax.swing.SwingUtilities;

import mil.peldaren.usace.hec.data.timeseries.Quality;
import mil.peldaren.usace.hec.data.timeseries.QualityStringRenderer;
import mil.peldaren.usace.hec.metadata.UnitUtil;
import mil.peldaren.usace.hec.metadata.constants.NumericalConstants;
import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesIdentifier;

import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;

import rma.lang.RmaMath;
import rma.swing.RmaJFrame;
import rma.swing.table.AbstractRmaTableModel;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Table model and plot source for one series under review. Raw values keep their own times. The
 * value, estimate and revised arrays share valueTimes and are kept the same length, as are their
 * quality arrays when those exist. Table rows are the ascending union of raw and value times,
 * built by initTimes. Every method that reshapes the value arrays replaces them together and then
 * rebuilds the rows.
 */
public abstract class VerifyTSDataSetBase extends AbstractRmaTableModel
    implements G2dObject {
  /**
   * Revised data type string
   */
  public final static String REVISED = "Revised";

  /**
   * EstimateEntry data type string
   */
  public final static String ESTIMATE_ENTRY = "Estimate/Entry";

  /**
   * Original data type string
   */
  public final static String ORIGINAL = "Original";

  /**
   * Raw data type string
   */
  public final static String RAW = "Raw";


  /**
   * Undefined data type
   */
  public final static int DATA_UNDEFINED = 0;
  /**
   * TX data type
   */
  public final static int DATA_TX = 1;
  /**
   * TimeSeriesContainer data type
   */
  public final static int TIME_SERIES_CONTAINER = 2;

  /**
   * Cached plot bounds; null makes getBounds recompute them.
   */
  protected WorldRect bounds = null;

  /**
   * Is editable data?
   */
  protected boolean editableData = true;

  /**
   * Has the protection of a revised value been removed?
   */
  protected boolean overrideProtection = false;


  /**
   * Does this data set scale to the raw data.
   */
  protected boolean _scaleToRawData = true;

  /**
   * The display precision.
   */
  protected int _precision = 2;

  protected String _rawName = null;

  protected boolean _editableQuality = false;


  Lookup m_lookup = Lookups.fixed( new Object[]{""} );

  /**
   * The default max Y value
   */
  private double _defaultMaxYValue = Double.NEGATIVE_INFINITY;

  /**
   * The default min Y value
   */
  private double _defaultMinYValue = Double.NEGATIVE_INFINITY;

  /**
   * Direct edit of the data?
   */
  private boolean _directEdit = false;

  /**
   * The name
   */
  private String name = "";

  /**
   * The y units
   */
  private String yunits;

  /**
   * Unit system
   */
  private int _unitSystem = 0;

  /**
   * The X- parameter
   */
  private int _xParamId = -1;

  /**
   * The Y- parameter
   */
  private int _yParamId = -1;

  /**
   * The Time Zone
   */
  private TimeZone _timeZone = null;

  /**
   * The start time of the retrieval window
   */
  private int _retrStartTime;

  /**
   * The end time of the retrieval window
   */
  private int _retrEndTime;

  /**
   * The array to track times.
   */
  private int[] times = null;

  /**
   * An array mapping table rows to value indexes.
   */
  private int[] valueIndexes = null;

  /**
   * An array of the value times.
   */
  private int[] valueTimes = null;

  /**
   * Array of the data values.
   */
  private double[] valueData = null;

  /**
   * Array of the data quality.
   */
  private int[] valueQuality = null;

  /**
   * Array of the estimate data values.
   */
  private double[] estimateData = null;

  /**
   * Array of the estimate data quality.
   */
  private int[] estimateQuality = null;

  /**
   * Array of the revised data values.
   */
  private double[] revisedData = null;

  /**
   * Array of the latest data quality.
   */
  private int[] revisedQuality = null;

  /**
   * Array of the raw value indexes.
   */
  private int[] rawIndexes = null;

  /**
   * Array of the raw value times.
   */
  private int[] rawTimes = null;

  /**
   * Array of the raw data values.
   */
  private double[] rawData = null;

  /**
   * Array of the raw data quality.
   */
  private int[] rawQuality = null;

  /**
   * Is regular interval data?
   */
  private boolean _isRegularIntervalData = false;

  /**
   * Is instantaneous data?
   */
  private boolean _isInstantaneous = true;

  /**
   * Copy of the value times as first set, used to find deleted times.
   */
  private int[] _originalTimes;

  /**
   * Constructor
   *
   * @param name        The name of the data set.
   * @param retrStartTm The retrieval start time.
   * @param retrEndTm   The retrieval end time.
   */
  public VerifyTSDataSetBase( String name, int retrStartTm,
      int retrEndTm) {
    // The retrieval window is compared directly with time values by insertDate and sets the
    // padding limits.
    this.name = name;
    _retrStartTime = retrStartTm;
    _retrEndTime = retrEndTm;
  }


  /**
   * An unknown parameter name is replaced by the first available parameter whose name is a
   * case-insensitive prefix of it, and the container's parameter field is overwritten with that
   * name. With no match the name stays as it is, and an exception from constructing the Parameter
   * gives an empty result.
   */
  static Optional<Parameter> getTscParameter(TimeSeriesContainer tsc) {
    Parameter output = null;
    String paramName = tsc.getParameterName();
    try {
      if (!Parameter.isValid(paramName)) {
        String[] params = Parameter.getAvailableParameters();
        for (String aParam : params) {
          if (paramName.toLowerCase().startsWith(aParam.toLowerCase())) {
            paramName = aParam;
            break;
          }
        }
        tsc.parameter = paramName; //hack to fix bad param names
        output = new Parameter(paramName);
      } else {
        output = new Parameter(paramName);
      }
    } catch (DataSetIllegalArgumentException ignore) {
    }
    return Optional.ofNullable(output);
  }

  /**
   * When the parameter is known and the container's units convert to its units, the result is the
   * base parameter plus " (%S)", a Formatter placeholder that prints its argument upper-cased.
   * Otherwise tsc.units comes back as it stands, so callers must handle both forms.
   */
  static String getYUnitsFromTsc(TimeSeriesContainer tsc) {
    return getTscParameter(tsc)
        .filter(param -> UnitUtil.canConvertBetweenUnits(param.getUnitsString(), tsc.units))
        .map(mil.peldaren.usace.hec.metadata.Parameter::getBaseParameter)
        .map(param -> param + " (%S)")
        .orElse(tsc.units);
  }

  static String getYUnitsFromTsIdentifier(TimeSeriesIdentifier tsId) {
    String baseParam = tsId.getParameter().getBaseParameter();
    return baseParam + " (%S)";
  }


  public void setColumnNames(String[] colNames) {
    m_columnNames = colNames;
  }


  protected java.text.SimpleDateFormat simpleDateFormat() {
    // A new formatter on each call, so callers never share one instance. The leading space in the
    // pattern is part of the output.
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(" ddMMMyyyy HHmm");
    return simpleDateFormat;
  }

  public Lookup getLookup() {
    return this.m_lookup;
  }

  /**
   * Is this direct edit mode?
   *
   * @return The direct edit mode.
   */
  public boolean isDirectEdit() {
    return _directEdit;
  }

  /**
   * Sets the direct edit mode.
   *
   * @param b The direct edit mode.
   */
  public void setDirectEdit(boolean b) {
    _directEdit = b;
  }

  /**
   * Sets the raw data.
   *
   * @param rawTimes The raw times.
   * @param rawY     The raw data values.
   * @param qual     The quality data.
   */
  protected void setRawData(int[] rawTimes, double[] rawY, int[] qual) {
    this.rawTimes = rawTimes;
    rawData = rawY;
    rawQuality = qual;
  }

  /**
   * Gets the valueIndexes.
   *
   * @return the valueIndexes.
   */
  public int[] getValueIndexes() {
    if (valueIndexes == null) {
      initTimes();
    }
    return valueIndexes;
  }

  /**
   * Gets the valueIndex corresponding to the table index.
   *
   * @param row The table row index.
   * @return the valueIndex.
   */
  public int getValueIndex(int row) {
    // After initTimes, a null valueIndexes means no raw series, so each row is its own value
    // index. Out-of-range rows give -1, which callers read as no value in that row.
    if (valueIndexes == null) {
      initTimes();
    }
    if (valueIndexes == null) {
      return row;
    }
    if (row >=0 && row < valueIndexes.length) {
      return valueIndexes[row];
    }
    return -1;
  }

  /**
   * Gets the rawIndexes.
   *
   * @return the rawIndexes.
   */
  public int[] getRawIndexes() {
    // Stays null when there is no raw series.
    if (rawIndexes == null) {
      initTimes();
    }
    return rawIndexes;
  }

  /**
   * Gets the rawIndex corresponding to the table index.
   *
   * @param row The table row index.
   * @return the rawIndex.
   */
  public int getRawIndex(int row) {
    if (rawIndexes == null) {
      initTimes();
    }
    // Without a raw series rows pass through unchanged. getValueAt reads raw cells only when
    // rawData is set.
    if (rawIndexes == null) {
      return row;
    }
    if (row >= 0 && row < rawIndexes.length) {
      return rawIndexes[row];
    }
    return -1;
  }

  /**
   * Gets the times of the values.
   *
   * @return the value times.
   */
  public int[] getValueTimes() {
    return valueTimes;
  }

  /**
   * Sets the times of the values.
   *
   * @param valTimes The times of the values.
   */
  protected void setValueTimes(int[] valTimes) {
    // _originalTimes is a copy, so later inserts and deletes leave it as the baseline that
    // getDeletedTimeIndexes compares against. valTimes must not be null.
    valueTimes = valTimes;
    _originalTimes = Arrays.copyOf(valueTimes, valueTimes.length);
  }

  /**
   * Gets all the times.
   *
   * @return the array of times.
   */
  public int[] getTimes() {
    // Rebuilt when empty as well as when null.
    if (times == null || times.length < 1) {
      initTimes();
    }
    return times;
  }

  /**
   * Merges the two ascending arrays rawTimes and valueTimes into one ascending row list. A time
   * found in both gives one row carrying both indexes; a time found in only one gives a row whose
   * other index is -1. Example: raw {10,20,30} and values {20,40} give times {10,20,30,40},
   * rawIndexes {0,1,2,-1} and valueIndexes {-1,0,-1,1}. Both arrays must be sorted and non-empty,
   * because the first comparison reads element 0 of each.
   */
  private void initTimes() {
    // two arrays sorted by date
    // figure out the maximum possible size
    if (rawTimes == null) {
      // Without a raw series the rows are the value times themselves. times shares the valueTimes
      // array, and a null valueIndexes makes getValueIndex map each row to the same value index.
      times = valueTimes;
      valueIndexes = null;
      return;
    }
    // Sized for the case where no time is shared. The arrays are trimmed to the real row count ii
    // at the end.
    int size = valueTimes.length;
    size += rawTimes.length;
    times = new int[size];
    rawIndexes = new int[size];
    valueIndexes = new int[size];
    int rawIdx = 0;
    int valIdx = 0;
    int ii = 0;
    while (ii < size) {
      // Exactly one of the three branches matches, so every pass advances at least one cursor.
      if (rawTimes[rawIdx] < valueTimes[valIdx]) {
        times[ii] = rawTimes[rawIdx];
        rawIndexes[ii] = rawIdx;
        valueIndexes[ii] = -1;
        rawIdx++;
      }
      else if (rawTimes[rawIdx] == valueTimes[valIdx]) {
        times[ii] = valueTimes[valIdx];
        rawIndexes[ii] = rawIdx;
        valueIndexes[ii] = valIdx;
        rawIdx++;
        valIdx++;
      }
      else if (valueTimes[valIdx] < rawTimes[rawIdx]) {
        times[ii] = valueTimes[valIdx];
        rawIndexes[ii] = -1;
        valueIndexes[ii] = valIdx;
        valIdx++;
      }
      ii++;
      // Stop as soon as either side runs out. The rest of the other side is copied below without
      // comparisons.
      if (rawIdx >= rawTimes.length || valIdx >= valueTimes.length) {
        break;
      }
    }
    if (rawIdx >= rawTimes.length) {
      // just fill in the rest of value times.
      for (; valIdx < valueTimes.length; valIdx++) {
        times[ii] = valueTimes[valIdx];
        rawIndexes[ii] = -1;
        valueIndexes[ii] = valIdx;
        ii++;
      }
    }
    else if (valIdx >= valueTimes.length) {
      // just fill in the rest of raw times.
      for (; rawIdx < rawTimes.length; rawIdx++) {
        times[ii] = rawTimes[rawIdx];
        rawIndexes[ii] = rawIdx;
        valueIndexes[ii] = -1;
        ii++;
      }
    }
    // Trim to ii rows. With k shared times the merged length is raw + value − k, e.g. 3 + 2 − 1 =
    // 4 in the example above.
    int[] newtimes = new int[ii];
    System.arraycopy(times, 0, newtimes, 0, newtimes.length);
    times = newtimes;
    int[] newRawIndexes = new int[ii];
    System.arraycopy(rawIndexes, 0, newRawIndexes, 0, newRawIndexes.length);
    rawIndexes = newRawIndexes;
    int[] newValueIndexes = new int[ii];
    System.arraycopy(valueIndexes, 0, newValueIndexes, 0, newValueIndexes.length);
    valueIndexes = newValueIndexes;
  }

  /**
   * Sets the data.
   *
   * @param valData The values.
   * @param qual    The quality.
   */
  protected void setValueData(double[] valData, int[] qual) {
    // Estimate and revised arrays are rebuilt when missing or of a different length: estimates
    // start undefined, and revised values start as a copy of the values. Arrays of the same length
    // keep their earlier contents.
    valueData = valData;
    valueQuality = qual;
    if (estimateData == null) {
      initEstData();
    }
    else if (estimateData.length != valueData.length) {
      initEstData();
    }
    if (revisedData == null) {
      initRevData();
    }
    else if (revisedData.length != valueData.length) {
      initRevData();
    }
  }

  /**
   * A null qual keeps the current estimate quality array.
   */
  protected void setEstimateData(double[] estData, int[] qual) {
    estimateData = estData;
    if (qual != null) {
      estimateQuality = qual;
    }
  }

  protected void setRevisedData(double[] revData, int[] qual) {
    revisedData = revData;
    if (qual != null) {
      revisedQuality = qual;
    }
  }

  /**
   * Estimate quality words start at 0 and exist only when there is value quality.
   */
  protected void initEstData() {
    estimateData = new double[valueData.length];
    Arrays.fill(estimateData, Const.UNDEFINED_FLOAT);
    if (valueQuality != null) {
      estimateQuality = new int[valueData.length];
    }
  }

  protected void initRevData() {
    revisedData = new double[valueData.length];
    if (valueQuality != null) {
      revisedQuality = new int[valueData.length];
    }
    for (int i = 0; i < valueData.length; i++) {
      revisedData[i] = valueData[i];
      if (valueQuality != null) {
        revisedQuality[i] = valueQuality[i];
      }
    }
  }

  /**
   * Get the parameter id of the specific column.
   *
   * @param col The column id.
   * @return the parameter id.
   */
  public int getColumnParameter(int col) {
    // Column 0 is the time column and has no parameter; every other column shares the y parameter.
    if (col == 0) {
      return -1;
    }
    return _yParamId;
  }

  /**
   * Gets the retrieve start time
   *
   * @return the retrieve start time
   */
  public int getRetrieveStartTime() {
    return _retrStartTime;
  }

  /**
   * Gets the retrieve end time.
   *
   * @return the retrieve end time.
   */
  public int getRetrieveEndTime() {
    return _retrEndTime;
  }

  /**
   * Gets the x-values.
   *
   * @return the x-values.
   */
  public double[] getXValues() {
    return null;
  }

  /**
   * Gets the y-values
   *
   * @param curveNum The (0 based) curve number.
   * @return The y-values for the specific curve number.
   */
  public double[] getYValues(int curveNum) {
    return null;
  }

  /**
   * Gets the name.
   *
   * @return the name.
   */
  public String getName() {
    return name;
  }

  /**
   * Sets the name.
   *
   * @param s The name of the data set.
   */
  protected void setName(String s) {
    name = s;
  }

  /**
   * Gets the unit system.
   *
   * @return the unit system
   */
  @Override
  public int getUnitSystem() {
    return _unitSystem;
  }

  /**
   * Sets the unit system.
   *
   * @param system The unit system.
   */
  public void setUnitSystem(int system) {
    _unitSystem = system;
  }

  /**
   * Gets the X Parameter ID.
   *
   * @return the X Parameter ID.
   */
  public int getXParameterId() {
    return _xParamId;
  }

  /**
   * Sets the X Parameter ID.
   *
   * @param pId The X Parameter ID.
   */
  public void setXParameterId(int pId) {
    _xParamId = pId;
  }

  /**
   * Gets the Y Parameter ID.
   *
   * @return the Y Parameter ID.
   */
  @Override
  public int getYParameterId() {
    return _yParamId;
  }

  /**
   * Sets the Y Parameter ID.
   *
   * @param pId The Y Parameter ID.
   */
  public void setYParameterId(int pId) {
    _yParamId = pId;
  }

  /**
   * Gets the default min y value.
   *
   * @return the default min y value.
   */
  public double getDefaultMinYValue() {
    return _defaultMinYValue;
  }

  public void setDefaultMinYValue(double value) {
    _defaultMinYValue = value;
  }

  /**
   * Gets the default max y value.
   *
   * @return the default max y value.
   */
  public double getDefaultMaxYValue() {
    return _defaultMaxYValue;
  }

  /**
   * Sets the default max y value
   *
   * @param value The default max y value.
   */
  public void setDefaultMaxYValue(double value) {
    _defaultMaxYValue = value;
  }

  /**
   * Does this have a default max y value?
   *
   * @return True if there is a valid default max y value.
   */
  public boolean hasDefaultMaxYValue() {
    return RMAConst.isValidValue(_defaultMaxYValue);
  }

  /**
   * Does this have a default min y value?
   *
   * @return True if there is a valid default min y value.
   */
  public boolean hasDefaultMinYValue() {
    return RMAConst.isValidValue(_defaultMinYValue);
  }

  /**
   * Gets the line style name.
   *
   * @return The line style name.
   */
  public String getLineStyleName() {
    return "";
  }

  /**
   * Load
   */
  public void load() {
  }

  /**
   * Unload
   */
  public void unload() {
  }

  /**
   * Gets the x axis name.
   *
   * @return The x-axis name.
   */
  @Override
  public String getXAxisName() {
    return "Minutes";
  }

  /**
   * Gets the y axis name.
   *
   * @return The y-axis name.
   */
  @Override
  public String getYAxisName() {
    return yunits;
  }

  /**
   * Gets the x axis type.
   *
   * @return The x axis type (time axis).
   */
  public int getXAxisType() {
    return 1;
  }

  /**
   * Gets the y axis type.
   *
   * @return The y axis type (normal axis).
   */
  public int getYAxisType() {
    return 0;
  }

  /**
   * Gets the bounds of the graph.
   *
   * @return The bounds.
   */
  @Override
  public WorldRect getBounds() {
    // Bounds are cached. In this class only setScaleToRawData, addData and padToTimeWindow clear
    // the field to force this recompute.
    if (bounds == null) {
      double t0 = 1.e30;
      int[] itimes = getTimes();
      int k;
      // find the first non-missing point to start
      for (k = 0; k < size(); k++) {
        // Seed the rectangle at the first row that has both a valid time and a valid revised
        // value. Rows with no value index are passed over, and t0 keeps the smallest valid time
        // seen up to the seed.
        if (RMAConst.isValidValue(itimes[k])) {
          if (t0 > itimes[k]) {
            t0 = itimes[k];
          }
          int valIdx = getValueIndex(k);
          if (valIdx != -1 && RMAConst.isValidValue(revisedData[valIdx])) {
            bounds = new WorldRect(t0, revisedData[valIdx], t0, revisedData[valIdx]);
            break;
          }
        }
      }

      // numberValid counts only rows after the seed. A series with a single valid revised value
      // therefore also falls through to the time-only bounds below.
      int numberValid = 0;
      for (int i = k + 1; i < (size()); i++) {
        double dx = itimes[i];
        int valIdx = getValueIndex(i);
        if (valIdx == -1) {
          continue;
        }
        double dy = revisedData[valIdx];
        if (RMAConst.isValidValue(dx)) {
          // X grows only from rows that hold a value. Raw-only rows are skipped by the value index
          // check above.
          if (bounds.w > dx) {
            bounds.w = dx;
          }
          else if (bounds.e < dx) {
            bounds.e = dx;
          }
          if (RMAConst.isValidValue(dy)) {
            if (bounds.s > dy) {
              bounds.s = dy;
            }
            else if (bounds.n < dy) {
              bounds.n = dy;
            }
            numberValid++;
          }
        }
      }
      // No usable revised values, so span the valid times with a y range of 0 to 1. With no valid
      // times at all, x falls back to 1440–2880 on the minute axis.
      if (numberValid < 1) {
        double tmin = 1.e30;
        double tmax = -1.e30;
        numberValid = 0;
        for (k = 0; k < size(); k++) {
          if (RMAConst.isValidValue(itimes[k])) {
            if (tmin > itimes[k]) {
              tmin = itimes[k];
            }
            if (tmax < itimes[k]) {
              tmax = itimes[k];
            }
            numberValid++;
          }
        }
        if (numberValid < 1) {
          tmin = 1440;
          tmax = 2880;
        }
        bounds = new WorldRect(tmax, 0., tmin, 1.);
      }
      // Widen x by 60 on each side so the first and last points do not sit on the plot edge.
      bounds.w += (-60);
      bounds.e += 60;

      // if scale to raw data is true, scale to raw data min/max data
      if (rawData != null && _scaleToRawData) {
        // Raw values can only widen y; x stays tied to the merged row times.
        int nval = rawData.length;
        for (int i = 0; i < nval; i++) {
          double dy = rawData[i];
          if (RMAConst.isValidValue(dy)) {
            if (bounds.s > dy) {
              bounds.s = dy;
            } else if (bounds.n < dy) {
              bounds.n = dy;
            }
          }
        }
      }
    }
    return bounds;
  }

  /**
   * Gets the date/time column index
   */
  protected abstract int getDateTimeColumnIndex();

  /**
   * Gets the raw data column index
   *
   * @return The column index.
   */
  protected abstract int getRawDataColumnIndex();

  /**
   * Gets the raw quality column index
   *
   * @return The column index.
   */
  protected abstract int getRawQualityColumnIndex();

  /**
   * Gets the value data column index
   *
   * @return The column index.
   */
  protected abstract int getValueDataColumnIndex();

  /**
   * Gets the value quality column index
   *
   * @return The column index.
   */
  protected abstract int getValueQualityColumnIndex();

  /**
   * Gets the test quality column index
   *
   * @return The column index.
   */
  public abstract int getValueTestColumnIndex();

  /**
   * Gets the estimate data column index
   *
   * @return The column index.
   */
  public abstract int getEstimateDataColumnIndex();

  /**
   * Gets the estimate quality column index
   *
   * @return The column index.
   */
  public abstract int getEstimateQualityColumnIndex();

  /**
   * Gets the revised data column index
   *
   * @return The column index.
   */
  protected abstract int getRevisedDataColumnIndex();

  /**
   * Gets the revised quality column index
   *
   * @return The column index.
   */
  public abstract int getRevisedQualityColumnIndex();

  /**
   * Sets the quality of a data cell to a specific tag.
   *
   * @param qualFlag The quality tag.
   * @param qual     The quality array.
   * @param validx   The value index.
   * @return The quality bit pattern.
   */
  private int setQuality(String qualFlag, int[] qual, int validx,
      boolean isValueRevised) {
    // Quality is edited in byte form and written back, so the caller's array changes.
    byte bytes[] = Quality.getBytes(qual[validx]);
    bytes = Quality.getQualUsingFlags(bytes, qualFlag, isValueRevised);
    qual[validx] = Quality.getInteger(bytes);
    return qual[validx];
  }

  /**
   * Gets the quality for a data cell
   *
   * @param qual   The quality array
   * @param validx The value index.
   * @return The quality tag.
   */
  private String getQualityFlag(int[] qual, int validx) {
    // A single space, like other empty quality cells. Otherwise the text is the symbolic quality,
    // followed by a space and the revised-tests string when there is one.
    if (qual == null) {
      return " ";
    }
    StringBuffer flag = new StringBuffer();
    flag.append(QualityStringRenderer.getSymbolicString(qual[validx]));
    String tests = QualityStringRenderer.getSymbolicRevisedString(qual[validx]);
    if (tests != null && tests.length() > 0) {
      flag.append(" ");
      flag.append(tests);
    }
    return flag.toString();
  }

  /**
   * Sets the protected quality at a specified index in a quality array.
   *
   * @param prot The protected flag.
   * @param qual The quality array.
   * @param validx The value index.
   * @return The quality bit pattern.
   */
  private int setProtected(boolean prot, int[] qual, int validx) {
    // A missing array or an out-of-range index returns 0 and changes nothing.
    if (qual == null || qual.length < 1) {
      return 0;
    }
    if (validx < 0 || validx >= qual.length) {
      return 0;
    }
    byte bytes[] = Quality.getBytes(qual[validx]);
    if (prot) {
      Quality.setProtected(bytes);
    }
    else {
      Quality.clearProtected(bytes);
    }
    qual[validx] = Quality.getInteger(bytes);
    return qual[validx];
  }

  /**
   * Gets the protected status from a quality array at a specified index.
   *
   * @param qual The quality array
   * @param validx The value index.
   * @return The protected status.
   */
  private boolean isProtected(int[] qual, int validx) {
    if (qual == null || qual.length < 1) {
      return false;
    }
    if (validx < 0 || validx >= qual.length) {
      return false;
    }
    byte bytes[] = Quality.getBytes(qual[validx]);
    try {
      return Quality.isProtected(bytes);
    }
    catch (Exception e) {
      return false;
    }
  }

  /**
   * Gets the okay status from a quality array at a specified index.
   *
   * @param qual The quality array
   * @param validx The value index.
   * @return The okay status.
   */
  private boolean isOkay(int[] qual, int validx) {
    if (qual == null || qual.length < 1) {
      return false;
    }
    if (validx < 0 || validx >= qual.length) {
      return false;
    }
    byte bytes[] = Quality.getBytes(qual[validx]);
    try {
      return Quality.isOkay(bytes);
    }
    catch (Exception e) {
      return false;
    }
  }

  /**
   * Is this overriding protection?
   *
   * @return Whether protection is being overridden.
   */
  public boolean isOverrideProtection() {
    return overrideProtection;
  }

  /**
   * Is the value data protected?
   *
   * @param row The table row index.
   * @return The protected status.
   */
  public boolean isValueProtected(int row) {
    int valIdx = getValueIndex(row);
    if (valIdx == -1) {
      return false;
    }
    return isProtected(valueQuality, valIdx);
  }

  /**
   * Is the revised quality Okay?
   */
  public boolean isRevisedOkay(int row) {
    int valIdx = getValueIndex(row);
    if (valIdx == -1) {
      return false;
    }
    return isOkay(revisedQuality, valIdx);
  }

  /**
   * Is the revised data protected?
   *
   * @param row The table row index.
   * @return The protected status.
   */
  public boolean isRevisedProtected(int row) {
    int valIdx = getValueIndex(row);
    if (valIdx == -1) {
      return false;
    }
    return isProtected(revisedQuality, valIdx);
  }

  /**
   * Sets the revised data protection.
   *
   * @param row  The table row index of the value.
   * @param prot The protected status.
   */
  public void setRevisedProtected(int row, boolean prot) {
    // overrideProtection latches true once any revised value loses protection; nothing in this
    // class sets it back to false.
    int valIdx = getValueIndex(row);
    if (valIdx == -1) {
      return;
    }
    boolean oldProt = isProtected(revisedQuality, valIdx);
    setProtected(prot, revisedQuality, valIdx);
    boolean newProt = isProtected(revisedQuality, valIdx);
    // check if overriding protection
    if (oldProt && !newProt) {
      overrideProtection = true;
    }
    // update main table
    fireTableRowsUpdated(row, row);
  }

  /**
   * Is the estimate data protected?
   *
   * @param row The table row index.
   * @return The protected status.
   */
  public boolean isEstimateProtected(int row) {
    int valIdx = getValueIndex(row);
    if (valIdx == -1) {
      return false;
    }
    return isProtected(estimateQuality, valIdx);
  }

  /**
   * Sets the estimate data protection.
   *
   * @param row  The table row index of the value.
   * @param prot The protected status.
   */
  public void setEstimateProtected(int row, boolean prot) {
    int valIdx = getValueIndex(row);
    if (valIdx == -1) {
      return;
    }
    setProtected(prot, estimateQuality, valIdx);
    fireTableRowsUpdated(row, row);
  }

  /**
   * Get the next revised value flagged as missing
   *
   * @param currentRow The current row.
   * @param searchDown The search direction.
   * @return The next flagged value row.
   */
  public int getNextFlaggedValue(int currentRow, boolean searchDown) {
    // Scans table rows, excluding the current one, for an undefined revised value. Raw-only rows
    // are skipped, and -1 means none in that direction.
    int[] itimes = getTimes();
    int nrows = itimes.length;
    if (searchDown) {
      for (int i = currentRow + 1; i < nrows; i++) {
        int valIdx = getValueIndex(i);
        if (valIdx > -1 && Const.isUndefined(revisedData[valIdx])) {
          return i;
        }
      }
    }
    else {
      for (int i = currentRow - 1; i >= 0; i--) {
        int valIdx = getValueIndex(i);
        if (valIdx > -1 && Const.isUndefined(revisedData[valIdx])) {
          return i;
        }
      }
    }
    return -1;
  }

  /**
   * Gets the raw flag for a table row
   *
   * @param irow The table row index.
   * @return The quality flag.
   */
  public String getRawFlag(int irow) {
    int rawIdx = getRawIndex(irow);
    if (rawIdx == -1) {
      return " ";
    }
    String flag = getQualityFlag(rawQuality, rawIdx);
    return flag;
  }

  /**
   * Gets the revised flag for a table row
   *
   * @param irow The table row index.
   * @return The quality flag.
   */
  public String getRevisedFlag(int irow) {
    int valIdx = getValueIndex(irow);
    if (valIdx == -1) {
      return " ";
    }
    String flag = getQualityFlag(revisedQuality, valIdx);
    return flag;
  }

  /**
   * sets the estimate flag
   *
   * @param row   The table row index.
   * @param flgStr The quality flag.
   */
  public void setEstimateFlag(int row, String flgStr) {
    // Does nothing when there is no estimate quality column, no estimate quality array or no value
    // in the row.
    int estQualCol = getEstimateQualityColumnIndex();
    if (estQualCol < 0) {
      return;
    }
    int validx = getValueIndex(row);
    if (estimateQuality == null || validx < 0 || validx >= estimateQuality.length) {
      return;
    }
    setQuality(flgStr, estimateQuality, validx, false);
  }

  /**
   * Gets the value flag for a table row
   *
   * @param irow The table row index.
   * @return The quality flag.
   */
  private String getValueFlag(int irow) {
    int validx = getValueIndex(irow);
    if (validx == -1) {
      return " ";
    }
    String qualstr = getQualityFlag(valueQuality, validx);
    return qualstr;
  }

  /**
   * Gets the value test flag for a table row
   *
   * @param irow The table row index.
   * @return The quality flag.
   */
  private String getValueTestFlag(int irow) {
    if (valueQuality == null) {
      return " ";
    }
    int validx = getValueIndex(irow);
    if (validx == -1) {
      return " ";
    }
    StringBuffer flag = new StringBuffer();
    String tests = QualityStringRenderer.getSymbolicTestsString(valueQuality[validx]);
    if (tests != null && tests.length() > 0) {
      flag.append(tests);
    }
    return flag.toString();
  }

  /**
   * Gets the estimate flag for a table row
   *
   * @param irow The table row index.
   * @return The quality flag.
   */
  public String getEstimateFlag(int irow) {
    int validx = getValueIndex(irow);
    if (validx == -1) {
      return " ";
    }
    String qualstr = getQualityFlag(estimateQuality, validx);
    return qualstr;
  }

  /**
   * sets the latest flag.
   *
   * @param row   The table row index.
   * @param flgStr The quality flag.
   */
  public void setRevisedFlag(int row, String flgStr) {
    int revQualCol = getRevisedQualityColumnIndex();
    if (revQualCol < 0) {
      return;
    }
    int validx = getValueIndex(row);
    if (revisedQuality == null || validx < 0 || validx >= revisedQuality.length) {
      return;
    }
    setQuality(flgStr, revisedQuality, validx, true);
  }

  /**
   * Is the latest cell empty?
   *
   * @param irow The table row index.
   * @return True if empty.
   */
  public boolean isRevisedCellEmpty(int irow) {
    // A cell is empty only when its value is undefined and its quality word is 0, so a
    // revisedQuality array is required. Reading also writes: a NEGATIVE_INFINITY revised value is
    // replaced by Const.UNDEFINED_FLOAT.
    irow = getValueIndex(irow); // validate irow, then use only irow
    if (irow == -1) {
      return true;
    }
    boolean undefVal = false;
    boolean nullQual = false;
    
    // treat negative infinity as undefined
    if (revisedData[irow] == Double.NEGATIVE_INFINITY) {
      revisedData[irow] = Const.UNDEFINED_FLOAT;
    }
    
    if (revisedData[irow] == Const.UNDEFINED_FLOAT) {
      undefVal = true;
    }

    if (revisedQuality[irow] == 0) {
      nullQual = true;
    }
    return (undefVal && nullQual);
  }

  /**
   * Gets the y units
   *
   * @return the y units.
   */
  public String getYUnits() {
    return yunits;
  }

  /**
   * Sets the y units
   *
   * @param yunits The y units
   */
  public void setYUnits(String yunits) {
    this.yunits = yunits;
  }

  /**
   * Fills estimates for the given rows by interpolating between good values.
   *
   * @param rows Table rows to fill
   * @param onlyMissing Only fill missing values?
   *
   * @return True if it was done
   */
  public boolean provideEstimate(int[] rows, boolean onlyMissing) {
    // Rows must be ascending. Gaps are found by comparing successive value indexes, and the update
    // event spans rows[0] to the last row. A row is good when its estimate or its value is valid.
    // Only gaps between two good rows are filled, so missing rows before the first or after the
    // last good row stay missing.
    if (rows == null || rows.length < 1) {
      return false;
    }

    double[] estData = getEstimateData();
    double[] valData = getValueData();
    int firstGoodIdx = -1;
    for (int ii = 0; ii < rows.length; ii++) {
      int valIdx = getValueIndex(rows[ii]);
      if (valIdx == -1) {
        continue;
      }

      // find first, next good value to interpolate between
      if (!RMAConst.isValidValue(estData[valIdx]) && !RMAConst.isValidValue(valData[valIdx])) {
        // value missing in both estData and valData, then none to interpolate,
        // just continue until both have values
        continue;
      }
      if (firstGoodIdx == -1) {
        // if first values, first value is always valid
        firstGoodIdx = valIdx;
      }
      else if (valIdx == firstGoodIdx + 1) {
        // perfect, the new good index is the next index
        firstGoodIdx = valIdx;
      }
      else {
        // fill in missing data from firstGoodIdx+1 to valIdx-1
        interpVals(firstGoodIdx, valIdx, onlyMissing);
        // Example: good value indexes 4 then 7 fill 5 and 6, and 7 then becomes the left end of
        // the next gap.
        firstGoodIdx = valIdx;
      }
      // With onlyMissing false, each good row's estimate is overwritten by its value.
      if (!onlyMissing) {
        // fill over data as well
        estData[valIdx] = valData[valIdx];
      }
    }
    fireTableRowsUpdated(rows[0], rows[rows.length - 1]);
    return true;
  }

  /**
   * Interpolate between first good index and next good value index.
   *
   * @param firstGoodIdx First good index.
   * @param lastGoodIdx Next good value index.
   */
  private void interpVals(int firstGoodIdx, int lastGoodIdx, boolean onlyMissing) {

    // Each end prefers its estimate and falls back to its value. With onlyMissing, a point is
    // skipped when its revised value, not its estimate, is valid. Example: ends at times 0 and 60
    // with values 10 and 16 give 12 at time 20.
    int[] valTimes = getValueTimes();
    double[] estData = getEstimateData();
    double[] valData = getValueData();
    double[] revData = getRevisedData();

    int firstTime = valTimes[firstGoodIdx];
    int lastTime = valTimes[lastGoodIdx];
    double firstVal = estData[firstGoodIdx];
    if (!RMAConst.isValidValue(firstVal)) {
      firstVal = valData[firstGoodIdx];
    }
    double lastVal = estData[lastGoodIdx];
    if (!RMAConst.isValidValue(lastVal)) {
      lastVal = valData[lastGoodIdx];
    }

    for (int ii = firstGoodIdx + 1; ii < lastGoodIdx; ii++) {
      if (onlyMissing && RMAConst.isValidValue(revData[ii])) {
        continue; // ignore this value as not missing
      }
      int interpTime = valTimes[ii];
      double interpValue = RmaMath.linearInterpolate(firstTime, firstVal, lastTime, lastVal, 
          interpTime);
      if (RMAConst.isValidValue(interpValue)) {
        estData[ii] = interpValue;
        // The row is found by searching the merged times for this value time, which is always
        // there. setEstimateFlag maps the row back to the value index.
        setEstimateFlag(Arrays.binarySearch(getTimes(), interpTime), "I");
      }
    }
  }
  
  /**
   * Accepts all estimate/entry values
   *
   * @return The number of values updated
   */
  public int acceptAllEstimates() {
    int valsUpdated = 0;
    // One data-changed event covers all rows instead of one event per accepted row.
    for (int ii = 0; ii < getRowCount(); ii++) {
      if (acceptEstimate(ii)) {
        valsUpdated++;
      }
    }
    fireTableDataChanged();
    return valsUpdated;
  }
  
  /**
   * Accepts an estimate meaning place it in the latest.
   *
   * @param irow The table row index.
   * @return True if value is accepted.
   */
  public boolean acceptEstimate(int irow) {
    // Copies a valid estimate into the revised series. Rows that are not editable, hold no value
    // or have an undefined estimate are left alone and return false. No event is fired here.
    int estimateDataCol = getEstimateDataColumnIndex();
    int estimateQualCol = getEstimateQualityColumnIndex();
    if (!isCellEditable(irow, estimateDataCol)) {
      return false;
    }
    int valIdx = getValueIndex(irow);
    if (valIdx == -1) {
      return false;
    }
    if (!RMAConst.isValidValue(estimateData[valIdx])) {
      return false;
    } 
    // An exception here is swallowed and the row still counts as accepted.
    try {
      revisedData[valIdx] = estimateData[valIdx];
      if (estimateQualCol >= 0) {
        String qaltxt = getEstimateFlag(irow);
        qaltxt = "P" + qaltxt; // 'P' = replace graphical change in flag
        setRevisedFlag(irow, qaltxt);
      }
    } catch (Exception e) {
    }
    return true;
  }

  /**
   * Fill in data with linear interpolation
   */
  public void linearFillForEstimate(int[] selection) {
    // Needs at least two rows, in ascending order. The first and last selected rows are the ends
    // and are not changed; each end prefers its estimate, then its value. An end with neither is
    // replaced by widening the selection one row outward, once. If that row has none either,
    // nothing is filled.
    if (selection == null || selection.length < 2) {
      return;
    }
    int n = selection.length;
    int estimateDataCol = getEstimateDataColumnIndex();
    int firstIdx = getValueIndex(selection[0]);
    int lastIdx = getValueIndex(selection[n - 1]);
    double valFirst = Const.UNDEFINED_FLOAT;
    if (firstIdx != -1) {
      valFirst = estimateData[firstIdx];
    }
    double valLast = Const.UNDEFINED_FLOAT;
    if (lastIdx != -1) {
      valLast = estimateData[lastIdx];
    }

    if (!RMAConst.isValidValue(valFirst)) {
      firstIdx = getValueIndex(selection[0]);
      if (firstIdx != -1) {
        valFirst = valueData[firstIdx];
      }
      if (!RMAConst.isValidValue(valFirst)) {
        // bump back a row and add it to selection.
        int sel = selection[0] - 1;
        if (sel < 0) {
          return;
        }
        int[] newSelection = new int[selection.length + 1];
        newSelection[0] = sel;
        for (int i = 0; i < selection.length; i++) {
          newSelection[i + 1] = selection[i];
        }
        selection = newSelection;
        n++;

        firstIdx = getValueIndex(selection[0]);
        if (firstIdx != -1) {
          valFirst = estimateData[firstIdx];
        }
        if (!RMAConst.isValidValue(valFirst)) {
          firstIdx = getValueIndex(selection[0]);
          if (firstIdx != -1) {
            valFirst = valueData[firstIdx];
          }
        }
      }
    }
    if (!RMAConst.isValidValue(valLast)) {
      lastIdx = getValueIndex(selection[n - 1]);
      if (lastIdx != -1) {
        valLast = valueData[lastIdx];
      }
      if (!RMAConst.isValidValue(valLast)) {
        // bump forward a row and add it to selection.
        int sel = selection[n - 1] + 1;
        if (sel >= getRowCount()) {
          return;
        }
        int[] newSelection = new int[selection.length + 1];
        for (int i = 0; i < selection.length; i++) {
          newSelection[i] = selection[i];
        }
        newSelection[selection.length] = sel;

        selection = newSelection;
        n++;
        lastIdx = getValueIndex(selection[n - 1]);
        if (lastIdx != -1) {
          valLast = estimateData[lastIdx];
        }
        if (!RMAConst.isValidValue(valLast)) {
          lastIdx = getValueIndex(selection[n - 1]);
          if (lastIdx != -1) {
            valLast = valueData[lastIdx];
          }
        }
      }
    }

    if (RMAConst.isValidValue(valFirst) && RMAConst.isValidValue(valLast)) {
      int[] itimes = getTimes();
      // The slope uses the end rows' times. Example: ends at 0 and 120 with values 5 and 11 give 5
      // + (6 / 120) × 40 = 7 at time 40.
      double dt = (double) itimes[selection[n - 1]] - (double) itimes[selection[0]];
      double slope = (valLast - valFirst) / dt;
      int irow = -1;
      for (int i = 1; i < n - 1; i++) {
        irow = selection[i];
        if (isCellEditable(irow, estimateDataCol)) {
          dt = (double) itimes[selection[i]]
              - (double) itimes[selection[0]];
          // Stored through a float, so the estimate keeps only float precision.
          float newval = (float) (valFirst + slope * dt);
          int valIdx = getValueIndex(irow);
          if (valIdx != -1) {
            estimateData[valIdx] = newval;
            setEstimateFlag(irow, "I");
          }
        }
      }
      // fire event to reset latest columns
      fireTableRowsUpdated(selection[0], selection[selection.length-1]);
    }
  }

  /**
   * Fill in repeating the first value
   */
  public void repeatFillForEstimate(int[] selection) {
    // The first selected row's estimate, or else its value, is copied into every editable selected
    // row, including the first, and flagged K. A first row without either widens the selection
    // back one row, once.
    if (selection == null || selection.length < 1) {
      return;
    }
    int n = selection.length;
    int estimateDataCol = getEstimateDataColumnIndex();
    int estimateQualCol = getEstimateQualityColumnIndex();
    double valFirst = Const.UNDEFINED_FLOAT;
    int firstIdx = getValueIndex(selection[0]);
    if (firstIdx != -1) {
      valFirst = estimateData[firstIdx];
    }
    if (!RMAConst.isValidValue(valFirst)) {
      firstIdx = getValueIndex(selection[0]);
      if (firstIdx != -1) {
        valFirst = valueData[firstIdx];
      }
      if (!RMAConst.isValidValue(valFirst)) {
        // bump back a row and add it to selection.
        int sel = selection[0] - 1;
        if (sel < 0) {
          return;
        }
        int[] newSelection = new int[selection.length + 1];
        newSelection[0] = sel;
        for (int i = 0; i < selection.length; i++) {
          newSelection[i + 1] = selection[i];
        }
        selection = newSelection;
        n++;

        firstIdx = getValueIndex(selection[0]);
        if (firstIdx != -1) {
          valFirst = estimateData[firstIdx];
        }
        if (!RMAConst.isValidValue(valFirst)) {
          firstIdx = getValueIndex(selection[0]);
          if (firstIdx != -1) {
            valFirst = valueData[firstIdx];
          }
        }
      }
    }

    if (!RMAConst.isValidValue(valFirst)) {
      return;
    }
    int irow = -1;
    for (int i = 0; i < n; i++) {
      irow = selection[i];
      if (isCellEditable(irow, estimateDataCol)) {
        try {
          int valIdx = getValueIndex(irow);
          if (valIdx != -1) {
            estimateData[valIdx] = valFirst;
            setEstimateFlag(irow, "K");
          }
          if (estimateQualCol >= 0) {
            setEstimateFlag(irow, "K");
          }
        }
        catch (Exception e) {
          // An exception stops the fill part way and skips the table event.
          return;
        }
      }
    }
    // fire event to reset latest columns
    fireTableRowsUpdated(selection[0], selection[selection.length-1]);
  }

  /**
   * Repeats the data down to the end to the last table row
   *
   * @param row The table row start index
   */
  public void repeatFillToEndForEstimate(int row) {
    // row is used both as a table row and as an index into estimateData, so the two must coincide,
    // as they do when there is no raw series. An invalid starting estimate changes nothing, but
    // the update event is still fired.
    if (row < 0 || row >= estimateData.length) {
      return;
    }
    int estimateDataCol = getEstimateDataColumnIndex();
    int qualityColumn = getEstimateQualityColumnIndex();
    double value = estimateData[row];
    if (NumericalConstants.isValidValue(value)) {
      IntStream.range(row, estimateData.length)
          .filter(i -> isCellEditable(i, estimateDataCol))
          .filter(i -> getValueIndex(i) != -1)
          .forEach(i -> {
            estimateData[i] = value;
            if (qualityColumn >= 0) {
              setEstimateFlag(i, "K");
            }
          });
    }
    // fire event to reset latest columns
    fireTableRowsUpdated(row, estimateData.length-1);
  }

  /**
   * Clears tag and estimate.
   *
   * @param selection The selection array.
   */
  public void clearEstimate(int[] selection) {
    // Clears both the estimate and the revised value. Quality is marked missing only when an
    // estimate quality column exists. Non-editable and raw-only rows are skipped.
    if (selection == null || selection.length < 1) {
      return;
    }
    int estimateDataCol = getEstimateDataColumnIndex();
    int estimateQualCol = getEstimateQualityColumnIndex();
    byte[] bytes = null;

    for (int ii = 0; ii < selection.length; ii++) {
      if (isCellEditable(selection[ii], estimateDataCol)) {
        int valIdx = getValueIndex(selection[ii]);
        if (valIdx == -1) {
          continue;
        }
        try {
          estimateData[valIdx] = Const.UNDEFINED_FLOAT;
          revisedData[valIdx] = Const.UNDEFINED_FLOAT;
          if (estimateQualCol >= 0) {
            if (estimateQuality != null) {
              bytes = Quality.getBytes(estimateQuality[valIdx]);
              Quality.setMissing(bytes);
              estimateQuality[valIdx] = Quality.getInteger(bytes);
            }
            if (revisedQuality != null) {
              bytes = Quality.getBytes(revisedQuality[valIdx]);
              Quality.setMissing(bytes);
              revisedQuality[valIdx] = Quality.getInteger(bytes);
            }
          }
        }
        catch (Exception e) {
          // An exception stops part way and skips the table event.
          return;
        }
      }
    }
    // update main table
    fireTableRowsUpdated(selection[0], selection[selection.length-1]);
  }

  /**
   * Gets the regular interval data flag
   *
   * @return The regular interval data flag
   */
  public boolean isRegularIntervalData() {
    return _isRegularIntervalData;
  }

  /**
   * Sets the regular interval data flag
   *
   * @param tf The regular interval data flag
   */
  protected void setRegularIntervalData(boolean tf) {
    _isRegularIntervalData = tf;
  }

  /**
   * Gets the instantaneous data flag
   *
   * @return The instantaneous data flag
   */
  public boolean isInstantaneous() {
    return _isInstantaneous;
  }

  /**
   * Sets the instantaneous data flag
   *
   * @param tf The instantaneous data flag
   */
  protected void setInstantaneous(boolean tf) {
    _isInstantaneous = tf;
  }

  /**
   * Sets the boolean for bounds to scale to raw data.
   *
   * @param tf The boolean for raw data scaling.
   */
  public void setScaleToRawData(boolean tf) {
    _scaleToRawData = tf;
    bounds = null;
  }

  /**
   * Gets the precision.
   *
   * @return The precision.
   */
  public int getPrecision() {
    return _precision;
  }

  /**
   * Sets the precision.
   *
   * @param precision The precision.
   */
  public void setPrecision(int precision) {
    _precision = precision;
  }

  /**
   * Gets the editable data flag.
   *
   * @return The editable data flag.
   */
  public boolean getEditableData() {
    return editableData;
  }


  /**
   * Sets the if the data is editable.
   *
   * @param tf The editable data flag.
   */
  public void setEditableData(boolean tf) {
    editableData = tf;
  }

  /**
   * Only the estimate data column is editable, and only on rows that hold a value. When
   * editableData is off, rows whose revised quality is protected or okay are locked as well; when
   * it is on, protection does not block editing.
   */
  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    // must be editable cell, else can't edit
    int estimateDataCol = getEstimateDataColumnIndex();
    if (columnIndex != estimateDataCol) { // only editable column
      return false;
    }
    if (getValueIndex(rowIndex) == -1) { // invalid data point
      return false;
    }
    boolean tf = true;
    // must have revised quality
    if (revisedQuality != null && !editableData) {
      // cannot edit reviewed data if reviewed quality
      // flag is protected or Okay
      if (isRevisedProtected(rowIndex) || isRevisedOkay(rowIndex)) {
        tf = false;
      }
    }
    return tf;
  }

  /**
   * Digits from the smallest non-zero magnitude: 5 gives 1, 0.5 gives 2, 0.05 gives 3, up to 7
   * below 0.00001. Zero or negative input also gives 7.
   */
  public int estimatePrecision(double absMinNonZeroValue) {
    int precis = 1;
    if (absMinNonZeroValue < 1.) {
      precis = 2;
    }
    if (absMinNonZeroValue < .1) {
      precis = 3;
    }
    if (absMinNonZeroValue < .01) {
      precis = 4;
    }
    if (absMinNonZeroValue < .001) {
      precis = 5;
    }
    if (absMinNonZeroValue < .0001) {
      precis = 6;
    }
    if (absMinNonZeroValue < .00001) {
      precis = 7;
    }
    return precis;
  }

  public String getRawName() {
    return _rawName;
  }

  public double[] getRawData() {
    return rawData;
  }

  public int[] getRawQuality() {
    return rawQuality;
  }

  public double[] getValueData() {
    return valueData;
  }

  public double[] getRevisedData() {
    return revisedData;
  }

  public double[] getEstimateData() {
    return estimateData;
  }

  public int[] getValueQuality() {
    return valueQuality;
  }

  public int[] getEstimateQuality() {
    return estimateQuality;
  }

  public int[] getRevisedQuality() {
    return revisedQuality;
  }

  /**
   * Gets first data time when the series is non empty
   *
   * @return The first date time
   */
  public HecTime getFirstDataTime() {
    int[] itimes = getTimes();
    HecTime ht = new HecTime(itimes[0], 1);
    return ht;
  }

  /**
   * Gets last data time when the series is non empty
   *
   * @return The last date time
   */
  public HecTime getLastDataTime() {
    int[] itimes = getTimes();
    HecTime ht = new HecTime(itimes[times.length-1], 1);
    return ht;
  }

  /**
   * Gets the gmt offset.
   *
   * @return Integer.MIN_VALUE if not a valid time zone otherwise the time zone offset
   * in hours.
   */
  @Override
  public int getGmtOffset() {
    if (_timeZone == null) {
      return Integer.MIN_VALUE;
    }
    // Converts the raw offset in milliseconds to whole hours, truncated toward zero, with daylight
    // saving ignored: −18,000,000 ms gives −5, and a +5:30 zone gives 5.
    int hours = (_timeZone.getRawOffset() / (60 * 60) / 1000);
    return hours;
  }

  /**
   * Gets the time zone
   *
   * @return The time zone.
   */
  public TimeZone getTimeZone() {
    return _timeZone;
  }

  /**
   * Sets the time zone.
   *
   * @param tz The time zone.
   */
  protected void setTimeZone(TimeZone tz) {
    _timeZone = tz;
  }

  /**
   * Resets the time window
   *
   * @param startTime The new start time.
   * @param endTime   The new end time.
   * @return True if the data was edited with the call.
   */
  public boolean resetTimeWindow(HecTime startTime, HecTime endTime) {
    return false;
  }

  /**
   * Gets the table size.
   */
  public int size() {
    int[] itimes = getTimes();
    if (itimes == null) {
      return 0;  
    }
    return itimes.length;
  }

  /**
   * Runs prepend, insert and append in that order, so the span check in insertTimes sees any times
   * just prepended. A step that returns false or throws is skipped without affecting the others.
   * Any success rebuilds the rows, clears the cached bounds and fires one insert event over the
   * whole table. The three arrays are sorted in place.
   */
  public void addData(int[] prependTimes, int[] insertTimes, int[] appendTimes) {
    boolean mod = false;
    if (prependTimes != null && prependTimes.length > 0) {
      boolean tf = false;
      try {
        tf = prependTimes(prependTimes);
      } catch (DataSetIllegalArgumentException e) {
      }
      if (tf) {
        mod = tf;
      }
    }
    if (insertTimes != null && insertTimes.length > 0) {
      boolean tf = insertTimes(insertTimes);
      if (tf) {
        mod = tf;
      }
    }
    if (appendTimes != null && appendTimes.length > 0) {
      boolean tf = false;
      try {
        tf = appendTimes(appendTimes);
      } catch (DataSetIllegalArgumentException e) {
      }
      if (tf) {
        mod = tf;
      }
    }
    if (mod) {
      initTimes();
      bounds = null;
      fireTableRowsInserted(0, size());
    }
  }

  /**
   * One merge walk over two ascending arrays, O(n + m). Returns true as soon as an added time
   * equals an existing value time, so both arrays must already be sorted.
   */
  private boolean hasDuplicateTimes(int[] addTimes, int[] vtimes) {
    int ii = 0;
    int jj = 0;
    while (ii < addTimes.length && jj < vtimes.length) {
      if (addTimes[ii] == vtimes[jj]) {
        return true;
      }
      if (addTimes[ii] < vtimes[jj]) {
        ii++;
      } 
      else if (addTimes[ii] > vtimes[jj]) {
        jj++;
      } 
      else {
        ii++;
        jj++;
      }
    }
    return false;
  }
  
  /**
   * Checks if times are on an interval.
   * 
   * @param times The times
   * @param intervalMins The interval in minutes
   * @return true if times are on interval
   * @throws DataSetIllegalArgumentException if interval configuration fails
   */
  private boolean checkOnInterval(int[] times, int intervalMins) throws DataSetIllegalArgumentException {
    // Each consecutive pair must be exactly one interval step apart, computed in GMT as
    // getTimeInMillis is. The array must therefore be an unbroken run on the interval: a gap of
    // two steps, a repeat or an off-grid time fails. Arrays of zero or one element pass.
    TimeZone gmtTimeZone = TimeZone.getTimeZone("GMT");
    Interval interval = new Interval(intervalMins);
    String intervalName = interval.toString();
    HecTime hecTime = new HecTime();
    for (int ii = 0; ii < times.length - 1; ii++) {
      hecTime.set(times[ii]);
      long timeInMillis = hecTime.getTimeInMillis(); // in GMT
      long expectedTimeAtNextInterval = Interval.getTimeAtNextInterval(timeInMillis, intervalName, gmtTimeZone);
      hecTime.set(times[ii + 1]);
      long actualtimeAtNextInterval = hecTime.getTimeInMillis();
      if (expectedTimeAtNextInterval != actualtimeAtNextInterval) {
        return false;
      }
    }
    return true;
  }
  
  /**
   * Prepends empty slots before the first value time and needs a non-empty value series. New slots
   * hold undefined value, estimate and revised data. Their value quality stays 0, while estimate
   * and revised quality, when present, get the revised-manually flag. Raw data and the row index
   * are left alone; addData rebuilds the rows.
   */
  private boolean prependTimes(int[] addTimes) throws DataSetIllegalArgumentException {
    // THIS CODE IS DIFFERENT IN THE SENSE THAT WE ARE INSERTING NON-VALUES AND VALUES (estimates/entry)
    Arrays.sort(addTimes);
    int intervalMins = getIntervalMinutes();
    int firstDataTime = valueTimes[0];

    // Regular data: the added block plus the first existing time must form an unbroken interval
    // run, so the last added time lies exactly one interval before valueTimes[0]. Irregular data
    // only needs every added time to be earlier.
    if (intervalMins > 0) {
      int[] timeArray = new int[addTimes.length + 1];
      System.arraycopy(addTimes, 0, timeArray, 0, addTimes.length);
      timeArray[timeArray.length - 1] = firstDataTime;
      if (!checkOnInterval(timeArray, intervalMins)) {
        return false;
      }
    } else {
      if (addTimes[addTimes.length - 1] >= firstDataTime) {
        return false; // error, addTimes must be before first data time
      }
    }
    
    int size = valueTimes.length + addTimes.length;
    int[] newValueTimes = new int[size];
    double[] newValueData = new double[size];
    int[] newValueQuality = null;
    if (valueQuality != null) { 
      newValueQuality = new int[size];
    }

    double[] newEstimateData = new double[size];

    // Built once and reused as the quality word for every added slot.
    byte[] bytes = new byte[4];
    Quality.setRevisedManually(bytes);
    int kQual = Quality.getInteger(bytes);
    int[] newEstimateQuality = null;
    if (estimateQuality != null) { 
      newEstimateQuality = new int[size];
      Arrays.fill(newEstimateQuality, 0, addTimes.length, kQual);
    }

    double[] newRevisedData = new double[size];
    int[] newRevisedQuality = null;
    if (revisedQuality != null) { 
      newRevisedQuality = new int[size];
      Arrays.fill(newRevisedQuality, 0, addTimes.length, kQual);
    }

    System.arraycopy(addTimes, 0, newValueTimes, 0, addTimes.length);
    System.arraycopy(valueTimes, 0, newValueTimes, addTimes.length, valueTimes.length);
    Arrays.fill(newValueData, 0, addTimes.length, Const.UNDEFINED_FLOAT);
    System.arraycopy(valueData, 0, newValueData, addTimes.length, valueTimes.length);
    if (valueQuality != null) {
      System.arraycopy(valueQuality, 0, newValueQuality, addTimes.length, valueTimes.length);
    }
    Arrays.fill(newEstimateData, 0, addTimes.length, Const.UNDEFINED_FLOAT);
    System.arraycopy(estimateData, 0, newEstimateData, addTimes.length, valueTimes.length);
    if (estimateQuality != null) {
      System.arraycopy(estimateQuality, 0, newEstimateQuality, addTimes.length, valueTimes.length);
    }
    Arrays.fill(newRevisedData, 0, addTimes.length, Const.UNDEFINED_FLOAT);
    System.arraycopy(revisedData, 0, newRevisedData, addTimes.length, valueTimes.length);
    if (revisedQuality != null) {
      System.arraycopy(revisedQuality, 0, newRevisedQuality, addTimes.length, valueTimes.length);
    }
    
    valueTimes = newValueTimes;
    valueData = newValueData;
    valueQuality = newValueQuality;
    estimateData = newEstimateData;
    estimateQuality = newEstimateQuality;
    revisedData = newRevisedData;
    revisedQuality = newRevisedQuality;
    return true;
  }

  /**
   * Inserts empty slots among the existing value times in time order. Any time already present
   * rejects the whole call, and addTimes is sorted in place.
   */
  private boolean insertTimes(int[] addTimes) {
    // THIS CODE IS DIFFERENT IN THE SENSE THAT WE ARE INSERTING NON-VALUES AND VALUES (estimates/entry)
    Arrays.sort(addTimes);
    int intervalMins = getIntervalMinutes();
    int firstDataTime = valueTimes[0];
    int lastDataTime = valueTimes[valueTimes.length - 1];

    if (hasDuplicateTimes(addTimes, valueTimes)) {
      return false;
    }
    // Irregular data accepts only times strictly inside the existing span; the ends belong to
    // prepend and append. Regular data is not span-checked here.
    if (intervalMins == 0) {
      if (addTimes[0] <= firstDataTime || addTimes[addTimes.length-1] >= lastDataTime) {
        return false;
      }
    }

    int[] newValueTimes = new int[valueTimes.length + addTimes.length];
    double[] newValueData = new double[valueTimes.length + addTimes.length];
    int[] newValueQuality = null;
    if (valueQuality != null) { 
      newValueQuality = new int[valueTimes.length + addTimes.length];
    }
    
    double[] newEstimateData = new double[valueTimes.length + addTimes.length];
    
    int[] newEstimateQuality = null;
    byte[] bytes = new byte[4];
    Quality.setRevisedManually(bytes);
    int kQual = Quality.getInteger(bytes);
    if (estimateQuality != null) { 
      newEstimateQuality = new int[valueTimes.length + addTimes.length];
    }

    double[] newRevisedData = new double[valueTimes.length + addTimes.length];
    int[] newRevisedQuality = null;
    if (revisedQuality != null) { 
      newRevisedQuality = new int[valueTimes.length + addTimes.length];
    }

    int ii = 0;
    int jj = 0;
    // Duplicates were rejected above, so each pass takes exactly one element, either from the
    // existing side or from the added side.
    for (int nn = 0; nn < newValueTimes.length; nn++) {
      if (valueTimes[jj] < addTimes[ii]) {
        newValueTimes[nn] = valueTimes[jj];
        newValueData[nn] = valueData[jj];
        if (valueQuality != null) {
          newValueQuality[nn] = valueQuality[jj];
        }    
        
        newEstimateData[nn] = estimateData[jj];
        if (estimateQuality != null) {
          newEstimateQuality[nn] = estimateQuality[jj];
        }
        
        newRevisedData[nn] = revisedData[jj];
        if (revisedQuality != null) {
          newRevisedQuality[nn] = revisedQuality[jj];
        }
        jj++;
      } else if (addTimes[ii] < valueTimes[jj]) {
        newValueTimes[nn] = addTimes[ii];
        newValueData[nn] = Const.UNDEFINED_FLOAT;
        newEstimateData[nn] = Const.UNDEFINED_FLOAT;
        newRevisedData[nn] = Const.UNDEFINED_FLOAT;

        if (estimateQuality != null) {
          newEstimateQuality[nn] = kQual;
        }

        if (revisedQuality != null) {
          newRevisedQuality[nn] = kQual;
        }
        
        ii++;
      }
      
      // Once either side is used up, the rest of the other is copied directly and the loop ends.
      if (ii >= addTimes.length) {
        for (nn++; nn < newValueTimes.length; nn++) {
          newValueTimes[nn] = valueTimes[jj];
          newValueData[nn] = valueData[jj];
          if (valueQuality != null){
            newValueQuality[nn] = valueQuality[jj];
          }
        
          newEstimateData[nn] = estimateData[jj];
          if (estimateQuality != null) {
            newEstimateQuality[nn] = estimateQuality[jj];
          }
        
          newRevisedData[nn] = revisedData[jj];
          if (revisedQuality != null) {
            newRevisedQuality[nn] = revisedQuality[jj];
          }
          jj++;
        }
        break;
      }
      if (jj >= valueTimes.length) {
        for (nn++; nn < newValueTimes.length; nn++) {
          newValueTimes[nn] = addTimes[ii];
          newValueData[nn] = Const.UNDEFINED_FLOAT;
          newEstimateData[nn] = Const.UNDEFINED_FLOAT;
          newRevisedData[nn] = Const.UNDEFINED_FLOAT;
          
          if (estimateQuality != null) {
            newEstimateQuality[nn] = kQual;
          }

          if (revisedQuality != null) {
            newRevisedQuality[nn] = kQual;
          }
          
          ii++;
        }
        break;
      }
    }

    valueTimes = newValueTimes;
    valueData = newValueData;
    valueQuality = newValueQuality;
    estimateData = newEstimateData;
    estimateQuality = newEstimateQuality;
    revisedData = newRevisedData;
    revisedQuality = newRevisedQuality;
    return true;
  }

  /**
   * Appends empty slots after the last value time. With no value times it builds a new series from
   * addTimes alone, and the sorted caller array itself becomes valueTimes.
   */
  private boolean appendTimes(int[] addTimes) throws DataSetIllegalArgumentException {
    Arrays.sort(addTimes);
    int intervalMins = getIntervalMinutes();
    if (valueTimes != null) {
      // existing data, must be after last data time
      int lastDataTime = valueTimes[valueTimes.length-1];
      // Regular data: the last existing time followed by the added block must be an unbroken
      // interval run, so the first added time lies exactly one interval after the last data time.
      if (intervalMins > 0) {
        int[] timeArray = new int[addTimes.length + 1];
        System.arraycopy(addTimes, 0, timeArray, 1, addTimes.length);
        timeArray[0] = lastDataTime;
        if (!checkOnInterval(timeArray, intervalMins)) {
          return false;
        }
      } else {
        if (addTimes[0] <= lastDataTime) {
          return false; // error, addTimes must be after last data time
        }
      }
    }
    
    // save the data
    int size = addTimes.length;
    if (valueTimes != null) {
      size += valueTimes.length;
    }
    
    int[] newValueTimes = new int[size];
    double[] newValueData = new double[size];
    int[] newValueQuality = null;
    if (valueQuality != null) {
      newValueQuality = new int[size];
    }

    //new estimate, add addtimes and fill with quality 'K'
    double[] newEstimateData = new double[size];

    int[] newEstimateQuality = null;
    byte[] bytes = new byte[4];
    Quality.setRevisedManually(bytes);
    int kQual = Quality.getInteger(bytes);
    if (estimateQuality != null) {
      newEstimateQuality = new int[size];
    }

    double[] newRevisedData = new double[size];
    int[] newRevisedQuality = null;
    if (revisedQuality != null) {
      newRevisedQuality = new int[size];
    }

    if (valueTimes != null) {
      System.arraycopy(valueTimes, 0, newValueTimes, 0, valueTimes.length);
      System.arraycopy(addTimes, 0, newValueTimes, valueTimes.length, addTimes.length);

      System.arraycopy(valueData, 0, newValueData, 0, valueTimes.length);
      Arrays.fill(newValueData, valueTimes.length, newValueData.length, Const.UNDEFINED_FLOAT);
      if (valueQuality != null) {
        System.arraycopy(valueQuality, 0, newValueQuality, 0, valueTimes.length);
      }

      System.arraycopy(estimateData, 0, newEstimateData, 0, valueTimes.length);
      Arrays.fill(newEstimateData, valueTimes.length, newEstimateData.length, Const.UNDEFINED_FLOAT);
      if (estimateQuality != null) {
        System.arraycopy(estimateQuality, 0, newEstimateQuality, 0, valueTimes.length);
        Arrays.fill(newEstimateQuality, valueTimes.length, newEstimateQuality.length, kQual);
      }

      System.arraycopy(revisedData, 0, newRevisedData, 0, valueTimes.length);
      Arrays.fill(newRevisedData, valueTimes.length, newRevisedData.length, Const.UNDEFINED_FLOAT);
      if (revisedQuality != null) {
        System.arraycopy(revisedQuality, 0, newRevisedQuality, 0, valueTimes.length);
        Arrays.fill(newRevisedQuality, valueTimes.length, newRevisedQuality.length, kQual);
      }
    } else {
      newValueTimes = addTimes;

      Arrays.fill(newValueData, Const.UNDEFINED_FLOAT);
      if (valueQuality != null) {  
      }

      Arrays.fill(newEstimateData, Const.UNDEFINED_FLOAT);

      Arrays.fill(newRevisedData, Const.UNDEFINED_FLOAT);
    }
    
    valueTimes = newValueTimes;
    valueData = newValueData;
    valueQuality = newValueQuality;
    estimateData = newEstimateData;
    estimateQuality = newEstimateQuality;
    revisedData = newRevisedData;
    revisedQuality = newRevisedQuality;
    return true;
  }

  /**
   * Pad the time window
   */
  public void padToTimeWindow() {
    // Regular data gets every whole interval slot that fits between the data and the retrieval
    // window. Irregular data gets at most one slot per end, placed at the window limits.
    int interval = getIntervalMinutes();
    if (interval > 0) {
      padRegular(interval);
    } else {
      padIrregular();
    }
    bounds = null;
  }

  /**
   * Time pad an irregular value set.
   */
  private void padIrregular() {

    // Needs a non-empty series. One slot is added at each end the window reaches past, exactly at
    // the retrieval start or end, with undefined data and quality 0.
    HecTime start = getFirstDataTime();
    HecTime end = getLastDataTime();

    int dataStart = start.value();
    int dataEnd = end.value();

    HecTime retrStartTime = new HecTime();
    retrStartTime.set(_retrStartTime);
    HecTime retrEndTime = new HecTime();
    retrEndTime.set(_retrEndTime);

    int retrStart = retrStartTime.value();
    int retrEnd = retrEndTime.value();

    // one value is added at each end the retrieval window extends past
    int newSize = valueData.length;
    boolean prepend = false;
    boolean append = false;
    if (retrStart < dataStart) {
      newSize++;
      prepend = true;
    }
    if (retrEnd > dataEnd) {
      newSize++;
      append = true;
    }

    int[] newValueTimes = new int[newSize];
    double[] newValueData = new double[newSize];
    int[] newValueQuality = null;
    if (valueQuality != null){
      newValueQuality = new int[newSize];
    }
    double[] newEstimateData = new double[newSize];
    int[] newEstimateQuality = null;
    if (estimateQuality != null){
      newEstimateQuality = new int[newSize];
    }
    double[] newRevisedData = new double[newSize];
    int[] newRevisedQuality = null;
    if (revisedQuality != null){
      newRevisedQuality = new int[newSize];
    }

    if (prepend && append) {
      newValueTimes[0] = retrStart;
      System.arraycopy(valueTimes, 0, newValueTimes, 1, valueTimes.length);
      newValueTimes[newValueTimes.length-1] = retrEnd;
      
      newValueData[0] = Const.UNDEFINED_FLOAT;
      System.arraycopy(valueData, 0, newValueData, 1, valueData.length);
      newValueData[newValueData.length-1] = Const.UNDEFINED_FLOAT;
      if (valueQuality != null) {
        System.arraycopy(valueQuality, 0, newValueQuality, 1, valueQuality.length);
      }

      newEstimateData[0] = Const.UNDEFINED_FLOAT;
      System.arraycopy(estimateData, 0, newEstimateData, 1, estimateData.length);
      newEstimateData[newEstimateData.length-1] = Const.UNDEFINED_FLOAT;
      if (estimateQuality != null) {
        System.arraycopy(estimateQuality, 0, newEstimateQuality, 1, estimateQuality.length);
      }

      newRevisedData[0] = Const.UNDEFINED_FLOAT;
      System.arraycopy(revisedData, 0, newRevisedData, 1, revisedData.length);
      newRevisedData[newRevisedData.length-1] = Const.UNDEFINED_FLOAT;
      if (revisedQuality != null) {
        System.arraycopy(revisedQuality, 0, newRevisedQuality, 1, revisedQuality.length);
      }
    } else if (prepend) {
      newValueTimes[0] = retrStart;
      System.arraycopy(valueTimes, 0, newValueTimes, 1, valueTimes.length);
      
      newValueData[0] = Const.UNDEFINED_FLOAT;
      System.arraycopy(valueData, 0, newValueData, 1, valueData.length);
      if (valueQuality != null) {
        System.arraycopy(valueQuality, 0, newValueQuality, 1, valueQuality.length);
      }

      newEstimateData[0] = Const.UNDEFINED_FLOAT;
      System.arraycopy(estimateData, 0, newEstimateData, 1, estimateData.length);
      if (estimateQuality != null) {
        System.arraycopy(estimateQuality, 0, newEstimateQuality, 1, estimateQuality.length);
      }

      newRevisedData[0] = Const.UNDEFINED_FLOAT;
      System.arraycopy(revisedData, 0, newRevisedData, 1, revisedData.length);
      if (revisedQuality != null) {
        System.arraycopy(revisedQuality, 0, newRevisedQuality, 1, revisedQuality.length);
      }
    } else if (append) {
      System.arraycopy(valueTimes, 0, newValueTimes, 0, valueTimes.length);
      newValueTimes[newValueTimes.length-1] = retrEnd;
      
      System.arraycopy(valueData, 0, newValueData, 0, valueData.length);
      newValueData[newValueData.length-1] = Const.UNDEFINED_FLOAT;

      System.arraycopy(valueData, 0, newValueData, 0, valueData.length);
      newValueData[newValueData.length-1] = Const.UNDEFINED_FLOAT;
      if (valueQuality != null) {
        System.arraycopy(valueQuality, 0, newValueQuality, 0, valueQuality.length);
      }

      System.arraycopy(estimateData, 0, newEstimateData, 0, estimateData.length);
      newEstimateData[newEstimateData.length-1] = Const.UNDEFINED_FLOAT;
      if (estimateQuality != null) {
        System.arraycopy(estimateQuality, 0, newEstimateQuality, 0, estimateQuality.length);
      }

      System.arraycopy(revisedData, 0, newRevisedData, 0, revisedData.length);
      newRevisedData[newRevisedData.length-1] = Const.UNDEFINED_FLOAT;
      if (revisedQuality != null) {
        System.arraycopy(revisedQuality, 0, newRevisedQuality, 0, revisedQuality.length);
      }
    }

    valueTimes = newValueTimes;
    valueData = newValueData;
    valueQuality = newValueQuality;
    estimateData = newEstimateData;
    estimateQuality = newEstimateQuality;
    revisedData = newRevisedData;
    revisedQuality = newRevisedQuality;
    initTimes();

    fireTableRowsInserted(0, size());
  }

  /**
   * Time pad a regular value set.
   *
   * @param interval The interval of the data in minutes.
   */
  private void padRegular(int interval) {

    HecTime start = getFirstDataTime();
    HecTime end = getLastDataTime();

    int dataStart = start.value();
    int dataEnd = end.value();

    HecTime retrStartTime = new HecTime();
    retrStartTime.set(_retrStartTime);
    HecTime retrEndTime = new HecTime();
    retrEndTime.set(_retrEndTime);

    int retrStart = retrStartTime.value();
    int retrEnd = retrEndTime.value();

    // prependCount will tell us HOW MANY values will be added
    int prependCount = (dataStart - retrStart) / interval;
    // Integer division keeps whole intervals only, so a partial interval at the window edge is not
    // padded. Example: data starting at 600, window at 450, interval 60 gives (600 − 450) / 60 = 2
    // slots, at 480 and 540. A negative count means the data already reaches past the window, and
    // it is clamped so nothing is trimmed.
    if (prependCount < 0) {
      prependCount = 0;
    }

    int appendCount = (retrEnd - dataEnd) / interval;
    if (appendCount < 0) {
      appendCount = 0;
    }

    int newSize = valueData.length + prependCount + appendCount;
    double[] newValueData = new double[newSize];
    Arrays.fill(newValueData, 0, prependCount, Const.UNDEFINED_FLOAT);
    System.arraycopy(valueData, 0, newValueData, prependCount, valueData.length);
    Arrays.fill(newValueData, prependCount+valueData.length, newSize, Const.UNDEFINED_FLOAT);
    
    int[] newValueTimes = new int[newSize];
    // Padding times step back from dataStart and forward from dataEnd, so they stay on the data's
    // own grid rather than the window's.
    int count = 1;
    // fill in the prepend times
    for (int ii = prependCount - 1; ii >= 0; ii--) {
      newValueTimes[ii] = dataStart - (interval * count);
      count++;
    }
    // fill in the append times
    count = 1;
    for (int ii = prependCount+valueData.length; ii < newSize; ii++) {
      newValueTimes[ii] = dataEnd + (interval * count);
      count++;
    }

    // The copied block fills prependCount up to prependCount + length − 1 and does not overlap the
    // padded slots filled above.
    System.arraycopy(valueTimes, 0, newValueTimes, prependCount, valueTimes.length);
    
    int[] newValueQuality = null;
    if (valueQuality != null) {
      newValueQuality = new int[newSize];
      System.arraycopy(valueQuality, 0, newValueQuality, prependCount, valueQuality.length);
    }

    double[] newEstimateData = new double[newSize];
    Arrays.fill(newEstimateData, 0, prependCount, Const.UNDEFINED_FLOAT);
    System.arraycopy(estimateData, 0, newEstimateData, prependCount, estimateData.length);
    Arrays.fill(newEstimateData, prependCount+valueData.length, newSize, Const.UNDEFINED_FLOAT);

    int[] newEstimateQuality = null;
    if (estimateQuality != null) {
      newEstimateQuality = new int[newSize];
      System.arraycopy(estimateQuality, 0, newEstimateQuality, prependCount, estimateQuality.length);
    }

    double[] newRevisedData = new double[newSize];
    Arrays.fill(newRevisedData, 0, prependCount, Const.UNDEFINED_FLOAT);
    System.arraycopy(revisedData, 0, newRevisedData, prependCount, revisedData.length);
    Arrays.fill(newRevisedData, prependCount+valueData.length, newSize, Const.UNDEFINED_FLOAT);

    int[] newRevisedQuality = null;
    if (revisedQuality != null) {
      newRevisedQuality = new int[newSize];
      System.arraycopy(revisedQuality, 0, newRevisedQuality, prependCount, revisedQuality.length);
    }

    valueTimes = newValueTimes;
    valueData = newValueData;
    valueQuality = newValueQuality;
    estimateData = newEstimateData;
    estimateQuality = newEstimateQuality;
    revisedData = newRevisedData;
    revisedQuality = newRevisedQuality;
    initTimes();

    fireTableRowsInserted(0, size());
  }

  public abstract int getIntervalMinutes();

  /**
   * Gets the editable quality flag.
   *
   * @return The editable quality flag.
   */
  public boolean getEditableQuality() {
    return _editableQuality;
  }

  /**
   * Sets the if the quality is editable.
   *
   * @param tf The editable quality flag.
   */
  protected void setEditableQuality(boolean tf) {
    _editableQuality = tf;
  }
  /**
   * Gets the row count
   *
   * @return The row count
   */
  @Override
  public int getRowCount() {
    return size();
  }  
  
  /**
   * Gets the column class for a specific column.
   *
   * @param columnIndex The table column index
   */
  @Override
  public Class getColumnClass(int columnIndex) {

    int rawDataCol = getRawDataColumnIndex();
    int rawQualCol = getRawQualityColumnIndex();
    int valueDataCol = getValueDataColumnIndex();
    int valueQualCol = getValueQualityColumnIndex();
    int estimateDataCol = getEstimateDataColumnIndex();
    int estimateQualCol = getEstimateQualityColumnIndex();
    int revisedDataCol = getRevisedDataColumnIndex();
    int revisedQualCol = getRevisedQualityColumnIndex();

    // Column 0 is taken as the time column here regardless of getDateTimeColumnIndex. An index
    // method may return a negative number for a column the subclass lacks; it never equals a real
    // index, so that test simply fails.
    if (columnIndex == 0) {
      return HecTimeArray.class;
    }

    if (columnIndex == rawDataCol || columnIndex == valueDataCol
        || columnIndex == estimateDataCol || columnIndex == revisedDataCol){
      return ParamDouble.class;
    }
    else if (columnIndex == rawQualCol || columnIndex == valueQualCol
             || columnIndex == estimateQualCol || columnIndex == revisedQualCol){
      return String.class;
    }

    // Other columns take the class of row 0's value.
    if (getValueAt(0, columnIndex) != null) {
      return getValueAt(0, columnIndex).getClass();
    }

    return new Object().getClass();
  }

  @Override
  public Optional<ZoneId> getDataZoneId() {
    return Optional.ofNullable(getTimeZone()).map(TimeZone::toZoneId);
  }
  /**
   * Gets the value at a specific cell.
   *
   * @param rowIndex The row index.
   * @param columnIndex The column index.
   * @return The value at the specified cell.
   */
  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    int rawDataCol = getRawDataColumnIndex();
    int rawQualCol = getRawQualityColumnIndex();
    int valueDataCol = getValueDataColumnIndex();
    int valueQualCol = getValueQualityColumnIndex();
    int valueTestCol = getValueTestColumnIndex();
    int estimateDataCol = getEstimateDataColumnIndex();
    int estimateQualCol = getEstimateQualityColumnIndex();
    int revisedDataCol = getRevisedDataColumnIndex();
    int revisedQualCol = getRevisedQualityColumnIndex();

    // Times become an Instant in the data's zone, or in UTC when no zone is set.
    if (columnIndex == 0) {
      HecTime hecTime = new HecTime();
      int[] itimes = getTimes();
      hecTime.set(itimes[rowIndex]);
      return hecTime.getInstant(getDataZoneId().orElse(NumericalConstants.UTC_ZONEID));
    }

    // Raw columns are resolved before the value index because raw-only rows have none. With no raw
    // series, the raw data column falls through and yields null.
    if (columnIndex == rawDataCol && rawData != null) {
      int rawIdx = getRawIndex(rowIndex);
      if (rawIdx == -1) {
        return null;
      }
      double val = rawData[rawIdx];
      ParamDouble pd = new ParamDouble(val, _yParamId, _unitSystem);
      return pd;
    }
    else if (columnIndex == rawQualCol) {
      String flag = getRawFlag(rowIndex);
      return flag;
    }

    // Every column below needs a value, so rows without one show nothing.
    int valIdx = getValueIndex(rowIndex);
    if (valIdx == -1) {
      return null;
    }

    if (columnIndex == valueDataCol) {
      double val = valueData[valIdx];
      // Wrapped with the y parameter and unit system so the cell carries its units.
      ParamDouble pd = new ParamDouble(val, _yParamId, _unitSystem);
      return pd;
    }
    else if (columnIndex == valueQualCol) {
      String flag = getValueFlag(rowIndex);
      return flag;
    }
    else if (columnIndex == valueTestCol) {
      String flag = getValueTestFlag(rowIndex);
      return flag;
    }
    else if (columnIndex == estimateDataCol) {
      double val = estimateData[valIdx];
      ParamDouble pd = new ParamDouble(val, _yParamId, _unitSystem);
      return pd;
    }
    else if (columnIndex == estimateQualCol) {
      String flag = getEstimateFlag(rowIndex);
      return flag;
    }
    else if (columnIndex == revisedDataCol) {
      double val = revisedData[valIdx];
      ParamDouble pd = new ParamDouble(val, _yParamId, _unitSystem);
      return pd;
    }
    else if (columnIndex == revisedQualCol) {
      String flag = getRevisedFlag(rowIndex);
      return flag;
    }
    return null;
  }

  /**
   * Sets the value for a specific cell
   *
   * @param aValue The value.
   * @param irow      The row index.
   * @param col      The column index.
   */
  @Override
  public void setValueAt(Object aValue, int irow, int col) {
    // validate parms first
    int valIdx = getValueIndex(irow);
    if (valIdx == -1) {
      return;
    }
    int valueDataCol = getValueDataColumnIndex();
    int valueQualCol = getValueQualityColumnIndex();
    int estimateDataCol = getEstimateDataColumnIndex();
    int estimateQualCol = getEstimateQualityColumnIndex();
    int revisedDataCol = getRevisedDataColumnIndex();
    int revisedQualCol = getRevisedQualityColumnIndex();

    // Data columns parse the value, and writing revised data leaves its quality alone. Other
    // columns expect a String flag, and a null value is ignored.
    if (col == revisedDataCol) {
      revisedData[valIdx] = RMAIO.parseDouble(aValue);
    }
    else if (col == estimateDataCol) {
      estimateData[valIdx] = RMAIO.parseDouble(aValue);
    }
    else if (col == valueDataCol) {
      valueData[valIdx] = RMAIO.parseDouble(aValue);
    }
    else if (aValue != null) {
      String flgStr = (String) aValue;
      if (col == revisedQualCol) {
        setQuality(flgStr, revisedQuality, valIdx, true);
      }
      else if (col == estimateQualCol) {
        setQuality(flgStr, estimateQuality, valIdx, false);
      }
      else if (col == valueQualCol) {
        setQuality(flgStr, valueQuality, valIdx, false);
      }
    }

    // set precision when setting estimate/entry vals
    if (aValue instanceof ParamDouble && col == estimateDataCol) {
      // The value was already parsed above, so raising the precision to at least 7 changes only
      // the caller's ParamDouble.
      ParamDouble pdtmp = (ParamDouble) aValue;
      int currentPrecision = pdtmp.getPrecision();
      if (currentPrecision < 7) {
        pdtmp.setPrecision(7);     // max precision is 7
      }
    }
    // now notify table that data has changed
    fireTableCellUpdated(irow, col);
  }

  /**
   * Prompts for a new date/time and inserts it.
   *
   * @return True if a date was inserted.
   */
  public boolean insertDate(int irow, Component comp) {
    int[] itimes = getTimes();
    Window parent = null;
    // The dialog needs an RmaJFrame owner, either the component itself or its window. Without one
    // nothing is asked and false is returned.
    if (comp instanceof RmaJFrame) {
      parent = (Window) comp;
    } else {
      parent = SwingUtilities.windowForComponent(comp);
    }
    if (parent instanceof RmaJFrame) {
      HecTimeArray hta = new HecTimeArray(1);
      HecTime hecTime = new HecTime();
      // An out-of-range row starts the dialog at the first row's time.
      if (irow >= 0 && irow < itimes.length) {
        hecTime.set(itimes[irow]);
      } else {
        irow = 0;
        hecTime.set(itimes[0]);
      }
      hta.setElementAt(hecTime, 0);
      hta.setTimeZone(_timeZone);
      InputDateDialog dlg = new InputDateDialog( (RmaJFrame) parent, true);
      TimeZone tz = RmaJFrame.getTimeZone();
      dlg.setDateTime(hta, tz);
      dlg.setMessage("Enter new date/time");
      dlg.setVisible(true);
      if (dlg.ok) {
        HecTimeArray htanew = dlg.getDateTime();
        if (htanew != null) {
          if (htanew.numberElements() < 1) {
            return false;
          }
          HecTime newTime = htanew.element(0);
          int hourOffset = 0;
          tz = htanew.getTimeZone();
          if (tz != null) {
            int tzmilliOffset = tz.getRawOffset();
            hourOffset = tzmilliOffset / (60 * 60 * 1000);
          }

          int minutes = newTime.value();
          return insertDate(minutes, Double.NEGATIVE_INFINITY);
        }
      }
    }
    return false;
  }

  /**
   * Inserts a date.
   *
   * @param minutes The time to insert, in minutes.
   * @param estVal The initial estimate value if inserting over an existing
   * graphical zero.
   * @return True if succesful.
   */
  public boolean insertDate(int minutes, double estVal) {
    // Single inserted times are accepted only for irregular data and only inside the retrieval
    // window.
    if (isRegularIntervalData()) {
      return false;
    }
    if (minutes < _retrStartTime || minutes > _retrEndTime) {
      return false;
    }

    int[] itimes = getTimes();
    // binarySearch on the ascending row times. A hit means the time exists and nothing is
    // inserted; a miss returns −(insertion point) − 1. Example: times {0, 60, 120} and 90 give −3,
    // so the insertion point is row 2.
    int insertPoint = Arrays.binarySearch(itimes, minutes);
    if (insertPoint >= 0) {
      return false;
    }

    insertPoint = -1 * (insertPoint + 1);
    // A time before the first row or after the last row is not inserted, yet the call reports
    // true.
    if (insertPoint == 0 || insertPoint >= itimes.length) {
      return true;
    }
    
    // for the insert point, get the index of the existing data
    // if the length of the existing data is less than the insert index,
    // it inserts into the estimate... just put in the same spot as the estimate
    // and the value will have undefined values (not appended to the end)
    int valIdx = insertPoint;
    // With raw data present, the value index of the row at the insertion point decides where the
    // new value goes.
    if (valueIndexes != null) {
      valIdx = valueIndexes[insertPoint];
    }
    
    // insert the time in the value series
    valueTimes = arrayInsert(valueTimes, valIdx , minutes);
    // The new value and revised cells hold NEGATIVE_INFINITY. isRevisedCellEmpty turns the revised
    // one into Const.UNDEFINED_FLOAT when it reads it.
    valueData = arrayInsert(valueData, valIdx, Double.NEGATIVE_INFINITY);
    if (valueQuality != null) {
      valueQuality = arrayInsert(valueQuality, valIdx, 0);
    }

    // The new estimate and revised quality words carry the replace-graphical-change flag.
    byte[] bytes = new byte[4];
    bytes = Quality.setReplaceGraphicalChange(bytes);
    int eQual = Quality.getInteger(bytes);
    estimateData = arrayInsert(estimateData, valIdx, estVal);
    if (estimateQuality != null) {
      estimateQuality = arrayInsert(estimateQuality, valIdx, eQual);
    }
    revisedData = arrayInsert(revisedData, valIdx, Double.NEGATIVE_INFINITY);
    if (revisedQuality != null) {
      revisedQuality = arrayInsert(revisedQuality, valIdx, eQual);
    }

    initTimes();
    fireTableRowsInserted(insertPoint, insertPoint);
    return true;
  }

  /**
   * Returns a new array one longer, with value at insertPoint. insertPoint may equal array.length
   * to append. Example: {a,b,c} with x at 1 gives {a,x,b,c}.
   */
  private int[] arrayInsert(int[] array, int insertPoint, int value) {
    int[] newArray = new int[array.length + 1];
    System.arraycopy(array, 0, newArray, 0, insertPoint);
    newArray[insertPoint] = value;
    System.arraycopy(array, insertPoint, newArray, insertPoint + 1, array.length - insertPoint);
    return newArray;
  }

  private double[] arrayInsert(double[] array, int insertPoint, double value) {
    double[] newArray = new double[array.length + 1];
    System.arraycopy(array, 0, newArray, 0, insertPoint);
    newArray[insertPoint] = value;
    System.arraycopy(array, insertPoint, newArray, insertPoint + 1, array.length - insertPoint);
    return newArray;
  }
          
  /**
   * Only rows that hold a value are deleted. Out-of-range and raw-only rows are skipped, and raw
   * data is never removed.
   */
  public void deleteRows(int[] rows) {
    if (rows == null || rows.length < 1) {
      return;
    }
    // The TreeMap orders rows ascending and drops duplicates. Value indexes rise with row order,
    // so its values come out as ascending unique indexes, which arrayDelete requires.
    Map newrows = new TreeMap();
    int size = size();
    for (int ii = 0; ii < rows.length; ii++) {
      if (rows[ii] < 0 || rows[ii] >= size) {
        continue;
      }
      int valIdx = getValueIndex(rows[ii]);
      if (valIdx == -1) {
        continue;
      }
      Integer rowObj = Integer.valueOf(rows[ii]);
      Integer valIdxObj = Integer.valueOf(valIdx);
      newrows.put(rowObj, valIdxObj);
    }
    if (newrows.size() < 1) {
      return;
    }
    Collection rowIdxs = newrows.keySet();
    Collection valIdxs = newrows.values();


    valueTimes = arrayDelete(valueTimes, valIdxs);
    valueData = arrayDelete(valueData, valIdxs);
    if (valueQuality != null) {
      valueQuality = arrayDelete(valueQuality, valIdxs);
    }

    estimateData = arrayDelete(estimateData, valIdxs);
    if (estimateQuality != null) {
      estimateQuality = arrayDelete(estimateQuality, valIdxs);
    }

    revisedData = arrayDelete(revisedData, valIdxs);
    if (revisedQuality != null) {
      revisedQuality = arrayDelete(revisedQuality, valIdxs);
    }

    initTimes();
    List rowsDeleted = new ArrayList(rowIdxs);
    int firstRow = (Integer) rowsDeleted.get(0);
    int lastRow = (Integer) rowsDeleted.get(rowsDeleted.size()-1);
    // One event spans the first to the last deleted row, even when the deleted rows are not
    // contiguous.
    fireTableRowsDeleted(firstRow, lastRow);
  }

  /**
   * Copies the runs between deleted indexes, which must be ascending, unique and in range.
   * Example: length 6 with {1, 4} deleted copies [0], [2..3] and [5] into a 4-element array.
   */
  private int[] arrayDelete(int[] array, Collection deleteIndexes) {
    int sz = array.length-deleteIndexes.size();
    int[] dst = new int[sz];

    int prevDestPos = -1;
    int ii = 0;
    for (Iterator it=deleteIndexes.iterator(); it.hasNext(); ) {
      int didx = ((Integer) it.next());
      int srcPos = prevDestPos+1;
      int destPos = srcPos-ii;
      int length = didx-prevDestPos-1;
      System.arraycopy(array, srcPos, dst, destPos, length);
      prevDestPos = didx;
      ii++;
    }
    int srcPos = prevDestPos+1;
    int destPos = srcPos-ii;
    int length = array.length-prevDestPos-1;
    System.arraycopy(array, prevDestPos+1, dst, destPos, length);
    return dst;
  }

  private double[] arrayDelete(double[] array, Collection deleteIndexes) {
    int sz = array.length-deleteIndexes.size();
    double[] dst = new double[sz];

    int prevDestPos = -1;
    int ii = 0;
    for (Iterator it=deleteIndexes.iterator(); it.hasNext(); ) {
      int didx = ((Integer) it.next());
      int srcPos = prevDestPos+1;
      int destPos = srcPos-ii;
      int length = didx-prevDestPos-1;
      System.arraycopy(array, srcPos, dst, destPos, length);
      prevDestPos = didx;
      ii++;
    }
    int srcPos = prevDestPos+1;
    int destPos = srcPos-ii;
    int length = array.length-prevDestPos-1;
    System.arraycopy(array, prevDestPos+1, dst, destPos, length);
    return dst;
  }

  /**
   * A time that matches a row with a valid estimate returns that estimate. Otherwise estimates on
   * rows either side are interpolated, and NEGATIVE_INFINITY comes back when one side has no valid
   * estimate.
   */
  private double interpEstimateValue(int timeMinutes) {
    double[] estData = getEstimateData();
    int[] itimes = getTimes();
    int insertPoint = Arrays.binarySearch(itimes, timeMinutes);
    int valIdx = -1;
    if (insertPoint < 0) {
      insertPoint = -1 * (insertPoint + 1);
    }
    else {
      valIdx = getValueIndex(insertPoint);
      if (valIdx != -1 && Const.isValid(estData[valIdx])) {
        return estData[valIdx];
      }
    }

    // error to put in the first time
    if (insertPoint <= 0 || insertPoint >= itimes.length - 1) {
      // Only positions from 1 to length − 2 are interpolated; anything else returns
      // NEGATIVE_INFINITY.
      return Double.NEGATIVE_INFINITY;
    }

    int[] interpTimes = new int[2];
    interpTimes[0] = Integer.MIN_VALUE;
    interpTimes[1] = Integer.MAX_VALUE;
    double[] interpVals = new double[2];
    interpVals[0] = Double.NEGATIVE_INFINITY;
    interpVals[1] = Double.NEGATIVE_INFINITY;
    interpTimes[0] = itimes[insertPoint - 1];
    interpTimes[1] = itimes[insertPoint];
    valIdx = getValueIndex(insertPoint - 1);
    if (valIdx != -1 && RMAConst.isValidValue(estData[valIdx])) {
      interpVals[0] = estData[valIdx];
    }
    else {
      for (int ii = insertPoint - 1; ii >= 0; ii--) {
        interpTimes[0] = itimes[ii];
        valIdx = getValueIndex(ii);
        if (valIdx != -1 && RMAConst.isValidValue(estData[valIdx])) {
          interpVals[0] = estData[valIdx];
        }
      }
      if (!RMAConst.isValidValue(interpVals[0])) {
        return Double.NEGATIVE_INFINITY;
      }
    }

    valIdx = getValueIndex(insertPoint);
    if (valIdx != -1 && RMAConst.isValidValue(estData[valIdx])) {
      interpVals[1] = estData[valIdx];
    }
    else {
      for (int ii = insertPoint; ii < itimes.length; ii++) {
        interpTimes[1] = itimes[ii];
        valIdx = getValueIndex(ii);
        if (valIdx != -1 && RMAConst.isValidValue(estData[valIdx])) {
          interpVals[1] = estData[valIdx];
        }
      }
      if (!RMAConst.isValidValue(interpVals[1])) {
        return Double.NEGATIVE_INFINITY;
      }
    }

    double newEstimate = Interpolate.linearInterpolate(interpTimes, interpVals,
        timeMinutes, 2);
    return newEstimate;
  }

  /**
   * Lists indexes into _originalTimes whose time no longer appears among the rows. Both arrays are
   * ascending, so one forward pass suffices. It reads the times field directly, so initTimes must
   * have run and setValueTimes must have set _originalTimes.
   */
  private List<Integer> getDeletedTimeIndexes() {
    List<Integer> removeMe = new ArrayList<Integer>();
    int loopI = 0;
    for (int i = 0; i < _originalTimes.length; i++) {
      int originalTime = _originalTimes[i];

      // increment loopI to time/index in data
      for (; loopI < times.length && times[loopI] < originalTime; loopI++) ;
      if (loopI >= times.length || originalTime != times[loopI]) {
        removeMe.add(i); // is missing in our current times, must have been deleted
      }
    }
    return removeMe;
  }

  /**
   * Groups the deleted original indexes into runs of consecutive indexes and adds one window per
   * run. Example: {2,3,4,7,9} gives windows over original entries 2–4, 7–7 and 9–9.
   */
  public void addDeletedTimeSlots(TimeWindowMap timeWindowMap, Calendar cal) {
    List<Integer> removeMe = getDeletedTimeIndexes();
    int removeStart = -1, removeEnd = -1;
    for (int index : removeMe) {
      if (removeStart == -1) {
        removeStart = index;
      } else if (removeEnd == -1) {
        if (index - removeStart == 1) {
          removeEnd = index;
        } else {
          addWindow(removeStart, removeStart, timeWindowMap, cal);
          removeStart = index;
        }
      } else {
        if (index - removeEnd == 1) {
          removeEnd = index;
        } else {
          addWindow(removeStart, removeEnd, timeWindowMap, cal);
          removeStart = index;
          removeEnd = -1;
        }
      }
    }
    if (removeEnd != -1) {
      addWindow(removeStart, removeEnd, timeWindowMap, cal);
    } else if (removeStart != -1) {
      addWindow(removeStart, removeStart, timeWindowMap, cal);
    }
  }

  /**
   * Both ends are inclusive and are converted with the caller's calendar.
   */
  private void addWindow(int start, int end, TimeWindowMap timeWindowMap, Calendar cal) {
    HecTime hecTimeStart = new HecTime(_originalTimes[start], 11);
    long initialStartTimeInMillis = hecTimeStart.getTimeInMillis(cal);
    Date startDate = new Date(initialStartTimeInMillis);

    HecTime hecTimeEnd = new HecTime(_originalTimes[end], 11);
    long initialEndTimeInMillis = hecTimeEnd.getTimeInMillis(cal);
    Date endDate = new Date(initialEndTimeInMillis);

    timeWindowMap.addTimeWindow(startDate, true, endDate, true);
  }

  /**
   * The raw series adds one curve.
   */
  public int getCurveCount() {
    double[] rawData = getRawData();
    if (rawData == null) {
      return 3;
    }
    else {
      return 4;
    }
  }

  String getToolTipText(int row, int column) {
    String retval = "";
    if (column == getRawQualityColumnIndex()) { // raw quality case
      int idx = getRawIndex(row);
      retval = getQualityHtmlStringDescription(rawQuality, idx);
    }
    else if (column == getValueQualityColumnIndex()) {
      int idx = getValueIndex(row);
      retval = getQualityHtmlStringDescription(valueQuality, idx);
    }
    else if (column == getValueTestColumnIndex()) {
      int idx = getValueIndex(row);
      retval = getQualityHtmlStringDescription(valueQuality, idx);
    }
    else if (column == getEstimateQualityColumnIndex()) {
      int idx = row;
      retval = getQualityHtmlStringDescription(estimateQuality, idx);
    }
    else if (column == getRevisedQualityColumnIndex()) {
      int idx = row;
      retval = getQualityHtmlStringDescription(revisedQuality, idx);
    }
    else {
      Object o = getValueAt(row, column);
      if (o != null) {
        retval = o.toString();
      }
    }
    return retval;
  }

  /**
   * A missing array or an index out of range, including -1 for a row with no entry, gives "Has no
   * quality".
   */
  private String getQualityHtmlStringDescription(int[] qual, int idx) {
    String retval = "Has no quality";
    if (qual != null && idx >= 0 && idx < qual.length) {
      retval = QualityStringRenderer.getHtmlStringDescription(qual[idx]);
    }
    return retval;
  }

  public boolean addConstantEstimate(int[] rows, double constant){
    if (rows == null || rows.length == 0) return false;
    final int estimateDataCol = getEstimateDataColumnIndex();
    final int qualityColumn = getEstimateQualityColumnIndex();
    // Same rule as repeatFillToEndForEstimate: the row is also the estimate index. Rows with an
    // invalid estimate are skipped, so missing values stay missing. A row listed twice is adjusted
    // twice. The updates run when summaryStatistics consumes the stream, and the min and max of
    // the changed rows bound the single event.
    IntSummaryStatistics stats = IntStream.of(rows)
        .filter(row -> row >= 0 && row < estimateData.length)
        .filter(row -> NumericalConstants.isValidValue(estimateData[row]))
        .filter(row -> getValueIndex(row) != -1)
        .filter(row -> isCellEditable(row, estimateDataCol))
        .map(row -> {
          estimateData[row] += constant;
          if (qualityColumn >= 0) {
            setEstimateFlag(row, "K");
          }
          return row;
        }).summaryStatistics();

    boolean output = false;
    if (stats.getCount() > 0) {
      output = true;
      int max = stats.getMax();
      int min = stats.getMin();
      fireTableRowsUpdated(min, max);
    }

    return output;
  }

  public boolean multiplyByFactor(int[] rows, double factor) {
    if (rows == null || rows.length == 0) return false;
    final int estimateDataCol = getEstimateDataColumnIndex();
    final int qualityColumn = getEstimateQualityColumnIndex();
    // Same rules as addConstantEstimate: the row is also the estimate index, missing estimates are
    // skipped, duplicates are scaled again, and one event spans the changed rows.
    IntSummaryStatistics stats = IntStream.of(rows)
        .filter(row -> row >= 0 && row < estimateData.length)
        .filter(row -> NumericalConstants.isValidValue(estimateData[row]))
        .filter(row -> getValueIndex(row) != -1)
        .filter(row -> isCellEditable(row, estimateDataCol))
        .map(row -> {
          estimateData[row] *= factor;
          if (qualityColumn >= 0) {
            setEstimateFlag(row, "K");
          }
          return row;
        }).summaryStatistics();

    boolean output = false;
    if (stats.getCount() > 0) {
      output = true;
      int max = stats.getMax();
      int min = stats.getMin();
      fireTableRowsUpdated(min, max);
    }

    return output;
  }
}

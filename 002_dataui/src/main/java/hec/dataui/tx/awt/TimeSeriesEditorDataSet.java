/*
 * Holds a time series for a table-and-graph editor with four columns: date/time, value, estimate
 * and revised. Either constructor loads times, values and quality into the base class, and the
 * other column kinds are reported as absent with -1. The TimeSeries constructor also fills gaps in
 * the estimates by interpolation and makes quality editable. The constructor that was used decides
 * whether _valueTx or _timeSeriesContainer is set: storeRevisedData dereferences _valueTx and
 * storeRevisedDssData dereferences _timeSeriesContainer, so each works only after the matching
 * constructor. The only editable cells are estimate cells on rows that map to a value.
 */
package hec.dataui.tx.awt;

import com.google.common.flogger.FluentLogger;

import hec.gfx2d.G2dGlyphFactory;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.io.TimeSeriesContainerFactory;
import hec.model.Interpolate;

import java.time.Instant;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import mil.peldaren.usace.hec.data.timeseries.Quality;
import mil.peldaren.usace.hec.data.timeseries.TimeSeries;
import mil.peldaren.usace.hec.data.timeseries.TimeSeriesBuilder;
import mil.peldaren.usace.hec.metadata.Parameter;
import mil.peldaren.usace.hec.metadata.UnitUtil;
import mil.peldaren.usace.hec.metadata.timeseries.DataSetTimeSeriesException;

import rma.util.RMAConst;

public class TimeSeriesEditorDataSet extends VerifyTSDataSetBase {
  private static final long serialVersionUID = -3151623767899171831L;
  private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

  static { // register this class with a static initializer block
    // When this class is loaded the glyph class VerifyTimeSeriesGlyph gets registered in the
    // glyph factory as a glyph for this class. Calling addMapping in the static initializer block
    // automatically registers the mapping whenever this class is loaded.
    G2dGlyphFactory.addMapping(TimeSeriesEditorDataSet.class.getName(), VerifyTimeSeriesGlyph.class.getName());
  }

  private static final int DATE_TIME_COLUMN = 0;
  private static final int VALUE_DATA_COLUMN = 1;
  private static final int ESTIMATE_DATA_COLUMN = 2;
  private static final int REVISED_DATA_COLUMN = 3;

  private TimeSeriesContainer _timeSeriesContainer;
  private TimeSeries _valueTx;
  /**
   * Scratch arrays that fillInEstimates fills with the valid estimates, packed together, as the
   * known points for interpolation; they are transient, so they are not serialized.
   */
  private transient int[] _tmpTimes;
  private transient double[] _tmpValues;

  /**
   * Units are taken from the identifier before the column labels are built, so the data columns
   * are labeled with them. With a null valueTx, only the labels are set before returning, so no
   * data, parameter, unit system or time zone is set.
   */
  public TimeSeriesEditorDataSet(String name, int retrStartTime, int retrEndTime, TimeSeries valueTx)
      throws DataSetTimeSeriesException {
    super(name, retrStartTime, retrEndTime);

    String[] columnNames = new String[4];

    if (valueTx != null) {
      setYUnits(getYUnitsFromTsIdentifier(valueTx.getTimeSeriesIdentifier()));
    }
    String unitsLabel = getYUnits();

    columnNames[DATE_TIME_COLUMN] = "Date/Time\n(%S)";
    columnNames[VALUE_DATA_COLUMN] = unitsLabel;
    columnNames[ESTIMATE_DATA_COLUMN] = unitsLabel;
    columnNames[REVISED_DATA_COLUMN] = unitsLabel;

    setColumnNames(columnNames);

    if (valueTx == null) {
      LOGGER.atInfo().log("Empty time series for graphical editor.");
      return;
    }

    // Times come from a converted TimeSeriesContainer as an int array, while values and quality
    // are read from valueTx itself; quality is null when the series has none.
    TimeSeriesContainer tsc = TimeSeriesContainerFactory.toTimeSeriesContainer(valueTx);

    int[] itimes = tsc.getTimes().getIntArray();
    double[] dvals = valueTx.getValues();
    int[] iquals = valueTx.getQuality().map(Quality::getIntQuality).orElse(null);

    setValueData(dvals, iquals);
    setValueTimes(itimes);

    // Estimates are filled only after setValueTimes, because fillInEstimates reads getTimes and
    // the row-to-value mapping.
    double[] estimateData = getEstimateData();
    fillInEstimates(getTimes(), estimateData);

    setEditableQuality(true);

    _valueTx = valueTx;
    boolean isRegularIntervalData = !valueTx.getTimeSeriesIdentifier().getInterval().isIrregular();
    setRegularIntervalData(isRegularIntervalData);
    boolean isInstantaneous =
        valueTx.getTimeSeriesIdentifier().getParameterType().isInstantaneous();
    setInstantaneous(isInstantaneous);
    int paramid = valueTx.getTimeSeriesIdentifier().getParameter().getParameterId();
    setYParameterId(paramid);
    int numCols = columnNames.length;
    int[] paramIds = new int[numCols];
    // The date/time column carries no parameter, so it gets -1; the three data columns share the
    // series' parameter id.
    paramIds[DATE_TIME_COLUMN] = -1;
    paramIds[VALUE_DATA_COLUMN] = paramid;
    paramIds[ESTIMATE_DATA_COLUMN] = paramid;
    paramIds[REVISED_DATA_COLUMN] = paramid;
    setColumnParameters(paramIds);
    String realUnits = UnitUtil.getUnitsForAlias(valueTx.getUnits().toString());
    int unitSystem = UnitUtil.getUnitSystemForUnits(realUnits);
    // A unit system of 0 leaves the base class's current unit system unchanged; the same check
    // appears in the other constructor.
    if (unitSystem != 0) {
      setUnitSystem(unitSystem);
    }
    // The interval zone ID is used when the identifier has one; otherwise the zone falls back to
    // GMT.
    TimeZone timeZone =
        valueTx.getTimeSeriesIdentifier().getIntervalZoneId().map(TimeZone::getTimeZone)
            .orElse(TimeZone.getTimeZone("GMT"));
    setTimeZone(timeZone);
  }

  /**
   * With a null container, or one without times or values, this returns after the super call (the
   * name may be null) and leaves the column names unset, unlike the other constructor. Quality is
   * read-only on this path, and estimates are not interpolated.
   */
  public TimeSeriesEditorDataSet(int retrStartTime, int retrEndTime, TimeSeriesContainer tsc) {
    super(tsc != null ? tsc.getShortName() : null, retrStartTime, retrEndTime);
    if (tsc == null || tsc.times == null || tsc.values == null) {
      LOGGER.atInfo().log("<TimeSeriesEditorDataSet(DataSource ds, TimeSeriesContainer tsc)> "
          + "TimeSeriesContainer is null");
      return;
    }
    setValueData(tsc.values, tsc.quality);
    setValueTimes(tsc.times);
    _timeSeriesContainer = tsc;
    setRegularIntervalData(tsc.interval > 0);
    boolean isInstantaneous = true;
    // The series counts as instantaneous when its type is missing, empty or contains "INST"; for
    // example "INST-VAL" is instantaneous and "PER-AVER" is not.
    if (tsc.type == null || tsc.type.length() <= 0 || tsc.type.indexOf("INST") >= 0) {
      isInstantaneous = true;
    } else {
      isInstantaneous = false;
    }
    setInstantaneous(isInstantaneous);
    setEditableQuality(false);
    String realUnits = UnitUtil.getUnitsForAlias(tsc.units);
    int unitSystem = UnitUtil.getUnitSystemForUnits(realUnits);
    if (unitSystem != 0) {
      setUnitSystem(unitSystem);
    }
    // When the container's stored raw offset differs from the named zone's raw offset, a
    // SimpleTimeZone with the container's offset and the same ID replaces it. For example, an ID
    // whose zone is 5 hours behind UTC, stored with offset 0, yields a fixed zero-offset zone.
    // Without an ID the time zone is not set.
    if (tsc.timeZoneID != null && !tsc.timeZoneID.equals("")) {
      int tscmilliOffset = tsc.timeZoneRawOffset;
      TimeZone timeZone = TimeZone.getTimeZone(tsc.timeZoneID);
      int tzmilliOffset = timeZone.getRawOffset();
      if (tzmilliOffset != tscmilliOffset) {
        timeZone = new SimpleTimeZone(tscmilliOffset, tsc.timeZoneID);
      }
      setTimeZone(timeZone);
    }
    getTscParameter(tsc).map(Parameter::getParameterId).ifPresent(this::setYParameterId);
    setYUnits(getYUnitsFromTsc(tsc));
    String[] columnNames = new String[4];
    columnNames[DATE_TIME_COLUMN] = "Date/Time\n(%S)";
    columnNames[VALUE_DATA_COLUMN] = getYUnits();
    columnNames[ESTIMATE_DATA_COLUMN] = getYUnits();
    columnNames[REVISED_DATA_COLUMN] = getYUnits();
    m_columnNames = columnNames;
  }

  /**
   * Prefers the interval from the TimeSeries identifier, then the container's interval field, and
   * returns -1 when neither source is set.
   */
  @Override
  public int getIntervalMinutes() {
    if (_valueTx != null) {
      return _valueTx.getTimeSeriesIdentifier().getInterval().getMinutes();
    }
    if (_timeSeriesContainer != null) {
      return _timeSeriesContainer.interval;
    }
    return -1;
  }

  @Override
  public int getDateTimeColumnIndex() {
    return DATE_TIME_COLUMN;
  }

  /**
   * A return of -1 means this data set has no such column; the same holds for every quality and
   * test column index below.
   */
  @Override
  public int getRawDataColumnIndex() {
    return -1;
  }

  @Override
  public int getRawQualityColumnIndex() {
    return -1;
  }

  @Override
  public int getValueDataColumnIndex() {
    return VALUE_DATA_COLUMN;
  }

  @Override
  public int getValueQualityColumnIndex() {
    return -1;
  }

  @Override
  public int getValueTestColumnIndex() {
    return -1;
  }

  @Override
  public int getEstimateDataColumnIndex() {
    return ESTIMATE_DATA_COLUMN;
  }

  @Override
  public int getEstimateQualityColumnIndex() {
    return -1;
  }

  @Override
  public int getRevisedDataColumnIndex() {
    return REVISED_DATA_COLUMN;
  }

  @Override
  public int getRevisedQualityColumnIndex() {
    return -1;
  }

  @Override
  public void setPrecision(int precision) {
    _precision = precision;
  }

  /**
   * Builds a copy of _valueTx carrying the revised column: each row that maps to a value
   * contributes its time, converted through HecTime to epoch milliseconds in the zone of
   * _valueTx's start time, plus its revised value. Quality is copied only when revised quality
   * exists. On failure it logs a warning and returns null.
   */
  public TimeSeries storeRevisedData() {
    // Iterate thru all of the data and store it in a copy of the time series. This assumes that
    // the live cells are one-for-one match with the rev data cells.
    int[] itimes = getTimes();
    double[] revData = getRevisedData();
    int[] revQual = getRevisedQuality();
    int icnt = revData.length;
    double[] newValues = new double[icnt];
    long[] newMilliTimes = new long[icnt];
    Quality revisedQuality = new Quality(icnt);
    HecTime hecTime = new HecTime();
    icnt = 0;
    // Rows with no value index (-1) are skipped, and icnt packs the kept entries from position 0.
    for (int i = 0; i < itimes.length; i++) {
      int valIdx = getValueIndex(i);
      if (valIdx == -1) {
        continue;
      }
      hecTime.set(itimes[i]);
      Instant instant = hecTime.getInstant(_valueTx.getStartTime().getZone());
      long epochMilli = instant.toEpochMilli();
      newMilliTimes[icnt] = epochMilli;
      newValues[icnt] = revData[valIdx];
      if (revQual != null) {
        revisedQuality.setIntegerAt(revQual[valIdx], icnt);
      }
      icnt++;
    }

    try {
      TimeSeries revisedTx = TimeSeriesBuilder.copy(_valueTx);
      revisedTx.set(newMilliTimes, newValues, revisedQuality);
      return revisedTx;
    } catch (Exception e) {
      LOGGER.atWarning().withCause(e).log("Error creating Revised TimeSeries " + e);
    }

    return null;
  }

  public String getParameterName() {
    if (_timeSeriesContainer != null) {
      return _timeSeriesContainer.getParameterName();
    }
    return null;
  }

  /**
   * Same row walk as storeRevisedData, but times stay as ints and the result is a clone of the
   * container with times, values, start and end time and count replaced. Quality is written only
   * when both the container and the revised data have it.
   */
  public TimeSeriesContainer storeRevisedDssData() {
    // Iterate thru all of the data and store it in the tsc. This assumes that the live cells are
    // one-for-one match with the rev data cells.
    int[] itimes = getTimes();
    double[] revData = getRevisedData();
    int[] revQual = getRevisedQuality();
    // count the number of revised points
    int icnt = revData.length;
    int[] newTimes = new int[icnt];
    double[] newValues = new double[icnt];
    int[] newQualities = null;
    boolean hasQual = _timeSeriesContainer.quality != null && revQual != null;
    if (hasQual) {
      newQualities = new int[icnt];
    }
    icnt = 0;
    for (int i = 0; i < itimes.length; i++) {
      int valIdx = getValueIndex(i);
      if (valIdx == -1) {
        continue;
      }
      newTimes[icnt] = itimes[i];
      newValues[icnt] = revData[valIdx];
      if (hasQual) {
        newQualities[icnt] = revQual[valIdx];
      }
      icnt++;
    }

    TimeSeriesContainer newtsc = (TimeSeriesContainer)_timeSeriesContainer.clone();
    newtsc.times = newTimes;
    // The length check guards an empty result: start and end times are taken from the first and
    // last packed times only when there is at least one.
    if (newTimes != null && newTimes.length > 0) {
      newtsc.startTime = newTimes[0];
      newtsc.endTime = newTimes[newTimes.length - 1];
    }
    newtsc.values = newValues;
    newtsc.numberValues = newTimes.length;
    if (hasQual) {
      newtsc.quality = newQualities;
    }
    return newtsc;
  }

  /**
   * The first pass records each value index's time in valTimes and packs the valid estimates into
   * _tmpTimes and _tmpValues. Then only invalid entries between the first and last valid estimate
   * are replaced by interpolating from the icnt packed points; leading and trailing invalid
   * entries stay. For example, estimates [invalid, 10, invalid, 30, invalid] give istart 1 and
   * iend 3, so only index 2 is filled, from the points at indices 1 and 3. If all estimates are
   * invalid, istart is nval and iend is -1, and nothing changes.
   */
  protected void fillInEstimates(int[] itimes, double[] estimateArray) {
    int nval = estimateArray.length;
    _tmpTimes = new int[nval];
    _tmpValues = new double[nval];
    int icnt = 0;
    int i;
    int[] valTimes = new int[nval];
    // count estimates
    for (i = 0; i < itimes.length; i++) {
      int valIdx = getValueIndex(i);
      if (valIdx != -1) {
        valTimes[valIdx] = itimes[i];
      }
      if (valIdx != -1 && RMAConst.isValidValue(estimateArray[valIdx])) {
        _tmpTimes[icnt] = itimes[i];
        _tmpValues[icnt] = estimateArray[valIdx];
        icnt++;
      }
    }
    // find first non-empty index
    for (i = 0; i < nval && !RMAConst.isValidValue(estimateArray[i]); i++) {
    }
    int istart = i;
    for (i = nval - 1; i >= 0 && !RMAConst.isValidValue(estimateArray[i]); i--) {
    }
    int iend = i;
    for (i = istart; i <= iend; i++) {
      if (!RMAConst.isValidValue(estimateArray[i])) {
        int itim = valTimes[i];
        double newEstimate = Interpolate.linearInterpolate(_tmpTimes, _tmpValues, itim, icnt);
        estimateArray[i] = newEstimate;
      }
    }
  }

  /**
   * Changing the time window is not supported; it always returns false, as do the XY-swap queries
   * below.
   */
  @Override
  public boolean resetTimeWindow(HecTime startTime, HecTime endTime) {
    return false;
  }

  public boolean canSwapXYValues() {
    return false;
  }

  public boolean swapXYValues() {
    return false;
  }

  public void setSwapXYValues(boolean b) {
  }

  /**
   * Editable only in the estimate column, and only on rows that map to a value (value index not
   * -1).
   */
  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    int estimateDataCol = getEstimateDataColumnIndex();
    if (columnIndex != estimateDataCol) {
      return false;
    }
    if (getValueIndex(rowIndex) == -1) {
      return false;
    }
    return true;
  }
}

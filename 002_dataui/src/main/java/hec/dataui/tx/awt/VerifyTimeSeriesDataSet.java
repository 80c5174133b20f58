/*
 * Builds a ten-column verification table for one time series: date/time, raw value and quality,
 * current value, quality and test, estimate value and quality, and revised value and quality. It
 * can be built from TimeSeriesContainer arrays or from TimeSeries objects. The constructor used
 * decides whether _timeSeriesContainer or _valueTxTemplate is set, and getIntervalMinutes,
 * isAverage and storeRevisedData branch on that. Each constructor sets column labels, regularity,
 * units, unit system and time zone, then loads value and raw arrays. It can then fill gaps with
 * estimates by interpolating between good neighbours. Revised values are later copied out into a
 * new container or TimeSeries.
 */
package hec.dataui.tx.awt;

import com.google.common.flogger.FluentLogger;

import hec.data.DataSetIllegalArgumentException;
import hec.data.ParamDouble;
import hec.data.Units;
import hec.gfx2d.G2dGlyphFactory;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.io.TimeSeriesContainerFactory;

import java.io.Serializable;
import java.time.Instant;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.TimeZone;

import mil.peldaren.usace.hec.data.timeseries.Quality;
import mil.peldaren.usace.hec.data.timeseries.TimeSeries;
import mil.peldaren.usace.hec.data.timeseries.TimeSeriesFactory;
import mil.peldaren.usace.hec.data.timeseries.math.TimeSeriesTemplate;
import mil.peldaren.usace.hec.metadata.DataSetException;
import mil.peldaren.usace.hec.metadata.Parameter;
import mil.peldaren.usace.hec.metadata.constants.NumericalConstants;
import mil.peldaren.usace.hec.metadata.timeseries.DataSetTimeSeriesException;
import mil.peldaren.usace.hec.metadata.timeseries.DataSetTimeSeriesIllegalArgumentException;
import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesIdentifier;

import rma.lang.RmaMath;
import rma.util.RMAConst;

@SuppressWarnings("serial")
public class VerifyTimeSeriesDataSet extends VerifyTSDataSetBase {
    static {
        // Registers this class with the graphics glyph factory so that a plot of this data set is
        // drawn with VerifyTimeSeriesGlyph.
        G2dGlyphFactory.addMapping(VerifyTimeSeriesDataSet.class.getName(), VerifyTimeSeriesGlyph.class.getName());
    }

    private static final long serialVersionUID = -8562640339243355396L;
    private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

    // column index constants
    private static final int DATE_TIME_COLUMN        = 0;
    /**
     * Column positions must match the order of the columnNames arrays built in the constructors;
     * the index getters below report these same values to the base class.
     */
    private static final int RAW_DATA_COLUMN         = 1;
    private static final int RAW_QUALITY_COLUMN      = 2;
    private static final int VALUE_DATA_COLUMN       = 3;
    private static final int VALUE_QUALITY_COLUMN    = 4;
    private static final int VALUE_TEST_COLUMN       = 5;
    private static final int ESTIMATE_DATA_COLUMN    = 6;
    private static final int ESTIMATE_QUALITY_COLUMN = 7;
    private static final int REVISED_DATA_COLUMN     = 8;
    private static final int REVISED_QUALITY_COLUMN  = 9;

    /**
     * Set only by the TimeSeries-based constructors; it stays null for sets built from containers.
     */
    private TimeSeriesTemplate _valueTxTemplate;
    /**
     * Set only by the container constructors. When it is non-null, storeRevisedData routes to
     * storeRevisedDssData, which clones this container for its output.
     */
    private TimeSeriesContainer _timeSeriesContainer;

    /**
     * Same as the five-argument form with estimates built.
     */
    public VerifyTimeSeriesDataSet(int retrStartTime, int retrEndTime,
                                   TimeSeriesContainer raw, TimeSeriesContainer tsc) {
        this(retrStartTime, retrEndTime, raw, tsc, true);
    }

    /**
     * The value container tsc must be non-null, since its short name is read before anything else;
     * raw may be null, which leaves the raw column label blank and loads no raw data.
     */
    public VerifyTimeSeriesDataSet(int retrStartTime, int retrEndTime,
                                   TimeSeriesContainer raw, TimeSeriesContainer tsc,
                                   boolean buildEstimate) {
        super(tsc.getShortName(), retrStartTime, retrEndTime);
        setEditableData(false);
        _timeSeriesContainer = tsc;

        // set column names
        String[] columnNames =
                {"Date/Time\n(%S)", " ", "Qual", " ", "Qual", "Test", " ", "Qual", " ", "Qual"};

        // set data type
        boolean isRegular = tsc.interval > 0;
        // A positive interval marks regular data; zero or negative counts as irregular.
        setRegularIntervalData(isRegular);

        // set data info
        boolean isInstantaneous = true;
        // A null or empty type string is treated as instantaneous; otherwise the type must contain
        // "INST".
        if (tsc.type != null && tsc.type.length() > 0) {
            if (tsc.type.indexOf("INST") < 0) {
                isInstantaneous = false;
            }
        }
        setInstantaneous(isInstantaneous);
        // The Y parameter id is set only when a parameter can be resolved from the container.
        getTscParameter(tsc).map(Parameter::getParameterId).ifPresent(this::setYParameterId);

        // value units
        String rawUnitsLabel = " ";
        if (raw != null) {
            // The raw column label uses the base parameter when one resolves, else the raw
            // container's parameter name, giving labels of the form "Flow (%S)".
            String rawParam = getTscParameter(raw).map(Parameter::getBaseParameter)
                                                  .orElse(raw.getParameterName());
            rawUnitsLabel = rawParam + " (%S)";
        }
        // The value, estimate and revised columns all share the Y units label.
        setYUnits(getYUnitsFromTsc(tsc));
        String uLabel = getYUnits();
        columnNames[RAW_DATA_COLUMN] = rawUnitsLabel;

        // value column names
        columnNames[DATE_TIME_COLUMN] = "Date/Time\n(%S)";
        columnNames[VALUE_DATA_COLUMN] = uLabel;
        columnNames[ESTIMATE_DATA_COLUMN] = uLabel;
        columnNames[REVISED_DATA_COLUMN] = uLabel;
        setColumnNames(columnNames);

        // set unit system
        String realUnits = Units.getUnitsForAlias(tsc.units);
        // The unit system is changed only when the units alias resolves to a nonzero system;
        // otherwise the base class setting stays.
        int unitSystem = Units.getUnitSystemForUnits(realUnits);
        if (unitSystem != 0) {
            setUnitSystem(unitSystem);
        }

        // time zone
        if (tsc.timeZoneID != null && !tsc.timeZoneID.equals("")) {

            int tscmilliOffset = tsc.timeZoneRawOffset;

            // The zone is looked up by the container's zone ID.
            TimeZone tz = TimeZone.getTimeZone(tsc.timeZoneID);
            setTimeZone(tz);
        } else {
            // With no zone ID the table uses GMT with its raw offset forced to zero.
            TimeZone tz = TimeZone.getTimeZone("GMT");
            final int tzOffset = 0;
            tz.setRawOffset(tzOffset);
            setTimeZone(tz);
        }

        // put the data in the dataset
        setValueData(tsc.values, tsc.quality);
        // Value data and times are loaded before the raw data and before buildEstimates, which
        // reads them back through getValueTimes and getValueData.
        setValueTimes(tsc.times);
        if (raw != null) {
            // Raw data brings its own times, so a row may have a raw value without a current value
            // or the other way round; such rows give -1 from the index lookups used below.
            setRawData(raw.times, raw.values, raw.quality);
            // The raw series name takes the form location-version.
            _rawName = raw.location + "-" + raw.version;
        }

        // build estimates
        if (buildEstimate) {
            buildEstimates();
        }
    }

    /**
     * Sets only metadata; no values are loaded here. The delegating constructor below loads them.
     * With a null template the column names are still set, but the method logs and returns before
     * parameter ids, unit system and time zone are applied.
     */
    public VerifyTimeSeriesDataSet(String name, int retrStart, int retrEnd, TimeSeries rawTx,
                                   TimeSeriesTemplate valueTxTemplate) {
        super(name, retrStart, retrEnd);
        setEditableData(false);
        _valueTxTemplate = valueTxTemplate;
        if (_valueTxTemplate != null) {
            // Y units are resolved before the column names so that the units label exists when the
            // names are built.
            setYUnits(getYUnitsFromTsIdentifier(_valueTxTemplate.getTimeSeriesIdentifier()));
        }

        String[] columnNames = {"Date/Time\n(%S)", " ", "Qual", " ", "Qual", "Test", " ", "Qual",
                                " ", "Qual"};

        if (_valueTxTemplate != null) {
            setRegularIntervalData(
                    !_valueTxTemplate.getTimeSeriesIdentifier().getInterval().isIrregular());

            setInstantaneous(
                    _valueTxTemplate.getTimeSeriesIdentifier().getParameterType().isInstantaneous());
        }
        String rawUnitsLabel = " ";
        // Stays -1 when there is no raw series; it is used as the raw column's parameter id.
        int rawParamid = -1;
        if (rawTx != null) {
            TimeSeriesIdentifier tsId = rawTx.getTimeSeriesIdentifier();
            rawParamid = tsId.getParameter().getParameterId();
            rawUnitsLabel = tsId.getParameter().getBaseParameter() + " (%S)";
            _rawName = tsId.getLocationId().getLocation() + '-' + tsId.getVersion().getVersion();
        }
        columnNames[RAW_DATA_COLUMN] = rawUnitsLabel;
        columnNames[DATE_TIME_COLUMN] = "Date/Time\n(%S)";
        String unitsLabel = getYUnits();
        columnNames[VALUE_DATA_COLUMN] = unitsLabel;
        columnNames[ESTIMATE_DATA_COLUMN] = unitsLabel;
        columnNames[REVISED_DATA_COLUMN] = unitsLabel;
        setColumnNames(columnNames);
        if (_valueTxTemplate == null) {
            LOGGER.atInfo().log("Empty time series for validation editor");
            return;
        }
        int paramid = _valueTxTemplate.getTimeSeriesIdentifier().getParameter().getParameterId();
        setYParameterId(paramid);

        // Quality and test columns keep the array default of 0 as their parameter id; the date
        // column gets -1.
        int numCols = columnNames.length;
        int[] paramIds = new int[numCols];
        paramIds[DATE_TIME_COLUMN] = -1;
        paramIds[RAW_DATA_COLUMN] = rawParamid;
        paramIds[VALUE_DATA_COLUMN] = paramid;
        paramIds[ESTIMATE_DATA_COLUMN] = paramid;
        paramIds[REVISED_DATA_COLUMN] = paramid;
        setColumnParameters(paramIds);

        // Unlike the container path, an unresolved unit system here falls back to 2 rather than
        // keeping the base setting.
        int unitSystem = Units.getUnitSystemForUnits(_valueTxTemplate.getUnits().toString());
        if (unitSystem != 0) {
            setUnitSystem(unitSystem);
        } else {
            setUnitSystem(2);
        }

        // The interval zone of the identifier is used when present, else UTC.
        TimeZone timeZone = _valueTxTemplate.getTimeSeriesIdentifier().getIntervalZoneId()
                                            .map(TimeZone::getTimeZone)
                                            .orElse(NumericalConstants.UTC_TZ);
        setTimeZone(timeZone);
    }

    /**
     * Derives the template from the value series, then loads its times through a container
     * conversion, plus its values and quality. Raw data is loaded only when rawTx is non-null.
     */
    public VerifyTimeSeriesDataSet(String name, int retrStart, int retrEnd, TimeSeries rawTx,
                                   TimeSeries valueTxTemplate, boolean buildEstimate)
            throws DataSetTimeSeriesException {
        this(name, retrStart, retrEnd, rawTx, extractTemplate(valueTxTemplate));
        int[] valueTimes = TimeSeriesContainerFactory.toTimeSeriesContainer(valueTxTemplate)
                                                     .getTimes()
                                                     .getIntArray();
        double[] valueY = valueTxTemplate.getValues();
        // Missing value quality becomes an all-zero array of one entry per time, so value quality
        // is never null on this path; raw quality may stay null.
        int[] valQual = valueTxTemplate.getQuality()
                                       .map(Quality::getIntQuality)
                                       .orElse(new int[valueTimes.length]);
        setValueData(valueY, valQual);
        setValueTimes(valueTimes);

        if (rawTx != null) {
            int[] rawTimes = TimeSeriesContainerFactory.toTimeSeriesContainer(rawTx)
                                                       .getTimes()
                                                       .getIntArray();
            double[] rawY = rawTx.getValues();
            int[] rawQual = rawTx.getQuality()
                                 .map(Quality::getIntQuality)
                                 .orElse(null);
            super.setRawData(rawTimes, rawY, rawQual);
        }
        if (buildEstimate) {
            buildEstimates();
        }
    }

    /**
     * Copies the identifier, start and end times (as epoch milliseconds) and units into a
     * template. The checked exception is rethrown unchecked, so this can be called inside the
     * this(...) call above.
     */
    private static TimeSeriesTemplate extractTemplate(TimeSeries timeSeries) {
        try {
            return new TimeSeriesTemplate(timeSeries.getTimeSeriesIdentifier(),
                                          timeSeries.getStartTime().toInstant().toEpochMilli(),
                                          timeSeries.getEndTime().toInstant().toEpochMilli(),
                                          timeSeries.getUnits());
        } catch (DataSetTimeSeriesIllegalArgumentException e) {
            throw new DataSetIllegalArgumentException(e);
        }
    }

    /**
     * A point counts as good if its value is valid and, when qualities exist, not missing,
     * questionable or rejected. When two good points have bad ones between them, the interior
     * points get values interpolated on time. Example: times 0, 60, 120, 180 with values 10, bad,
     * bad, 40 give estimates 20 and 30 from the line through (0, 10) and (180, 40). Points before
     * the first good point or after the last get no estimate and keep the fill constant.
     */
    private void buildEstimates() {
        int[] fromTimes = getValueTimes();
        int[] fromQuality = getValueQuality();
        int[] interpQuality = null;
        // Estimate quality exists only when value quality does; entries that are not interpolated
        // stay 0.
        if (fromQuality != null) {
            interpQuality = new int[fromQuality.length];
        }
        double[] fromValues = getValueData();
        double[] interpVals = new double[fromValues.length];
        Arrays.fill(interpVals, -3.4028234663852886E38);
        int firstGoodIdx = -1;

        for (int ii = 0; ii < fromTimes.length; ++ii) {
            // eval the fromValue as the end-point first
            boolean tf = RMAConst.isValidValue(fromValues[ii]);

            // cannot be missing, questionable, or rejected
            if (fromQuality != null) {
                // If quality decoding throws, the point is judged by value validity alone.
                try {
                    byte[] bytes = Quality.getBytes(fromQuality[ii]);
                    tf = tf && Quality.isNotMissing(bytes)
                        && Quality.isNotQuestion(bytes)
                        && Quality.isNotReject(bytes);
                } catch (Exception e) {
                }
            }

            if (tf) {
                if (firstGoodIdx == -1) {
                    // first good end-point
                    firstGoodIdx = ii;
                } else {
                    // Adjacent good points leave no gap to fill, so the end-point just advances.
                    if (ii == firstGoodIdx + 1) {
                        // contiguous so move on to next end-point
                        firstGoodIdx = ii;
                    } else {
                        // have an end-point so build estimated points
                        long firstTime = fromTimes[firstGoodIdx];
                        double firstVal = fromValues[firstGoodIdx];
                        long lastTime = fromTimes[ii];
                        double lastVal = fromValues[ii];
                        // fill in the estimate values
                        for (int jj = firstGoodIdx + 1; jj < ii; ++jj) {
                            long interpTime = fromTimes[jj];
                            double interpValue = RmaMath.linearInterpolate(firstTime, firstVal, lastTime, lastVal,
                                                                           interpTime);
                            // An invalid interpolation leaves the fill constant and quality 0 at
                            // that row.
                            if (RMAConst.isValidValue(interpValue)) {
                                interpVals[jj] = interpValue;
                                if (fromQuality != null) {
                                    try {
                                        // Interpolated quality starts from the point's own quality
                                        // flags, then is marked as replaced by linear
                                        // interpolation.
                                        byte[] bytes = Quality.getBytes(fromQuality[jj]);
                                        // mark as interpolated
                                        Quality.setReplaceLinearInterpolation(bytes);
                                        interpQuality[jj] = Quality.getInteger(bytes);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                        // update the last good index
                        firstGoodIdx = ii;
                    }
                }
            }
        }

        // set the data
        super.setEstimateData(interpVals, interpQuality);
    }

    /**
     * Gets the interval in minutes.
     *
     * @return the interval in minutes.
     */
    @Override
    public int getIntervalMinutes() {
        // Template sets use the identifier's interval in minutes; container sets return the raw
        // container interval, which is zero or negative for irregular data.
        if (_valueTxTemplate != null) {
            return _valueTxTemplate.getTimeSeriesIdentifier().getInterval().getMinutes();
        } else {
            return _timeSeriesContainer.interval;
        }
    }

    /**
     * Each index getter returns the constant that matches the constructor's label order.
     */
    @Override
    public int getDateTimeColumnIndex() {
        return DATE_TIME_COLUMN;
    }

    @Override
    public int getRawDataColumnIndex() {
        return RAW_DATA_COLUMN;
    }

    @Override
    public int getRawQualityColumnIndex() {
        return RAW_QUALITY_COLUMN;
    }

    @Override
    public int getValueDataColumnIndex() {
        return VALUE_DATA_COLUMN;
    }

    @Override
    public int getValueQualityColumnIndex() {
        return VALUE_QUALITY_COLUMN;
    }

    @Override
    public int getValueTestColumnIndex() {
        return VALUE_TEST_COLUMN;
    }

    @Override
    public int getEstimateDataColumnIndex() {
        return ESTIMATE_DATA_COLUMN;
    }

    @Override
    public int getEstimateQualityColumnIndex() {
        return ESTIMATE_QUALITY_COLUMN;
    }

    @Override
    public int getRevisedDataColumnIndex() {
        return REVISED_DATA_COLUMN;
    }

    @Override
    public int getRevisedQualityColumnIndex() {
        return REVISED_QUALITY_COLUMN;
    }

    /**
     * Sets built from containers always report false.
     */
    public boolean isAverage() {
        if (_valueTxTemplate != null) {
            return _valueTxTemplate.getTimeSeriesIdentifier().getParameterType().isAverage();
        }
        return false;
    }

    /**
     * Each ParamDouble cell is stored back with setValueAt after its precision changes, so the
     * table holds the updated objects.
     */
    @Override
    public void setPrecision(int precision) {
        this._precision = precision;
        // clean up double values so they are correct
        int nrows = getRowCount();
        int ncols = getColumnCount();
        for (int irow = 0; irow < nrows; ++irow) {
            for (int icol = 0; icol < ncols; ++icol) {
                Object obj = getValueAt(irow, icol);
                if (obj != null && obj instanceof ParamDouble) {
                    ParamDouble pd = (ParamDouble) obj;
                    pd.setPrecision(precision);
                    setValueAt(pd, irow, icol);
                }
            }
        }
    }

    /**
     * The base result is ignored. Starting next to currentRow (exclusive) and without wrapping, it
     * returns the first row whose value quality is nonzero and not okay. Zero quality counts as
     * unflagged, and rows without a current value are skipped. The result is -1 when there is no
     * value quality or no match.
     */
    @Override
    public int getNextFlaggedValue(int currentRow, boolean searchDown) {
        super.getNextFlaggedValue(currentRow, searchDown);
        int size = size();
        int[] valQual = getValueQuality();
        if (valQual == null) {
            return -1;
        }
        int qual, valIdx;
        // One four-byte buffer is reused for every quality decode in the scan.
        byte[] bytes = new byte[4];
        boolean isOk;
        if (searchDown) {
            for (int i = currentRow + 1; i < size; ++i) {
                valIdx = getValueIndex(i);
                if (valIdx != -1) {
                    qual = valQual[valIdx];
                    Quality.getBytes(qual, bytes);
                    isOk = Quality.isOkay(bytes);
                    if (qual != 0 && !isOk) {
                        return i;
                    }
                }
            }
        } else {
            for (int i = currentRow - 1; i >= 0; --i) {
                valIdx = getValueIndex(i);
                if (valIdx != -1) {
                    qual = valQual[valIdx];
                    Quality.getBytes(qual, bytes);
                    isOk = Quality.isOkay(bytes);
                    if ((qual != 0) && (!isOk)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * @return a TimeSeries object created from the revised data, or a
     *         TimeSeriesContainer when the data set was built from one
     */
    public Serializable storeRevisedData() {
        // Sets built from containers return a TimeSeriesContainer instead of a TimeSeries.
        if (_timeSeriesContainer != null) {
            return storeRevisedDssData();
        }
        // Returns null when there is no revised data. Otherwise only rows with a current value are
        // kept, each paired with its table time.
        int[] itimes = getTimes();
        double[] revData = getRevisedData();
        if (revData == null) {
            return null;
        }
        int[] revQual = getRevisedQuality();
        int icnt = revData.length;
        double[] newValues = new double[icnt];
        long[] newMilliTimes = new long[icnt];
        Quality newQuality = null;

        if (revQual != null) {
            // A Quality object is built only when revised quality exists; otherwise null is passed
            // to the factory.
            newQuality = new Quality(icnt);
        }
        HecTime hecTime = new HecTime();
        icnt = 0;
        // Integer table times become epoch milliseconds in the identifier's interval zone, or UTC
        // when it has none.
        ZoneId zoneId = _valueTxTemplate.getTimeSeriesIdentifier().getIntervalZoneId()
                                        .orElse(ZoneId.of("UTC"));
        for (int i = 0; i < itimes.length; i++) {
            int valIdx = getValueIndex(i);
            if (valIdx != -1) {
                hecTime.set(itimes[i]);
                Instant instant = hecTime.getInstant(zoneId);
                long epochMilli = instant.toEpochMilli();
                newMilliTimes[icnt] = epochMilli;
                newValues[icnt] = revData[valIdx];
                if (revQual != null) {
                    newQuality.setIntegerAt(revQual[valIdx], icnt);
                }
                icnt++;
            }
        }
        TimeSeriesIdentifier desc = _valueTxTemplate.getTimeSeriesIdentifier();
        mil.peldaren.usace.hec.metadata.Units units = _valueTxTemplate.getUnits();
        TimeSeries revisedTx = null;
        try {
            // If the build fails, the error is logged and null is returned.
            revisedTx = TimeSeriesFactory.buildTimeSeries(
                    new TimeSeriesTemplate(desc, units),
                    newMilliTimes,
                    newValues, newQuality);
        } catch (DataSetException e) {
            LOGGER.atWarning().withCause(e).log("Error creating Revised TimeSeries " + e);
        }
        return revisedTx;
    }

    /**
     * Returns null without revised data. Otherwise it keeps rows that have a current value and
     * writes their times, revised values and, when the source had quality, revised quality into a
     * clone of the source container.
     */
    public TimeSeriesContainer storeRevisedDssData() {
        int[] itimes = getTimes();
        double[] revData = getRevisedData();
        if (revData == null) {
            return null;
        }
        int[] revQual = getRevisedQuality();
        int icnt = revData.length;

        int[] newTimes = new int[icnt];
        double[] newValues = new double[icnt];
        int[] newQualities = null;
        boolean hasQual = _timeSeriesContainer.quality != null;
        if (hasQual) { newQualities = new int[icnt]; }

        icnt = 0;
        for (int i = 0; i < itimes.length; i++) {
            int valIdx = getValueIndex(i);
            if (valIdx != -1) {
                newTimes[icnt] = itimes[i];
                newValues[icnt] = revData[valIdx];
                if (revQual != null) {
                    newQualities[icnt] = revQual[valIdx];
                }
                icnt++;
            }
        }
        // Starting from a clone of the source container keeps its other fields in the result; only
        // times, start and end time, values, count and quality are replaced.
        TimeSeriesContainer newtsc = (TimeSeriesContainer) _timeSeriesContainer.clone();
        newtsc.times = newTimes;
        if (newTimes != null && newTimes.length > 0) {
            // Start and end times come from the first and last kept times, so they follow the row
            // order.
            newtsc.startTime = newTimes[0];
            newtsc.endTime = newTimes[newTimes.length - 1];
        }
        newtsc.values = newValues;
        newtsc.numberValues = newTimes.length;
        if (hasQual) { newtsc.quality = newQualities; }
        return newtsc;
    }

    @Override
    public void setScaleToRawData(boolean tf) {
        _scaleToRawData = tf;
        // Clearing bounds makes the next bounds request recompute them under the new scaling.
        bounds = null; // force recalculation of bounds
    }

    /**
     * Swapping X and Y is not supported: this returns false, swapXYValues does nothing and returns
     * false, and setSwapXYValues ignores its argument.
     */
    public boolean canSwapXYValues() {
        return false;
    }

    public boolean swapXYValues() {
        return false;
    }

    public void setSwapXYValues(boolean b) {
    }

    /**
     * For each listed row whose estimate cell is editable and that has both a current and a raw
     * value, copies the raw value into the estimate array and sets the estimate flag to "K". Any
     * exception ends the method without the update event. The single update event covers the range
     * from the first to the last element of rows.
     */
    public void rawFillForEstimate(int[] rows) {
        if (rows == null || rows.length < 1) {
            return;
        }
        int estimateDataCol = getEstimateDataColumnIndex();
        double[] estData = getEstimateData();
        double[] rawData = getRawData();
        for (int ii = 0; ii < rows.length; ++ii) {
            if (isCellEditable(rows[ii], estimateDataCol)) {
                // copy the raw value into the estimate
                try {
                    int valIdx = getValueIndex(rows[ii]);
                    if (valIdx != -1) {
                        int rawIdx = getRawIndex(rows[ii]);
                        if (rawIdx != -1) {
                            estData[valIdx] = rawData[rawIdx];
                            setEstimateFlag(rows[ii], "K");
                        }
                    }
                } catch (Exception e) {
                    return;
                }
            }
        }
        fireTableRowsUpdated(rows[0], rows[rows.length - 1]);
    }
}

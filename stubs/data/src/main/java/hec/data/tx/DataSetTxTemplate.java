// Stand-in for HEC's hec.data.tx.DataSetTxTemplate (not served): what series to read or derive, a description with
// units, a time window and gap-filling settings. The deprecated CwmsTimeSeriesDao methods name the type; 009's
// extractpost sets and reads these members.
package hec.data.tx;

import hec.data.Units;

import java.io.Serializable;

import mil.peldaren.usace.hec.data.timeseries.math.TimeSeriesTemplate;
import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesIdentifierFactory;

public class DataSetTxTemplate implements Serializable {
	private static final long serialVersionUID = 1L;
	/** start or end of a time window not set */
	private static final long UNDEFINED_TIME = Long.MIN_VALUE;

	private final DescriptionTx _descriptionTx;
	private Units _units;
	private long _startTime = UNDEFINED_TIME;
	private long _endTime = UNDEFINED_TIME;
	private int _maxTimeGapDefinedByMinutes;
	private int _maxTimeGapDefinedByIntervals;
	private boolean _preserveRejectedAndMissingValues;

	/** a template in the parameter's default units */
	public DataSetTxTemplate(DescriptionTx descriptionTx) {
		this(descriptionTx, descriptionTx == null ? null : descriptionTx.getParameter().getUnits());
	}

	public DataSetTxTemplate(DescriptionTx descriptionTx, Units units) {
		_descriptionTx = descriptionTx;
		_units = units;
	}

	public DataSetTxTemplate(DataSetTxTemplate template) throws DataSetTxIllegalArgumentException {
		_descriptionTx = template._descriptionTx;
		_units = template._units;
		_startTime = template._startTime;
		_endTime = template._endTime;
		_maxTimeGapDefinedByMinutes = template._maxTimeGapDefinedByMinutes;
		_maxTimeGapDefinedByIntervals = template._maxTimeGapDefinedByIntervals;
		_preserveRejectedAndMissingValues = template._preserveRejectedAndMissingValues;
	}

	public DescriptionTx getDescriptionTx() {
		return _descriptionTx;
	}

	/**
	 * @return the template as the time-series model's (007) template: the description's identifier, the window and
	 *         units
	 */
	public TimeSeriesTemplate getTimeSeriesTemplate() {
		try {
			return new TimeSeriesTemplate(TimeSeriesIdentifierFactory.from(null, String.join(".", _descriptionTx._parts),
				(java.time.ZoneId) null), _startTime, _endTime,
				_units == null ? null : new mil.peldaren.usace.hec.metadata.Units(_units.toString()));
		}
		catch (mil.peldaren.usace.hec.metadata.DataSetException e) {
			throw new IllegalStateException(e);
		}
	}

	public Units getUnits() {
		return _units;
	}

	public void setUnits(Units units) {
		_units = units;
	}

	public void clearTimeWindow() {
		_startTime = UNDEFINED_TIME;
		_endTime = UNDEFINED_TIME;
	}

	/** @param startTime milliseconds since 1970 */
	public void setStartTime(long startTime) {
		_startTime = startTime;
	}

	public long getStartTime() {
		return _startTime;
	}

	/** @param endTime milliseconds since 1970 */
	public void setEndTime(long endTime) {
		_endTime = endTime;
	}

	public long getEndTime() {
		return _endTime;
	}

	public void setMaxTimeGapDefinedByMinutes(int minutes) {
		_maxTimeGapDefinedByMinutes = minutes;
	}

	public void setMaxTimeGapDefinedByIntervals(int intervals) {
		_maxTimeGapDefinedByIntervals = intervals;
	}

	public void setPreserveRejectedAndMissingValues(boolean preserve) {
		_preserveRejectedAndMissingValues = preserve;
	}

	public boolean getPreserveRejectedAndMissingValues() {
		return _preserveRejectedAndMissingValues;
	}

	@Override
	public String toString() {
		return String.valueOf(_descriptionTx) + " (" + _units + ")";
	}
}

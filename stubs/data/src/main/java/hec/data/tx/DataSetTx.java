// Stand-in for HEC's hec.data.tx.DataSetTx (not served): a series in transfer form, a description, units and values
// at times. The deprecated CwmsTimeSeriesDao and CwmsLevelDao methods name the type; 009's extractpost builds one to
// test that a derive can be done (combine a value, then derive to a template).
package hec.data.tx;

import hec.data.Units;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

import mil.peldaren.usace.hec.data.timeseries.TimeSeries;
import mil.peldaren.usace.hec.data.timeseries.TimeSeriesBuilder;
import mil.peldaren.usace.hec.metadata.UnitUtil;
import mil.peldaren.usace.hec.metadata.UnitsConversionException;
import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesIdentifierFactory;

public class DataSetTx implements Serializable {
	private static final long serialVersionUID = 1L;

	private DescriptionTx _descriptionTx;
	private Units _units;
	private boolean _preserveRejectedAndMissingValues;
	/** value by time (milliseconds since 1970) */
	private TreeMap<Long, Double> _values = new TreeMap<>();

	/** a series of the time-series model (007) as made by a read, kept as it is */
	private TimeSeries _timeSeries;

	public DataSetTx(DescriptionTx descriptionTx, Units units) {
		_descriptionTx = descriptionTx;
		_units = units;
	}

	public DataSetTx(TimeSeries timeSeries) {
		_timeSeries = timeSeries;
	}

	/** @return the series in the time-series model's (007) form */
	public TimeSeries getTimeSeries() {
		if (_timeSeries != null) {
			return _timeSeries;
		}
		long[] times = new long[_values.size()];
		double[] values = new double[_values.size()];
		int i = 0;
		for (Map.Entry<Long, Double> entry : _values.entrySet()) {
			times[i] = entry.getKey();
			values[i++] = entry.getValue();
		}
		try {
			return TimeSeriesBuilder.createBuilder(TimeSeriesIdentifierFactory.from(null,
					String.join(".", _descriptionTx._parts), (java.time.ZoneId) null),
				new mil.peldaren.usace.hec.metadata.Units(String.valueOf(_units))).withTimes(times).withValues(values)
				.withPreserveRejectedAndMissingValues(_preserveRejectedAndMissingValues).build();
		}
		catch (mil.peldaren.usace.hec.metadata.DataSetException e) {
			throw new IllegalStateException(e);
		}
	}

	public void setPreserveRejectedAndMissingValues(boolean preserve) {
		_preserveRejectedAndMissingValues = preserve;
	}

	/**
	 * Adds a value at a time; a value already at that time is replaced.
	 *
	 * @param time milliseconds since 1970
	 * @param quality the value's quality bytes, or null (not kept)
	 * @param storeRule how to store (not interpreted: the value is stored)
	 * @param overrideProtection whether protected values may be replaced (not interpreted)
	 */
	public void combine(long time, double value, byte[] quality, int storeRule, boolean overrideProtection) {
		_values.put(time, value);
	}

	/**
	 * Makes this the series the template asks for: its description and units (values converted), only the values in
	 * its time window where it has one.
	 *
	 * @throws DataSetTxIllegalArgumentException if the units cannot be converted
	 */
	public void derive(DataSetTxTemplate template) throws DataSetTxIllegalArgumentException {
		long start = template.getStartTime();
		long end = template.getEndTime() == Long.MIN_VALUE ? Long.MAX_VALUE : template.getEndTime();
		TreeMap<Long, Double> derived = new TreeMap<>(_values.subMap(start, true, end, true));
		Units units = template.getUnits() == null ? _units : template.getUnits();
		if (!String.valueOf(units).equals(String.valueOf(_units))) {
			double[] values = new double[derived.size()];
			int i = 0;
			for (double value : derived.values()) {
				values[i++] = value;
			}
			try {
				UnitUtil.convert(values, new mil.peldaren.usace.hec.metadata.Units(_units.toString()),
					new mil.peldaren.usace.hec.metadata.Units(units.toString()));
			}
			catch (UnitsConversionException e) {
				throw new DataSetTxIllegalArgumentException(e.getMessage());
			}
			i = 0;
			for (Map.Entry<Long, Double> entry : derived.entrySet()) {
				entry.setValue(values[i++]);
			}
		}
		_descriptionTx = template.getDescriptionTx();
		_units = units;
		_values = derived;
	}
}

// Stand-in for HEC's hec.data.tx.DataSetTx (not served): a series in transfer form, a description, units and values
// at times. The deprecated CwmsTimeSeriesDao and CwmsLevelDao methods name the type; 009's extractpost builds one to
// test that a derive can be done (combine a value, then derive to a template).
package hec.data.tx;

import hec.data.Units;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

import mil.peldaren.usace.hec.metadata.UnitUtil;
import mil.peldaren.usace.hec.metadata.UnitsConversionException;

public class DataSetTx implements Serializable {
	private static final long serialVersionUID = 1L;

	private DescriptionTx _descriptionTx;
	private Units _units;
	private boolean _preserveRejectedAndMissingValues;
	/** value by time (milliseconds since 1970) */
	private TreeMap<Long, Double> _values = new TreeMap<>();

	public DataSetTx(DescriptionTx descriptionTx, Units units) {
		_descriptionTx = descriptionTx;
		_units = units;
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

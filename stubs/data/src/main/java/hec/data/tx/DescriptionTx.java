// Stand-in for HEC's hec.data.tx.DescriptionTx (not served): a series identifier in transfer form,
// "Location.Parameter.Type.Interval.Duration.Version", checked by the time-series model (007's
// TimeSeriesIdentifierFactory). The deprecated CwmsTimeSeriesDao and CwmsSecurityDao methods name the type; 009's
// extractpost parses and compares descriptions.
package hec.data.tx;

import hec.data.Interval;
import hec.data.Parameter;

import java.io.Serializable;

import mil.peldaren.usace.hec.metadata.DataSetIllegalArgumentException;
import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesIdentifierFactory;

public class DescriptionTx implements Serializable {
	private static final long serialVersionUID = 1L;

	/** location, parameter, parameter type, interval, duration, version */
	final String[] _parts;
	private final Parameter _parameter;
	private final Interval _interval;

	/**
	 * @param description "Location.Parameter.Type.Interval.Duration.Version", e.g. "Dam.Elev.Inst.1Hour.0.raw"
	 * @throws DataSetTxIllegalArgumentException if a part is missing or not valid
	 */
	public DescriptionTx(String description) throws DataSetTxIllegalArgumentException {
		try {
			TimeSeriesIdentifierFactory.from(null, description, null);
			_parts = description.split("\\.", -1);
			_parameter = new Parameter(_parts[1]);
			_interval = new Interval(_parts[3]);
		}
		catch (DataSetIllegalArgumentException | hec.data.DataSetIllegalArgumentException e) {
			throw new DataSetTxIllegalArgumentException(e.getMessage());
		}
	}

	public Parameter getParameter() {
		return _parameter;
	}

	public Interval getInterval() {
		return _interval;
	}

	/**
	 * @return whether the other description names the same data: all parts but the version agree (case ignored)
	 */
	public boolean describesSameDataAs(DescriptionTx other) {
		for (int i = 0; i < 5; i++) {
			if (!_parts[i].equalsIgnoreCase(other._parts[i])) {
				return false;
			}
		}
		return true;
	}

	@Override
	public String toString() {
		return String.join(".", _parts);
	}
}

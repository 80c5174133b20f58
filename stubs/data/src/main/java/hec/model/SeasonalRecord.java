// Stand-in for HEC's hec.model.SeasonalRecord (not served): values over the times of a season (minutes, as
// hec.heclib.util.HecTime counts them), their parameter (an id of hec.data.Parameter), unit system and
// interpolation, and the DSS record they may be kept in.
package hec.model;

import hec.data.Parameter;
import hec.io.DSSIdentifier;

import java.io.Serializable;

public class SeasonalRecord implements Serializable
{
	private static final long serialVersionUID = 1L;

	private int[] _times = new int[0];
	private double[] _values = new double[0];
	private int _parameterId = -1;
	private int _unitSystem = 1;
	private int _interpolationType;
	private DSSIdentifier _dssIdentifier;

	public void setArrays(int[] times, double[] values)
	{
		_times = times;
		_values = values;
	}

	public int size()
	{
		return _values.length;
	}

	public int[] getTimeArray()
	{
		return _times;
	}

	public double[] getDataArray()
	{
		return _values;
	}

	public void setParameterId(int id)
	{
		_parameterId = id;
	}

	public int getParameterId()
	{
		return _parameterId;
	}

	public String getParamIdString()
	{
		return Parameter.getParamString(_parameterId);
	}

	public String getUnitsString()
	{
		PairedValues pv = new PairedValues();
		pv.setUnitSystem(_unitSystem);
		return pv.unitsString(getParamIdString());
	}

	public void setUnitSystem(int unitSystem)
	{
		_unitSystem = unitSystem;
	}

	public int getUnitSystem()
	{
		return _unitSystem;
	}

	public void setInterpolationType(int type)
	{
		_interpolationType = type;
	}

	public int getInterpolationType()
	{
		return _interpolationType;
	}

	public DSSIdentifier getDSSIdentifier()
	{
		return _dssIdentifier;
	}
}

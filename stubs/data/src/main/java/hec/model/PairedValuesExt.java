// Stand-in for HEC's hec.model.PairedValuesExt (not served): curves of y values over one set of x values, with
// their parameters (ids of hec.data.Parameter), unit system and labels, and the DSS record they may be kept in.
package hec.model;

import hec.data.Parameter;
import hec.io.DSSIdentifier;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PairedValuesExt implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final List<Double> _x = new ArrayList<>();
	private final List<double[]> _y = new ArrayList<>();
	private int _paramXId = -1;
	private int _paramYId = -1;
	private int _unitSystem = 1;
	private String[] _curveLabels;
	private DSSIdentifier _dssIdentifier;

	public void addPair(double x, double[] y)
	{
		_x.add(x);
		_y.add(y.clone());
	}

	public int size()
	{
		return _x.size();
	}

	public double[] getXArray()
	{
		return _x.stream().mapToDouble(Double::doubleValue).toArray();
	}

	public int getNumberCurves()
	{
		return _y.isEmpty() ? 0 : _y.get(0).length;
	}

	/** @return y[curve][ordinate] */
	public double[][] getYData()
	{
		double[][] y = new double[getNumberCurves()][size()];
		for (int o = 0; o < size(); o++)
		{
			for (int c = 0; c < y.length; c++)
			{
				y[c][o] = _y.get(o)[c];
			}
		}
		return y;
	}

	public void setParamXId(int id)
	{
		_paramXId = id;
	}

	public int getParamXId()
	{
		return _paramXId;
	}

	public void setParamYId(int id)
	{
		_paramYId = id;
	}

	public int getParamYId()
	{
		return _paramYId;
	}

	public void setUnitSystem(int unitSystem)
	{
		_unitSystem = unitSystem;
	}

	public String getParamXString()
	{
		return Parameter.getParamString(_paramXId);
	}

	public String getParamYString()
	{
		return Parameter.getParamString(_paramYId);
	}

	public String getParamXUnitsString()
	{
		return units(getParamXString());
	}

	public String getParamYUnitsString()
	{
		return units(getParamYString());
	}

	private String units(String parameter)
	{
		PairedValues pv = new PairedValues();
		pv.setUnitSystem(_unitSystem);
		return pv.unitsString(parameter);
	}

	public void setCurveLabels(String[] labels)
	{
		_curveLabels = labels;
	}

	public boolean hasCurveLabels()
	{
		return _curveLabels != null;
	}

	public String[] getCurveLabels()
	{
		return _curveLabels;
	}

	public DSSIdentifier getDssIdentifier()
	{
		return _dssIdentifier;
	}
}

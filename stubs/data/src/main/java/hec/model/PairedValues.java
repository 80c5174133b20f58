// Stand-in for HEC's hec.model.PairedValues (not served): a curve of y values over x values, with its x and y
// parameters (ids of hec.data.Parameter), unit system, label, datum, shift and offset, and the DSS record it may be
// kept in.
package hec.model;

import hec.data.Parameter;
import hec.io.AsciiSerializable;
import hec.io.DSSIdentifier;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Vector;

public class PairedValues implements Serializable, AsciiSerializable
{
	private static final long serialVersionUID = 1L;

	/** the pairs {x, y}; written by the ASCII serializer as the two arrays */
	private Vector<double[]> _dataVector = new Vector<>();
	private int _paramXId = -1;
	private int _paramYId = -1;
	private int _unitSystem = 1;
	private String _curveLabel;
	private double _datum = Double.NaN;
	private double _shift = Double.NaN;
	private double _offset = Double.NaN;
	private DSSIdentifier _dssIdentifier;

	public void addPair(double x, double y)
	{
		_dataVector.add(new double[] {x, y});
	}

	public int size()
	{
		return _dataVector.size();
	}

	public double[] getXArray()
	{
		return column(0);
	}

	public double[] getYArray()
	{
		return column(1);
	}

	private double[] column(int i)
	{
		double[] values = new double[_dataVector.size()];
		for (int p = 0; p < values.length; p++)
		{
			values[p] = _dataVector.get(p)[i];
		}
		return values;
	}

	public void setParamXId(int id)
	{
		_paramXId = id;
	}

	public void setParamYId(int id)
	{
		_paramYId = id;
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
		return unitsString(getParamXString());
	}

	public String getParamYUnitsString()
	{
		return unitsString(getParamYString());
	}

	/** @return the units of the parameter in the curve's unit system, null for no parameter */
	String unitsString(String parameter)
	{
		try
		{
			return parameter == null ? null : new Parameter(parameter).getUnitsStringForSystem(_unitSystem);
		}
		catch (hec.data.DataSetIllegalArgumentException e)
		{
			return null;
		}
	}

	public void setCurveLabel(String label)
	{
		_curveLabel = label;
	}

	public boolean hasCurveLabel()
	{
		return _curveLabel != null;
	}

	public String getCurveLabel()
	{
		return _curveLabel;
	}

	public void setDatum(double datum)
	{
		_datum = datum;
	}

	public double getDatum()
	{
		return _datum;
	}

	public void setShift(double shift)
	{
		_shift = shift;
	}

	public double getShift()
	{
		return _shift;
	}

	public void setOffset(double offset)
	{
		_offset = offset;
	}

	public double getOffset()
	{
		return _offset;
	}

	public DSSIdentifier getDssIdentifer()
	{
		return _dssIdentifier;
	}

	@Override
	public Object getFieldObject(Field field)
	{
		try
		{
			return field.get(this);
		}
		catch (IllegalAccessException e)
		{
			return null;
		}
	}
}

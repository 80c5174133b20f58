// Stand-in for HEC's hec.data.Parameter (not served): the parameter part of a series description, as
// hec.data.tx.DescriptionTx hands it out; the base parameter and its default units come from the time-series
// model (007 metadata.Parameter, UnitUtil).
package hec.data;

import java.io.Serializable;

import mil.peldaren.usace.hec.metadata.DataSetIllegalArgumentException;
import mil.peldaren.usace.hec.metadata.UnitUtil;
import mil.peldaren.usace.hec.metadata.UnitsConversionException;

public class Parameter implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final mil.peldaren.usace.hec.metadata.Parameter _parameter;

	/** the base parameters of the model's table, in the order of their ids (1, 2, ...) */
	private static final String[] BASE_PARAMETERS = {"Flow", "Stage", "Elev", "Depth", "Precip", "Temp", "Stor"};

	/** @param parameter "Base" or "Base-Sub", e.g. "Elev-Pool" */
	public Parameter(String parameter) throws hec.data.DataSetIllegalArgumentException
	{
		try
		{
			_parameter = new mil.peldaren.usace.hec.metadata.Parameter(parameter);
		}
		catch (DataSetIllegalArgumentException e)
		{
			throw new hec.data.DataSetIllegalArgumentException(e.getMessage());
		}
	}

	/** @return the id of the base parameter */
	public int getParameterId()
	{
		return _parameter.getParameterId();
	}

	/** @return the base parameter whose id is given, null when none has it */
	public static String getParamString(int parameterId)
	{
		for (String base : BASE_PARAMETERS)
		{
			try
			{
				if (new Parameter(base).getParameterId() == parameterId)
				{
					return base;
				}
			}
			catch (hec.data.DataSetIllegalArgumentException e)
			{
				// not a base parameter of the model
			}
		}
		return null;
	}

	/** @return the base parameter, e.g. "Elev" */
	public String getBaseParameter()
	{
		return _parameter.getBaseParameter();
	}

	/** @return the name of the parameter's default units */
	public String getUnitsString()
	{
		return _parameter.getDefaultUnits().toString();
	}

	/**
	 * @param unitSystem 1 English, 2 SI
	 * @return the name of the units measuring this parameter in that system, "undef" if that system has none
	 */
	public String getUnitsStringForSystem(int unitSystem)
	{
		try
		{
			return UnitUtil.getUnitsForSystem(_parameter.getDefaultUnits(), unitSystem).toString();
		}
		catch (UnitsConversionException e)
		{
			return "undef";
		}
	}

	/** @return the parameter's default units */
	public Units getUnits()
	{
		return new Units(getUnitsString(), true);
	}

	@Override
	public String toString()
	{
		return _parameter.toString();
	}
}

// Stand-in for HEC's hec.data.Parameter (not served): the parameter part of a series description, as
// hec.data.tx.DescriptionTx hands it out; the base parameter and its default units come from the time-series
// model (007 metadata.Parameter, UnitUtil). It is that model's Parameter (002 maps one with the other's methods).
package hec.data;

import java.io.Serializable;

import mil.peldaren.usace.hec.metadata.DataSetIllegalArgumentException;
import mil.peldaren.usace.hec.metadata.UnitUtil;
import mil.peldaren.usace.hec.metadata.UnitsConversionException;

public class Parameter extends mil.peldaren.usace.hec.metadata.Parameter implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** the base parameters of the model's table, in the order of their ids (1, 2, ...) */
	private static final String[] BASE_PARAMETERS = {"Flow", "Stage", "Elev", "Depth", "Precip", "Temp", "Stor"};

	/** @param parameter "Base" or "Base-Sub", e.g. "Elev-Pool" */
	public Parameter(String parameter) throws hec.data.DataSetIllegalArgumentException
	{
		super(parse(parameter));
	}

	private static mil.peldaren.usace.hec.metadata.Parameter parse(String parameter)
	{
		try
		{
			return new mil.peldaren.usace.hec.metadata.Parameter(parameter);
		}
		catch (DataSetIllegalArgumentException e)
		{
			throw new hec.data.DataSetIllegalArgumentException(e.getMessage());
		}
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

	/** @return the name of the parameter's default units */
	public String getUnitsString()
	{
		return getDefaultUnits().toString();
	}

	/**
	 * @param unitSystem 1 English, 2 SI
	 * @return the name of the units measuring this parameter in that system, "undef" if that system has none
	 */
	public String getUnitsStringForSystem(int unitSystem)
	{
		try
		{
			return UnitUtil.getUnitsForSystem(getDefaultUnits(), unitSystem).toString();
		}
		catch (UnitsConversionException e)
		{
			return "undef";
		}
	}

	/**
	 * @param unitSystem 1 English, 2 SI
	 * @return the name of the units measuring the parameter of that id in that system
	 * @throws DataSetException when no parameter has the id
	 */
	public static String getUnitsStringForSystem(int parameterId, int unitSystem) throws DataSetException
	{
		String base = getParamString(parameterId);
		if (base == null)
		{
			throw new DataSetException("No parameter has the id " + parameterId);
		}
		return new Parameter(base).getUnitsStringForSystem(unitSystem);
	}

	/** @return whether the name is a parameter of the model ("Base" or "Base-Sub") */
	public static boolean isValid(String parameter)
	{
		try
		{
			new mil.peldaren.usace.hec.metadata.Parameter(parameter);
			return true;
		}
		catch (DataSetIllegalArgumentException | RuntimeException e)
		{
			return false;
		}
	}

	public static boolean isNotValid(String parameter)
	{
		return !isValid(parameter);
	}

	/** @return the base parameters */
	public static String[] getAvailableParameters()
	{
		return BASE_PARAMETERS.clone();
	}

	/** @return the parameter's default units */
	public Units getUnits()
	{
		return new Units(getUnitsString(), true);
	}
}

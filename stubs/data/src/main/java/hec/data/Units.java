// Stand-in for HEC's hec.data.Units (not served): the units of a series, as 009's extractpost names them; which
// units convert into which comes from the time-series model's unit table (007 metadata.UnitUtil).
package hec.data;

import java.io.Serializable;

import mil.peldaren.usace.hec.metadata.UnitUtil;

public class Units implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String _units;

	/**
	 * @param units the units' name, e.g. "cfs"
	 * @param isUnitsString the name is a units name (the only form the callers pass; kept as given)
	 */
	public Units(String units, boolean isUnitsString)
	{
		_units = units;
	}

	/** @return whether values in the one units can be converted to the other (they measure the same quantity) */
	public static boolean canConvertBetweenUnits(String fromUnits, String toUnits)
	{
		return UnitUtil.canConvertBetweenUnits(fromUnits, toUnits);
	}

	/**
	 * Converts the series' values to the units of the unit system (1 English, 2 SI) that measure the same quantity;
	 * a series in units of no known quantity is left as it is.
	 */
	public static void convertUnits(hec.io.TimeSeriesContainer tsc, int unitSystem)
	{
		try
		{
			mil.peldaren.usace.hec.metadata.Units from = new mil.peldaren.usace.hec.metadata.Units(tsc.units);
			mil.peldaren.usace.hec.metadata.Units to = UnitUtil.getUnitsForSystem(from, unitSystem);
			if (tsc.values != null)
			{
				UnitUtil.convert(tsc.values, from, to);
			}
			tsc.units = to.toString();
		}
		catch (mil.peldaren.usace.hec.metadata.UnitsConversionException e)
		{
			// units of no known quantity stay as stored
		}
	}

	/** @return the name of the units known under the alias (e.g. "ft" for "FEET"), null when unknown */
	public static String getUnitsForAlias(String alias)
	{
		return UnitUtil.getUnitsForAlias(alias);
	}

	/**
	 * Converts a value of the parameter from its units in the one unit system (1 English, 2 SI) to its units in the
	 * other.
	 * @throws DataSetException when the parameter or a unit system is unknown
	 */
	public static double convertUnits(double value, int parameterId, int fromUnitSystem, int toUnitSystem)
		throws DataSetException
	{
		try
		{
			Parameter parameter = new Parameter(String.valueOf(Parameter.getParamString(parameterId)));
			mil.peldaren.usace.hec.metadata.Units units = new mil.peldaren.usace.hec.metadata.Units(parameter.getUnitsString());
			double[] values = {value};
			UnitUtil.convert(values, UnitUtil.getUnitsForSystem(units, fromUnitSystem), UnitUtil.getUnitsForSystem(units, toUnitSystem));
			return values[0];
		}
		catch (mil.peldaren.usace.hec.metadata.UnitsConversionException e)
		{
			throw new DataSetException(e.getMessage());
		}
	}

	/** @return whether the number is a unit system (1 English, 2 SI) */
	public static boolean isValidUnitsSystem(int unitSystem)
	{
		return UnitUtil.isValidUnitsSystem(unitSystem);
	}

	/**
	 * @return the factor a value in the one units is multiplied by to be in the other
	 * @throws DataSetException when the units do not convert into each other
	 */
	public static double getScalarFactor(String fromUnits, String toUnits) throws DataSetException
	{
		double[] values = {0.0, 1.0};
		convert(values, fromUnits, toUnits);
		return values[1] - values[0];
	}

	/**
	 * @return a copy of the value converted from the one units to the other
	 * @throws DataSetException when the units do not convert into each other
	 */
	public static ParamDouble convertUnits(ParamDouble value, String fromUnits, String toUnits) throws DataSetException
	{
		double[] values = {value.getValue()};
		convert(values, fromUnits, toUnits);
		ParamDouble converted = new ParamDouble(values[0], value.getParameterId(), value.getUnitSystem(), value.getPrecision());
		return converted;
	}

	private static void convert(double[] values, String fromUnits, String toUnits) throws DataSetException
	{
		try
		{
			UnitUtil.convert(values, new mil.peldaren.usace.hec.metadata.Units(fromUnits),
				new mil.peldaren.usace.hec.metadata.Units(toUnits));
		}
		catch (mil.peldaren.usace.hec.metadata.UnitsConversionException e)
		{
			throw new DataSetException(e.getMessage());
		}
	}

	@Override
	public String toString()
	{
		return _units;
	}

	/**
	 * @return the unit system (1 English, 2 SI) of the units
	 * @throws IllegalArgumentException when the units are of neither system
	 */
	public static int getUnitSystemForUnits(String units)
	{
		int system = UnitUtil.getUnitSystemForUnits(units);
		if (system == UnitUtil.UNDEFINED_SYSTEM)
		{
			throw new IllegalArgumentException("units of no unit system: " + units);
		}
		return system;
	}
}

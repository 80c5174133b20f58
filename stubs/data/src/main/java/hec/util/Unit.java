// Stand-in for HEC's hec.util.Unit (not served): the units of a unit system by name; the system of each unit comes from
// the time-series model's unit table (007 metadata.UnitUtil).
package hec.util;

import java.util.ArrayList;
import java.util.List;

import mil.peldaren.usace.hec.metadata.UnitUtil;

public class Unit
{
	private static final String[] UNITS = {"cfs", "kcfs", "cms", "ft", "m", "in", "mm", "F", "C", "ac-ft", "m3"};

	/** @param system "English" or "SI" @return the names of its units, null for another system */
	public static String[] getUnitsForSystem(String system)
	{
		int unitSystem = "English".equalsIgnoreCase(system) ? UnitUtil.ENGLISH_SYSTEM
			: "SI".equalsIgnoreCase(system) ? UnitUtil.SI_SYSTEM : UnitUtil.UNDEFINED_SYSTEM;
		if (unitSystem == UnitUtil.UNDEFINED_SYSTEM)
		{
			return null;
		}
		List<String> units = new ArrayList<>();
		for (String name : UNITS)
		{
			if (UnitUtil.getUnitSystemForUnits(name) == unitSystem)
			{
				units.add(name);
			}
		}
		return units.toArray(new String[0]);
	}
}

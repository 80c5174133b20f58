package mil.peldaren.usace.hec.metadata;

import mil.peldaren.usace.hec.metadata.constants.NumericalConstants;

/**
 * The units the suite's time series use, their unit systems and the conversions between them.
 */
public final class UnitUtil {
    public static final int UNDEFINED_SYSTEM = 0;
    public static final int ENGLISH_SYSTEM = 1;
    public static final int SI_SYSTEM = 2;

    /**
     * A unit: its system, what it measures, its factor and offset to the SI unit of that quantity, the unit it
     * becomes in the other system, and the other names it is written under.
     */
    private enum Unit {
        CFS("cfs", ENGLISH_SYSTEM, "flow", 0.028316846592, 0, "cms", "CFS", "ft3/s"),
        KCFS("kcfs", ENGLISH_SYSTEM, "flow", 28.316846592, 0, "cms", "KCFS"),
        CMS("cms", SI_SYSTEM, "flow", 1, 0, "cfs", "CMS", "m3/s"),
        FT("ft", ENGLISH_SYSTEM, "length", 0.3048, 0, "m", "feet", "FEET"),
        M("m", SI_SYSTEM, "length", 1, 0, "ft", "meters", "METERS"),
        IN("in", ENGLISH_SYSTEM, "depth", 0.0254, 0, "mm", "inches", "INCHES"),
        MM("mm", SI_SYSTEM, "depth", 0.001, 0, "in", "MM"),
        F("F", ENGLISH_SYSTEM, "temperature", 5.0 / 9.0, -32 * 5.0 / 9.0, "C", "deg F", "DEG F", "degF"),
        C("C", SI_SYSTEM, "temperature", 1, 0, "F", "deg C", "DEG C", "degC"),
        AC_FT("ac-ft", ENGLISH_SYSTEM, "volume", 1233.48183754752, 0, "m3", "acre-ft", "AC-FT"),
        M3("m3", SI_SYSTEM, "volume", 1, 0, "ac-ft", "M3");

        private final String _name;
        private final int _system;
        private final String _quantity;
        private final double _factor;
        private final double _offset;
        private final String _counterpart;
        private final String[] _aliases;

        Unit(String name, int system, String quantity, double factor, double offset, String counterpart,
             String... aliases) {
            _name = name;
            _system = system;
            _quantity = quantity;
            _factor = factor;
            _offset = offset;
            _counterpart = counterpart;
            _aliases = aliases;
        }

        private static Unit find(String units) {
            if (units == null) {
                return null;
            }
            String trimmed = units.trim();
            for (Unit unit : values()) {
                if (unit._name.equals(trimmed)) {
                    return unit;
                }
            }
            for (Unit unit : values()) {
                for (String alias : unit._aliases) {
                    if (alias.equalsIgnoreCase(trimmed)) {
                        return unit;
                    }
                }
            }
            return null;
        }
    }

    private UnitUtil() {
        throw new AssertionError("Utility class");
    }

    /**
     * @param alias a unit's name or one of its aliases
     * @return the unit's name, or null if the units are unknown
     */
    public static String getUnitsForAlias(String alias) {
        Unit unit = Unit.find(alias);
        return unit == null ? null : unit._name;
    }

    /**
     * @return {@link #ENGLISH_SYSTEM}, {@link #SI_SYSTEM}, or {@link #UNDEFINED_SYSTEM} for unknown units
     */
    public static int getUnitSystemForUnits(String units) {
        Unit unit = Unit.find(units);
        return unit == null ? UNDEFINED_SYSTEM : unit._system;
    }

    public static boolean isValidUnitsSystem(int unitSystem) {
        return unitSystem == ENGLISH_SYSTEM || unitSystem == SI_SYSTEM;
    }

    public static boolean canConvertBetweenUnits(String fromUnits, String toUnits) {
        Unit from = Unit.find(fromUnits);
        Unit to = Unit.find(toUnits);
        return from != null && to != null && from._quantity.equals(to._quantity);
    }

    /**
     * @param units      units of a data set
     * @param unitSystem the wanted unit system
     * @return the units measuring the same quantity in that system
     * @throws UnitsConversionException if the units are unknown or the system is not valid
     */
    public static Units getUnitsForSystem(Units units, int unitSystem) throws UnitsConversionException {
        Unit unit = Unit.find(String.valueOf(units));
        if (unit == null || !isValidUnitsSystem(unitSystem)) {
            throw new UnitsConversionException("No units for unit system " + unitSystem + " measuring what "
                                               + units + " measures");
        }
        return unit._system == unitSystem ? units : new Units(unit._counterpart);
    }

    /**
     * Converts values in place; values that are not valid (missing) are left as they are.
     *
     * @throws UnitsConversionException if either units are unknown or they measure different quantities
     */
    public static void convert(double[] values, Units fromUnits, Units toUnits) throws UnitsConversionException {
        Unit from = Unit.find(String.valueOf(fromUnits));
        Unit to = Unit.find(String.valueOf(toUnits));
        if (from == null || to == null || !from._quantity.equals(to._quantity)) {
            throw new UnitsConversionException("Cannot convert " + fromUnits + " to " + toUnits);
        }
        for (int i = 0; i < values.length; i++) {
            if (NumericalConstants.isValidValue(values[i])) {
                double si = values[i] * from._factor + from._offset;
                values[i] = (si - to._offset) / to._factor;
            }
        }
    }
}

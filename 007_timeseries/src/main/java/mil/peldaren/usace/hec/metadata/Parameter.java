package mil.peldaren.usace.hec.metadata;

import java.io.Serializable;
import java.util.Locale;

import mil.peldaren.usace.hec.metadata.resourceservices.ParameterLookup;

/**
 * The parameter part of a time-series identifier, {@code Base} or {@code Base-Sub} (e.g. {@code Elev-Pool}).
 * The base parameter must be one the suite knows; it gives the parameter id and the default units.
 */
public class Parameter implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Known base parameters and their default units; a base parameter's id is its index here plus one. */
    private static final String[][] BASE_PARAMETERS = {
        {"Flow", "cfs"}, {"Stage", "ft"}, {"Elev", "ft"}, {"Depth", "ft"}, {"Precip", "in"}, {"Temp", "F"},
        {"Stor", "ac-ft"},
    };

    private final String _parameter;
    private final int _baseIndex;

    /**
     * @param parameter {@code Base} or {@code Base-Sub}
     * @throws DataSetIllegalArgumentException if a part is empty or the base parameter is unknown
     */
    public Parameter(String parameter) throws DataSetIllegalArgumentException {
        String base = ParameterLookup.parseBaseParameter(parameter);
        if (base == null || base.isEmpty() || parameter.endsWith("-")) {
            throw new DataSetIllegalArgumentException("Malformed parameter: " + parameter);
        }
        int found = -1;
        for (int i = 0; i < BASE_PARAMETERS.length; i++) {
            if (BASE_PARAMETERS[i][0].equalsIgnoreCase(base)) {
                found = i;
            }
        }
        if (found < 0) {
            throw new DataSetIllegalArgumentException("Unknown base parameter: " + base);
        }
        _baseIndex = found;
        _parameter = BASE_PARAMETERS[found][0] + parameter.substring(base.length());
    }

    /**
     * A copy of a parameter (hec.data.Parameter, which 002 uses as this class, is made so).
     */
    protected Parameter(Parameter parameter) {
        _parameter = parameter._parameter;
        _baseIndex = parameter._baseIndex;
    }

    public String getBaseParameter() {
        return BASE_PARAMETERS[_baseIndex][0];
    }

    public int getParameterId() {
        return _baseIndex + 1;
    }

    public Units getDefaultUnits() {
        return new Units(BASE_PARAMETERS[_baseIndex][1]);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Parameter && _parameter.equalsIgnoreCase(((Parameter) o)._parameter);
    }

    @Override
    public int hashCode() {
        return _parameter.toUpperCase(Locale.ROOT).hashCode();
    }

    @Override
    public String toString() {
        return _parameter;
    }
}

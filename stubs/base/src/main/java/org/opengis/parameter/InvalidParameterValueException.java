// Stand-in for GeoAPI's org.opengis.parameter.InvalidParameterValueException (GeoAPI / GeoTools / jai-ext are not served): a value of the wrong kind.
package org.opengis.parameter;

public class InvalidParameterValueException extends IllegalArgumentException {
    private final String _parameterName;

    public InvalidParameterValueException(String message, String parameterName, Object value) {
        super(message);
        _parameterName = parameterName;
    }

    public String getParameterName() {
        return _parameterName;
    }
}

// Stand-in for GeoAPI's org.opengis.parameter.InvalidParameterValueException (GeoAPI / GeoTools / jai-ext are not served): a value of the wrong kind.
package org.opengis.parameter;

public class InvalidParameterValueException extends IllegalArgumentException {
    public InvalidParameterValueException(String message, String parameterName, Object value) {
        super(message);
    }
}

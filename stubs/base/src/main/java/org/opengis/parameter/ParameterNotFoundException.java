// Stand-in for GeoAPI's org.opengis.parameter.ParameterNotFoundException (GeoAPI / GeoTools / jai-ext are not served): no parameter of that name.
package org.opengis.parameter;

public class ParameterNotFoundException extends IllegalArgumentException {
    public ParameterNotFoundException(String message, String parameterName) {
        super(message);
    }
}

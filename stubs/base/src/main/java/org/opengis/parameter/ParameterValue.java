// Stand-in for GeoAPI's org.opengis.parameter.ParameterValue (GeoAPI / GeoTools / jai-ext are not served): one parameter's value.
package org.opengis.parameter;

public interface ParameterValue<T> extends GeneralParameterValue {
    T getValue();

    void setValue(Object value) throws InvalidParameterValueException;

    boolean booleanValue() throws IllegalStateException;
}

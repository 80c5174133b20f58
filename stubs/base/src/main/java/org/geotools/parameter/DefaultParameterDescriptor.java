// Stand-in for GeoTools' org.geotools.parameter.DefaultParameterDescriptor (GeoTools is not served): a parameter's name, value
// class and default value.
package org.geotools.parameter;

import org.opengis.parameter.ParameterDescriptor;
import org.opengis.referencing.ReferenceIdentifier;

public class DefaultParameterDescriptor<T> implements ParameterDescriptor<T> {
    private final String _name;
    private final Class<T> _valueClass;
    private final T _defaultValue;

    /**
     * Nothing is checked here, whereas GeoTools rejects a null value class.
     */
    public DefaultParameterDescriptor(String name, Class<T> valueClass, T defaultValue) {
        _name = name;
        _valueClass = valueClass;
        _defaultValue = defaultValue;
    }

    @Override
    public ReferenceIdentifier getName() {
        return new ReferenceIdentifier() {
            @Override
            public String getCode() {
                return _name;
            }

            @Override
            public String toString() {
                return _name;
            }
        };
    }

    @Override
    public Class<T> getValueClass() {
        return _valueClass;
    }

    public T getDefaultValue() {
        return _defaultValue;
    }
}

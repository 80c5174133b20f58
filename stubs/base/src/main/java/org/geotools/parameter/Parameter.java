// Stand-in for GeoTools' org.geotools.parameter.Parameter (GeoTools is not served): one parameter's value, of its
// descriptor's class.
package org.geotools.parameter;

import org.opengis.parameter.InvalidParameterValueException;
import org.opengis.parameter.ParameterDescriptor;
import org.opengis.parameter.ParameterValue;

public class Parameter<T> implements ParameterValue<T> {
    private final ParameterDescriptor<T> _descriptor;
    private T _value;

    /**
     * Only a DefaultParameterDescriptor supplies a default in this stub; GeoTools takes the
     * default value of any descriptor.
     */
    public Parameter(ParameterDescriptor<T> descriptor) {
        _descriptor = descriptor;
        _value = descriptor instanceof DefaultParameterDescriptor
                ? ((DefaultParameterDescriptor<T>) descriptor).getDefaultValue() : null;
    }

    /**
     * This stub stores the value unchecked, while GeoTools validates it against the descriptor.
     */
    public Parameter(ParameterDescriptor<T> descriptor, T value) {
        _descriptor = descriptor;
        _value = value;
    }

    @Override
    public ParameterDescriptor<T> getDescriptor() {
        return _descriptor;
    }

    @Override
    public T getValue() {
        return _value;
    }

    @Override
    public void setValue(Object value) throws InvalidParameterValueException {
        Class<T> valueClass = _descriptor.getValueClass();
        if (value != null && valueClass != null && !valueClass.isInstance(value)) {
            throw new InvalidParameterValueException("Parameter " + _descriptor.getName().getCode() + " takes a "
                    + valueClass.getSimpleName(), _descriptor.getName().getCode(), value);
        }
        _value = valueClass == null ? (T) value : valueClass.cast(value);
    }

    @Override
    public boolean booleanValue() throws IllegalStateException {
        if (!(_value instanceof Boolean)) {
            throw new IllegalStateException("Parameter " + _descriptor.getName().getCode() + " is no boolean");
        }
        return (Boolean) _value;
    }
}

// Stand-in for GeoTools' org.geotools.parameter.ParameterGroup (GeoTools is not served): parameter values by name.
package org.geotools.parameter;

import java.util.LinkedHashMap;
import java.util.Map;

import org.opengis.parameter.ParameterDescriptor;
import org.opengis.parameter.ParameterNotFoundException;
import org.opengis.parameter.ParameterValue;
import org.opengis.parameter.ParameterValueGroup;

public class ParameterGroup implements ParameterValueGroup {
    private final DefaultParameterDescriptor<Object> _descriptor;
    private Map<String, Parameter<?>> _values = new LinkedHashMap<>();

    public ParameterGroup(String name, ParameterDescriptor<?>... parameters) {
        _descriptor = new DefaultParameterDescriptor<>(name, Object.class, null);
        for (ParameterDescriptor<?> parameter : parameters) {
            _values.put(parameter.getName().getCode(), new Parameter<>(parameter));
        }
    }

    /**
     * This stub answers with a plain parameter descriptor carrying only the group's name; GeoTools
     * returns a ParameterDescriptorGroup that lists the member parameters.
     */
    @Override
    public DefaultParameterDescriptor<Object> getDescriptor() {
        return _descriptor;
    }

    @Override
    public ParameterValue<?> parameter(String name) throws ParameterNotFoundException {
        for (Map.Entry<String, Parameter<?>> entry : _values.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(name)) {
                return entry.getValue();
            }
        }
        throw new ParameterNotFoundException("No parameter " + name + " in " + _descriptor.getName(), name);
    }

    @Override
    public ParameterGroup clone() {
        try {
            ParameterGroup copy = (ParameterGroup) super.clone();
            copy._values = new LinkedHashMap<>();
            for (Map.Entry<String, Parameter<?>> entry : _values.entrySet()) {
                copy._values.put(entry.getKey(), copyOf(entry.getValue()));
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    private static <T> Parameter<T> copyOf(Parameter<T> parameter) {
        return new Parameter<>(parameter.getDescriptor(), parameter.getValue());
    }
}

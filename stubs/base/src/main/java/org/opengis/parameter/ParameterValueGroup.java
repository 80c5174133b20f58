// Stand-in for GeoAPI's org.opengis.parameter.ParameterValueGroup (GeoAPI / GeoTools / jai-ext are not served): parameter values by name.
package org.opengis.parameter;

/**
 * GeoAPI's group also has values, groups and addGroup.
 */
public interface ParameterValueGroup extends GeneralParameterValue, Cloneable {
    ParameterValue<?> parameter(String name) throws ParameterNotFoundException;

    ParameterValueGroup clone();
}

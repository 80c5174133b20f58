// Stand-in for GeoAPI's org.opengis.parameter.ParameterDescriptor (GeoAPI / GeoTools / jai-ext are not served): a parameter's name and value class.
package org.opengis.parameter;

public interface ParameterDescriptor<T> extends GeneralParameterDescriptor {
    Class<T> getValueClass();
}

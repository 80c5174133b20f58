// Stand-in for GeoAPI's org.opengis.parameter.GeneralParameterValue (GeoAPI / GeoTools / jai-ext are not served): a parameter value and its descriptor.
package org.opengis.parameter;

public interface GeneralParameterValue {
    GeneralParameterDescriptor getDescriptor();
}

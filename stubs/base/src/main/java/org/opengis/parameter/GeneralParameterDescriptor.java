// Stand-in for GeoAPI's org.opengis.parameter.GeneralParameterDescriptor (GeoAPI / GeoTools / jai-ext are not served): a parameter's name.
package org.opengis.parameter;

import org.opengis.referencing.ReferenceIdentifier;

public interface GeneralParameterDescriptor {
    ReferenceIdentifier getName();
}

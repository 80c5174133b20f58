// Stand-in for GeoAPI's org.opengis.coverage.processing.Operation (GeoAPI / GeoTools / jai-ext are not served): a coverage operation and its parameters.
package org.opengis.coverage.processing;

import org.opengis.parameter.ParameterValueGroup;

/**
 * GeoAPI's Operation also has getName, getDescription and more.
 */
public interface Operation {
    ParameterValueGroup getParameters();
}

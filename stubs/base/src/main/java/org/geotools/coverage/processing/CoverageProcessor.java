// Stand-in for GeoTools' org.geotools.coverage.processing.CoverageProcessor (GeoTools is not served): the coverage operations by
// name (here: SelectSampleDimension).
package org.geotools.coverage.processing;

import org.geotools.coverage.processing.operation.SelectSampleDimension;
import org.geotools.factory.Hints;
import org.opengis.coverage.processing.Operation;
import org.opengis.coverage.processing.OperationNotFoundException;

public class CoverageProcessor {
    private static final CoverageProcessor INSTANCE = new CoverageProcessor();

    public static CoverageProcessor getInstance(Hints hints) {
        return INSTANCE;
    }

    /**
     * Only SelectSampleDimension is known here, so any other name throws; GeoTools' processor
     * offers many operations.
     */
    public Operation getOperation(String name) throws OperationNotFoundException {
        if ("SelectSampleDimension".equalsIgnoreCase(name)) {
            return new SelectSampleDimension();
        }
        throw new OperationNotFoundException("No coverage operation " + name);
    }
}

// Stand-in for GeoTools' org.geotools.gce.arcgrid.ArcGridFormat (GeoTools is not served): the ESRI ASCII grid format and its
// write parameters (GRASS, FORCE_CELLSIZE).
package org.geotools.gce.arcgrid;

import org.geotools.coverage.grid.io.AbstractGridFormat;
import org.geotools.parameter.DefaultParameterDescriptor;

public class ArcGridFormat extends AbstractGridFormat {
    public static final DefaultParameterDescriptor<Boolean> GRASS =
            new DefaultParameterDescriptor<>("GRASS", Boolean.class, Boolean.FALSE);
    public static final DefaultParameterDescriptor<Boolean> FORCE_CELLSIZE =
            new DefaultParameterDescriptor<>("FORCE_CELLSIZE", Boolean.class, Boolean.FALSE);
}

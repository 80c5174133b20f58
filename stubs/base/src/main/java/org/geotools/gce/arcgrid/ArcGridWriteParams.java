// Stand-in for GeoTools' org.geotools.gce.arcgrid.ArcGridWriteParams (GeoTools is not served): the default ArcGrid write
// parameters (no source bands chosen).
package org.geotools.gce.arcgrid;

import java.util.Locale;

import javax.imageio.ImageWriteParam;

import org.geotools.coverage.grid.io.imageio.GeoToolsWriteParams;

public class ArcGridWriteParams extends GeoToolsWriteParams {
    public ArcGridWriteParams() {
        super(new ImageWriteParam(Locale.getDefault()));
    }
}

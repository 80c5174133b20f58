/*
 * Write parameters for the FLT grid writer with every optional ImageIO capability switched off: no
 * compression, progressive output, tiling or controller.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.flt;

import java.util.Locale;

import javax.imageio.ImageWriteParam;

import org.geotools.coverage.grid.io.imageio.GeoToolsWriteParams;

/**
 * Optional Arc FLT GridCoverage writing parameters.
 */
public class ArcFltWriteParams extends GeoToolsWriteParams {
    /**
     * Creates a default GeoToolsWriteParams object.
     */
    public ArcFltWriteParams() {
        // Wraps a default-locale ImageWriteParam, and the assignments below then overwrite its
        // capability flags.
        super(new ImageWriteParam(Locale.getDefault()));

        compressionTypes = null;
        compressionType = null;
        canWriteCompressed = false;
        canWriteProgressive = false;
        canWriteTiles = false;
        canOffsetTiles = false;
        controller = null;
    }
}

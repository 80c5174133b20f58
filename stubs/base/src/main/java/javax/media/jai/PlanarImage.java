// Stand-in for JAI's javax.media.jai.PlanarImage (GeoAPI / GeoTools / jai-ext are not served): a rendered image; here a BufferedImage over the
// coverage's raster.
package javax.media.jai;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

/**
 * Unlike JAI's abstract PlanarImage, this one is a BufferedImage.
 */
public class PlanarImage extends BufferedImage {
    public PlanarImage(ColorModel colorModel, WritableRaster raster) {
        super(colorModel, raster, false, null);
    }

    /** Lets go of the image's resources (here: nothing is held outside the heap). */
    public void dispose() {
    }
}

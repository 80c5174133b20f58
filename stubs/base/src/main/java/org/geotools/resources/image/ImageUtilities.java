// Stand-in for GeoTools' org.geotools.resources.image.ImageUtilities (GeoTools is not served): lets go of an image.
package org.geotools.resources.image;

import javax.media.jai.PlanarImage;

public final class ImageUtilities {
    private ImageUtilities() {
    }

    public static void disposePlanarImageChain(PlanarImage image) {
        if (image != null) {
            image.dispose();
        }
    }
}

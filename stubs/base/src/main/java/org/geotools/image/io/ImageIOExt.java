// Stand-in for GeoTools' org.geotools.image.io.ImageIOExt (GeoTools is not served): ImageIO output streams on a file or
// stream.
package org.geotools.image.io;

import java.awt.image.RenderedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageOutputStream;

public final class ImageIOExt {
    private ImageIOExt() {
    }

    public static ImageOutputStream createImageOutputStream(RenderedImage image, Object destination)
            throws IOException {
        ImageOutputStream stream = ImageIO.createImageOutputStream(destination);
        if (stream == null) {
            throw new IOException("Cannot write to " + destination);
        }
        return stream;
    }
}

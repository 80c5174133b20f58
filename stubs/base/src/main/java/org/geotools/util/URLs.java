// Stand-in for GeoTools' org.geotools.util.URLs (GeoTools is not served): file URLs to files.
package org.geotools.util;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;

public final class URLs {
    private URLs() {
    }

    public static File urlToFile(URL url) {
        if (!"file".equalsIgnoreCase(url.getProtocol())) {
            return null;
        }
        try {
            return new File(url.toURI());
        } catch (URISyntaxException | IllegalArgumentException e) {
            // This fallback path stays percent-encoded in this stub, unlike GeoTools, which
            // decodes it.
            return new File(url.getPath());
        }
    }
}

// Stand-in for GeoTools' org.geotools.data.FileDataStoreFinder (GeoAPI / GeoTools are not served): the data store of a file (a shapefile here;
// null for other files).
package org.geotools.data;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.geotools.data.shapefile.ShapefileDataStore;

public final class FileDataStoreFinder {
    private FileDataStoreFinder() {
    }

    public static DataStore getDataStore(File file) throws IOException {
        return getDataStore(file.toURI().toURL());
    }

    public static DataStore getDataStore(URL url) throws IOException {
        return url.getPath().toLowerCase().endsWith(".shp") ? new ShapefileDataStore(url) : null;
    }
}

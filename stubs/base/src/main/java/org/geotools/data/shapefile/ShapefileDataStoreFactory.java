// Stand-in for GeoTools' org.geotools.data.shapefile.ShapefileDataStoreFactory (GeoTools is not served): the shapefile store at the
// "url" parameter (its files are made by createSchema when new).
package org.geotools.data.shapefile;

import java.io.IOException;
import java.io.Serializable;
import java.net.URL;
import java.util.Map;

import org.geotools.data.DataStore;

public class ShapefileDataStoreFactory {
    public DataStore createNewDataStore(Map<String, Serializable> params) throws IOException {
        Object url = params.get("url");
        if (!(url instanceof URL)) {
            throw new IOException("No url parameter naming the .shp");
        }
        return new ShapefileDataStore((URL) url);
    }
}

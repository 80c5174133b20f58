// Stand-in for GeoTools' org.geotools.data.collection.ListFeatureCollection (GeoTools is not served): features held in a list.
package org.geotools.data.collection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.opengis.feature.simple.SimpleFeature;

public class ListFeatureCollection implements SimpleFeatureCollection {
    private final List<SimpleFeature> _features;

    /**
     * Copies the list, unlike GeoTools, whose collection also takes a schema and stays backed by
     * the list it is given.
     */
    public ListFeatureCollection(List<SimpleFeature> features) {
        _features = new ArrayList<>(features);
    }

    @Override
    public SimpleFeatureIterator features() {
        Iterator<SimpleFeature> iterator = _features.iterator();
        return new SimpleFeatureIterator() {
            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public SimpleFeature next() {
                return iterator.next();
            }

            @Override
            public void close() {
            }
        };
    }
}

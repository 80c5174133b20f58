// Stand-in for GeoTools' org.geotools.data.DefaultTransaction (GeoAPI / GeoTools are not served): a named transaction (see Transaction).
package org.geotools.data;

public class DefaultTransaction implements Transaction {
    private final String _handle;

    public DefaultTransaction(String handle) {
        _handle = handle;
    }

    @Override
    public void commit() {
    }

    @Override
    public void close() {
    }

    @Override
    public String toString() {
        return _handle;
    }
}

// Stand-in for GeoTools' org.geotools.factory.GeoTools (GeoTools is not served): the default hints.
package org.geotools.factory;

public final class GeoTools {
    private GeoTools() {
    }

    public static Hints getDefaultHints() {
        return new Hints();
    }
}

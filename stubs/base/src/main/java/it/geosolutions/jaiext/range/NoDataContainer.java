// Stand-in for jai-ext's it.geosolutions.jaiext.range.NoDataContainer (GeoAPI / GeoTools / jai-ext are not served): the no-data value of a raster, kept in a coverage's
// "GC_NODATA" property.
package it.geosolutions.jaiext.range;

public class NoDataContainer {
    private final double _value;

    public NoDataContainer(double value) {
        _value = value;
    }

    public double getAsSingleValue() {
        return _value;
    }
}

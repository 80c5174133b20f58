// Stand-in for GeoAPI's org.opengis.referencing.operation.TransformException (GeoAPI / GeoTools / jai-ext are not served): a coordinate transform failed.
package org.opengis.referencing.operation;

public class TransformException extends Exception {
    public TransformException(String message) {
        super(message);
    }
}

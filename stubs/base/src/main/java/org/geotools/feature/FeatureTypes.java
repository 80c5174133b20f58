// Stand-in for GeoTools' org.geotools.feature.FeatureTypes (GeoTools is not served): an attribute's field length.
package org.geotools.feature;

import org.geotools.feature.type.AttributeDescriptorImpl;
import org.opengis.feature.type.AttributeDescriptor;

public final class FeatureTypes {
    private FeatureTypes() {
    }

    /** The attribute's field length, -1 if it has none. */
    public static int getFieldLength(AttributeDescriptor descriptor) {
        // Descriptors of any other class give -1 in this stub, unlike GeoTools, which reads a
        // length restriction on the attribute's type.
        return descriptor instanceof AttributeDescriptorImpl ? ((AttributeDescriptorImpl) descriptor).getLength() : -1;
    }
}

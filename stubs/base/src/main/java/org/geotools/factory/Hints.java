// Stand-in for GeoTools' org.geotools.factory.Hints (GeoTools is not served): rendering hints with GeoTools' keys.
package org.geotools.factory;

import java.awt.RenderingHints;

public class Hints extends RenderingHints {
    public static final Key LENIENT_DATUM_SHIFT = new Key(1, Boolean.class);

    public Hints() {
        super(null);
    }

    public Hints(RenderingHints.Key key, Object value) {
        super(key, value);
    }

    /** A hint key taking values of one class. */
    public static class Key extends RenderingHints.Key {
        private final Class<?> _valueClass;

        protected Key(int privateKey, Class<?> valueClass) {
            super(privateKey);
            _valueClass = valueClass;
        }

        @Override
        public boolean isCompatibleValue(Object value) {
            return _valueClass.isInstance(value);
        }
    }
}

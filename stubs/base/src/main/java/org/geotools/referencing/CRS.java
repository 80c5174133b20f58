// Stand-in for GeoTools' org.geotools.referencing.CRS (GeoTools is not served): parses a WKT coordinate reference system
// (checked by the hec.map.crs stand-in's parser) and gives its axes the unit of the root's own UNIT[name, factor]:
// metre, foot, US survey foot, other lengths as metres times the factor; degrees for a GEOGCS.
package org.geotools.referencing;

import java.util.Locale;

import javax.measure.unit.NonSI;
import javax.measure.unit.SI;
import javax.measure.unit.Unit;

import org.opengis.referencing.FactoryException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.cs.CoordinateSystem;
import org.opengis.referencing.cs.CoordinateSystemAxis;

public final class CRS {
    private CRS() {
    }

    public static CoordinateReferenceSystem parseWKT(String wkt) throws FactoryException {
        if (wkt == null) {
            throw new FactoryException("No WKT text");
        }
        String text;
        try {
            text = hec.map.crs.CRS.getDefault().parseWkt(wkt).toWKT();
        } catch (IllegalArgumentException e) {
            throw new FactoryException(e.getMessage());
        }
        String root = text.substring(0, text.indexOf('[') < 0 ? text.indexOf('(') : text.indexOf('[')).trim()
                .toUpperCase(Locale.ROOT);
        double factor = Double.NaN;
        int depth = 0;
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (!quoted && (c == '[' || c == '(')) {
                depth++;
            } else if (!quoted && (c == ']' || c == ')')) {
                depth--;
            } else if (!quoted && depth == 1 && text.regionMatches(true, i, "UNIT", 0, 4)
                    && !Character.isLetter(text.charAt(i - 1))) {
                // UNIT["name", factor ...]: the number after the quoted name
                String rest = text.substring(text.indexOf('"', text.indexOf('"', i) + 1) + 1);
                String number = rest.replaceFirst("(?s)^\\s*,\\s*([-+0-9.eE]+).*$", "$1");
                if (number.length() < rest.length()) {
                    factor = Double.parseDouble(number);
                }
            }
        }
        return new WktCrs(text, unit(root, factor));
    }

    private static Unit<?> unit(String root, double factor) {
        if (root.startsWith("GEOG")) {
            return Double.isNaN(factor) || Math.abs(factor - Math.PI / 180) < 1e-12
                    ? NonSI.DEGREE_ANGLE : SI.RADIAN.times(factor);
        }
        if (Double.isNaN(factor) || Math.abs(factor - 1) < 1e-12) {
            return SI.METRE;
        }
        if (Math.abs(factor - 0.3048) < 1e-12) {
            return NonSI.FOOT;
        }
        if (Math.abs(factor - 1200.0 / 3937) < 1e-12) {
            return NonSI.FOOT_SURVEY_US;
        }
        return SI.METRE.times(factor);
    }

    /** A WKT coordinate reference system whose two axes have one unit. */
    private static final class WktCrs implements CoordinateReferenceSystem, CoordinateSystem, CoordinateSystemAxis {
        private final String _wkt;
        private final Unit<?> _unit;

        WktCrs(String wkt, Unit<?> unit) {
            _wkt = wkt;
            _unit = unit;
        }

        @Override
        public CoordinateSystem getCoordinateSystem() {
            // The CRS is its own coordinate system and both of its axes, so they share one unit,
            // where GeoTools keeps a separate object for each axis.
            return this;
        }

        @Override
        public CoordinateSystemAxis getAxis(int dimension) {
            if (dimension < 0 || dimension > 1) {
                throw new IndexOutOfBoundsException("No axis " + dimension);
            }
            return this;
        }

        @Override
        public Unit<?> getUnit() {
            return _unit;
        }

        @Override
        public String toWKT() {
            // Gives the text as the hec.map.crs parser writes it, not as GeoTools' own WKT
            // formatter lays it out.
            return _wkt;
        }

        @Override
        public String toString() {
            return _wkt;
        }
    }
}

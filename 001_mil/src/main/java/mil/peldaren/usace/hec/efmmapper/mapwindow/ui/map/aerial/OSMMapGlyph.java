/*
 * Wraps the library OSM tile glyph, passing the map panel and OSM map object to its constructor,
 * which can throw CRSException.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.aerial;

import hec.map.MapPanel;
import hec.map.crs.CRSException;
import hec.map.osm.OsmMapGlyph;
import hec.map.osm.OsmMapObject;

public class OSMMapGlyph extends OsmMapGlyph {
    public OSMMapGlyph(MapPanel mapPanel, OsmMapObject mapObject) throws CRSException {
        super(mapPanel, mapObject);
    }
}

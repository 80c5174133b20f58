// Stand-in for HEC's hec.map.geotiff.GeoTiffMapGlyph (not served): the base GeoTIFF glyph; the mapper draws
// GeoTIFFs with its own glyph.
package hec.map.geotiff;

import hec.map.MapGlyph;
import hec.map.MapPanel;

public abstract class GeoTiffMapGlyph extends MapGlyph
{
	protected GeoTiffMapGlyph(MapPanel mapPanel, GeoTiffMapObject map)
	{
		super(mapPanel, map);
	}
}

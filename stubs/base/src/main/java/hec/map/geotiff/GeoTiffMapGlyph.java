// Stand-in for HEC's hec.map.geotiff.GeoTiffMapGlyph (not served): the base GeoTIFF glyph; the mapper draws
// GeoTIFFs with its own glyph and names this class only for its logger.
package hec.map.geotiff;

public abstract class GeoTiffMapGlyph
{
}

// Stand-in for HEC's hec.map.MapGlyphListener (not served): told when a map panel's glyphs change.
package hec.map;

public interface MapGlyphListener
{
	void mapGlyphsChanged();
}

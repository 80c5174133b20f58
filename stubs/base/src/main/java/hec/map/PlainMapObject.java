// Stand-in for the map objects HEC's map library reads from USGS DEM, DLG, DXF, KML, raster image, TIN, MrSID and
// SMRMP files (hec.map, not served): a plain stand-in with no reader here: the layer is kept in the project, nothing
// is drawn (no glyph is registered for it).
package hec.map;

public class PlainMapObject extends MapObject
{
	public PlainMapObject(MapIdentifier id)
	{
		super(id);
	}

	@Override
	public boolean readFile(MapIdentifier id)
	{
		return false;
	}
}

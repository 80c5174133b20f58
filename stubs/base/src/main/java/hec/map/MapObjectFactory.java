// Stand-in for HEC's hec.map.MapObjectFactory (not served): makes the map object for a file from its extension,
// by the class names registered with addMapping (built in: shp, asc, flt, tif, osm;
// the formats with no reader here get a PlainMapObject).
package hec.map;

import hec.appInterface.FileOpener;
import hec.io.SimpleHecFileImpl;

import java.util.HashMap;
import java.util.Map;

public final class MapObjectFactory
{
	private static final Map<String, String> MAPPINGS = new HashMap<>();

	static
	{
		MAPPINGS.put("shp", "hec.map.aishape.AiShapeMap");
		MAPPINGS.put("asc", "hec.map.aidem.AiDemMap");
		MAPPINGS.put("flt", "hec.map.aidem.AiDemFltMap");
		MAPPINGS.put("tif", "hec.map.geotiff.GeoTiffMapObject");
		MAPPINGS.put("osm", "hec.map.osm.OsmMapObject");
		for (String plain : new String[] {"dem", "dlg", "dxf", "kml", "img", "net", "sid", "smrmp"})
			MAPPINGS.put(plain, PlainMapObject.class.getName());
	}

	private MapObjectFactory()
	{
	}

	public static void addMapping(String extension, String mapObjectClassName)
	{
		MAPPINGS.put(extension.toLowerCase(), mapObjectClassName);
	}

	public static MapObject newMapObject(FileOpener opener, String path)
	{
		return newMapObject(opener, new MapIdentifier(path, new SimpleHecFileImpl(path)));
	}

	/** @return the map object for the identifier's file, null for an extension nothing is registered for */
	public static MapObject newMapObject(FileOpener opener, MapIdentifier id)
	{
		String path = id.getPath();
		String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
		String className = MAPPINGS.get(extension);
		if (className == null)
			return null;
		try
		{
			MapObject map = (MapObject) Class.forName(className).getConstructor(MapIdentifier.class).newInstance(id);
			map._fileOpener = opener;
			return map;
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException("Cannot make a " + className + " for " + path, e);
		}
	}
}

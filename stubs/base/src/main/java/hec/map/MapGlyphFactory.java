// Stand-in for HEC's hec.map.MapGlyphFactory (not served): makes the glyph that draws a map object, by the glyph
// class registered for the map object's class (or one of its superclasses); the glyph class has a constructor
// (MapPanel, <map class or a superclass>).
package hec.map;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public final class MapGlyphFactory
{
	private static final Map<String, String> MAPPINGS = new HashMap<>();

	static
	{
		MAPPINGS.put("hec.map.aishape.AiShapeMap", "hec.map.aishape.AiShapeGlyph");
		MAPPINGS.put("hec.map.aidem.AiDemBaseMap", "hec.map.aidem.AiDemGlyph");
		MAPPINGS.put("hec.map.osm.OsmMapObject", "hec.map.osm.OsmMapGlyph");
	}

	private MapGlyphFactory()
	{
	}

	public static void addMapping(String mapObjectClassName, String glyphClassName)
	{
		MAPPINGS.put(mapObjectClassName, glyphClassName);
	}

	public static MapGlyph buildGlyph(MapPanel panel, MapObjectInterface map)
	{
		for (Class<?> c = map.getClass(); c != null; c = c.getSuperclass())
		{
			String glyphClass = MAPPINGS.get(c.getName());
			if (glyphClass == null)
				continue;
			try
			{
				for (Constructor<?> ctor : Class.forName(glyphClass).getConstructors())
				{
					Class<?>[] types = ctor.getParameterTypes();
					if (types.length == 2 && types[0].isInstance(panel) && types[1].isInstance(map))
						return (MapGlyph) ctor.newInstance(panel, map);
				}
			}
			catch (ReflectiveOperationException e)
			{
				throw new IllegalStateException("Cannot make a " + glyphClass + " for " + map.getClass().getName(), e);
			}
		}
		return null;
	}
}

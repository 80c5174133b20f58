// Stand-in for HEC's hec.map.osm.OsmMapObject (not served): the aerial imagery layer; a plain stand-in, as no tile
// server is reached here: it keeps its tile source and has no data.
package hec.map.osm;

import hec.map.MapIdentifier;
import hec.map.MapObject;

import org.openstreetmap.gui.jmapviewer.interfaces.TileSource;

public class OsmMapObject extends MapObject
{
	private TileSource _tileSource;

	public OsmMapObject(MapIdentifier id)
	{
		super(id);
	}

	public TileSource getTileSource()
	{
		return _tileSource;
	}

	public void setTileSource(TileSource tileSource)
	{
		_tileSource = tileSource;
	}

	/** The layer's file (.osm) only marks the layer; there are no tiles to read. */
	@Override
	public boolean readFile(MapIdentifier id)
	{
		return new java.io.File(id.getPath()).exists();
	}
}

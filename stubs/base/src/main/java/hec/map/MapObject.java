// Stand-in for HEC's hec.map.MapObject (not served): the base of the map data readers. It keeps the identifier, the
// file opener, the projection read from the .prj beside the file, and loads the data through readFile.
package hec.map;

import hec.appInterface.FileOpener;
import hec.io.SimpleHecFileImpl;
import hec.lang.Identifier;
import hec.map.crs.CRS;
import hec.map.crs.CoordinateReferenceSystem;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public abstract class MapObject implements MapObjectInterface
{
	protected MapIdentifier _mapId;
	protected FileOpener _fileOpener;
	protected boolean _loaded;
	protected CoordinateReferenceSystem _crs;
	protected WorldRect _extent;

	protected MapObject()
	{
		_mapId = new MapIdentifier();
	}

	protected MapObject(String path)
	{
		this(new MapIdentifier(path, new SimpleHecFileImpl(path)));
	}

	protected MapObject(MapIdentifier id)
	{
		_mapId = id;
	}

	/** Reads the map's data from its file. */
	public abstract boolean readFile(MapIdentifier id);

	@Override
	public MapIdentifier getMapIdentifier()
	{
		return _mapId;
	}

	@Override
	public CoordinateReferenceSystem getCoordinateReferenceSystem()
	{
		if (_crs == null && _mapId != null && _mapId.getPath() != null)
		{
			String path = _mapId.getPath();
			int dot = path.lastIndexOf('.');
			Identifier prj = openFile(new Identifier((dot > 0 ? path.substring(0, dot) : path) + ".prj"));
			if (prj != null)
				readProjection(prj);
		}
		return _crs;
	}

	@Override
	public WorldRect getBounds()
	{
		return _extent;
	}

	public void setExtent(WorldRect extent)
	{
		_extent = extent;
	}

	@Override
	public boolean load()
	{
		if (!_loaded)
			_loaded = readFile(_mapId);
		return _loaded;
	}

	@Override
	public void unload()
	{
		_loaded = false;
	}

	/** @return the identifier with its file set, null when there is no such file */
	public Identifier openFile(Identifier id)
	{
		File file = new File(id.getPath());
		if (!file.isFile())
			return null;
		Identifier opened = _fileOpener != null ? _fileOpener.openFile(id, false) : id;
		if (opened != null && opened.getFile() == null)
			opened.setFile(new SimpleHecFileImpl(file.getPath()));
		return opened;
	}

	/** Reads the WKT of a .prj file as the map's coordinate reference system. */
	public boolean readProjection(Identifier prjId)
	{
		try
		{
			_crs = CRS.getDefault().parseWkt(new String(Files.readAllBytes(new File(prjId.getPath()).toPath())));
			return true;
		}
		catch (IOException | IllegalArgumentException e)
		{
			return false;
		}
	}
}

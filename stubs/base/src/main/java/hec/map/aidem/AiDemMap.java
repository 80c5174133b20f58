// Stand-in for HEC's hec.map.aidem.AiDemMap (not served): reads an ESRI ASCII grid (.asc: ncols, nrows,
// xllcorner/xllcenter, yllcorner/yllcenter, cellsize, NODATA_value, then the rows from the north; AiDemBaseMap
// reads it).
package hec.map.aidem;

import hec.map.MapIdentifier;

import java.io.IOException;

public class AiDemMap extends AiDemBaseMap
{
	public AiDemMap()
	{
	}

	public AiDemMap(String path)
	{
		super(path);
		readFile(_mapId);
	}

	public AiDemMap(MapIdentifier id)
	{
		super(id);
		readFile(id);
	}

	/** Keeps the grid's values; nothing to convert here (the values are read from the text). */
	public void ensureBinaryFile() throws IOException
	{
		if (!load())
			throw new IOException("Cannot read " + _mapId.getPath());
	}
}

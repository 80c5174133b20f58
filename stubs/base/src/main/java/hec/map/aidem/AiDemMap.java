// Stand-in for HEC's hec.map.aidem.AiDemMap (not served): reads an ESRI ASCII grid (.asc: ncols, nrows,
// xllcorner/xllcenter, yllcorner/yllcenter, cellsize, NODATA_value, then the rows from the north).
package hec.map.aidem;

import hec.map.MapIdentifier;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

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

	@Override
	public boolean readFile(MapIdentifier id)
	{
		try (BufferedReader reader = Files.newBufferedReader(Paths.get(id.getPath())))
		{
			Map<String, Double> header = new HashMap<>();
			String line;
			StringTokenizer data = null;
			while ((line = reader.readLine()) != null)
			{
				line = line.trim();
				if (line.isEmpty())
					continue;
				if (Character.isLetter(line.charAt(0)))
				{
					String[] kv = line.split("\\s+");
					header.put(kv[0].toLowerCase(), Double.valueOf(kv[1]));
				}
				else
				{
					data = new StringTokenizer(line);
					break;
				}
			}
			int ncols = header.get("ncols").intValue();
			int nrows = header.get("nrows").intValue();
			double cell = header.get("cellsize");
			double xll = header.containsKey("xllcorner") ? header.get("xllcorner") : header.get("xllcenter") - cell / 2;
			double yll = header.containsKey("yllcorner") ? header.get("yllcorner") : header.get("yllcenter") - cell / 2;
			float[] values = new float[ncols * nrows];
			int i = 0;
			while (data != null && i < values.length)
			{
				while (data.hasMoreTokens() && i < values.length)
					values[i++] = Float.parseFloat(data.nextToken());
				line = reader.readLine();
				data = line == null ? null : new StringTokenizer(line);
			}
			setGrid(ncols, nrows, xll, yll, cell, header.getOrDefault("nodata_value", -9999d), values);
			_loaded = true;
			return true;
		}
		catch (IOException | RuntimeException e)
		{
			return false;
		}
	}
}

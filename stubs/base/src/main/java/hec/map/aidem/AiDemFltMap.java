// Stand-in for HEC's hec.map.aidem.AiDemFltMap (not served): reads an ESRI float grid: the .hdr (ncols, nrows,
// xllcorner, yllcorner, cellsize, NODATA_value, byteorder LSBFIRST/MSBFIRST) and the 4-byte floats of the .flt.
package hec.map.aidem;

import hec.map.MapIdentifier;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class AiDemFltMap extends AiDemBaseMap
{
	public AiDemFltMap()
	{
	}

	public AiDemFltMap(String path)
	{
		super(path);
		readFile(_mapId);
	}

	public AiDemFltMap(MapIdentifier id)
	{
		super(id);
		readFile(id);
	}

	@Override
	public boolean readFile(MapIdentifier id)
	{
		String path = id.getPath();
		String base = path.substring(0, path.lastIndexOf('.'));
		try
		{
			Map<String, String> header = new HashMap<>();
			for (String line : Files.readAllLines(Paths.get(base + ".hdr")))
			{
				String[] kv = line.trim().split("\\s+");
				if (kv.length == 2)
					header.put(kv[0].toLowerCase(), kv[1]);
			}
			int ncols = Integer.parseInt(header.get("ncols"));
			int nrows = Integer.parseInt(header.get("nrows"));
			ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(Paths.get(path)));
			b.order("MSBFIRST".equalsIgnoreCase(header.get("byteorder")) ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
			float[] values = new float[ncols * nrows];
			b.asFloatBuffer().get(values);
			setGrid(ncols, nrows, Double.parseDouble(header.get("xllcorner")), Double.parseDouble(header.get("yllcorner")),
					Double.parseDouble(header.get("cellsize")), Double.parseDouble(header.getOrDefault("nodata_value", "-9999")),
					values);
			_loaded = true;
			return true;
		}
		catch (IOException | RuntimeException e)
		{
			return false;
		}
	}
}

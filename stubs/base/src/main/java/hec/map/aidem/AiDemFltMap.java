// Stand-in for HEC's hec.map.aidem.AiDemFltMap (not served): reads an ESRI float grid: the .hdr (ncols, nrows,
// xllcorner, yllcorner, cellsize, NODATA_value, byteorder LSBFIRST/MSBFIRST, MSBFIRST when not given) and the
// 4-byte floats of the .flt (AiDemBaseMap reads them).
package hec.map.aidem;

import hec.map.MapIdentifier;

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
}

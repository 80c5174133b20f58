// Stand-in for HEC's hec.map.MapToolSet (not served): a group of extra map tools.
package hec.map;

import java.util.ArrayList;
import java.util.List;

public class MapToolSet
{
	private final List<ButtonGifStrings> _tools = new ArrayList<>();

	public void addMapTool(ButtonGifStrings tool)
	{
		_tools.add(tool);
	}

	public List<ButtonGifStrings> getMapTools()
	{
		return _tools;
	}
}

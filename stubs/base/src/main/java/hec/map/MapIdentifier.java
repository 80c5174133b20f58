// Stand-in for HEC's hec.map.MapIdentifier (not served): a map layer's file, name, shown flag and drawing record.
package hec.map;

public class MapIdentifier
{
	private String _path;
	private String _name;
	private boolean _shown;
	private GlyphDataRecord _record;

	public String getPath()
	{
		return _path;
	}

	public String getName()
	{
		return _name;
	}

	public void setMapShown(boolean shown)
	{
		_shown = shown;
	}

	public GlyphDataRecord getGlyphDataRecord()
	{
		return _record;
	}
}

// Stand-in for HEC's hec.map.MapIdentifier (not served): a map layer's file, name, shown flag and drawing record,
// and whether it is a manager or background layer (never, here).
package hec.map;

import hec.io.HecFile;

import java.io.File;

public class MapIdentifier
{
	private String _path;
	public String _name;
	private boolean _shown = true;
	private GlyphDataRecord _record;
	private HecFile _file;

	public MapIdentifier()
	{
	}

	public MapIdentifier(String path, HecFile file)
	{
		_path = path;
		_file = file;
		_name = path == null ? null : new File(path).getName();
	}

	public String getPath()
	{
		return _path;
	}

	public void setPath(String path)
	{
		_path = path;
	}

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public HecFile getFile()
	{
		return _file;
	}

	public void setFile(HecFile file)
	{
		_file = file;
	}

	public boolean getMapShown()
	{
		return _shown;
	}

	public void setMapShown(boolean shown)
	{
		_shown = shown;
	}

	/** @param panel the panel showing the map (unused here) */
	public void setMapShown(boolean shown, MapPanel panel)
	{
		_shown = shown;
	}

	public GlyphDataRecord getGlyphDataRecord()
	{
		return _record;
	}

	public void setGlyphDataRecord(GlyphDataRecord record)
	{
		_record = record;
	}

	public boolean isManager()
	{
		return false;
	}

	public boolean isBackground()
	{
		return false;
	}
}

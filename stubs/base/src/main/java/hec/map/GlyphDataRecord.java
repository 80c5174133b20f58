// Stand-in for HEC's hec.map.GlyphDataRecord (not served): a layer's drawing settings as lines of text, read and
// written back as they came.
package hec.map;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class GlyphDataRecord extends Observable
{
	private final List<String> _lines = new ArrayList<>();

	/** Marks the record changed and tells its observers (the layer selections showing it). */
	@Override
	public void setChanged()
	{
		super.setChanged();
		notifyObservers();
	}

	public boolean read(BufferedReader reader) throws IOException
	{
		_lines.clear();
		for (String line = reader.readLine(); line != null; line = reader.readLine())
			_lines.add(line);
		return true;
	}

	public boolean write(BufferedWriter writer) throws IOException
	{
		for (String line : _lines)
		{
			writer.write(line);
			writer.newLine();
		}
		return true;
	}
}

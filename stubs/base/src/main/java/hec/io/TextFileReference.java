// Stand-in for HEC's hec.io.TextFileReference (not served): a text kept in a file of its own (a workspace's), read
// and written through the file a file manager opened.
package hec.io;

import hec.lang.Identifier;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.stream.Collectors;

public class TextFileReference implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String _filename;
	private String _value;

	public String getFilename()
	{
		return _filename;
	}

	public void setFilename(String filename)
	{
		_filename = filename;
	}

	public String getValue()
	{
		return _value;
	}

	/** Writes the text to the file opened. @return true when written */
	public boolean writeValue(Identifier id) throws IOException
	{
		if (id == null || id.getFile() == null)
		{
			return false;
		}
		try (BufferedWriter writer = id.getFile().getBufferedWriter())
		{
			writer.write(_value);
		}
		return true;
	}

	/** Reads the text from the file opened. @return true when read */
	public boolean readValue(Identifier id) throws IOException
	{
		if (id == null || id.getFile() == null)
		{
			return false;
		}
		try (BufferedReader reader = id.getFile().getBufferedReader())
		{
			_value = reader.lines().collect(Collectors.joining("\n"));
		}
		return true;
	}
}

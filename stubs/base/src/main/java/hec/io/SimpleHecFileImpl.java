// Stand-in for HEC's hec.io.SimpleHecFileImpl (not served): a HecFile on a local path.
package hec.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class SimpleHecFileImpl extends File implements HecFile
{
	public SimpleHecFileImpl(String path)
	{
		super(path);
	}

	@Override
	public BufferedReader getBufferedReader()
	{
		try
		{
			return Files.newBufferedReader(toPath());
		}
		catch (IOException e)
		{
			return null;
		}
	}

	@Override
	public BufferedWriter getBufferedWriter()
	{
		try
		{
			return Files.newBufferedWriter(toPath());
		}
		catch (IOException e)
		{
			return null;
		}
	}

	@Override
	public ByteArrayInputStream getByteArrayInputStream()
	{
		try
		{
			return new ByteArrayInputStream(Files.readAllBytes(toPath()));
		}
		catch (IOException e)
		{
			return null;
		}
	}

	@Override
	public ByteArrayOutputStream getByteArrayOutputStream()
	{
		return new ByteArrayOutputStream();
	}
}

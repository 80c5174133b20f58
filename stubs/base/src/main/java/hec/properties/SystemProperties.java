// Stand-in for HEC's hec.properties.SystemProperties (not served): loads extra system properties at a program's start,
// from the file the system property hec.system.properties names (key=value lines), when it is set.
package hec.properties;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class SystemProperties
{
	private SystemProperties()
	{
	}

	public static void load()
	{
		String file = System.getProperty("hec.system.properties");
		if (file == null)
		{
			return;
		}
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(file))
		{
			props.load(in);
		}
		catch (IOException e)
		{
			System.err.println("SystemProperties: can't read " + file + ": " + e);
			return;
		}
		for (String key : props.stringPropertyNames())
		{
			System.setProperty(key, props.getProperty(key));
		}
	}
}

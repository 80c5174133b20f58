// Stand-in for HEC's hec.server.ServerJavaLoggerLoader (not served): (re)reads the java.util.logging configuration,
// from the file java.util.logging.config.file names, or the JDK's default.
package hec.server;

import java.io.IOException;
import java.util.logging.LogManager;

public final class ServerJavaLoggerLoader
{
	private ServerJavaLoggerLoader()
	{
	}

	public static void loadConfiguration()
	{
		try
		{
			LogManager.getLogManager().readConfiguration();
		}
		catch (IOException e)
		{
			System.err.println("ServerJavaLoggerLoader: " + e);
		}
	}
}

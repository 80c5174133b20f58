// Stand-in for HEC's hec.io.PeriodicLogger (not served): logs the JVM's memory use once a minute.
package hec.io;

import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Logger;

public final class PeriodicLogger
{
	private static final Logger LOGGER = Logger.getLogger(PeriodicLogger.class.getName());

	private PeriodicLogger()
	{
	}

	public static void runAtFixedRate(boolean daemon)
	{
		new Timer("PeriodicLogger", daemon).scheduleAtFixedRate(new TimerTask()
		{
			@Override
			public void run()
			{
				Runtime rt = Runtime.getRuntime();
				LOGGER.info("memory: free " + rt.freeMemory() + " of " + rt.totalMemory());
			}
		}, 0, 60_000);
	}
}

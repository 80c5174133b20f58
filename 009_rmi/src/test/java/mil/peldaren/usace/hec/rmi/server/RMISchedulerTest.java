/*
 * Runs the RMI scheduler server end to end against the shared registry and file manager. The first
 * test schedules a job for tomorrow and a job due now through the registry stub. It waits for the
 * due script to write its serverUrl into a temp file, checks that the entries file under CWMS_HOME
 * holds the future job, then starts a second server that must read that job back. The second test
 * sets the default zone east of UTC and checks that a task fires at its start instant. Cleanup in
 * finally unbinds the name, restores global state and stops timers.
 */
package mil.peldaren.usace.hec.rmi.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.model.JobTask;
import hec.script.ScriptJob;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.Naming;
import java.rmi.server.UnicastRemoteObject;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;

import mil.peldaren.usace.hec.rmi.SharedServer;
import mil.peldaren.usace.hec.rmi.csinterface.RMIScheduler;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RMISchedulerTest
{
	@Test
	void jobsAreSavedInTheEntriesFileReadBackByANewSchedulerAndRunAtTheirTime(@TempDir Path dir) throws Exception
	{
		SharedServer.fileManager();
		String registry = SharedServer.registryUrl();
		String[] args = {"-p", registry.replaceAll(".*:(\\d+)/$", "$1")};
		// Set before start, since the entries file checked below lives under this directory.
		System.setProperty("CWMS_HOME", dir.toString());
		Path ran = dir.resolve("ran.txt");
		long tomorrow = System.currentTimeMillis() + 86400000L;
		RMISchedulerServer first = RMISchedulerServer.start(args);
		RMISchedulerServer second = null;
		try
		{
			RMIScheduler scheduler = (RMIScheduler) Naming.lookup(registry + RMIScheduler.RMISCHEDULER_NAME);
			assertTrue(scheduler.scheduleJob(new ScriptJob("nightly", "print('night')", "alice", new Date(tomorrow), 0)));
			assertTrue(scheduler.scheduleJob(new ScriptJob("now", "open(r'" + ran + "', 'w').write(serverUrl)", "alice",
					new Date(), 0)));
			// Polls at most 300 times at 100 ms, about 30 seconds, stopping as soon as the file
			// appears.
			for (int i = 0; i < 300 && !Files.exists(ran); i++)
			{
				Thread.sleep(100);
			}
			assertEquals(registry + "FileManager", Files.readString(ran), "the due job ran its script");
			assertTrue(Files.readString(dir.resolve("dated/scheduler/RMIScheduler.entries")).contains("nightly"));

			// The second server is started while the first is still exported, so the next lookup
			// is expected to reach one that learned of the nightly job only from the entries file.
			second = RMISchedulerServer.start(args);
			RMIScheduler reread = (RMIScheduler) Naming.lookup(registry + RMIScheduler.RMISCHEDULER_NAME);
			ScriptJob nightly = (ScriptJob) reread.getJob("nightly");
			assertEquals("print('night')", nightly.getScript());
			assertEquals(tomorrow, nightly.getStartDate().getTime());
			assertTrue(reread.deleteJob("nightly"));
		}
		finally
		{
			((RMISchedulerImpl) first.getRMIObj()).deleteJob("nightly");
			stop(first);
			if (second != null)
			{
				stop(second);
			}
			Naming.unbind(registry + RMIScheduler.RMISCHEDULER_NAME);
			System.clearProperty("CWMS_HOME");
		}
	}

	@Test
	void aJobIsPutOnTheTimerAtItsStartOnAServerEastOfUtc(@TempDir Path dir) throws Exception
	{
		SharedServer.fileManager();
		String registry = SharedServer.registryUrl();
		System.setProperty("CWMS_HOME", dir.toString());
		TimeZone zone = TimeZone.getDefault();
		// Three hours ahead of UTC, so a start wrongly shifted by the zone offset would show as a
		// three-hour gap.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+03:00"));
		RMISchedulerServer server = RMISchedulerServer.start(new String[] {"-p", registry.replaceAll(".*:(\\d+)/$", "$1")});
		try
		{
			// Truncates to the whole minute, e.g. 125300 becomes 120000, so the task is already
			// due.
			long start = System.currentTimeMillis() / 60000 * 60000;
			JobTask task = new JobTask(new ScriptJob("due", "", "alice", new Date(start), 0))
			{
				// No script runs; only the timing is under test.
				@Override
				protected boolean runJob()
				{
					return true;
				}
			};
			assertTrue(((RMISchedulerImpl) server.getRMIObj()).scheduleTask(task));
			for (int i = 0; i < 100 && task.getLastRunTime() == 0; i++)
			{
				Thread.sleep(100);
			}
			assertEquals(start, task.scheduledExecutionTime(), "due at its start, not three hours later");
		}
		finally
		{
			TimeZone.setDefault(zone);
			stop(server);
			Naming.unbind(registry + RMIScheduler.RMISCHEDULER_NAME);
			System.clearProperty("CWMS_HOME");
		}
	}

	/** Unexports the scheduler and ends its timer's thread. */
	private static void stop(RMISchedulerServer server) throws Exception
	{
		// Forced, so calls still in progress do not block the unexport.
		UnicastRemoteObject.unexportObject(server.getRMIObj(), true);
		// The timer is private, so it is reached by reflection.
		Field timer = RMISchedulerImpl.class.getDeclaredField("_timer");
		timer.setAccessible(true);
		((Timer) timer.get(server.getRMIObj())).cancel();
	}
}

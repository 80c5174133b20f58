package stubs.server;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.rmi.Naming;
import java.util.List;

import mil.peldaren.usace.hec.rmi.heclib.dss.HecDSSUtilitiesRemote;
import mil.peldaren.usace.hec.rmi.heclib.dss.HecDssTextRemote;
import mil.peldaren.usace.hec.rmi.server.DSSFileManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LocalClientServerServiceTest
{
	@Test
	void remoteUtilitiesFoundThroughTheServiceListAndDeleteRecords(@TempDir Path dir) throws Exception
	{
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		String[] args = {"-p", String.valueOf(freePort()), "-b", String.valueOf(freePort())};
		Thread start = new Thread(() -> DSSFileManager.main(args), "DssFileManager start");
		start.setDaemon(true);
		start.start();
		String url = "//127.0.0.1:" + args[1] + "/DssFileManager";
		System.setProperty("hec.dssmanager.url", url);
		try
		{
			for (int i = 0; i < 100 && !bound(url); i++)
			{
				Thread.sleep(100);
			}
			HecDSSUtilitiesRemote utilities = HecDSSUtilitiesRemote.createHecDSSUtilitiesRemote();
			assertNotNull(utilities, "the DSS server at hec.dssmanager.url");
			String file = dir.resolve("notes.dss").toString();
			utilities.setDSSFileName(file);
			for (String pathname : new String[] {"/BASIN/DAM/NOTE///2023/", "/BASIN/DAM/NOTE///2024/"})
			{
				assertEquals(0, ((HecDssTextRemote) utilities.createTextObject(pathname)).write("inspected " + pathname));
			}
			assertArrayEquals(new String[] {"/BASIN/DAM/NOTE///2023/", "/BASIN/DAM/NOTE///2024/"},
				utilities.getPathnameList(false));

			assertEquals(1, utilities.delete(List.of("/BASIN/DAM/NOTE///2023/")));
			assertArrayEquals(new String[] {"/BASIN/DAM/NOTE///2024/"}, utilities.getPathnameList(false));
			assertEquals(1, utilities.numberRecords());
		}
		finally
		{
			System.clearProperty("hec.dssmanager.url");
			Naming.unbind(url);
		}
	}

	private static boolean bound(String url)
	{
		try
		{
			Naming.lookup(url);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	private static int freePort() throws IOException
	{
		try (ServerSocket socket = new ServerSocket(0))
		{
			return socket.getLocalPort();
		}
	}
}

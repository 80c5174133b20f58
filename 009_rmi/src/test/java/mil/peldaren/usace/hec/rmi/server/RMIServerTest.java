package mil.peldaren.usace.hec.rmi.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

import mil.peldaren.usace.hec.rmi.SharedServer;
import mil.peldaren.usace.hec.rmi.csinterface.RmiFileManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RMIServerTest
{
	@Test
	void mainServesTheFileManagerOnTheRegistryAndBindPortsItIsGiven(@TempDir Path dir) throws Exception
	{
		RmiFileManager fm = SharedServer.fileManager();
		assertEquals(SharedServer.registryUrl(), RMIServer.getURL());
		try (Socket server = new Socket("127.0.0.1", SharedServer.bindPort()))
		{
			assertTrue(server.isConnected());
		}
		File file = Files.writeString(dir.resolve("here.txt"), "x").toFile();
		assertTrue(fm.fileExists(file.getPath()));
	}
}

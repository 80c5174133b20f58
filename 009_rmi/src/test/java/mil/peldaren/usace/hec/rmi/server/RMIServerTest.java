/*
 * Checks RMIServer in two ways. The shared in-process server must report the registry URL, accept
 * connections on its bind port and export remote files on that port. A separately launched server
 * process given a one-port range in an RmiPorts file must listen on that port; that test gives up
 * after 20 seconds and destroys the process in any case.
 */
package mil.peldaren.usace.hec.rmi.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.lang.Identifier;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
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
		// A plain socket connection succeeds only when something listens on the bind port.
		try (Socket server = new Socket("127.0.0.1", SharedServer.bindPort()))
		{
			assertTrue(server.isConnected());
		}
		File file = Files.writeString(dir.resolve("here.txt"), "x").toFile();
		assertTrue(fm.fileExists(file.getPath()));
		fm.openFile("alice", new Identifier(file.getPath()));
		for (Object wrapper : fm.getFileWrappersTable().values())
		{
			String remoteFile = ((RemoteWrapper) wrapper).getRemote().toString();
			// Each stub's text names its host and port, so finding the bind port followed by ']'
			// shows that every wrapped file is exported on that port.
			assertTrue(remoteFile.contains("127.0.0.1:" + SharedServer.bindPort() + "]"), remoteFile);
		}
	}

	@Test
	void serverGivenARmiPortsRangeListensInIt(@TempDir Path dir) throws Exception
	{
		int rangePort = freePort();
		// A range from a port to itself leaves the server only that port, so a connection there
		// shows the range was applied.
		Path ports = Files.writeString(dir.resolve("RmiPorts.properties"), "Server.Any=" + rangePort + "-" + rangePort);
		// The child runs with the test's own Java and class path, and -p gives its registry
		// another free port.
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "-Djava.rmi.server.hostname=127.0.0.1", "-DRmiPorts.properties=" + ports,
				RMIServer.class.getName(), "-p", String.valueOf(freePort())).redirectErrorStream(true)
				.redirectOutput(dir.resolve("server.log").toFile()).start();
		try
		{
			long end = System.currentTimeMillis() + 20_000;
			while (true)
			{
				try (Socket socket = new Socket("127.0.0.1", rangePort))
				{
					break;
				}
				catch (IOException notYet)
				{
					// Each failed attempt is retried after 100 ms until 20 seconds have passed.
					assertTrue(System.currentTimeMillis() < end, "nothing listens on the range's port");
					Thread.sleep(100);
				}
			}
		}
		finally
		{
			server.destroy();
			server.waitFor();
		}
	}

	/**
	 * Binding port 0 lets the system pick a free port; closing the socket releases it, so another
	 * process may take it before it is used.
	 */
	private static int freePort() throws IOException
	{
		try (ServerSocket socket = new ServerSocket(0))
		{
			return socket.getLocalPort();
		}
	}
}

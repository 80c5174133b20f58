package mil.peldaren.usace.hec.rmi;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mil.peldaren.usace.hec.rmi.csinterface.ClientServerUtil;
import mil.peldaren.usace.hec.rmi.csinterface.DSSManager;
import mil.peldaren.usace.hec.rmi.csinterface.RmiFileManager;
import mil.peldaren.usace.hec.rmi.server.DSSFileManager;
import mil.peldaren.usace.hec.rmi.server.RMIServer;

/**
 * The FileManager the tests share: started once for all test classes by the README's start, RMIServer.main, with its
 * registry on a free port of 127.0.0.1 (-p) and the server on another (-b), on a thread, as with no LoginServer main
 * then waits about 18 s for one.
 */
public final class SharedServer
{
	private static RmiFileManager _fileManager;
	private static int _registryPort;
	private static int _bindPort;
	private static String _dssManagerUrl;

	private SharedServer()
	{
	}

	public static synchronized RmiFileManager fileManager() throws Exception
	{
		if (_fileManager == null)
		{
			System.setProperty("java.rmi.server.hostname", "127.0.0.1");
			_registryPort = freePort();
			_bindPort = freePort();
			String[] args = {"-p", String.valueOf(_registryPort), "-b", String.valueOf(_bindPort)};
			// on a thread: after binding, main waits about 18 s for a LoginServer (registerLoginListener's retries)
			Thread start = new Thread(() -> RMIServer.main(args), "FileManager start");
			start.setDaemon(true);
			start.start();
			for (int i = 0; i < 100 && _fileManager == null; i++)
			{
				try
				{
					_fileManager = ClientServerUtil.getRmiFileManager(registryUrl() + "FileManager");
				}
				catch (java.rmi.RemoteException | java.rmi.NotBoundException e)
				{
					Thread.sleep(100);
				}
			}
		}
		return _fileManager;
	}

	/**
	 * @return the URL of the DssFileManager the tests share, "//127.0.0.1:port/DssFileManager": started once by the
	 * README's start, DSSFileManager.main, with its own registry (-p) on a free port (on a thread, as main waits for
	 * a LoginServer after binding)
	 */
	public static synchronized String dssManagerUrl() throws Exception
	{
		if (_dssManagerUrl == null)
		{
			System.setProperty("java.rmi.server.hostname", "127.0.0.1");
			String[] args = {"-p", String.valueOf(freePort()), "-b", String.valueOf(freePort())};
			Thread start = new Thread(() -> DSSFileManager.main(args), "DssFileManager start");
			start.setDaemon(true);
			start.start();
			String url = "//127.0.0.1:" + args[1] + "/DssFileManager";
			for (int i = 0; i < 100 && _dssManagerUrl == null; i++)
			{
				try
				{
					ClientServerUtil.getDssManager(url);
					_dssManagerUrl = url;
				}
				catch (java.rmi.RemoteException | java.rmi.NotBoundException e)
				{
					Thread.sleep(100);
				}
			}
		}
		return _dssManagerUrl;
	}

	public static DSSManager dssManager() throws Exception
	{
		return ClientServerUtil.getDssManager(dssManagerUrl());
	}

	/** @return "//127.0.0.1:port/" of the shared registry */
	public static String registryUrl()
	{
		return "//127.0.0.1:" + _registryPort + "/";
	}

	public static int bindPort()
	{
		return _bindPort;
	}

	private static int freePort() throws IOException
	{
		try (ServerSocket socket = new ServerSocket(0))
		{
			return socket.getLocalPort();
		}
	}

	/** Runs the class's main in a JVM of its own, on the tests' class path; @return what it printed */
	public static String runMain(Class<?> mainClass, List<String> jvmOptions, String... args) throws Exception
	{
		List<String> command = new ArrayList<>(Arrays.asList(
				System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-cp", System.getProperty("java.class.path")));
		command.addAll(jvmOptions);
		command.add(mainClass.getName());
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String printed = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		process.waitFor();
		return printed;
	}
}

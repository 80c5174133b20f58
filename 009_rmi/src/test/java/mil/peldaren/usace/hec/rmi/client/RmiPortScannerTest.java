/*
 * Runs RmiPortScanner's main against the shared registry and checks its printed output. With a
 * bare host:port argument it prints only the bound FileManager URL. With -f it prints an info
 * header and each remote interface name, indented by a tab.
 */
package mil.peldaren.usace.hec.rmi.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import mil.peldaren.usace.hec.rmi.SharedServer;

import org.junit.jupiter.api.Test;

class RmiPortScannerTest
{
	@Test
	void listsTheBoundFileManagerAndItsInterfaces() throws Exception
	{
		// Called only for its effect of binding FileManager in the registry before the scan.
		SharedServer.fileManager();
		// registryUrl has the form "//host:port/", so removing the slashes leaves the "host:port"
		// argument the scanner takes.
		String hostAndPort = SharedServer.registryUrl().replace("/", "");

		String printed = SharedServer.runMain(RmiPortScanner.class, List.of(), hostAndPort);
		assertEquals(SharedServer.registryUrl() + "FileManager", printed.trim());

		printed = SharedServer.runMain(RmiPortScanner.class, List.of(), "-f", hostAndPort);
		assertTrue(printed.contains("Info for " + SharedServer.registryUrl() + "FileManager"), printed);
		assertTrue(printed.contains("\tmil.peldaren.usace.hec.rmi.csinterface.RmiFileManager"), printed);
	}
}

/*
 * Runs PortRange.main through SharedServer.runMain with a property that names a ports file, and
 * checks the server range it prints.
 */
package mil.peldaren.usace.hec.rmi.server;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import mil.peldaren.usace.hec.rmi.SharedServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PortRangeTest
{
	@Test
	void mainPrintsTheServerPortRangeOfTheRmiPortsFile(@TempDir Path dir) throws Exception
	{
		// The Server entry is written high to low, 9010-9000, yet is printed low to high as 9000
		// to 9010.
		Path ports = Files.writeString(dir.resolve("RmiPorts.properties"), "Server.Any=9010-9000\nClient.Any=7000\n");
		String printed = SharedServer.runMain(PortRange.class, List.of("-DRmiPorts.properties=" + ports));
		assertTrue(printed.contains("range for IPAddress Any is 9000 to 9010 for Server"), printed);
	}

}

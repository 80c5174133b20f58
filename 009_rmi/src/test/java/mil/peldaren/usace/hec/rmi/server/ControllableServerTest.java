/*
 * Checks the control side of the shared remote file manager: pausing and resuming, and the status
 * string and status object it reports for its open files.
 */
package mil.peldaren.usace.hec.rmi.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.io.StatusObject;
import hec.lang.Identifier;

import java.nio.file.Files;
import java.nio.file.Path;

import mil.peldaren.usace.hec.rmi.SharedServer;
import mil.peldaren.usace.hec.rmi.admin.FileManagerInfoJDialog;
import mil.peldaren.usace.hec.rmi.admin.FileManagerStatus;
import mil.peldaren.usace.hec.rmi.csinterface.ControllableServer;
import mil.peldaren.usace.hec.rmi.csinterface.RmiFileManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ControllableServerTest
{
	@Test
	void serverIsPausedAndResumedAndReportsItsOpenFiles(@TempDir Path dir) throws Exception
	{
		RmiFileManager fm = SharedServer.fileManager();
		try
		{
			assertTrue(fm.setPaused(true));
			assertTrue(fm.isPaused());
		}
		finally
		{
			// Resuming in finally keeps the shared server running for other tests, even when an
			// assertion above fails.
			assertTrue(fm.setPaused(false));
		}
		assertFalse(fm.isPaused());

		Path file = Files.writeString(dir.resolve("status.txt"), "x");
		fm.openFile("alice", new Identifier(file.toString()));
		int open = fm.getFileWrappersTable().size();
		// Other tests share the server, so more than one file may be open; the expected text is
		// built from whatever count is present.
		assertTrue(open >= 1);
		// For example, one open file gives "1 File" and three give "3 Files".
		assertEquals(open + (open == 1 ? " File" : " Files"), fm.getStatusString(ControllableServer.ST_NORMAL));

		StatusObject status = fm.getStatusObject(ControllableServer.ST_NORMAL);
		assertInstanceOf(FileManagerStatus.class, status);
		// The status object names the dialog class that shows it.
		assertEquals(FileManagerInfoJDialog.class.getName(), status.getClassName());
		assertTrue(status.toString().endsWith("Number of Files=" + open), status.toString());
	}
}

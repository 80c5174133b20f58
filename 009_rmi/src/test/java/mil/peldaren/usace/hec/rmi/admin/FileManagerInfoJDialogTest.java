/*
 * Checks that the file manager status dialog can release a lock held on a file. A temporary file
 * is opened and write-locked as "alice" on the file manager the tests share, and the dialog
 * reloads its table from that manager. A left click simulated on the file's row selects it, and
 * pressing the unlock button must leave the file with no lock holder. The dialog is shown, clicked
 * and disposed on the Swing event thread through invokeAndWait.
 */
package mil.peldaren.usace.hec.rmi.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.io.FileLock;
import hec.lang.Identifier;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import mil.peldaren.usace.hec.rmi.SharedServer;
import mil.peldaren.usace.hec.rmi.csinterface.RmiFileManager;
import mil.peldaren.usace.hec.rmi.io.HecFileImpl;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileManagerInfoJDialogTest
{
	@Test
	void lockedFileClickedInTheStatusTableIsUnlocked(@TempDir Path dir) throws Exception
	{
		RmiFileManager fm = SharedServer.fileManager();
		String path = Files.writeString(dir.resolve("locked.txt"), "x").toString();
		HecFileImpl file = (HecFileImpl) fm.openFile("alice", new Identifier(path)).getFile();
		assertTrue(file.lockFile(new FileLock("alice", FileLock.WRITE_LOCK)));
		FileManagerInfoJDialog dialog = new FileManagerInfoJDialog((Frame) null);
		try
		{
			dialog.setFileManager(fm);
			dialog.reload();
			SwingUtilities.invokeAndWait(() ->
			{
				dialog.setVisible(true);
				int row = 0;
				// The shared manager may list files opened by other tests, so the row is found by
				// its path. The loop has no upper bound, so the path must be in the table after
				// reload.
				while (!path.equals(dialog.fileTable.getValueAt(row, FileManagerInfoJDialog.PATH_COL)))
				{
					row++;
				}
				Rectangle cell = dialog.fileTable.getCellRect(row, FileManagerInfoJDialog.FILE_COL, true);
				// A press and then a release are sent 2 pixels inside the cell, which the table
				// treats as a left click that selects the row. The assertion below relies on that
				// selection having enabled the unlock button.
				for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED})
				{
					dialog.fileTable.dispatchEvent(new MouseEvent(dialog.fileTable, id, System.currentTimeMillis(),
							MouseEvent.BUTTON1_DOWN_MASK, cell.x + 2, cell.y + 2, 1, false, MouseEvent.BUTTON1));
				}
			});
			assertTrue(dialog.unlockButton.isEnabled(), "the clicked row is selected");
			SwingUtilities.invokeAndWait(dialog.unlockButton::doClick);
			// An empty string from getLockedBy means that nobody holds a lock on the path.
			assertEquals("", fm.getLockedBy(new Identifier(path)));
		}
		finally
		{
			// This runs in finally so that a failed assertion still disposes the window, on the
			// event thread, and closes the remote file.
			SwingUtilities.invokeAndWait(dialog::dispose);
			file.close();
		}
	}
}

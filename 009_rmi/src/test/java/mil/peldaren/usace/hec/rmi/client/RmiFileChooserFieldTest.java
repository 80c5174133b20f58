/*
 * Drives RmiFileChooserField's file dialog end to end against the shared file manager. The nested
 * Workspace gives AppDaddy a workspace folder holding one file and one subfolder, whose files are
 * opened on the FileManager as the current user. The chooser is started on another thread, and the
 * test polls the open windows for the RmiFileDialog it shows. On the event thread the test then
 * selects the file and presses OK. The field must then report true, the chosen path and an opened
 * file, and the static workspace is cleared afterwards.
 */
package mil.peldaren.usace.hec.rmi.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.appInterface.AppDaddy;
import hec.appInterface.AppWorkspace;
import hec.lang.UserId;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import mil.peldaren.usace.hec.rmi.SharedServer;
import mil.peldaren.usace.hec.rmi.csinterface.RmiFileManager;
import mil.peldaren.usace.hec.rmi.io.FileManagerOpener;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RmiFileChooserFieldTest
{
	/** the desktop program's workspace: a folder, its files opened on the FileManager */
	static class Workspace extends FileManagerOpener implements AppWorkspace
	{
		/**
		 * The folder returned as the workspace path, which the dialog lists first, as the size
		 * check below shows.
		 */
		private final String _path;

		Workspace(RmiFileManager fm, String path)
		{
			super(fm, UserId.getUserId());
			_path = path;
		}

		public String getWorkspacePath()
		{
			return _path;
		}
	}

	@Test
	void picksAFileOnTheFileManager(@TempDir Path dir) throws Exception
	{
		Files.writeString(dir.resolve("gage.dss"), "");
		Files.createDirectory(dir.resolve("archive"));
		AppDaddy.setWorkspace(new Workspace(SharedServer.fileManager(), dir.toString()));
		JFrame frame = new JFrame();
		RmiFileChooserField field = new RmiFileChooserField("", 20, true);
		frame.add(field);
		try
		{
			// displayFileChooserDialog does not return until the dialog closes. Running it on the
			// common pool leaves the test thread free to find and drive the dialog.
			CompletableFuture<Boolean> chosen = CompletableFuture.supplyAsync(field::displayFileChooserDialog);
			RmiFileDialog dialog = null;
			// Polls for a showing RmiFileDialog every 100 ms, up to 100 times, which is about 10
			// seconds.
			for (int i = 0; i < 100 && dialog == null; i++)
			{
				Thread.sleep(100);
				for (Window w : Window.getWindows())
					if (w instanceof RmiFileDialog && w.isShowing())
						dialog = (RmiFileDialog) w;
			}
			assertNotNull(dialog, "the file dialog opens");
			RmiFileDialog shown = dialog;
			SwingUtilities.invokeAndWait(() -> {
				// The two entries are the archive folder and gage.dss. Index 1 is the file, as the
				// path assertion below confirms.
				assertEquals(2, shown._filesList.getModel().getSize(), "the workspace folder is listed");
				shown._filesList.setSelectedValue(shown._filesList.getModel().getElementAt(1), false);
				shown.okAction();
			});
			// The future yields true once OK has closed the dialog with a file chosen, and the
			// wait is bounded at 10 seconds.
			assertTrue(chosen.get(10, TimeUnit.SECONDS));
			assertEquals(dir.resolve("gage.dss").toString(), field.getPath());
			assertNotNull(field.getSelectedFile(), "the FileManager opens the chosen file");
		}
		finally
		{
			frame.dispose();
			// The workspace is static, so it is reset to keep it from leaking into other tests.
			AppDaddy.setWorkspace(null);
		}
	}
}

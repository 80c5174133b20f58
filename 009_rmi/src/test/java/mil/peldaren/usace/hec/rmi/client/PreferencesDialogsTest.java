/*
 * Saves two preference files through SavePreferencesDialog and checks that the chooser dialogs
 * list them and resolve the one picked. The PreferencesManager static settings give the user, the
 * base folder and the file manager that every dialog here resolves paths from.
 * PreferencesChooserDialog lists the files sorted and without extension, and a selection fills the
 * name field. Its identifier then points at base/users/alice/All/preferences and reads back the
 * text that was written. OpenPlotTypeDialog strips a numeric type prefix from names and can filter
 * to chosen element types.
 */
package mil.peldaren.usace.hec.rmi.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.lang.Identifier;
import hec.lang.UserId;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.ListModel;

import mil.peldaren.usace.hec.rmi.SharedServer;
import mil.peldaren.usace.hec.rmi.csinterface.RmiFileManager;
import mil.peldaren.usace.hec.rmi.model.PreferencesManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PreferencesDialogsTest
{
	@Test
	void theChooserListsWhatTheSaveDialogNamedAndGivesTheChosenFile(@TempDir Path dir) throws Exception
	{
		RmiFileManager fm = SharedServer.fileManager();
		// These settings are static, so they stay in force for any later code in the same JVM that
		// reads them.
		PreferencesManager.setUserDirectory("alice");
		PreferencesManager.setBaseDirectory(dir.toString());
		PreferencesManager.setWorkspaceName("Upper Basin");
		PreferencesManager.setFileManager(fm);

		SavePreferencesDialog save = new SavePreferencesDialog(new Frame(), false);
		save.setFileManager(fm);
		save.allWatershedsLocRB.doClick();
		// "4-hydrograph" carries plot type 4, while "flow-plot" has a dash but no numeric type.
		for (String name : new String[] {"flow-plot.txt", "4-hydrograph.txt"})
		{
			save.nameTxt.setText(name);
			// The save dialog only builds the identifier from nameTxt. The file is created through
			// the file manager, and try-with-resources closes the writer so the text is stored
			// before the chooser reads it.
			Identifier id = fm.newFile(UserId.getUserId(), save.getIdentifier());
			try (BufferedWriter writer = id.getFile().getBufferedWriter())
			{
				writer.write("title=" + name);
			}
		}
		save.dispose();

		PreferencesChooserDialog chooser = new PreferencesChooserDialog(new Frame(), false, PreferencesChooserDialog.LOAD);
		chooser.setFileManager(fm);
		chooser.setFileFilters(List.of("*.txt"));
		chooser._allAppsLocRB.doClick();
		// Names are sorted with the extension dropped, so the digit-led "4-hydrograph" comes
		// before "flow-plot".
		assertEquals(List.of("4-hydrograph", "flow-plot"), names(chooser));
		chooser._filesList.setSelectedIndex(1);
		assertEquals("flow-plot", chooser._nameTxt.getText());
		Identifier chosen = chooser.getIdentifier();
		// isSameFile compares the real files, so separator or link differences in the temporary
		// path do not fail the check.
		assertTrue(Files.isSameFile(dir.resolve("users/alice/All/preferences/flow-plot.txt"), Path.of(chosen.getPath())));
		try (BufferedReader reader = fm.openFile(UserId.getUserId(), chosen).getFile().getBufferedReader())
		{
			assertEquals("title=flow-plot.txt", reader.readLine());
		}
		chooser._filesList.clearSelection();
		chooser.dispose();

		// plot types: "TYPE-name.ext"; a name with '-' but no type keeps its whole name
		OpenPlotTypeDialog plots = new OpenPlotTypeDialog(new Frame(), false, PreferencesChooserDialog.LOAD);
		plots.setFileManager(fm);
		plots.setFileFilters(new Vector<>(List.of("*.txt")));
		plots._allAppsLocRB.doClick();
		// The "4-" type prefix is stripped here, which reorders the list to flow-plot, hydrograph.
		assertEquals(List.of("flow-plot", "hydrograph"), names(plots));
		// Only files of type 4 should remain. updateList rebuilds the list under the new filter,
		// leaving only hydrograph.
		plots.setElementTypes(new int[] {4});
		plots.updateList();
		assertEquals(List.of("hydrograph"), names(plots));
		plots.dispose();
	}

	/**
	 * Collects each list entry's toString in model order. OpenPlotTypeDialog is passed here as
	 * well, so it must be a PreferencesChooserDialog.
	 */
	private static List<String> names(PreferencesChooserDialog dialog)
	{
		List<String> names = new ArrayList<>();
		ListModel model = dialog._filesList.getModel();
		for (int i = 0; i < model.getSize(); i++)
		{
			names.add(model.getElementAt(i).toString());
		}
		return names;
	}
}

// Stand-in for the HEC/CWMS desktop programs that host 009's client dialogs (not served): a launcher doing the host's
// part, nothing more. It reaches the servers in the registry at REGISTRY ("//127.0.0.1:PORT/"), opens one dialog and
// prints what the dialog handed back:
//   status NAME             the status dialog of the server NAME (LoginServer, FileManager)
//   open|plot|save BASEDIR  the preference chooser, plot-type chooser or save dialog over BASEDIR/users/<user>/...,
//                           kept by the FileManager (save: the host then writes the file named)
//   plotdefaults BASEDIR    the plot defaults HecPlotDefaults reads from the preference files there (CWMS's, then
//                           the user's: BASEDIR/users/CWMS/All/preferences, BASEDIR/users/<user>/All/preferences)
//   file DIR                a frame with an RmiFileChooserField ("..." browses the FileManager) in the workspace DIR
//   supplemental NAME=DESCRIPTION=SCRIPT ...   the supplemental program dialog (no server used)
package stubs.desktop;

import hec.appInterface.AppDaddy;
import hec.appInterface.AppWorkspace;
import hec.lang.Identifier;
import hec.lang.UserId;
import hec.supplemental.model.ProgramOrderItem;

import java.rmi.Naming;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import mil.peldaren.usace.hec.rmi.client.HecPlotDefaults;
import mil.peldaren.usace.hec.rmi.client.OpenPlotTypeDialog;
import mil.peldaren.usace.hec.rmi.client.PreferencesChooserDialog;
import mil.peldaren.usace.hec.rmi.client.RmiFileChooserField;
import mil.peldaren.usace.hec.rmi.client.SavePreferencesDialog;
import mil.peldaren.usace.hec.rmi.client.SelectSupplementalModelDialog;
import mil.peldaren.usace.hec.rmi.csinterface.ClientServerUtil;
import mil.peldaren.usace.hec.rmi.csinterface.ControllableServer;
import mil.peldaren.usace.hec.rmi.csinterface.RmiFileManager;
import mil.peldaren.usace.hec.rmi.io.FileManagerOpener;
import mil.peldaren.usace.hec.rmi.model.PreferencesManager;

public final class DialogHost
{
	private DialogHost()
	{
	}

	public static void main(String[] args) throws Exception
	{
		String registry = args[0].endsWith("/") ? args[0] : args[0] + "/";
		String mode = args[1];
		JFrame frame = new JFrame("Host");
		switch (mode)
		{
			case "status":
				((ControllableServer) Naming.lookup(registry + args[2])).getStatusObject(0).displayStatus(frame);
				return;
			case "supplemental":
				Vector<ProgramOrderItem> programs = new Vector<>();
				for (int i = 2; i < args.length; i++)
				{
					String[] parts = args[i].split("=", 3);
					programs.add(new ProgramOrderItem(parts[0], parts[1], parts[2]));
				}
				SelectSupplementalModelDialog supplemental = new SelectSupplementalModelDialog(new JDialog(frame), true);
				supplemental.fillForm(programs);
				supplemental.setVisible(true);
				System.out.println(supplemental.isCanceled() ? "canceled" : "program " + supplemental.getModel()
						+ ": " + supplemental.getModel().getScript());
				System.exit(0);
				return;
			default:
				break;
		}
		RmiFileManager fm = ClientServerUtil.getRmiFileManager(registry + "FileManager");
		if ("file".equals(mode))
		{
			AppDaddy.setWorkspace(new Workspace(fm, args[2]));
			RmiFileChooserField field = new RmiFileChooserField("", 40, true);
			field.addPropertyChangeListener("path", e -> System.out.println("chosen " + e.getNewValue()));
			SwingUtilities.invokeLater(() -> {
				frame.add(field);
				frame.pack();
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.setVisible(true);
			});
			return;
		}
		PreferencesManager.setUserDirectory(UserId.getUserId());
		PreferencesManager.setBaseDirectory(args[2]);
		PreferencesManager.setWorkspaceName("Upper Basin");
		PreferencesManager.setFileManager(fm);
		if ("plotdefaults".equals(mode))
		{
			System.out.println("plot defaults " + new HecPlotDefaults().getDefaultsTable());
			System.exit(0);
		}
		Identifier chosen;
		if ("save".equals(mode))
		{
			SavePreferencesDialog save = new SavePreferencesDialog(frame, true);
			save.setFileManager(fm);
			save.setFileFilters(new Vector<>(List.of("*")));
			save.updateList();
			save.setVisible(true);
			chosen = save.isCanceled() ? null : fm.newFile(UserId.getUserId(), save.getIdentifier());
			if (chosen != null)
			{
				try (java.io.BufferedWriter writer = chosen.getFile().getBufferedWriter())
				{
					writer.write("name=" + save.getPreferenceName());
				}
			}
		}
		else
		{
			PreferencesChooserDialog open = "plot".equals(mode)
					? new OpenPlotTypeDialog(frame, true, PreferencesChooserDialog.LOAD)
					: new PreferencesChooserDialog(frame, true, PreferencesChooserDialog.LOAD);
			open.setFileManager(fm);
			open.setFileFilters(List.of("*"));
			open.setVisible(true);
			chosen = open.isCanceled() ? null : open.getIdentifier();
		}
		System.out.println(chosen == null ? "canceled" : "chosen " + chosen.getPath());
		System.exit(0);
	}

	/** the program's workspace: a folder whose files the FileManager opens */
	private static class Workspace extends FileManagerOpener implements AppWorkspace
	{
		private final String _path;

		Workspace(RmiFileManager fm, String path)
		{
			super(fm, UserId.getUserId());
			_path = path;
		}

		@Override
		public String getWorkspacePath()
		{
			return _path;
		}
	}
}

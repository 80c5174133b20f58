// Stand-in for HEC-DSSVue's main window hec.dssgui.ListSelection (not served): the host frame, with the data
// manager of the DSS file it has open. Plug-ins write through it when they run inside HEC-DSSVue.
package hec.dssgui;

import hec.heclib.dss.DssDataManager;

import javax.swing.JFrame;

public class ListSelection extends JFrame
{
	protected DssDataManager _dataManager;

	/** @return the data manager of the open DSS file, or null when none is open */
	public DssDataManager getDataManager()
	{
		return _dataManager;
	}

	/** @return the data manager of the first DSS file opened, here the only one */
	public DssDataManager getFirstDataManager()
	{
		return _dataManager;
	}
}

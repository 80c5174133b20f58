// Stand-in for HEC's hec.appInterface.Application (not served): what a host application tells the libraries it
// runs (its workspace, frame, user, unit system, ...).
package hec.appInterface;

import hec.lang.Identifier;

public interface Application
{
	Workspace getWorkspace();

	ApplicationFrame getFrame();

	String getUser();

	String getAppType();

	int getClientUnitSystem();

	Identifier downLoadParameterFile();

	Identifier downLoadUnitsFile();

	void postError(String message, String detail);

	boolean isNetworked();

	String getWorkingDir();

	String getApplicationProperty(String name);
}

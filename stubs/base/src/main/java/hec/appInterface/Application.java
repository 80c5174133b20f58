// Stand-in for HEC's hec.appInterface.Application (not served): what a host application tells the libraries it
// runs (its workspace, unit system, properties, ...).
package hec.appInterface;

import hec.lang.Identifier;

public interface Application
{
	Workspace getWorkspace();

	String getAppType();

	int getClientUnitSystem();

	Identifier downLoadParameterFile();

	Identifier downLoadUnitsFile();

	boolean isNetworked();

	String getApplicationProperty(String name);
}

// Stand-in for HEC's hec.appInterface.AppDaddy (not served): the desktop program's hold of its open workspace, which
// the host (here a launcher or test) sets.
package hec.appInterface;

public final class AppDaddy
{
	private static AppWorkspace _workspace;

	private AppDaddy()
	{
	}

	/** @return the open workspace, null when none is open */
	public static AppWorkspace getWorkspace()
	{
		return _workspace;
	}

	public static void setWorkspace(AppWorkspace workspace)
	{
		_workspace = workspace;
	}
}

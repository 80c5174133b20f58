// Stand-in for HEC's hec.appInterface.AppDaddy (not served): the desktop program's hold of its open workspace, which
// the host (here a launcher or test) sets.
package hec.appInterface;

public final class AppDaddy
{
	private static AppWorkspace _workspace;
	private static Application _app;

	private AppDaddy()
	{
	}

	/** @return the open workspace, null when none is open */
	public static AppWorkspace getWorkspace()
	{
		return _workspace == null && _app != null ? _app.getWorkspace() : _workspace;
	}

	/** the host application; its workspace is the open one when none was set */
	public static void setApp(Application app)
	{
		_app = app;
	}

	public static void setWorkspace(AppWorkspace workspace)
	{
		_workspace = workspace;
	}
}

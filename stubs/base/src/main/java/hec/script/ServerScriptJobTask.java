// Stand-in for HEC's hec.script.ServerScriptJobTask (not served): a script job run on a server by the script engine
// (hec.script.ScriptEngine), with the server's URL as the script's variable "serverUrl".
package hec.script;

import hec.model.JobTask;

public class ServerScriptJobTask extends JobTask
{
	private static final long serialVersionUID = 1L;

	private String _serverUrl;

	public ServerScriptJobTask()
	{
	}

	public ServerScriptJobTask(ScriptJob job, String serverUrl)
	{
		super(job);
		_serverUrl = serverUrl;
	}

	public void setServerUrl(String serverUrl)
	{
		_serverUrl = serverUrl;
	}

	@Override
	protected boolean runJob()
	{
		ScriptJob job = (ScriptJob) getJob();
		return ScriptEngine.engine().execute(job.getScript(), job.getUser(), job.getName(),
				new Object[][] {{"serverUrl", _serverUrl}}, true) == 0;
	}
}

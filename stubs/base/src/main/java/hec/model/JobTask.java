// Stand-in for HEC's hec.model.JobTask (not served): a job on a scheduler's timer: its job, the scheduler it runs
// on, whether it is paused, the time it last ran and the status of that run. Subclasses do the job (runJob).
package hec.model;

import java.util.TimerTask;

public abstract class JobTask extends TimerTask implements java.io.Serializable
{
	private static final long serialVersionUID = 1L;

	protected SchedulableJob _job;
	protected transient Scheduler _parent;
	protected boolean _paused;
	protected long _lastRunTime;
	protected String _runStatus = "";
	protected String _statusMessage = "";

	protected JobTask()
	{
	}

	protected JobTask(SchedulableJob job)
	{
		_job = job;
	}

	public SchedulableJob getJob()
	{
		return _job;
	}

	public String getName()
	{
		return _job == null ? null : _job.getName();
	}

	public void setParent(Scheduler parent)
	{
		_parent = parent;
	}

	public void setPaused(boolean paused)
	{
		_paused = paused;
	}

	public long getLastRunTime()
	{
		return _lastRunTime;
	}

	public void setJobStatus(String status, String message)
	{
		_runStatus = status;
		_statusMessage = message;
	}

	/** Runs the job unless paused, and records when and how it ran. */
	@Override
	public void run()
	{
		if (_paused)
		{
			return;
		}
		_lastRunTime = System.currentTimeMillis();
		boolean ok = runJob();
		setJobStatus(ok ? "OK" : "FAILED", "ran " + new java.util.Date(_lastRunTime));
		if (_parent != null)
		{
			_parent.logMessage(getName() + ": " + _runStatus);
			_parent.setModified(true);
		}
	}

	/** @return true when the job ran through */
	protected abstract boolean runJob();
}

// Stand-in for HEC's hec.script.ScriptJob (not served): a Jython script to run for a user at a time, once or every
// period.
package hec.script;

import hec.model.SchedulableJob;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ScriptJob implements SchedulableJob
{
	private static final long serialVersionUID = 1L;

	private String _name;
	private String _script;
	private String _user;
	/** milliseconds, so that the job's text form needs no Date */
	private long _startMillis;
	private long _period;

	public ScriptJob()
	{
	}

	/** @param period the milliseconds between runs, 0 for a job run once */
	public ScriptJob(String name, String script, String user, Date start, long period)
	{
		_name = name;
		_script = script;
		_user = user;
		_startMillis = start.getTime();
		_period = period;
	}

	@Override
	public String getName()
	{
		return _name;
	}

	public String getScript()
	{
		return _script;
	}

	public String getUser()
	{
		return _user;
	}

	@Override
	public Date getStartDate()
	{
		return new Date(_startMillis);
	}

	/** @return the start in this JVM's time zone, "ddMMMyyyy,HHmm" */
	@Override
	public String getStartDateString()
	{
		return new SimpleDateFormat("ddMMMyyyy,HHmm", Locale.US).format(getStartDate());
	}

	@Override
	public int getTimezoneOffset()
	{
		return TimeZone.getDefault().getOffset(_startMillis) / 3600000;
	}

	@Override
	public boolean isRecurring()
	{
		return _period > 0;
	}

	@Override
	public long getPeriod()
	{
		return _period;
	}

	@Override
	public String getIntervalString()
	{
		return _period % 3600000 == 0 ? _period / 3600000 + "HOUR" : _period / 60000 + "MIN";
	}
}

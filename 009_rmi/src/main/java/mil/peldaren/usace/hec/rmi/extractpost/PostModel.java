/*
 * Turns each line of a list file into a Post and pairs it with a PostStatistic in a
 * PostStatisticsModel. A line that fails to parse adds a null parameter with a SyntaxError
 * statistic, so it still counts toward the statistics total. saveToFile writes the toString of
 * each non-null parameter back out, one per line.
 */
package mil.peldaren.usace.hec.rmi.extractpost;

import com.google.common.flogger.FluentLogger;

import hec.data.tx.InvalidTimeWindowException;

import java.io.BufferedWriter;
import java.util.TimeZone;

import mil.peldaren.usace.hec.rmi.csinterface.RmiFileManager;

public final class PostModel extends ListFileModel
{
	private static final long serialVersionUID = -415182229484347409L;
	private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

	public PostModel(
			RmiFileManager fm,
			String filepath,
			long startTime,
			long endTime,
			TimeZone tz)
					throws InvalidTimeWindowException
	{
		this(fm, filepath, startTime, endTime, tz, null);
	}

	public PostModel(
			RmiFileManager fm,
			String listPath,
			long startTime,
			long endTime,
			TimeZone tz,
			TimeZone timezoneOverride)
					throws InvalidTimeWindowException
	{
		super(fm, listPath, startTime, endTime, tz, timezoneOverride);
		// Replaces the statistics model with the Post-specific one, whose header counts posted
		// series and errors.
		_statistics = new PostStatisticsModel();
	}

	@Override
	protected void parseLine(String s)
	{
		try
		{
			Post p = new Post(s, _startTime, _endTime, _timeZone, _timeZoneOverride);
			add(p, new PostStatistic(p));
		}
		catch (Exception e)
		{
			StringBuilder sb = new StringBuilder("\n");
			sb.append("Post Syntax error: ").append(s).append("\n")
			.append(e.getMessage()).append("\n");
			FluentLogger.Api api = LOGGER.atWarning();
			// The stack trace is attached to the warning only when FINE logging is enabled;
			// otherwise only the message is logged.
			if (LOGGER.atFine().isEnabled())
			{
				api = api.withCause(e);
			}
			api.log("%s", sb.toString());
			// saveToFile skips this null entry, so bad lines are dropped when the file is saved.
			add(null, new SyntaxError(sb.toString()));
		}
	}

	/**
	 * Returns Post for index i. Takes 
	 * advantage of the list structure of _paramList
	 * @param i index into the list
	 * @return Post for index i
	 */
	public Post get(int i)
	{
		return (Post)_paramList.get(i);
	}

	/**
	 * Returns Post associated with String key param
	 * @param param - key
	 * @return Post found using key param
	 */
	public Post get(String param)
	{
		// The key map is rebuilt before every lookup.
		rebuildMap();
		return (Post)_paramMap.get(param);
	}

	@Override
	public boolean saveToFile()
	{
		// try-with-resources closes the writer even on failure; any exception is logged, and false
		// is returned.
		try (BufferedWriter bw = getBufferedWriter())
		{
			for(Object p:_paramList)
			{
				if (p == null)
				{
					continue;
				}
				String s = p.toString();
				bw.write(s);
				bw.newLine();
			}
		}
		catch(Exception e)
		{
			LOGGER.atSevere().withCause(e).log("Error saving List File.");
			return false;
		}
		return true;
	}
}

// Stand-in for RMA's rma.util.WildCardFileFilter (not served): accepts file names matching a pattern with '*' and '?'
// (case-insensitive; null or "" accepts all), and directories unless told not to.
package rma.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

public class WildCardFileFilter implements FilenameFilter
{
	private final Pattern _pattern;
	private boolean _acceptDirectories = true;

	public WildCardFileFilter(String filter)
	{
		if (filter == null || filter.isEmpty())
		{
			_pattern = null;
		}
		else
		{
			StringBuilder regex = new StringBuilder();
			for (char c : filter.toCharArray())
			{
				regex.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
			}
			_pattern = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
		}
	}

	public void setAcceptDirectories(boolean accept)
	{
		_acceptDirectories = accept;
	}

	@Override
	public boolean accept(File dir, String name)
	{
		if (new File(dir, name).isDirectory())
		{
			return _acceptDirectories;
		}
		return _pattern == null || _pattern.matcher(name).matches();
	}
}

// Stand-in for RMA's rma.util.RMAIO (not served): the string and file-name helpers the project calls.
package rma.util;

import java.io.File;

public final class RMAIO
{
	private RMAIO()
	{
	}

	/** The key of a "key=value" line: the trimmed text before the delimiter, or the whole trimmed line. */
	public static String getType(String line, String delimiter)
	{
		int idx = line.indexOf(delimiter);
		return (idx < 0 ? line : line.substring(0, idx)).trim();
	}

	/** The value of a "key=value" line: the trimmed text after the delimiter, or "" when there is none. */
	public static String getParam(String line, String delimiter)
	{
		int idx = line.indexOf(delimiter);
		return idx < 0 ? "" : line.substring(idx + delimiter.length()).trim();
	}

	/** The file name of a path without its folder and its extension. */
	public static String getFileNameNoExtension(String path)
	{
		String name = new File(path).getName();
		int idx = name.lastIndexOf('.');
		return idx > 0 ? name.substring(0, idx) : name;
	}

	/** Text shown as HTML: line breaks become &lt;br&gt;; text that is already HTML is left as it is. */
	public static String toHtmlString(String text)
	{
		if (text == null || text.regionMatches(true, 0, "<html>", 0, 6))
		{
			return text;
		}
		return "<html>" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\n", "<br>") + "</html>";
	}
}

// Stand-in for HEC's hec.util.TextUtil (not served): text splitting.
package hec.util;

public final class TextUtil
{
	private TextUtil()
	{
	}

	/** @return the pieces of the text between the delimiter's occurrences, empty ones kept */
	public static String[] split(String text, String delimiter)
	{
		return text.split(java.util.regex.Pattern.quote(delimiter), -1);
	}
}

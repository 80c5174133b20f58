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
	/** An int from text: the value, or Integer.MIN_VALUE (undefined) when the text is no number. */
	public static int parseInt(String text)
	{
		return parseInt(text, Integer.MIN_VALUE);
	}

	/** An int from text, or def when the text is null or no number. */
	public static int parseInt(String text, int def)
	{
		try
		{
			return text == null ? def : Integer.parseInt(text.trim());
		}
		catch (NumberFormatException e)
		{
			return def;
		}
	}

	/** A long from text, or def when the text is null or no number. */
	public static long parseLong(String text, long def)
	{
		try
		{
			return text == null ? def : Long.parseLong(text.trim());
		}
		catch (NumberFormatException e)
		{
			return def;
		}
	}

	/** the folder the programs keep their files in: -Dhec.home, else the user's home */
	public static String getSystemHomeDirectory()
	{
		return System.getProperty("hec.home", System.getProperty("user.home"));
	}

	/** 0 on Windows, 2 on the other (Unix-like) systems. */
	public static int getOSType()
	{
		return System.getProperty("os.name", "").toLowerCase().startsWith("windows") ? 0 : 2;
	}

	/** Every occurrence of target in text replaced by replacement, repeated until none is left ("//" becomes "/"). */
	public static String replace(String text, String target, String replacement)
	{
		String result = text;
		while (!replacement.contains(target) && result.contains(target))
		{
			result = result.replace(target, replacement);
		}
		return result;
	}

	/** A path with its ${name} parts replaced by the system property, or environment variable, of that name. */
	/** @return the text without any of the character */
	public static String removeChar(String text, char c)
	{
		return text.replace(String.valueOf(c), "");
	}

	public static String parsePathName(String path)
	{
		StringBuilder sb = new StringBuilder();
		int from = 0;
		int start;
		while ((start = path.indexOf("${", from)) >= 0 && path.indexOf('}', start) > 0)
		{
			int end = path.indexOf('}', start);
			String name = path.substring(start + 2, end);
			String value = System.getProperty(name, System.getenv(name));
			sb.append(path, from, start).append(value == null ? path.substring(start, end + 1) : value);
			from = end + 1;
		}
		return sb.append(path.substring(from)).toString();
	}

	/** The extension of a file name, without its dot; "" when it has none. */
	public static String getFileExtension(String path)
	{
		String name = new File(path).getName();
		int idx = name.lastIndexOf('.');
		return idx > 0 ? name.substring(idx + 1) : "";
	}

	/** The path without the extension of its file name. */
	public static String getPathNoExtension(String path)
	{
		int idx = path.lastIndexOf('.');
		return idx > Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1 ? path.substring(0, idx) : path;
	}

	/** The file name of a path, without its folder. */
	public static String getFileFromPath(String path)
	{
		return new File(path).getName();
	}

	/** The path of file relative to the folder baseDir; file itself when it is not inside it. */
	public static String getRelativePath(String baseDir, String file)
	{
		java.nio.file.Path base = new File(baseDir).toPath().toAbsolutePath().normalize();
		java.nio.file.Path path = new File(file).toPath().toAbsolutePath().normalize();
		return path.startsWith(base) ? base.relativize(path).toString().replace('\\', '/') : file;
	}

	/** Characters a Windows file name may not hold (the space too, which some names refuse). */
	public static final char[] invalidFileNameChars = {'\\', '/', ':', '*', '?', '"', '<', '>', '|', ' '};

	/**
	 * The path of file relative to baseDir; with upDirs also a file outside it, through "../" steps (on the same
	 * root). The last flag is not needed here.
	 */
	public static String getRelativePath(String baseDir, String file, boolean upDirs, boolean unused)
	{
		java.nio.file.Path base = new File(baseDir).toPath().toAbsolutePath().normalize();
		java.nio.file.Path path = new File(file).toPath().toAbsolutePath().normalize();
		if (!upDirs || path.startsWith(base) || !java.util.Objects.equals(path.getRoot(), base.getRoot()))
			return getRelativePath(baseDir, file);
		return base.relativize(path).toString().replace('\\', '/');
	}

	/** Shows an error message in a dialog over the given component. */
	public static void postError(java.awt.Component parent, String message)
	{
		javax.swing.JOptionPane.showMessageDialog(parent, message, "Error", javax.swing.JOptionPane.ERROR_MESSAGE);
	}

	public static void postError(java.awt.Component parent, String message, String title)
	{
		javax.swing.JOptionPane.showMessageDialog(parent, message, title, javax.swing.JOptionPane.ERROR_MESSAGE);
	}

	/** The program's version stamp (version first), or null when the program carries none, as here. */
	public static String[] getVersionStamp()
	{
		return null;
	}

	/** The path of a file relative to baseDir, made absolute; an absolute path stays as it is. */
	public static String makeAbsolutePath(String baseDir, String path)
	{
		File file = new File(path);
		return file.isAbsolute() || baseDir == null ? path : new File(baseDir, path).getAbsolutePath();
	}

	/** A user's name made fit for a file name: characters other than letters, digits, '.', '-' and '_' become '_'. */
	public static String userNameToFileName(String name)
	{
		return name == null ? null : name.replaceAll("[^A-Za-z0-9._-]", "_");
	}

	/** The folder of a path, without its file name; the path itself when it names no folder. */
	public static String getDirectoryFromPath(String path)
	{
		int idx = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		return idx < 0 ? path : path.substring(0, idx);
	}

	/** @return the value with the digits given after the decimal point, e.g. "12.35" */
	public static String setPrecision2(double value, int digits)
	{
		return String.format(java.util.Locale.US, "%." + digits + "f", value);
	}

	/** The text right-justified in a column of the width (longer text is kept whole), then a blank. */
	public static String rightJustify2(int width, String text)
	{
		return String.format("%" + width + "s ", text);
	}

	/** Writes a line. */
	public static void fout(java.io.Writer writer, String line) throws java.io.IOException
	{
		writer.write(line);
		writer.write(System.lineSeparator());
	}

	/** The date formats parseDate reads ("01Jan2024 1200", "01Jan2024, 1200", "01Jan2024"). */
	private static final String[] DATE_FORMATS = {"ddMMMyyyy HHmm", "ddMMMyyyy, HHmm", "ddMMMyyyy"};

	/** @return the milliseconds of a date in UTC, or Long.MIN_VALUE when it is no date */
	public static long parseDate(String text)
	{
		return parseDate(text, null);
	}

	/** @return the milliseconds of a date in the time zone (UTC if null), or Long.MIN_VALUE when it is no date */
	public static long parseDate(String text, java.util.TimeZone tz)
	{
		for (String format : DATE_FORMATS)
		{
			java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(format, java.util.Locale.US);
			sdf.setLenient(false);
			sdf.setTimeZone(tz == null ? java.util.TimeZone.getTimeZone("UTC") : tz);
			java.text.ParsePosition pos = new java.text.ParsePosition(0);
			java.util.Date date = sdf.parse(text.trim(), pos);
			if (date != null && pos.getIndex() == text.trim().length())
			{
				return date.getTime();
			}
		}
		return Long.MIN_VALUE;
	}

	/** @return the time formatted by the SimpleDateFormat pattern in the time zone (UTC if null) */
	public static String formatDate(long millis, String pattern, java.util.TimeZone tz)
	{
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(pattern, java.util.Locale.US);
		sdf.setTimeZone(tz == null ? java.util.TimeZone.getTimeZone("UTC") : tz);
		return sdf.format(new java.util.Date(millis));
	}

	/** @return the server part of a url "//HOST:PORT/path" (or "rmi://HOST:PORT/path"): "//HOST:PORT" as written */
	public static String getHostFromUrl(String url, boolean unused)
	{
		int start = url.indexOf("//");
		int end = url.indexOf('/', start < 0 ? 0 : start + 2);
		return end < 0 ? url : url.substring(0, end);
	}

	/** @return the path after the server part of a url; with parse, its ${NAME}s replaced (see parsePathName) */
	public static String getFilePathFromUrl(String url, boolean parse)
	{
		String host = getHostFromUrl(url, false);
		String path = url.length() > host.length() ? url.substring(host.length() + 1) : "";
		return parse ? parsePathName(path) : path;
	}

	/** @return the path joined to the folder with one "/" */
	public static String concatPath(String dir, String path)
	{
		if (dir.endsWith("/") || dir.endsWith("\\"))
		{
			return dir + path;
		}
		return dir + "/" + path;
	}

	/** @return the number as a statistics table writes it */
	public static String toTable(int value)
	{
		return Integer.toString(value);
	}

	/** @return the number the text holds, or HEC's undefined value (-Float.MAX_VALUE) when it holds none */
	public static double parseDouble(String text)
	{
		try
		{
			return Double.parseDouble(text.trim());
		}
		catch (NullPointerException | NumberFormatException e)
		{
			return -Float.MAX_VALUE;
		}
	}

	/** @return the number the value is, or its text holds; HEC's undefined value (-Float.MAX_VALUE) when none */
	public static double parseDouble(Object value)
	{
		return value instanceof Number ? ((Number) value).doubleValue() : parseDouble(value == null ? null : value.toString());
	}

	/** @return how many times c occurs in the text */
	public static int getNumChars(String text, char c)
	{
		return (int) text.chars().filter(ch -> ch == c).count();
	}

	/** Asks a yes/no question with a warning. @return JOptionPane.YES_OPTION or NO_OPTION */
	public static int postYesNoWarning(java.awt.Component parent, String message)
	{
		return javax.swing.JOptionPane.showConfirmDialog(parent, message, "Warning", javax.swing.JOptionPane.YES_NO_OPTION,
				javax.swing.JOptionPane.WARNING_MESSAGE);
	}
}

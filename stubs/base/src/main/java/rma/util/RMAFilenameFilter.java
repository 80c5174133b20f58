// Stand-in for RMA's rma.util.RMAFilenameFilter (not served): a file-chooser filter by file extension.
package rma.util;

import java.io.File;
import java.util.Locale;
import javax.swing.filechooser.FileFilter;

public class RMAFilenameFilter extends FileFilter
{
	private final String _extension;
	private final String _description;

	/**
	 * @param extension without the dot, e.g. "dss"
	 * @param description shown in the chooser, e.g. "DSS Files"
	 */
	public RMAFilenameFilter(String extension, String description)
	{
		_extension = "." + extension.toLowerCase(Locale.ROOT);
		_description = description;
	}

	@Override
	public boolean accept(File f)
	{
		return f.isDirectory() || f.getName().toLowerCase(Locale.ROOT).endsWith(_extension);
	}

	@Override
	public String getDescription()
	{
		return _description + " (*" + _extension + ")";
	}
}

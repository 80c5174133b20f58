// Stand-in for RMA's rma.util.RMAFilenameFilter (not served): a file-chooser filter by file extension.
package rma.util;

import java.io.File;
import java.util.Locale;
import javax.swing.filechooser.FileFilter;

public class RMAFilenameFilter extends FileFilter
{
	private final String _extension;
	private final String _description;
	private final String[] _extensions;

	/**
	 * @param extension without the dot, e.g. "dss"
	 * @param description shown in the chooser, e.g. "DSS Files"
	 */
	public RMAFilenameFilter(String extension, String description)
	{
		_extension = "." + extension.toLowerCase(Locale.ROOT);
		_description = description;
		_extensions = new String[] {_extension};
	}

	/** @param extensions without the dots, any of which passes */
	public RMAFilenameFilter(String[] extensions, String description)
	{
		_extension = "." + String.join(", *.", extensions).toLowerCase(Locale.ROOT);
		_description = description;
		_extensions = new String[extensions.length];
		for (int i = 0; i < extensions.length; i++)
			_extensions[i] = "." + extensions[i].toLowerCase(Locale.ROOT);
	}

	@Override
	public boolean accept(File f)
	{
		if (f.isDirectory())
			return true;
		for (String extension : _extensions)
			if (f.getName().toLowerCase(Locale.ROOT).endsWith(extension))
				return true;
		return false;
	}

	@Override
	public String getDescription()
	{
		return _description + " (*" + _extension + ")";
	}
}

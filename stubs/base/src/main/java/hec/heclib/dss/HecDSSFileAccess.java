// Stand-in for HEC's hec.heclib.dss.HecDSSFileAccess (not served): the base of the DSS access classes: the file they
// work on (through the stand-in store DssRecordFile), the library's settings (zset/zinqir), the errors met, and the
// record lists (catalog, collections) of a file.
package hec.heclib.dss;

import hec.io.DataContainer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class HecDSSFileAccess
{
	/** the files the classes have opened in this program */
	static final Set<String> OPENED = Collections.synchronizedSet(new LinkedHashSet<>());
	/** the severe errors met (a failed read or write of a file), oldest first */
	static final List<DSSErrorMessage> ERRORS = Collections.synchronizedList(new ArrayList<>());

	protected String _dssFileName;

	public HecDSSFileAccess()
	{
	}

	public HecDSSFileAccess(String dssFileName)
	{
		setDSSFileName(dssFileName);
	}

	/**
	 * Applies settings given as "PARAMETER=value" pairs separated by commas or semicolons (numbers go to zset's
	 * number, anything else to its alpha).
	 */
	public static void setDss(String settings)
	{
		for (String setting : settings.split("[,;]"))
		{
			String[] pair = setting.split("=", 2);
			if (pair.length == 2)
			{
				String value = pair[1].trim();
				if (value.matches("-?\\d+"))
				{
					zset(pair[0].trim(), "", Integer.parseInt(value));
				}
				else
				{
					zset(pair[0].trim(), value, 0);
				}
			}
		}
	}

	/** Sets a library parameter (e.g. "MLVL" the message level, "SIZE"); zinqir and zquery give it back. */
	public static void zset(String parameter, String alpha, int number)
	{
		hec.heclib.util.Heclib.zset(parameter, alpha, number);
	}

	public static boolean doesDSSFileExist(String dssFileName)
	{
		return dssFileName != null && new File(dssFileName).isFile();
	}

	public int setDSSFileName(String dssFileName)
	{
		return setDSSFileName(dssFileName, false);
	}

	/** @return 0, or -1 when the file must exist and does not */
	public int setDSSFileName(String dssFileName, boolean fileMustExist)
	{
		_dssFileName = dssFileName;
		if (fileMustExist && !doesDSSFileExist(dssFileName))
		{
			return -1;
		}
		if (dssFileName != null)
		{
			OPENED.add(new File(dssFileName).getAbsolutePath());
		}
		return 0;
	}

	public String DSSFileName()
	{
		return _dssFileName;
	}

	/** Lets go of the file (the store keeps none open between calls). */
	public void done()
	{
	}

	public void close()
	{
	}

	/** @return the pathnames of the file's records, or an empty array when it cannot be read */
	public String[] getPathnameList(boolean forceUpdate)
	{
		try
		{
			return store().pathnames().toArray(new String[0]);
		}
		catch (IOException e)
		{
			error(e);
			return new String[0];
		}
	}

	/**
	 * @param seedPathname a pathname of the collection (F part "C:000001|F", or just its F)
	 * @return the pathnames of the collection's members in the file, by sequence
	 */
	public String[] getCollectionList(String seedPathname)
	{
		DSSPathname seed = new DSSPathname(seedPathname);
		String f = seed.fPart().contains("|") ? seed.fPart().substring(seed.fPart().indexOf('|') + 1) : seed.fPart();
		List<String> members = new ArrayList<>();
		for (String pathname : getPathnameList(false))
		{
			DSSPathname path = new DSSPathname(pathname);
			if (DSSPathname.isaCollectionPath(pathname) && path.fPart().substring(path.fPart().indexOf('|') + 1).equalsIgnoreCase(f)
				&& path.aPart().equalsIgnoreCase(seed.aPart()) && path.bPart().equalsIgnoreCase(seed.bPart())
				&& path.cPart().equalsIgnoreCase(seed.cPart()) && path.ePart().equalsIgnoreCase(seed.ePart())
				&& (seed.dPart().isEmpty() || path.dPart().equalsIgnoreCase(seed.dPart())))
			{
				members.add(pathname);
			}
		}
		members.sort((a, b) -> new DSSPathname(a).fPart().compareToIgnoreCase(new DSSPathname(b).fPart()));
		return members.toArray(new String[0]);
	}

	/** @return the sequence parts ("C:000001") of the collection's members */
	public String[] getCollectionSequenceList(String seedPathname)
	{
		String[] members = getCollectionList(seedPathname);
		for (int i = 0; i < members.length; i++)
		{
			String f = new DSSPathname(members[i]).fPart();
			members[i] = f.substring(0, f.indexOf('|'));
		}
		return members;
	}

	public int getCollectionSize(String seedPathname)
	{
		return getCollectionList(seedPathname).length;
	}

	protected DssRecordFile store() throws IOException
	{
		if (_dssFileName == null)
		{
			throw new IOException("no DSS file set");
		}
		return DssRecordFile.open(_dssFileName);
	}

	/** @return the record of the pathname, or null when there is none or the file cannot be read */
	protected DataContainer readRecord(String pathname)
	{
		try
		{
			return pathname == null ? null : store().read(pathname);
		}
		catch (IOException e)
		{
			error(e);
			return null;
		}
	}

	/** @return 0 when written, -1 when not */
	protected int writeRecord(DataContainer record)
	{
		try
		{
			store().write(record);
			return 0;
		}
		catch (IOException e)
		{
			error(e);
			return -1;
		}
	}

	protected void error(Exception e)
	{
		ERRORS.add(new DSSErrorMessage(_dssFileName, e.getMessage()));
	}
}

// Stand-in for HEC's hec.lang.DSSPathString (not served): a DSS pathname "/A/B/C/D/E/F/" whose parts can be set one
// by one.
package hec.lang;

import hec.heclib.dss.DSSPathname;

public class DSSPathString
{
	private final DSSPathname _path;

	public DSSPathString()
	{
		_path = new DSSPathname();
	}

	public DSSPathString(String pathname)
	{
		_path = new DSSPathname(pathname);
	}

	/**
	 * @param partPositions out: the index of each part's first character (at least 6 long)
	 * @return the number of parts (6), or -1 when the text is not a pathname
	 */
	public static int parsePathname(String pathname, int[] partPositions)
	{
		if (!DSSPathname.isValidPathname(pathname))
		{
			return -1;
		}
		int part = 0;
		String path = pathname.trim();
		for (int i = 0; i < path.length() - 1 && part < 6; i++)
		{
			if (path.charAt(i) == '/')
			{
				partPositions[part++] = i + 1;
			}
		}
		return part;
	}

	/** @return the six parts of the pathname (A to F), or null when the text is not one */
	public static String[] parsePathname(String pathname)
	{
		java.util.Vector<String> parts = DSSPathname.parseDssPath(pathname);
		return parts == null ? null : parts.toArray(new String[0]);
	}

	public String getPathname()
	{
		return _path.pathname();
	}

	public String getAPart()
	{
		return _path.aPart();
	}

	public String getBPart()
	{
		return _path.bPart();
	}

	public String getCPart()
	{
		return _path.cPart();
	}

	public String getDPart()
	{
		return _path.dPart();
	}

	public String getEPart()
	{
		return _path.ePart();
	}

	public String getFPart()
	{
		return _path.fPart();
	}

	public void setAPart(String part)
	{
		_path.setAPart(part);
	}

	public void setBPart(String part)
	{
		_path.setBPart(part);
	}

	public void setCPart(String part)
	{
		_path.setCPart(part);
	}

	public void setDPart(String part)
	{
		_path.setDPart(part);
	}

	public void setEPart(String part)
	{
		_path.setEPart(part);
	}

	public void setFPart(String part)
	{
		_path.setFPart(part);
	}
}

// Stand-in for HEC's hec.heclib.dss.HecDssCatalog (not served): the catalog of a DSS file of the stand-in store, and
// searches in it. A search gives each part, or a pathname with its parts, or "A=... B=..." words; "*" in a part
// matches any text, an empty or null part anything.
package hec.heclib.dss;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class HecDssCatalog extends HecDSSFileAccess
{
	public HecDssCatalog()
	{
	}

	public HecDssCatalog(String dssFileName)
	{
		super(dssFileName);
	}

	/** @return the number of pathnames found (added to the list) */
	public int searchDSSPaths(String scanString, List pathnameList)
	{
		String[] parts = new String[6];
		String scan = scanString.trim();
		if (scan.startsWith("/"))
		{
			DSSPathname path = new DSSPathname(scan);
			parts = new String[] {path.aPart(), path.bPart(), path.cPart(), path.dPart(), path.ePart(), path.fPart()};
		}
		else
		{
			for (String word : scan.split("\\s+"))
			{
				int at = "ABCDEF".indexOf(word.toUpperCase(Locale.ROOT).charAt(0));
				if (word.length() > 2 && word.charAt(1) == '=' && at >= 0)
				{
					parts[at] = word.substring(2);
				}
			}
		}
		return searchDSSPaths(parts[0], parts[1], parts[2], parts[3], parts[4], parts[5], pathnameList);
	}

	/** The same search as searchDSSPaths (the catalog is the file's pathnames). */
	public int searchDSSCatalog(String scanString, List pathnameList)
	{
		return searchDSSPaths(scanString, pathnameList);
	}

	public int searchDSSPaths(String aPart, String bPart, String cPart, String dPart, String ePart, String fPart, List pathnameList)
	{
		String[] wanted = {aPart, bPart, cPart, dPart, ePart, fPart};
		int found = 0;
		for (String pathname : getPathnameList(false))
		{
			DSSPathname path = new DSSPathname(pathname);
			String[] parts = {path.aPart(), path.bPart(), path.cPart(), path.dPart(), path.ePart(), path.fPart()};
			boolean matches = true;
			for (int i = 0; i < 6 && matches; i++)
			{
				matches = wanted[i] == null || wanted[i].isEmpty() || Pattern.compile(
					("\\Q" + wanted[i] + "\\E").replace("*", "\\E.*\\Q"), Pattern.CASE_INSENSITIVE).matcher(parts[i]).matches();
			}
			if (matches)
			{
				pathnameList.add(pathname);
				found++;
			}
		}
		return found;
	}
}

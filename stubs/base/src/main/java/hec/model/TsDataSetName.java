// Stand-in for HEC's hec.model.TsDataSetName (not served): the name of a time-series data set, either a DSS
// pathname after its file ("file.dss:/A/B/C/D/E/F/"; the parameter is the C part) or a CWMS time-series id
// ("Loc.Param.Type.Interval.Duration.Version", its parts A to F in that order; the parameter is the B part).
package hec.model;

import hec.heclib.dss.DSSPathname;

public class TsDataSetName extends DSSPathname
{
	private final boolean _dss;
	private String _filename = "";

	public TsDataSetName(String name)
	{
		String text = name == null ? "" : name.trim();
		int start = pathnameStart(text);
		_dss = start >= 0;
		if (_dss)
		{
			String file = text.substring(0, start);
			_filename = file.endsWith(":") ? file.substring(0, file.length() - 1) : file;
			setPathname(text.substring(start));
		}
		else
		{
			String[] parts = java.util.Arrays.copyOf(text.split("\\.", 6), 6);
			setAPart(parts[0]);
			setBPart(parts[1] == null ? "" : parts[1]);
			setCPart(parts[2] == null ? "" : parts[2]);
			setDPart(parts[3] == null ? "" : parts[3]);
			setEPart(parts[4] == null ? "" : parts[4]);
			setFPart(parts[5] == null ? "" : parts[5]);
		}
	}

	/** @return where the pathname's first slash is: the seventh slash from the end, -1 when there is none */
	private static int pathnameStart(String text)
	{
		if (!text.endsWith("/"))
		{
			return -1;
		}
		int at = text.length() - 1;
		for (int slashes = 1; slashes < 7; slashes++)
		{
			at = text.lastIndexOf('/', at - 1);
			if (at < 0)
			{
				return -1;
			}
		}
		return at;
	}

	/** @return the file before the pathname, "" when none (or a CWMS id) */
	public String filename()
	{
		return _filename;
	}

	/** @return the DSS pathname "/A/B/C/D/E/F/", or the CWMS id "A.B.C.D.E.F" */
	@Override
	public String getPathname()
	{
		return _dss ? pathname() : String.join(".", aPart(), bPart(), cPart(), dPart(), ePart(), fPart());
	}

	/** @return the parameter: the C part of a pathname, the B part of a CWMS id */
	public String getParameter()
	{
		return _dss ? cPart() : bPart();
	}

	public String getAPart()
	{
		return aPart();
	}

	public String getDPart()
	{
		return dPart();
	}

	public String getFPart()
	{
		return fPart();
	}
}

// Stand-in for HEC's hec.heclib.dss.DSSPathname (not served): a DSS pathname "/A/B/C/D/E/F/" and its six parts.
package hec.heclib.dss;

public class DSSPathname implements Cloneable
{
	private final String[] _parts = {"", "", "", "", "", ""};
	/** the text it was made from (a CWMS time-series id is no pathname) */
	private String _text = "";

	public DSSPathname()
	{
	}

	/** @param pathname "/A/B/C/D/E/F/"; missing parts are left empty */
	public DSSPathname(String pathname)
	{
		_text = pathname;
		String path = pathname.trim();
		if (path.startsWith("/"))
		{
			path = path.substring(1);
		}
		String[] parts = path.split("/", -1);
		for (int i = 0; i < _parts.length && i < parts.length; i++)
		{
			_parts[i] = parts[i];
		}
	}

	/**
	 * @param pathname "/A/B/C/D/E/F/"
	 * @return 0 if it is a pathname (its parts replace these), -1 if not (nothing changes)
	 */
	public int setPathname(String pathname)
	{
		if (!isValidPathname(pathname))
		{
			return -1;
		}
		String[] parts = pathname.trim().split("/", -1);
		for (int i = 0; i < _parts.length; i++)
		{
			_parts[i] = parts[i + 1];
		}
		return 0;
	}

	/** @return whether the text is a pathname: six parts between slashes, "/A/B/C/D/E/F/" */
	public static boolean isValidPathname(String pathname)
	{
		if (pathname == null)
		{
			return false;
		}
		String path = pathname.trim();
		return path.startsWith("/") && path.endsWith("/") && path.split("/", -1).length == 8;
	}

	public void setAPart(String part)
	{
		_parts[0] = part;
	}

	public void setBPart(String part)
	{
		_parts[1] = part;
	}

	public void setCPart(String part)
	{
		_parts[2] = part;
	}

	public void setDPart(String part)
	{
		_parts[3] = part;
	}

	public void setEPart(String part)
	{
		_parts[4] = part;
	}

	public void setFPart(String part)
	{
		_parts[5] = part;
	}

	public String aPart()
	{
		return _parts[0];
	}

	public String bPart()
	{
		return _parts[1];
	}

	public String cPart()
	{
		return _parts[2];
	}

	public String dPart()
	{
		return _parts[3];
	}

	public String ePart()
	{
		return _parts[4];
	}

	public String fPart()
	{
		return _parts[5];
	}

	public String getBPart()
	{
		return _parts[1];
	}

	public String getCPart()
	{
		return _parts[2];
	}

	public String getEPart()
	{
		return _parts[4];
	}

	/** @return whether it was made from a CWMS time-series id ("Loc.Param.Type.Interval.Duration.Version"), not a pathname */
	public boolean isCwmsTsId()
	{
		return !isValidPathname(_text) && _text.indexOf('/') < 0 && _text.split("\\.", -1).length == 6;
	}

	/**
	 * @param ePart a time-series E part
	 * @param offset not used (the interval has no offset here); may be null
	 * @return the E part's interval in seconds, 0 for an irregular series, -1 when it is no interval
	 */
	public static int getTSIntervalSeconds(String ePart, int[] offset)
	{
		int minutes = HecTimeSeriesBase.getIntervalFromEPart(ePart);
		return minutes < 0 ? -1 : minutes * 60;
	}

	public String getPathname()
	{
		return pathname();
	}

	/** @return whether the E part is a time-series interval ("1HOUR", "IR-DAY", ...) */
	public boolean isTimeSeries()
	{
		return HecTimeSeriesBase.getIntervalFromEPart(_parts[4]) >= 0;
	}

	/** @return whether the pathname is of a collection member: its F part starts "C:" and holds a "|" */
	public static boolean isaCollectionPath(String pathname)
	{
		String f = new DSSPathname(pathname).fPart().toUpperCase();
		return f.startsWith("C:") && f.indexOf('|') > 2;
	}

	/** @return the six parts of the pathname, or null when it is not one */
	public static java.util.Vector<String> parseDssPath(String pathname)
	{
		if (!isValidPathname(pathname))
		{
			return null;
		}
		DSSPathname path = new DSSPathname(pathname);
		return new java.util.Vector<>(java.util.Arrays.asList(path._parts));
	}

	/** @return the x parameter of a paired-data C part "X-Y" (e.g. "STAGE" of "STAGE-FLOW") */
	public String getPairedDataX()
	{
		int dash = _parts[2].indexOf('-');
		return dash < 0 ? _parts[2] : _parts[2].substring(0, dash);
	}

	/** @return the y parameter of a paired-data C part "X-Y" (e.g. "FLOW" of "STAGE-FLOW"), "" when it has none */
	public String getPairedDataY()
	{
		int dash = _parts[2].indexOf('-');
		return dash < 0 ? "" : _parts[2].substring(dash + 1);
	}

	/** Sets the sequence of a collection member ("C:sequence|F"), keeping the rest of the F part. */
	public void setCollectionSequence(String sequence)
	{
		String f = _parts[5];
		_parts[5] = "C:" + sequence + "|" + (f.indexOf('|') >= 0 ? f.substring(f.indexOf('|') + 1) : f);
	}

	/** @return a copy with parts of its own */
	@Override
	public Object clone()
	{
		DSSPathname copy = new DSSPathname(pathname());
		copy._text = _text;
		return copy;
	}

	public String pathname()
	{
		return "/" + String.join("/", _parts) + "/";
	}

	@Override
	public String toString()
	{
		return pathname();
	}
}

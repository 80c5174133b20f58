// Stand-in for HEC's hec.heclib.dss.DSSPathname (not served): a DSS pathname "/A/B/C/D/E/F/" and its six parts.
package hec.heclib.dss;

public class DSSPathname
{
	private final String[] _parts = {"", "", "", "", "", ""};

	public DSSPathname()
	{
	}

	/** @param pathname "/A/B/C/D/E/F/"; missing parts are left empty */
	public DSSPathname(String pathname)
	{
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

// Stand-in for HEC's hec.heclib.dss.HecDssText (not served): reads and writes text records in a DSS file of the
// stand-in store.
package hec.heclib.dss;

import hec.io.DataContainer;
import hec.io.TextContainer;

public class HecDssText extends HecDataManager
{
	/** @return 0, or -1 when the pathname set has no text record */
	public int read(TextContainer tc)
	{
		DataContainer record = readRecord(_pathname);
		if (!(record instanceof TextContainer))
		{
			return -1;
		}
		record.clone(tc);
		return 0;
	}

	/** Writes the text under the pathname set (the container's own when none is). @return 0, or -1 */
	public int write(TextContainer tc)
	{
		TextContainer record = new TextContainer();
		tc.clone(record);
		if (_pathname != null)
		{
			record.fullName = _pathname;
		}
		record.fileName = _dssFileName;
		return DSSPathname.isValidPathname(record.fullName) ? writeRecord(record) : -1;
	}

	public int write(String text)
	{
		TextContainer tc = new TextContainer();
		tc.text = text;
		return write(tc);
	}
}

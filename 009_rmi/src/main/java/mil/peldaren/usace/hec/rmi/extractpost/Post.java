/*
 * Parses one post request line into a DSS pathname and one or two DataSetTxTemplate objects: a
 * construct template that data is read into, and an optional derive-to template. The constructor
 * parses the line first, then gives both templates a one-interval maximum time gap, applies the
 * time window, and sets both templates to units taken from the construct description's parameter.
 * buildParameterParts turns the path and template descriptions back into request text.
 */
package mil.peldaren.usace.hec.rmi.extractpost;

import hec.data.Units;
import hec.data.tx.DSSTimeSeries;
import hec.data.tx.DataSetTxException;
import hec.data.tx.DataSetTxIllegalArgumentException;
import hec.data.tx.DataSetTxTemplate;
import hec.data.tx.DescriptionTx;
import hec.heclib.dss.DSSPathname;

import java.util.StringTokenizer;
import java.util.TimeZone;

public class Post extends ListParameter
{
	static final long serialVersionUID = -4748791272295553612L;

	public Post(String s, long startTime, long endTime, TimeZone timeZone) throws Exception
	{
	    this(s, startTime, endTime, timeZone, null);
	}

	public Post(String s, long startTime, long endTime, TimeZone timeZone, TimeZone timeZoneOverride)
			throws Exception
    {
        super(s);
		// parseString must run first because it creates _constructTempl, which the next lines use.
		parseString(s);
		_constructTempl.setMaxTimeGapDefinedByIntervals(1);
		if (_deriveToTempl != null)
        {
		    _deriveToTempl.setMaxTimeGapDefinedByIntervals(1);
        }
		setTimeWindow(startTime, endTime, timeZone, timeZoneOverride);
		// Units come only from the construct description, and the same Units object is then given
		// to the derive-to template, so both sides share one unit.
		String oracleUnits = _constructTempl.getDescriptionTx().getParameter()
				.getUnitsString();
		Units units = new Units(oracleUnits, true);
		_constructTempl.setUnits(units);
		if (_deriveToTempl != null)
        {
		    _deriveToTempl.setUnits(units);
        }
	}

	public Post(Post p) throws DataSetTxIllegalArgumentException
	{
		super(p);
	}

	@Override
	protected void buildParameterParts(StringBuffer sb)
	{
		// The result is "path=read=>derive", "path=read" or "path=>derive", or the bare path when
		// neither template exists.
		sb.append(_dsspath);
		if (_constructTempl != null)
		{
			sb.append("=");
			sb.append(_constructTempl.getDescriptionTx().toString());
			if (_deriveToTempl != null)
			{
				sb.append("=>");
				sb.append(_deriveToTempl.getDescriptionTx().toString());
			}
		}
		else if (_deriveToTempl != null)
		{
			sb.append("=>");
			sb.append(_deriveToTempl.getDescriptionTx().toString());
		}
	}

	@Override
    protected void parseString(String sIn)
	        throws Exception
	{
		// Only the first ';'-separated token is parsed, and any later tokens are ignored; an empty
		// line or one made only of ';' has no tokens and is rejected.
		StringTokenizer st = new StringTokenizer(sIn, ";");
		if (st.countTokens() < 1)
		{
			throw new Exception("CountTokens returned " + st.countTokens()
					+ ".  Unable to do post for this line.\n");
		}
		String s = st.nextToken();
		DescriptionTx deriveToDesc = null;
		DescriptionTx readIntoDesc = null;

		// In "P=>D" the '=' of "=>" is the first '=', so equalsIdx equals deriveIdx; in "P=R=>D"
		// equalsIdx is smaller. The branches below tell the forms apart by these two indexes.
		int equalsIdx = s.indexOf("=");
		int deriveIdx = s.indexOf("=>");

		String firstStr;
		if (equalsIdx == -1)
        {
		    firstStr = s;
        }
        else
        {
            firstStr = s.substring(0, equalsIdx);
        }

		if (DSSPathname.isValidPathname(firstStr))// DSS Path is first	
		{
			setDssPath(firstStr);
			if (equalsIdx == -1)
			{
				throw new Exception(
						"Invalid Post syntax, not allowed to specify only DSS Path:\n  "
								+ s);
			}
			if (deriveIdx == -1) // only "="
			{
				readIntoDesc = new DescriptionTx(s.substring(equalsIdx + 1));
				_constructTempl = new DataSetTxTemplate(readIntoDesc);
				_deriveToTempl = null;
			}
			else if (deriveIdx == equalsIdx) // only "=>"
			{
				// Rejects a further '=' after the arrow, as in "P=>D=X".
				if (s.lastIndexOf("=") != deriveIdx)
				{
					throw new Exception("Invalid Post syntax, '=' or '=>' "
							+ "may not follow '=>'");
				}
				deriveToDesc = new DescriptionTx(s.substring(deriveIdx + 2));
				_deriveToTempl = new DataSetTxTemplate(deriveToDesc);
				// With no explicit read-into description, one is built from the DSS path's default
				// description, guided by the derive-to description.
				readIntoDesc = DSSTimeSeries.getDefaultDescription(
						this.getDssPath(), null, deriveToDesc);
				_constructTempl = new DataSetTxTemplate(readIntoDesc);
			}
			else 
			{
				readIntoDesc = new DescriptionTx(s.substring(equalsIdx + 1,
						deriveIdx));
				_constructTempl = new DataSetTxTemplate(readIntoDesc);
				deriveToDesc = new DescriptionTx(s.substring(deriveIdx + 2));
				_deriveToTempl = new DataSetTxTemplate(deriveToDesc);
			}
			// The read-into description must describe the same data as the path's default
			// description. An exception is thrown only when a list of differences is actually
			// produced.
			if (!readIntoDesc.describesSameDataAs(DSSTimeSeries
					.getDefaultDescription(getDssPath(), null, readIntoDesc)))
			{
				StringBuffer sb = DSSTimeSeries.getDescriptionDifferences(
						DSSTimeSeries.getDefaultDescription(getDssPath(),
								null, readIntoDesc), getDssPath(), null,
						readIntoDesc);
				if (sb != null)
				{
					sb.insert(0, "DSS Pathame is not equivalent to "
							+ "Time Series description");
					throw new DataSetTxException(sb.toString());
				}
			}
		}
		else // time series description first
		{
			// When the line starts with a time series description, the DSS path is generated from
			// the construct template. Only "TSD" or "TSD=>D" is accepted, and "TSD=X" fails
			// because deriveIdx is then -1 while equalsIdx is not.
			readIntoDesc = new DescriptionTx(firstStr);
			_constructTempl = new DataSetTxTemplate(readIntoDesc);
			setDssPath(
					DSSTimeSeries.getDefaultPathname(_constructTempl));
			if (equalsIdx == -1)
			{
				_deriveToTempl = null;
				return;
			}
			if (deriveIdx != equalsIdx)
			{
				throw new Exception("Invalid Post syntax, can not have both "
						+ "'=' and '=>' when line starts with TSD: " + s);
			}
			deriveToDesc = new DescriptionTx(s.substring(deriveIdx + 2));
			_deriveToTempl = new DataSetTxTemplate(deriveToDesc);
		}
		// A derivation must keep the parameter; a change of parameter across "=>" is rejected.
		if (deriveIdx != -1)
		{
			if (!deriveToDesc.getParameter().equals(
					readIntoDesc.getParameter()))
			{
				throw new Exception("Parameter is not the same across the derive (=>).\n");
			}
			if (deriveToDesc.describesSameDataAs(deriveToDesc))
			{
			}
		}

	}

	@Override
	public void tabulateMembers()
	{
		super.tabulateMembers();
	}
}

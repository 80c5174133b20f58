/*
 * Holds the outcome of one Extract for the statistics report. The constructor copies the Extract's
 * parameter text, template descriptions, DSS path and active flag, and the setters record the
 * counts and whether the series was found once processing runs. toString turns these into one
 * summary line, choosing among four outcomes.
 */
package mil.peldaren.usace.hec.rmi.extractpost;

public class ExtractStatistic extends ListStatistic
{
	/**
	 * Integer.MIN_VALUE marks a count that was never set; dataRetrieved and dataWritten treat it
	 * as false, the same as zero.
	 */
	protected int _numOracleValues = Integer.MIN_VALUE;
	protected int _numMissingValues = Integer.MIN_VALUE;
	protected int _numWrittenValues = Integer.MIN_VALUE;
	
	protected String _oracleDesc = null;
	protected String _deriveDesc = null;
	protected String _dsspath = null;
	
	protected boolean _definedInOracle = false;
	
	public ExtractStatistic(Extract ex)
	{
		super(ex.getParameter());
		// The descriptions are captured as strings at construction, so later changes to the
		// Extract's templates do not show in the report.
		if (ex.getConstructTemplate()!=null) {
			_oracleDesc = ex.getConstructTemplate().getDescriptionTx().toString();
		}
		if (ex.getDeriveToTemplate()!=null) {
			_deriveDesc = ex.getDeriveToTemplate().getDescriptionTx().toString();
		}
		if (ex.getDssPath()!=null) {
			_dsspath = ex.getDssPath();
		}
		_active = ex.isActive();
	}
	
	public void setNumberOracleValues(int numOracleValues)
	{
		_numOracleValues = numOracleValues;
	}

	public void setNumberMissingValues(int numMissingValues)
	{
		_numMissingValues = numMissingValues;
	}

	public void setNumberWrittenValues(int numWrittenValues)
	{
		_numWrittenValues = numWrittenValues;
	}
	
	public void setDefinedInOracle(boolean tf)
	{
		_definedInOracle = tf;
	}

	public String getOracleDescription()
	{
		return _oracleDesc;
	}
	
	public String getDeriveDescription()
	{ 
		return _deriveDesc;
	}
	
	public String getDSSPath()
	{ 
		return _dsspath;
	}

	public int getNumberOracleValues()
	{
		return _numOracleValues;
	}

	public int getNumberMissingValues()
	{
		return _numMissingValues;
	}

	public int getNumberWrittenValues()
	{
		return _numWrittenValues;
	}
	
	public boolean definedInOracle()
	{
		return _definedInOracle;
	}
	
	public boolean dataRetrieved()
	{
		if (_numOracleValues>0) {
			return true;
		}
		return false;
	}

	public boolean dataWritten()
	{
		if (_numWrittenValues>0) {
			return true;
		}
		return false;
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(_oracleDesc);
		sb.append(":");
		if(_definedInOracle)
		{
			// A series found with a count of 0 prints only the no-values text. So does a count
			// left unset at Integer.MIN_VALUE, since it is also below 1.
			if (_numOracleValues < 1) {
				sb.append("No Values In Time Window.");
			} else {
				sb.append(_numOracleValues);
				sb.append(" values retrieved. ");
				if (_deriveDesc != null) {
					sb.append("Derived to: ");
					sb.append(_deriveDesc);
					sb.append(". ");
				}
				sb.append(_numMissingValues);
				sb.append(" values missing. ");
				sb.append(_numWrittenValues);
				sb.append(" written to: ");
				sb.append(_dsspath);
			}
		}
		else if(!_active)
			sb.append("Time Series Was Ignored/Not Extracted.");
		else 
			sb.append("Time Series Does Not Exist.");

		return sb.toString();
	}

}

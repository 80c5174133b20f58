package mil.peldaren.usace.hec.rmi.extractpost;

/**
 * Holds the statistics about a postParams, not thread safe.
 */
public class PostStatistic 
    extends ListStatistic
{
    protected String _readIntoDesc = null;
    protected String _derivedToDesc = null;
    protected String _dsspathReadFrom = null;
    protected boolean _definedInDss = false;
    /**
     * Integer.MIN_VALUE means the count was never set. dataRetrieved treats that as no data.
     */
    protected int _numberDssValues = Integer.MIN_VALUE;

    public PostStatistic(Post p)
    {
        super(p.getParameter());
        if(p.getConstructTemplate() != null)
        {
            _readIntoDesc = p.getConstructTemplate().getDescriptionTx().toString();
        }
        if(p.getDeriveToTemplate() != null)
        {
            _derivedToDesc = p.getDeriveToTemplate().getDescriptionTx().toString();
        }
        if( p.getDssPath() != null )
            _dsspathReadFrom = p.getDssPath();
        _active = p.isActive();
    }

    public void setDefinedInDss(boolean tf)
    {
        _definedInDss = tf;
    }

    public boolean definedInDss()
    {
        return _definedInDss;
    }

    public void setNumberDssValues(int n)
    {
        _numberDssValues = n;
    }

    public int getNumberDssValues()
    {
        return _numberDssValues;
    }

    /**
     * Used to determine if any values were retrieved from the DSS file for this
     * parameter. If so then the job was successful for this parameter.
     * @return TRUE if there are any values retrieved.
     */
    public boolean dataRetrieved()
    {
        if(_numberDssValues > 0)
            return true;
        return false;
    }

    /**
     * Writes to the database are not tracked by this statistic.
     * @return always false.
     */
    public boolean dataWritten()
    {
        return false;
    }

    /**
     * Creates the <code>Post</code> statistics text for a
     * single parameter, prefixed with the DSS path read from.
     * @return the statistics text
     */
    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        // A null path is appended as the text "null".
        sb.append(_dsspathReadFrom);
        sb.append(":");
        // The order matters. Active but undefined is reported first. Inactive wins over any count.
        // Otherwise a count below 1, including the unset value, means no values.
        if(!_definedInDss && _active)
        {
            sb.append("No Data Found for DSS Path.");
        }
        else if(!_active)
        {
            sb.append("Time Series Was Ignored/Not Posted.");
        }
        else if(_numberDssValues < 1)
        {
            sb.append("No Values In Time Window.");
        }
        else /* Data Found */
        {
            sb.append(_numberDssValues);
            sb.append(" values retrieved. ");
            // The label comes from the raw parameter text. Without both '=' and '>' it says
            // "Stored to". With a '/' and '>' right after the first '=' (path=>desc) it says
            // "Derived/stored to". Otherwise both targets are listed.
            int firstEqual = _param.indexOf('=');
            int lastEqual = _param.lastIndexOf('=');
            int firstGreaterThan = _param.indexOf('>');
            boolean hasDssPath = (_param.indexOf('/') != -1);
            if(firstEqual == -1 || firstGreaterThan == -1)
            {
                sb.append("\n  Stored to: ");
                if(_derivedToDesc != null)
                    sb.append(_derivedToDesc.toString());
                else
                if(_readIntoDesc != null)
                    sb.append(_readIntoDesc.toString());
            }
            else if(hasDssPath &&
                    (firstEqual != -1) &&
                    (firstGreaterThan == firstEqual+1))
            {
                sb.append("\n  Derived/stored to: ");
                if(_derivedToDesc != null)
                    sb.append(_derivedToDesc.toString());
                else
                if(_readIntoDesc != null)
                    sb.append(_readIntoDesc.toString());
            }
            else
            {
                sb.append("\n  Retrieved to: ");
                if(_readIntoDesc != null)
                    sb.append(_readIntoDesc.toString());
                sb.append("\n  Derived/stored to: ");
                if(_derivedToDesc != null)
                    sb.append(_derivedToDesc.toString());
            }
        }
        return sb.toString();
    }
}

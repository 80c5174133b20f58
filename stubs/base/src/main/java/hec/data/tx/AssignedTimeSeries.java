// Stand-in for HEC's hec.data.tx.AssignedTimeSeries (not served): a time series assigned to a group, with its alias
// in that group. 002 reads them from the groups its data source DAO retrieves (none here: it makes none).
package hec.data.tx;

public class AssignedTimeSeries
{
	private String _id;
	private String _aliasId;

	public String getId()
	{
		return _id;
	}

	public String getAliasId()
	{
		return _aliasId;
	}
}

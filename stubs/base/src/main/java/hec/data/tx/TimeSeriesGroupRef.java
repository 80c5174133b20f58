// Stand-in for HEC's hec.data.tx.TimeSeriesGroupRef (not served): names a time-series group (office and id) in its
// category.
package hec.data.tx;

public class TimeSeriesGroupRef
{
	private TimeSeriesCategoryRef _categoryRef;
	private String _dbOfficeId;
	private String _id;

	public TimeSeriesCategoryRef getCategoryRef()
	{
		return _categoryRef;
	}

	public String getCategoryId()
	{
		return _categoryRef.getId();
	}

	public String getDbOfficeId()
	{
		return _dbOfficeId;
	}

	public String getId()
	{
		return _id;
	}
}

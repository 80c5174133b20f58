// Stand-in for HEC's hec.data.tx.TimeSeriesGroupRef (not served): names a time-series group (office and id) in its
// category.
package hec.data.tx;

public class TimeSeriesGroupRef {
    private final TimeSeriesCategoryRef _categoryRef;
    private final String _dbOfficeId;
    private final String _id;

    public TimeSeriesGroupRef(TimeSeriesCategoryRef categoryRef, String dbOfficeId, String id) {
        _categoryRef = categoryRef;
        _dbOfficeId = dbOfficeId;
        _id = id;
    }

    public TimeSeriesCategoryRef getCategoryRef() {
        return _categoryRef;
    }

    public String getCategoryId() {
        return _categoryRef.getId();
    }

    public String getDbOfficeId() {
        return _dbOfficeId;
    }

    public String getId() {
        return _id;
    }
}

// Stand-in for HEC's hec.data.tx.AssignedTimeSeries (not served): a time series assigned to a group, with its alias
// in that group.
package hec.data.tx;

public class AssignedTimeSeries {
    private final String _id;
    private final String _aliasId;

    public AssignedTimeSeries(String id, String aliasId) {
        _id = id;
        _aliasId = aliasId;
    }

    public String getId() {
        return _id;
    }

    public String getAliasId() {
        return _aliasId;
    }
}

// Stand-in for HEC's hec.data.location.LocationGroupRef (not served): names a location group (office and id).
package hec.data.location;

public class LocationGroupRef {
    private final String _dbOfficeId;
    private final String _id;

    public LocationGroupRef(String dbOfficeId, String id) {
        _dbOfficeId = dbOfficeId;
        _id = id;
    }

    public String getDbOfficeId() {
        return _dbOfficeId;
    }

    public String getId() {
        return _id;
    }
}

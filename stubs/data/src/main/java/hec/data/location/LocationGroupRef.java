// Stand-in for HEC's hec.data.location.LocationGroupRef (not served): names a location group (office and id).
package hec.data.location;

public class LocationGroupRef {
    private String _dbOfficeId;
    private String _id;

    public String getDbOfficeId() {
        return _dbOfficeId;
    }

    public String getId() {
        return _id;
    }
}

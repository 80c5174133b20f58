// Stand-in for HEC's hec.data.location.LocationGroup (not served): a location group, its assigned locations and
// the alias they share. 002 reads the groups its data source DAO retrieves (none here: it makes none).
package hec.data.location;

import java.util.ArrayList;
import java.util.List;

public class LocationGroup {
    private LocationGroupRef _ref;
    private final List<AssignedLocation> _assignedLocations = new ArrayList<>();
    private String _sharedLocAliasId;

    public String getDbOfficeId() {
        return _ref.getDbOfficeId();
    }

    public String getId() {
        return _ref.getId();
    }

    public LocationGroupRef getLocationGroupRef() {
        return _ref;
    }

    public List<AssignedLocation> getAssignedLocations() {
        return _assignedLocations;
    }

    public String getSharedLocAliasId() {
        return _sharedLocAliasId;
    }
}

// Stand-in for HEC's hec.data.location.LocationGroup (not served): a location group, its assigned locations and
// the alias they share.
package hec.data.location;

import java.util.ArrayList;
import java.util.List;

public class LocationGroup {
    private final LocationGroupRef _ref;
    private final List<AssignedLocation> _assignedLocations = new ArrayList<>();
    private final String _sharedLocAliasId;

    public LocationGroup(LocationGroupRef ref, String sharedLocAliasId) {
        _ref = ref;
        _sharedLocAliasId = sharedLocAliasId;
    }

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

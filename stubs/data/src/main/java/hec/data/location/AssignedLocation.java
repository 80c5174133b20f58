// Stand-in for HEC's hec.data.location.AssignedLocation (not served): a location assigned to a location group,
// with its alias in that group. The location is named by the time-series model's LocationTemplate (007).
package hec.data.location;

import mil.peldaren.usace.hec.metadata.location.LocationTemplate;

public class AssignedLocation {
    private LocationTemplate _locRef;
    private String _aliasId;

    public LocationTemplate getLocRef() {
        return _locRef;
    }

    public String getAliasId() {
        return _aliasId;
    }
}

// Stand-in for HEC's hec.data.location.LocationGroupSet (not served): the location groups a data source holds.
package hec.data.location;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class LocationGroupSet {
    private final List<LocationGroup> _locationGroups = new ArrayList<>();

    public List<LocationGroup> getLocationGroups() {
        return _locationGroups;
    }

    public List<LocationGroupRef> getLocationGroupRefs() {
        return _locationGroups.stream().map(LocationGroup::getLocationGroupRef).collect(Collectors.toList());
    }
}

// Stand-in for HEC's hec.data.location.Location (not served): a type CwmsLocationDao names; 002 reads a location's
// template (the time-series model's LocationTemplate, 007) and public name.
package hec.data.location;

import mil.peldaren.usace.hec.metadata.location.LocationTemplate;

public class Location {
    private LocationTemplate _locationTemplate;
    private String _publicName = "";

    public LocationTemplate getLocationTemplate() {
        return _locationTemplate;
    }

    public String getPublicName() {
        return _publicName;
    }
}

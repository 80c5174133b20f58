// Stand-in for HEC's hec.data.location.LocationTemplate (not served): a type CwmsLevelDao and CwmsProjectDao name;
// no member is called.
package hec.data.location;

public class LocationTemplate {
}

// Stand-in for HEC's hec.data.location.AssignedLocation (not served): a type CwmsLocationDao names; no member is
// called.
package hec.data.location;

public class AssignedLocation {
}

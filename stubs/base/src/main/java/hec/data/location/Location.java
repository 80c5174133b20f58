// Stand-in for HEC's hec.data.location.Location (not served): a type CwmsLocationDao names; no member is called.
package hec.data.location;

public class Location {
}

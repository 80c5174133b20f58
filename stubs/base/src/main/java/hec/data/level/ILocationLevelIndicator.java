// Stand-in for HEC's hec.data.level.ILocationLevelIndicator (not served): a type CwmsLevelDao names; no member is
// called.
package hec.data.level;

public interface ILocationLevelIndicator {
}

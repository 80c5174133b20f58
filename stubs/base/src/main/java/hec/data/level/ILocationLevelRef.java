// Stand-in for HEC's hec.data.level.ILocationLevelRef (not served): a type CwmsLevelDao names; no member is called.
package hec.data.level;

public interface ILocationLevelRef {
}

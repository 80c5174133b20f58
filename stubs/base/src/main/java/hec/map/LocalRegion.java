// Stand-in for HEC's hec.map.LocalRegion (not served): a polygon of canvas points (only its type is named here).
package hec.map;

public class LocalRegion
{
}

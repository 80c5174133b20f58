// Stand-in for HEC's hec.gfx2d.dss.G2dDssObject (not served): marks a plot data set read from a DSS record.
package hec.gfx2d.dss;

public interface G2dDssObject
{
}

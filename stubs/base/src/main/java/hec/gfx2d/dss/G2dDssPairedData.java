// Stand-in for HEC's hec.gfx2d.dss.G2dDssPairedData (not served): marks a plot data set of a DSS paired-data record.
package hec.gfx2d.dss;

public interface G2dDssPairedData extends G2dDssObject
{
}

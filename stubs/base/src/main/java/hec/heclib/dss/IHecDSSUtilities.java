// Stand-in for HEC's hec.heclib.dss.IHecDSSUtilities (not served): the DSS file access a DSS data manager
// (AbstractDssDataManager) works through; 009's HecDSSUtilitiesRemote is one over the DSS server.
package hec.heclib.dss;

public interface IHecDSSUtilities
{
	/** @return the DSS file worked on */
	String DSSFileName();
}

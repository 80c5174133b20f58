// Stand-in for HEC's hec.ui.browser.IBrowseCallback (not served): what a host's data browser hands the data sets
// chosen in it to.
package hec.ui.browser;

import java.util.Vector;

public interface IBrowseCallback
{
	/** @param selectionList the data sets chosen, as hec.heclib.dss.DataReference objects */
	void replacePathnames(Vector selectionList);
}

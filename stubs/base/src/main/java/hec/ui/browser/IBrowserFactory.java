// Stand-in for HEC's hec.ui.browser.IBrowserFactory (the host programs' data browsers, not served): a browser a host
// registers at a lookup path (e.g. "hec.dssVue/BrowseDSS"); it is set up through its initializer map, opened with
// the callback that receives the data sets chosen, and closed by the caller.
package hec.ui.browser;

import java.util.Map;

public interface IBrowserFactory
{
	/** @return the browser's settings ("title", "selected_records", "datastore", ...), a map the caller may fill */
	Map<String, Object> getInitializer();

	void setInitializer(Map<String, Object> initializer);

	/** shows the browser; the data sets chosen in it go to the callback */
	void openBrowser(IBrowseCallback callback);

	void closeBrowser();
}

/*
 * Lets the user pick DSS pathnames in a DSS browser found through the NetBeans Lookup and passes
 * the choices to the summary. browse opens the browser with this object as its callback, and
 * replacePathnames turns each selected DataReference into a DssDataSetInfo. The resulting list is
 * sent to DataBrowser.Callback.dataSetInfoAdded.
 */
package hec.dataui.summary.awt;

import hec.heclib.dss.DSSPathAndFilename;
import hec.heclib.dss.DataReference;
import hec.ui.browser.IBrowseCallback;
import hec.ui.browser.IBrowserFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.stream.Collectors;

import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;

final class LocalDssDataBrowser implements IBrowseCallback {
    private final DataBrowser.Callback _callback;
    private final List<DataSetInfo> _dataSetList = new ArrayList<>();

    LocalDssDataBrowser(DataBrowser.Callback callback){
        _callback = callback;
    }

    void setDataSetList(List<DataSetInfo.DssDataSetInfo> dataSetList){
        _dataSetList.clear();
        _dataSetList.addAll(dataSetList);
    }

    IBrowserFactory browse(){
        Lookup lookup = Lookups.forPath("hec.dssVue/BrowseDSS");
        IBrowserFactory dssBrowserFactory = lookup.lookup(IBrowserFactory.class);
        // Returns null when no browser factory is registered under that path, so callers must
        // check before using the result.
        if(dssBrowserFactory == null){
            return null;
        }

        Map<String, Object> initializer = dssBrowserFactory.getInitializer();
        // The initializer is read, changed and written back before the browser opens so that the
        // title takes effect.
        initializer.put("title", "Select Pathnames");
        dssBrowserFactory.setInitializer(initializer);
        dssBrowserFactory.openBrowser(this);

        return dssBrowserFactory;
    }

    @Override
    public void replacePathnames(Vector selectionList) {
        // The raw Vector is treated as holding DataReference items; any other element type fails
        // with a ClassCastException inside the map step.
        List<DataReference> dataReferences = new ArrayList<>(selectionList);
        List<DataSetInfo> collect = dataReferences.stream().map(d -> {
            DSSPathAndFilename dssName = new DSSPathAndFilename();
            dssName.setPathname(d.getDSSPathname().pathname());
            dssName.setFilename(d.getFilename());
            return new DataSetInfo.DssDataSetInfo(dssName);
        }).collect(Collectors.toList());
        _callback.dataSetInfoAdded(collect);
    }
}
